/*
 * onCreate fills the form from the intent extras and the stored country list, and a spinner
 * listener keeps the mobile code in step with the chosen country. The register button copies the
 * form into the name, country, mobcode, mobile and password fields, checks them, and only then
 * calls registerUser, which reads those fields to build the query, so the copy must come first.
 * registerUser gives a ServerCall a read step that parses the RegisterUser reply. On success it
 * saves the user (and the skip period when from is not "updatefrom"), then opens
 * VerificationScreen with the returned email, mobile number and verification flags and closes this
 * screen.
 */
package bramevel.drugsindex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Registration: name, country, mobile code and number, and a password for the email EnterEmailScreen
 * found to be new. splash opens it with from="updatefrom" for a legacy login that has no profile
 * yet; the same form then completes that account. Either way the server's UserDetails are stored
 * and VerificationScreen shows the verification state.
 */
public class CreatePasswordUpdateNew extends AppCompatActivity {

    /**
     * Base address only; registerUser appends every form value as a URL-encoded query parameter.
     */
    String RegisterURL = "https://app.example/android_apps/Vaccine_Reminder/Register_User.aspx";

    /**
     * Decides the action bar title and whether saveSkip runs, and is also sent to the server as
     * the from parameter.
     */
    String from = "";
    String freshemail = "";
    /**
     * These stay empty until the register button copies the form into them; registerUser reads
     * them afterwards.
     */
    String name = "";
    String country = "";
    String mobcode = "";
    String mobile = "";
    String password = "";

    /**
     * Parallel lists filled by loadCountries: index i of countryNames is the country whose mobile
     * code is at index i of countryCodes, so a spinner position indexes both.
     */
    ArrayList<String> countryNames = new ArrayList<String>();
    ArrayList<String> countryCodes = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_password);

        // Records a screen view under "Create Account" for both the create and the update title.
        Tracker mTracker = ((AppAnaylitics) getApplication()).getTracker(AppAnaylitics.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Create Account");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        // Above KitKat the window draws its own status bar background, so the translucent flag is
        // cleared and the app's status bar colour is set.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }

        // Both callers (EnterEmailScreen and splash) pass every key.
        Bundle extras = getIntent().getExtras();
        // getString with a default gives "" for a missing key or a null value, so the length
        // checks below never meet null.
        from = extras.getString("from", "");
        freshemail = extras.getString("freshemail", "");
        String socialName = extras.getString("Social_Name", "");
        // An empty Social_Name falls back to Social_Uname to prefill the name field.
        if (socialName.length() == 0) {
            socialName = extras.getString("Social_Uname", "");
        }
        String signUpCountry = extras.getString("SignUpCountry", "");
        String mob_code = extras.getString("mob_code", "");
        // An empty mob_code falls back to SignUpCountryCode; both may end up empty.
        if (mob_code.length() == 0) {
            mob_code = extras.getString("SignUpCountryCode", "");
        }

        getSupportActionBar().setTitle(getResources().getString(
                from.equals("updatefrom") ? R.string.acc_update_account : R.string.acc_create_account));

        ((TextView) findViewById(R.id.txtRegEmail)).setText(freshemail);
        final EditText edtName = (EditText) findViewById(R.id.edtRegName);
        final EditText edtMobCode = (EditText) findViewById(R.id.edtRegMobCode);
        final EditText edtMobile = (EditText) findViewById(R.id.edtRegMobile);
        final EditText edtPassword = (EditText) findViewById(R.id.edtRegPassword);
        final EditText edtConfirm = (EditText) findViewById(R.id.edtRegConfirm);
        final Spinner spnCountry = (Spinner) findViewById(R.id.spnRegCountry);
        edtName.setText(socialName);

        loadCountries();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, countryNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCountry.setAdapter(adapter);
        // A passed country is selected only if it appears in the list; otherwise the spinner stays
        // on its first entry.
        if (countryNames.indexOf(signUpCountry) >= 0) {
            spnCountry.setSelection(countryNames.indexOf(signUpCountry));
        }
        // Final copy so the listener below can test the code the caller passed.
        final String givenCode = mob_code;
        edtMobCode.setText(givenCode);
        // Choosing a country fills its mobile code; the first call, made for the initial selection,
        // keeps a code the caller passed.
        spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // True until the first onItemSelected call, which the spinner makes for its initial
            // selection.
            boolean first = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With a passed code of "44", the first call keeps "44" and later choices
                // overwrite it; with no passed code, even the first call fills the code of the
                // initially selected country.
                if (!(first && givenCode.length() != 0)) {
                    edtMobCode.setText(countryCodes.get(position));
                }
                first = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button register = (Button) findViewById(R.id.btnRegister);
        register.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                name = edtName.getText().toString().trim();
                country = spnCountry.getSelectedItem() == null ? "" : spnCountry.getSelectedItem().toString();
                // The plus sign is stripped, so "+44" is sent as "44".
                mobcode = edtMobCode.getText().toString().trim().replace("+", "");
                mobile = edtMobile.getText().toString().trim();
                // Not trimmed, and compared below exactly as typed with the confirmation field.
                password = edtPassword.getText().toString();
                // Every field is required; with an empty country list getSelectedItem is null,
                // country becomes "", and this toast appears.
                if (name.length() == 0 || country.length() == 0 || mobcode.length() == 0
                        || mobile.length() == 0 || password.length() == 0) {
                    Toast.makeText(CreatePasswordUpdateNew.this, getResources().getString(R.string.acc_fill_all_fields), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!password.equals(edtConfirm.getText().toString())) {
                    Toast.makeText(CreatePasswordUpdateNew.this, getResources().getString(R.string.acc_passwords_differ), Toast.LENGTH_SHORT).show();
                    return;
                }
                // registerUser runs only when a network is reported; otherwise the form stays as
                // filled.
                if (isNetworkAvailable() == true) {
                    registerUser();
                } else {
                    Toast.makeText(CreatePasswordUpdateNew.this, getResources().getString(R.string.No_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The country list with mobile codes that splash keeps in the "country_code" preference
     * (bundled R.string.country_json until remote config replaces it).
     */
    private void loadCountries() {
        SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Reads the stored list, or the bundled JSON when the preference has never been written.
        String value = prfs.getString("country_code", getResources().getString(R.string.country_json));
        // A parse error is only logged; the lists keep the entries read before it, and an empty
        // list leaves the spinner empty.
        try {
            JSONArray countries = new JSONArray(value);
            for (int i = 0; i < countries.length(); i++) {
                JSONObject c = countries.getJSONObject(i);
                countryNames.add(c.getString("name"));
                countryCodes.add(c.getString("code"));
            }
        } catch (Exception e) {
            Log.d("country_json", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Register_User.aspx answers RegisterUser{Success, Message} and, on success, UserDetails.
     */
    private void registerUser() {
        // The screen's current title (create or update) is passed to ServerCall along with this
        // read step.
        new ServerCall(CreatePasswordUpdateNew.this, getSupportActionBar().getTitle()) {
            Runnable read(XMLParser parser, Element e) {
                NodeList details = e.getOwnerDocument().getElementsByTagName("UserDetails");
                // Trimmed and lower-cased, so " True " counts as success.
                String str_returnCode = parser.getValue(e, "Success").trim().toLowerCase();
                // Both a true Success and at least one UserDetails element are needed; otherwise
                // the server's Message is shown and the user stays on the form.
                if (!(str_returnCode.equals("true") && details.getLength() != 0)) {
                    return message(parser.getValue(e, "Message"));
                }
                // Only the first UserDetails element is read.
                Element d = (Element) details.item(0);
                login.saveUserDetails(CreatePasswordUpdateNew.this, parser, d);
                // A legacy login already has its login row; a new account has only the
                // skip period until it is verified.
                if (!from.equals("updatefrom")) {
                    login.saveSkip(CreatePasswordUpdateNew.this);
                }
                // The values are read while parsing; the returned Runnable only starts the next
                // screen.
                final Bundle extraData = new Bundle();
                extraData.putString("Email", parser.getValue(d, "Email"));
                extraData.putString("Code", parser.getValue(d, "CountryCode"));
                extraData.putString("MobilNo", parser.getValue(d, "MobileNo"));
                extraData.putString("Verifyemail_flag", parser.getValue(d, "EmailVerify"));
                extraData.putString("Verifymobile_flag", parser.getValue(d, "MobileVerify"));
                return new Runnable() {
                    public void run() {
                        Intent myIntent = new Intent(CreatePasswordUpdateNew.this, VerificationScreen.class);
                        myIntent.putExtras(extraData);
                        startActivity(myIntent);
                        // Finishing removes the form, so Back from VerificationScreen does not
                        // return to it.
                        finish();
                    }
                };
            }
        }.start(getResources().getString(R.string.acc_registering), RegisterURL + "?email=" + URLEncoder.encode(freshemail)
                + "&name=" + URLEncoder.encode(name) + "&country=" + URLEncoder.encode(country)
                + "&mobcode=" + URLEncoder.encode(mobcode) + "&mobile=" + URLEncoder.encode(mobile)
                + "&password=" + URLEncoder.encode(password) + "&from=" + URLEncoder.encode(from), "RegisterUser");
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
