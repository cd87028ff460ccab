package bramevel.drugsindex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Settings opens this (frmPage="MA") when a login row exists but the login details do not: the
 * account's details are fetched for the stored email, written to the login-details and profile
 * stores, and MyAccount opens in its place.
 */
public class GetInfo extends AppCompatActivity {

    String GetInfoURL = "https://app.example/android_apps/Vaccine_Reminder/Get_User_Info.aspx";
    String frmPage = "";
    String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_info);
        if (Build.VERSION.SDK_INT > 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.acc_my_account));

        frmPage = getIntent().getStringExtra("frmPage");

        LoginDBAdapter mDbHelper = new LoginDBAdapter(this);
        mDbHelper.Open();
        Cursor cursor = mDbHelper.fetchalllogin();
        if (cursor.getCount() != 0) {
            email = cursor.getString(cursor.getColumnIndex("Email_Id"));
        }
        cursor.close();
        mDbHelper.close();

        new Thread(new Runnable() {
            public void run() {
                try {
                    XMLParser parser = new XMLParser();
                    String xml = parser.getXmlFromUrl(GetInfoURL + "?email=" + URLEncoder.encode(email));
                    Document doc = parser.getDomElement(xml);
                    NodeList global_nl1 = doc.getElementsByTagName("UserInfo");
                    NodeList details = doc.getElementsByTagName("UserDetails");
                    Log.d("UserInfo", String.valueOf(global_nl1.getLength()));

                    if (global_nl1.getLength() != 0) {
                        Element e = (Element) global_nl1.item(0);
                        String str_returnCode = parser.getValue(e, "Success").trim().toLowerCase();
                        final String str_message = parser.getValue(e, "Message");
                        if (str_returnCode.equals("true") && details.getLength() != 0) {
                            login.saveUserDetails(GetInfo.this, parser, (Element) details.item(0));
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if ("MA".equals(frmPage)) {
                                        startActivity(new Intent(GetInfo.this, MyAccount.class));
                                    }
                                    finish();
                                }
                            });
                        } else {
                            showMessage(str_message);
                        }
                    } else {
                        showMessage(getResources().getString(R.string.acc_unspecific_error));
                    }
                } catch (Exception ex) {
                    showMessage(getResources().getString(R.string.acc_connect_and_retry));
                }
            }
        }).start();
    }

    /**
     * Called from the worker thread; the dialog is shown on the UI thread and OK closes the screen.
     */
    private void showMessage(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(GetInfo.this).setCancelable(false).setTitle(getResources().getString(R.string.acc_my_account))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            }
        });
    }
}
