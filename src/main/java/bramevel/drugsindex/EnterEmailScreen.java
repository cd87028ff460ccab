package bramevel.drugsindex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.net.URLEncoder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * First sign-in screen: the user types an email and the sign-in server says whether an account
 * exists for it. A known email goes on to login with the user's title and name, a new one to
 * CreatePasswordUpdateNew to register. Started from Resend_Email with from="resendemail", the
 * email it passes back is filled in.
 */
public class EnterEmailScreen extends AppCompatActivity {

    String CheckEmailURL = "https://app.example/android_apps/Vaccine_Reminder/Check_User_Email.aspx";
    ProgressDialog myDialog;
    EditText edtEmail;
    String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_email);

        Tracker mTracker = ((AppAnaylitics) getApplication()).getTracker(AppAnaylitics.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Enter Email");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        if (Build.VERSION.SDK_INT > 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.acc_sign_in));

        edtEmail = (EditText) findViewById(R.id.edtEmail);

        // Settings and StartupScreen start this screen without extras; Resend_Email passes the
        // email back with from="resendemail".
        Bundle extras = getIntent().getExtras();
        if (extras != null && "resendemail".equals(extras.getString("from"))) {
            String resendEmail = extras.getString("email");
            if (resendEmail != null) {
                edtEmail.setText(resendEmail);
            }
        }

        Button next = (Button) findViewById(R.id.btnEmailNext);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                email = edtEmail.getText().toString().trim();
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    Toast.makeText(EnterEmailScreen.this, getResources().getString(R.string.acc_enter_valid_email), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isNetworkAvailable() == true) {
                    checkEmail();
                } else {
                    Toast.makeText(EnterEmailScreen.this, getResources().getString(R.string.No_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks Check_User_Email.aspx about the email: CheckUserEmail{UserExist, UserTitle, UserName,
     * Message}. UserExist "true" opens login, "false" opens CreatePasswordUpdateNew; anything else
     * shows the server's Message.
     */
    private void checkEmail() {
        myDialog = new ProgressDialog(EnterEmailScreen.this);
        myDialog.setMessage(getResources().getString(R.string.acc_checking_email));
        myDialog.setCancelable(false);
        myDialog.show();

        new Thread(new Runnable() {
            public void run() {
                try {
                    XMLParser parser = new XMLParser();
                    String xml = parser.getXmlFromUrl(CheckEmailURL + "?email=" + URLEncoder.encode(email));
                    Document doc = parser.getDomElement(xml);
                    NodeList global_nl1 = doc.getElementsByTagName("CheckUserEmail");
                    Log.d("CheckUserEmail", String.valueOf(global_nl1.getLength()));

                    if (global_nl1.getLength() != 0) {
                        Element e = (Element) global_nl1.item(0);
                        final String str_exist = parser.getValue(e, "UserExist").trim().toLowerCase();
                        final String str_title = parser.getValue(e, "UserTitle");
                        final String str_name = parser.getValue(e, "UserName");
                        final String str_message = parser.getValue(e, "Message");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                dismissDialog();
                                if (str_exist.equals("true")) {
                                    Bundle extraData = new Bundle();
                                    extraData.putString("email", email);
                                    extraData.putString("UserTitle", str_title);
                                    extraData.putString("UserName", str_name);
                                    Intent myIntent = new Intent(EnterEmailScreen.this, login.class);
                                    myIntent.putExtras(extraData);
                                    startActivity(myIntent);
                                } else if (str_exist.equals("false")) {
                                    Bundle b = new Bundle();
                                    b.putString("from", "newuser");
                                    b.putString("freshemail", email);
                                    b.putString("Social_Name", "");
                                    b.putString("Social_Id", "");
                                    b.putString("Social_Uname", "");
                                    b.putString("Social_Picture", "");
                                    b.putString("Social_Birthday", "");
                                    b.putString("Social_Address", "");
                                    b.putString("mob_code", "");
                                    b.putString("SignUpCountry", "");
                                    b.putString("SignUpCountryCode", "");
                                    Intent myIntent = new Intent(EnterEmailScreen.this, CreatePasswordUpdateNew.class);
                                    myIntent.putExtras(b);
                                    startActivity(myIntent);
                                } else {
                                    showMessage(str_message);
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                dismissDialog();
                                showMessage(getResources().getString(R.string.acc_unspecific_error));
                            }
                        });
                    }
                } catch (Exception ex) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dismissDialog();
                            showMessage(getResources().getString(R.string.acc_connect_and_retry));
                        }
                    });
                }
            }
        }).start();
    }

    private void dismissDialog() {
        try {
            myDialog.dismiss();
        } catch (Exception ex) {
        }
    }

    private void showMessage(String message) {
        new AlertDialog.Builder(EnterEmailScreen.this).setTitle(getResources().getString(R.string.acc_sign_in))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
