/*
 * Validates the typed email locally, then asks the sign-in server about it through a ServerCall.
 * The read step pulls UserExist, UserTitle, UserName and Message from the reply and returns a
 * Runnable that picks the next screen. The address typed on the last click is kept in the email
 * field, which both the query and that Runnable read.
 */
package bramevel.drugsindex;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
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

import org.w3c.dom.Element;

/**
 * First sign-in screen: the user types an email and the sign-in server says whether an account
 * exists for it. A known email goes on to login with the user's title and name, a new one to
 * CreatePasswordUpdateNew to register. Started from Resend_Email with from="resendemail", the
 * email it passes back is filled in.
 */
public class EnterEmailScreen extends AppCompatActivity {

    /**
     * Base address; checkEmail appends the email as a URL-encoded query parameter.
     */
    String CheckEmailURL = "https://app.example/android_apps/Vaccine_Reminder/Check_User_Email.aspx";
    EditText edtEmail;
    /**
     * Set on each valid click before checkEmail runs, and passed on to the next screen.
     */
    String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_email);

        Tracker mTracker = ((AppAnaylitics) getApplication()).getTracker(AppAnaylitics.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Enter Email");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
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
        // The constant comes first, so a missing from key does not throw.
        if (extras != null && "resendemail".equals(extras.getString("from"))) {
            String resendEmail = extras.getString("email");
            if (resendEmail != null) {
                edtEmail.setText(resendEmail);
            }
        }

        Button next = (Button) findViewById(R.id.btnEmailNext);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Trimmed, so a trailing space does not fail the pattern check or reach the
                // server.
                email = edtEmail.getText().toString().trim();
                // Android's address pattern rejects input such as "name@" before any network call.
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    Toast.makeText(EnterEmailScreen.this, getResources().getString(R.string.acc_enter_valid_email), Toast.LENGTH_SHORT).show();
                    return;
                }
                // checkEmail runs only when a network is reported.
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
        // The sign-in title is passed to ServerCall along with this read step.
        new ServerCall(EnterEmailScreen.this, getResources().getString(R.string.acc_sign_in)) {
            Runnable read(XMLParser parser, Element e) {
                // Trimmed and lower-cased, so "TRUE" and " true " both count as an existing user.
                final String str_exist = parser.getValue(e, "UserExist").trim().toLowerCase();
                final String str_title = parser.getValue(e, "UserTitle");
                final String str_name = parser.getValue(e, "UserName");
                final String str_message = parser.getValue(e, "Message");
                return new Runnable() {
                    public void run() {
                        // A known user goes to login with the email and the server's title and
                        // name; this screen stays on the back stack.
                        if (str_exist.equals("true")) {
                            Bundle extraData = new Bundle();
                            extraData.putString("email", email);
                            extraData.putString("UserTitle", str_title);
                            extraData.putString("UserName", str_name);
                            Intent myIntent = new Intent(EnterEmailScreen.this, login.class);
                            myIntent.putExtras(extraData);
                            startActivity(myIntent);
                        } else if (str_exist.equals("false")) {
                            // Every key CreatePasswordUpdateNew reads is set; from="newuser" gives
                            // it the create title and makes it save the skip period.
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
                            // Any UserExist value other than true or false, such as an empty one,
                            // shows the server's Message instead.
                            showMessage(str_message);
                        }
                    }
                };
            }
        }.start(getResources().getString(R.string.acc_checking_email),
                CheckEmailURL + "?email=" + URLEncoder.encode(email), "CheckUserEmail");
    }

    /**
     * True whenever the system reports an active network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
