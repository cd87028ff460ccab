/*
 * Looks up the stored email in the login store and requests the account's info from the server,
 * with the email URL-encoded in the query. If the reply reports success and holds a UserDetails
 * element, that element goes to login.saveUserDetails. The Runnable handed back then opens
 * MyAccount, but only when frmPage is "MA", and closes this screen. Any other reply becomes a
 * message instead.
 */
package bramevel.drugsindex;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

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
        // The status bar is coloured only after KitKat. The colour shows only once system-bar
        // drawing is enabled and translucent status is cleared.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.acc_my_account));

        // frmPage is null when the extra is absent. The later "MA".equals check accepts that and
        // simply closes the screen.
        frmPage = getIntent().getStringExtra("frmPage");

        LoginDBAdapter mDbHelper = new LoginDBAdapter(this);
        mDbHelper.Open();
        Cursor cursor = mDbHelper.fetchalllogin();
        // With no login row, email keeps its initial value and the request is still sent.
        if (cursor.getCount() != 0) {
            email = cursor.getString(cursor.getColumnIndex("Email_Id"));
        }
        cursor.close();
        mDbHelper.close();

        // No progress dialog here; every message closes the screen on OK.
        new ServerCall(GetInfo.this, getResources().getString(R.string.acc_my_account)) {
            Runnable read(XMLParser parser, Element e) {
                // UserDetails is searched for in the whole reply document, not only under e.
                NodeList details = e.getOwnerDocument().getElementsByTagName("UserDetails");
                String str_returnCode = parser.getValue(e, "Success").trim().toLowerCase();
                // Success is trimmed and lower-cased, so " True " passes. A success reply without
                // any UserDetails element is treated like a failure and shows its Message.
                if (!(str_returnCode.equals("true") && details.getLength() != 0)) {
                    return message(parser.getValue(e, "Message"));
                }
                // Only the first UserDetails element is saved.
                login.saveUserDetails(GetInfo.this, parser, (Element) details.item(0));
                // The follow-up work is returned to ServerCall rather than run here.
                return new Runnable() {
                    public void run() {
                        if ("MA".equals(frmPage)) {
                            startActivity(new Intent(GetInfo.this, MyAccount.class));
                        }
                        finish();
                    }
                };
            }

            void showMessage(String message) {
                showFinal(message, true);
            }
        }.start(null, GetInfoURL + "?email=" + URLEncoder.encode(email), "UserInfo");
    }
}
