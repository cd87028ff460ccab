/*
 * Fills the email field from the extras or from the stored login row, then lets the user sign in
 * or ask for a password reset. Both actions only check that some network is active, then run one
 * ServerCall. On sign-in the server's UserDetails go into the profile and login-detail stores on
 * the worker thread, before the UI step picks the next screen. The login row is replaced only for
 * a verified account, the skip row only for an unverified one. The two static helpers are shared
 * with other screens and touch only the stores.
 */
package bramevel.drugsindex;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Password screen. EnterEmailScreen opens it with the email, UserTitle and UserName of a known
 * account; Settings, splash and the notification screens open it without extras, and then the
 * email of the stored login row is filled in. A verified account is stored (login row, login
 * details, profile) and goes home; an unverified one stores its profile with a skip period and
 * goes to VerificationScreen.
 */
public class login extends AppCompatActivity {

    /**
     * Both pages take their arguments in the query string of a GET and answer with XML that
     * ServerCall reads.
     */
    String LoginURL = "https://app.example/android_apps/Vaccine_Reminder/User_Login.aspx";
    String ForgotPasswordURL = "https://app.example/android_apps/Vaccine_Reminder/Forgot_Password.aspx";
    /**
     * An unverified account may use the app for this many days before splash asks again.
     */
    static final int SKIP_DAYS = 7;

    EditText edtEmail;
    EditText edtPassword;
    /**
     * email and password hold the field text from the last tap; the inner ServerCall classes read
     * email again when they build the next screen's extras.
     */
    String email = "";
    String password = "";
    String UserTitle = "";
    String UserName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Tracker mTracker = ((AppAnaylitics) getApplication()).getTracker(AppAnaylitics.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Login");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.acc_sign_in));

        edtEmail = (EditText) findViewById(R.id.edtLoginEmail);
        edtPassword = (EditText) findViewById(R.id.edtLoginPassword);
        TextView welcome = (TextView) findViewById(R.id.txtLoginWelcome);

        Bundle extras = getIntent().getExtras();
        // Extras count as coming from EnterEmailScreen only when they hold an email; a bundle
        // without one falls back to the stored login row.
        if (extras != null && extras.getString("email") != null) {
            email = extras.getString("email");
            UserTitle = extras.getString("UserTitle", "");
            UserName = extras.getString("UserName", "");
            // trim drops the leading or trailing spaces that a blank title or name would leave in
            // the greeting.
            welcome.setText(getResources().getString(R.string.acc_welcome_back, UserTitle, UserName).trim());
        } else {
            LoginDBAdapter mDbHelper = new LoginDBAdapter(this);
            mDbHelper.Open();
            // Relies on fetchalllogin returning a cursor on its first row; with no row the email
            // field stays empty.
            Cursor cursor = mDbHelper.fetchalllogin();
            if (cursor.getCount() != 0) {
                email = cursor.getString(cursor.getColumnIndex("Email_Id"));
            }
            cursor.close();
            mDbHelper.close();
        }
        edtEmail.setText(email);

        Button signin = (Button) findViewById(R.id.btnLogin);
        signin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The email is trimmed, but the password is sent exactly as typed, spaces
                // included.
                email = edtEmail.getText().toString().trim();
                password = edtPassword.getText().toString();
                if (email.length() == 0 || password.length() == 0) {
                    Toast.makeText(login.this, getResources().getString(R.string.acc_enter_password), Toast.LENGTH_SHORT).show();
                    return;
                }
                // isNetworkAvailable only tells whether some network is active; if the server
                // cannot be reached, that shows later as acc_connect_and_retry.
                if (isNetworkAvailable() == true) {
                    signIn();
                } else {
                    Toast.makeText(login.this, getResources().getString(R.string.No_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView forgot = (TextView) findViewById(R.id.txtForgotPassword);
        forgot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // An empty email is not checked here; whatever the page answers is shown.
                email = edtEmail.getText().toString().trim();
                if (isNetworkAvailable() == true) {
                    forgotPassword();
                } else {
                    Toast.makeText(login.this, getResources().getString(R.string.No_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * User_Login.aspx answers UserLogin{Success, Message} and, on success, UserDetails.
     */
    private void signIn() {
        // read runs on the worker thread, so every store write happens off the UI thread and only
        // the move to the next screen is posted back.
        new ServerCall(login.this, getResources().getString(R.string.acc_sign_in)) {
            Runnable read(XMLParser parser, Element e) {
                // UserDetails is looked up across the whole answer, not inside the UserLogin
                // element.
                NodeList details = e.getOwnerDocument().getElementsByTagName("UserDetails");
                String str_returnCode = parser.getValue(e, "Success").trim().toLowerCase();
                // Success "true" without a UserDetails element is treated as a failure and shows
                // the page's Message, which may be empty.
                if (!(str_returnCode.equals("true") && details.getLength() != 0)) {
                    return message(parser.getValue(e, "Message"));
                }
                Element d = (Element) details.item(0);
                // The profile and login details are stored for every successful sign-in, verified
                // or not.
                saveUserDetails(login.this, parser, d);
                final String code = parser.getValue(d, "CountryCode");
                final String mobile = parser.getValue(d, "MobileNo");
                final String email_verify = parser.getValue(d, "EmailVerify");
                final String mobile_verify = parser.getValue(d, "MobileVerify");
                // Either channel is enough: EmailVerify "False" with MobileVerify "true" gives
                // verified.
                final boolean verified = email_verify.trim().toLowerCase().equals("true")
                        || mobile_verify.trim().toLowerCase().equals("true");

                if (verified) {
                    // The login row is what splash, Settings and the services read as
                    // "signed in".
                    LoginDBAdapter mDbHelper = new LoginDBAdapter(login.this);
                    mDbHelper.Open();
                    // Deleting first keeps an earlier account's row from staying beside the new
                    // one.
                    mDbHelper.deleteAllLogin();
                    mDbHelper.insertdata(email, 1);
                    mDbHelper.close();
                } else {
                    // An unverified account gets a new skip deadline each time it signs in.
                    saveSkip(login.this);
                }

                return new Runnable() {
                    public void run() {
                        Intent myIntent;
                        if (verified) {
                            myIntent = new Intent(login.this, HomeFragment.class);
                            // CLEAR_TOP together with finish removes the sign-in screens that sit
                            // above an existing HomeFragment.
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else {
                            myIntent = new Intent(login.this, VerificationScreen.class);
                            Bundle extraData = new Bundle();
                            // These are the five keys VerificationScreen reads; the flags are
                            // passed as received, and that screen normalizes them itself.
                            extraData.putString("Email", email);
                            extraData.putString("Code", code);
                            extraData.putString("MobilNo", mobile);
                            extraData.putString("Verifyemail_flag", email_verify);
                            extraData.putString("Verifymobile_flag", mobile_verify);
                            myIntent.putExtras(extraData);
                        }
                        startActivity(myIntent);
                        finish();
                    }
                };
            }
        }.start(getResources().getString(R.string.acc_signing_in),
                LoginURL + "?email=" + URLEncoder.encode(email) + "&password=" + URLEncoder.encode(password), "UserLogin");
    }

    /**
     * Forgot_Password.aspx sends the reset mail and answers ForgotPassword{Success, Message,
     * UserTitle, UserName}; on success Resend_Email opens with email, UserTitle and UserName.
     */
    private void forgotPassword() {
        // Uses the sign-in title; unlike signIn this screen is not finished, so Back from
        // Resend_Email returns here.
        new ServerCall(login.this, getResources().getString(R.string.acc_sign_in)) {
            Runnable read(XMLParser parser, Element e) {
                // Anything but a trimmed, case-insensitive "true" shows the page's Message.
                if (!parser.getValue(e, "Success").trim().toLowerCase().equals("true")) {
                    return message(parser.getValue(e, "Message"));
                }
                final String str_title = parser.getValue(e, "UserTitle");
                final String str_name = parser.getValue(e, "UserName");
                return new Runnable() {
                    public void run() {
                        Bundle extras = new Bundle();
                        // The keys match what this screen's onCreate reads, including the
                        // lower-case "email".
                        extras.putString("email", email);
                        extras.putString("UserTitle", str_title);
                        extras.putString("UserName", str_name);
                        Intent found = new Intent(login.this, Resend_Email.class);
                        found.putExtras(extras);
                        startActivity(found);
                    }
                };
            }
        }.start(getResources().getString(R.string.acc_sending_reset),
                ForgotPasswordURL + "?email=" + URLEncoder.encode(email), "ForgotPassword");
    }

    /**
     * Writes a server's UserDetails element into the profile store (replacing its row) and the
     * login details (uname, country, mobileno). Used by login, CreatePasswordUpdateNew and GetInfo.
     */
    static void saveUserDetails(Context ctx, XMLParser parser, Element d) {
        // A missing tag comes back as "", so a partial UserDetails still writes a full row with
        // blanks.
        String username = parser.getValue(d, "UserName");
        String country = parser.getValue(d, "Country");
        String mobno = parser.getValue(d, "MobileNo");

        ProfileDBAdapter mProfileDbHelper = new ProfileDBAdapter(ctx);
        mProfileDbHelper.Open();
        // The profile store is emptied first, so afterwards it holds only this account.
        mProfileDbHelper.deleteAllProfile();
        // The first two entries fill the last two columns, so getNameSplit must return at least
        // two, or get(1) throws.
        ArrayList<String> names = mProfileDbHelper.getNameSplit(username);
        // The argument order must match insertDetailData's parameters; the fourth and eighteenth
        // values are always stored blank.
        mProfileDbHelper.insertDetailData(parser.getValue(d, "UserProfID"),
                parser.getValue(d, "Title"),
                username,
                "",
                parser.getValue(d, "Email"),
                mobno,
                parser.getValue(d, "Speciality"),
                parser.getValue(d, "Address"),
                parser.getValue(d, "City"),
                parser.getValue(d, "Pin"),
                country,
                parser.getValue(d, "CountryCode"),
                parser.getValue(d, "MobileVerify"),
                parser.getValue(d, "EmailVerify"),
                parser.getValue(d, "DOB"),
                parser.getValue(d, "ProfileImage"),
                parser.getValue(d, "Parent"),
                "",
                parser.getValue(d, "Profession"),
                parser.getValue(d, "State"),
                parser.getValue(d, "DoctorRegNo"),
                names.get(0),
                names.get(1));
        mProfileDbHelper.close();

        NewLoginDBAdapter mNewDbHelper = new NewLoginDBAdapter(ctx);
        mNewDbHelper.Open();
        // Login details are replaced the same way, with one row of name, country and mobile
        // number.
        mNewDbHelper.deleteAllLoginDetails();
        mNewDbHelper.insertLoginDetails(username, country, mobno);
        mNewDbHelper.close();
    }

    /**
     * Stores the skip row: Till_Date SKIP_DAYS from now in splash's "yyyy/MM/dd HH:mm:ss" form.
     */
    static void saveSkip(Context ctx) {
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over month and year ends: day 360 of a 365-day year plus 7
        // becomes day 2 of the next year.
        c.add(Calendar.DAY_OF_YEAR, SKIP_DAYS);
        NewLoginDBAdapter mNewDbHelper = new NewLoginDBAdapter(ctx);
        mNewDbHelper.Open();
        // Any earlier skip row is removed, so only the new deadline is left.
        mNewDbHelper.deleteAllSkipDetails();
        // Fields are zero-padded and hours run from 00 to 23, so the stored text sorts in time
        // order.
        mNewDbHelper.insertSkipDetails(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(c.getTime()));
        mNewDbHelper.close();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only checks that some network is reported as active; whether it is actually connected is
        // not tested.
        return activeNetworkInfo != null;
    }
}
