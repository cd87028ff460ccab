/*
 * Reads the current account values from the launching intent, takes a new dialling code and number
 * from the user, and sends them to the server through ServerCall. Only when the server reports
 * SMSSend as true is the local profile updated, with the new number marked unverified. Then
 * Validate_OTP starts with the new code and number, and this screen finishes. Empty fields or no
 * active network stop the request with a toast before anything is sent.
 */
package bramevel.drugsindex;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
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
 * Opened from Validate_OTP with its five extras. The user types a new mobile code and number; the
 * server stores them and sends a verification SMS there, and Validate_OTP opens again for the new
 * number, not yet verified.
 */
public class Change_Number_OTP extends AppCompatActivity {

    String ChangeMobileURL = "https://app.example/android_apps/Vaccine_Reminder/Change_User_Mobile.aspx";

    String Emailloginnew = "";
    String codeloginnew = "";
    String mobileloginnew = "";
    String verify_mobile_flag = "";
    String verify_email_flag = "";
    /**
     * Set on each tap of send and read again when the answer arrives, so the saved profile and the
     * next screen get the values that were sent.
     */
    String newcode = "";
    String newmobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_number_otp);

        Tracker mTracker = ((AppAnaylitics) getApplication()).getTracker(AppAnaylitics.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Change Mobile Number");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.acc_change_number));

        // Validate_OTP always passes these five keys.
        Bundle extraData = getIntent().getExtras();
        Emailloginnew = extraData.getString("Email");
        codeloginnew = extraData.getString("Code");
        mobileloginnew = extraData.getString("MobilNo");
        verify_mobile_flag = extraData.getString("Verifymobile_flag");
        verify_email_flag = extraData.getString("Verifyemail_flag");

        final EditText edtCode = (EditText) findViewById(R.id.edtNewMobCode);
        final EditText edtMobile = (EditText) findViewById(R.id.edtNewMobile);
        // Only the code field is filled with the current code.
        edtCode.setText(codeloginnew);

        Button send = (Button) findViewById(R.id.btnSendNewCode);
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Spaces are trimmed before the plus sign is removed, so " +91 " becomes "91"; a
                // lone "+" becomes empty and is rejected below.
                newcode = edtCode.getText().toString().trim().replace("+", "");
                newmobile = edtMobile.getText().toString().trim();
                if (newcode.length() == 0 || newmobile.length() == 0) {
                    Toast.makeText(Change_Number_OTP.this, getResources().getString(R.string.acc_enter_mobile), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Without an active network the server is never contacted.
                if (isNetworkAvailable() == true) {
                    changeNumber();
                } else {
                    Toast.makeText(Change_Number_OTP.this, getResources().getString(R.string.No_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Change_User_Mobile.aspx answers ChangeUserMobile{SMSSend, Message}, like Send_User_Mobile.
     */
    private void changeNumber() {
        // Each query value is URL-encoded, so a code or number with spaces or symbols reaches the
        // server unchanged.
        new ServerCall(Change_Number_OTP.this, getResources().getString(R.string.acc_change_number)) {
            Runnable read(XMLParser parser, Element e) {
                // Any SMSSend other than "true", after trimming and lower-casing, leaves the
                // profile untouched and hands back message() with the server's Message text.
                if (!parser.getValue(e, "SMSSend").trim().toLowerCase().equals("true")) {
                    return message(parser.getValue(e, "Message"));
                }
                // The profile is written before the next screen starts, and mobile verification is
                // reset to false because the new number has not been confirmed.
                ProfileDBAdapter mProfileDbHelper = new ProfileDBAdapter(Change_Number_OTP.this);
                mProfileDbHelper.Open();
                mProfileDbHelper.updateMobile(newcode, newmobile);
                mProfileDbHelper.updateMobileVerify("false");
                mProfileDbHelper.close();
                // Validate_OTP gets the same five keys this screen read, now with the new code and
                // number, a "false" mobile flag, and the unchanged email and email flag; finish
                // removes this screen from the back stack.
                return new Runnable() {
                    public void run() {
                        Intent myIntent = new Intent(Change_Number_OTP.this, Validate_OTP.class);
                        Bundle extraData = new Bundle();
                        extraData.putString("Email", Emailloginnew);
                        extraData.putString("Code", newcode);
                        extraData.putString("MobilNo", newmobile);
                        extraData.putString("Verifymobile_flag", "false");
                        extraData.putString("Verifyemail_flag", verify_email_flag);
                        myIntent.putExtras(extraData);
                        startActivity(myIntent);
                        finish();
                    }
                };
            }
        }.start(getResources().getString(R.string.acc_sending_sms), ChangeMobileURL + "?email=" + URLEncoder.encode(Emailloginnew)
                + "&mobcode=" + URLEncoder.encode(newcode) + "&mobile=" + URLEncoder.encode(newmobile), "ChangeUserMobile");
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only checks that the system reports an active network.
        return activeNetworkInfo != null;
    }
}
