/*
 * Reads the five extras once in onCreate, turning any null into "", and shows a verified or
 * not-verified state for each flag. The stored profile gets both flags as soon as the screen
 * opens, before any button is pressed. Verify mobile passes the same five values to Validate_OTP
 * and leaves this screen on the stack. Continue adds a login row only when a flag is "true" and no
 * login row exists yet, then returns to HomeFragment and finishes.
 */
package bramevel.drugsindex;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Shows the account's email and mobile number with their verification state, from the five
 * extras Validate_OTP also uses (Email, Code, MobilNo, Verifyemail_flag, Verifymobile_flag).
 * Verify mobile opens Validate_OTP; Continue goes home. The flags received are written to the
 * stored profile, and a verified account gets its login row.
 */
public class VerificationScreen extends AppCompatActivity {

    /**
     * Set in onCreate and read again by both click listeners, so each button works with the values
     * as they were normalized on entry.
     */
    String Emailloginnew = "";
    String codeloginnew = "";
    String mobileloginnew = "";
    String verify_mobile_flag = "";
    String verify_email_flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        Tracker mTracker = ((AppAnaylitics) getApplication()).getTracker(AppAnaylitics.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Verification");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        // The status bar colour is set only above KitKat; on KitKat and below the window is left
        // as it is.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.acc_verification));

        // Every caller passes the five keys; a stored profile may hold NULL in any of them.
        Bundle extraData = getIntent().getExtras();
        // valueOf changes only a null into "", so a missing key shows as a blank field, not as the
        // text "null".
        Emailloginnew = valueOf(extraData.getString("Email"));
        codeloginnew = valueOf(extraData.getString("Code"));
        mobileloginnew = valueOf(extraData.getString("MobilNo"));
        // Flags are trimmed and lower-cased, so "True" or " TRUE" count as verified; any other
        // value, including "", shows as not verified.
        verify_email_flag = valueOf(extraData.getString("Verifyemail_flag")).trim().toLowerCase();
        verify_mobile_flag = valueOf(extraData.getString("Verifymobile_flag")).trim().toLowerCase();

        ((TextView) findViewById(R.id.txtVerifyEmail)).setText(Emailloginnew);
        ((TextView) findViewById(R.id.txtVerifyEmailState)).setText(getResources().getString(
                verify_email_flag.equals("true") ? R.string.acc_verified : R.string.acc_not_verified));
        ((TextView) findViewById(R.id.txtVerifyMobile)).setText("+" + codeloginnew + "-" + mobileloginnew);
        ((TextView) findViewById(R.id.txtVerifyMobileState)).setText(getResources().getString(
                verify_mobile_flag.equals("true") ? R.string.acc_verified : R.string.acc_not_verified));

        // The normalized flags, "" included, overwrite the stored profile's verification columns
        // every time this screen opens.
        ProfileDBAdapter mProfileDbHelper = new ProfileDBAdapter(this);
        mProfileDbHelper.Open();
        mProfileDbHelper.updateEmailVerify(verify_email_flag);
        mProfileDbHelper.updateMobileVerify(verify_mobile_flag);
        mProfileDbHelper.close();

        Button verifyMobile = (Button) findViewById(R.id.btnVerifyMobile);
        // A verified mobile hides the button; its listener is still set but cannot be tapped while
        // the button is hidden.
        if (verify_mobile_flag.equals("true")) {
            verifyMobile.setVisibility(View.GONE);
        }
        verifyMobile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Validate_OTP gets the values as this screen normalized them: flags in lower case
                // and nulls as "".
                Intent myIntent = new Intent(VerificationScreen.this, Validate_OTP.class);
                Bundle extraData = new Bundle();
                extraData.putString("Email", Emailloginnew);
                extraData.putString("Code", codeloginnew);
                extraData.putString("MobilNo", mobileloginnew);
                extraData.putString("Verifymobile_flag", verify_mobile_flag);
                extraData.putString("Verifyemail_flag", verify_email_flag);
                myIntent.putExtras(extraData);
                startActivity(myIntent);
            }
        });

        Button continueHome = (Button) findViewById(R.id.btnVerifyContinue);
        continueHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Either verified flag is enough; with neither, the user still goes home, but no
                // login row is written.
                if (verify_email_flag.equals("true") || verify_mobile_flag.equals("true")) {
                    LoginDBAdapter mDbHelper = new LoginDBAdapter(VerificationScreen.this);
                    mDbHelper.Open();
                    Cursor cursor = mDbHelper.fetchalllogin();
                    // An existing login row is kept even if its email differs, so visiting this
                    // screen again adds no second row.
                    if (cursor.getCount() == 0) {
                        mDbHelper.insertdata(Emailloginnew, 1);
                    }
                    cursor.close();
                    mDbHelper.close();
                }
                Intent in = new Intent(VerificationScreen.this, HomeFragment.class);
                // CLEAR_TOP removes the activities above a HomeFragment already in the task, and
                // finish drops this screen too.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
            }
        });
    }

    /**
     * Only null is replaced; any other string, blank ones included, passes through unchanged.
     */
    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
