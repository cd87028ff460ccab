/*
 * Prefills an email field from the login store's Email_Id and, on the button, checks that the
 * field is not empty and a network is present. It then hands the subscribe request to
 * ServerCall.send, which receives the title, progress text, address, reply element name and
 * success text.
 */
package bramevel.drugsindex;

import android.content.Context;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.net.URLEncoder;

/**
 * Opened from Settings' subscribe row. The email (the signed-in one filled in) is subscribed at
 * the news endpoint; an empty field is refused here, and a subscription is confirmed before the
 * screen closes.
 */
public class NewsSubscribe extends AppCompatActivity {

    /**
     * subscribe appends the URL-encoded email as the only query parameter.
     */
    String SubscribeURL = "https://app.example/android_apps/Vaccine_Reminder/News_Subscribe.aspx";
    /**
     * Holds the trimmed field text from the last click; subscribe reads it from here.
     */
    String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_subscribe);

        Tracker mTracker = ((AppAnaylitics) getApplication()).getTracker(AppAnaylitics.TrackerName.APP_TRACKER);
        mTracker.setScreenName("News Subscribe");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.acc_news_subscribe));

        final EditText edtEmail = (EditText) findViewById(R.id.edtNewsEmail);
        // Opened only to read the signed-in email and closed again before the listener is set up.
        LoginDBAdapter mDbHelper = new LoginDBAdapter(this);
        mDbHelper.Open();
        Cursor cursor = mDbHelper.fetchalllogin();
        // With no login row the field starts empty, and the user must type an address.
        if (cursor.getCount() != 0) {
            edtEmail.setText(cursor.getString(cursor.getColumnIndex("Email_Id")));
        }
        cursor.close();
        mDbHelper.close();

        Button subscribe = (Button) findViewById(R.id.btnSubscribe);
        subscribe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only emptiness is checked here; the address format is not validated before
                // sending.
                email = edtEmail.getText().toString().trim();
                if (email.length() == 0) {
                    Toast.makeText(NewsSubscribe.this, getResources().getString(R.string.acc_enter_valid_email), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Offline clicks only show a toast; nothing is sent or queued.
                if (isNetworkAvailable() == true) {
                    subscribe();
                } else {
                    Toast.makeText(NewsSubscribe.this, getResources().getString(R.string.No_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * News_Subscribe.aspx answers NewsSubscribe{Success, Message}.
     */
    private void subscribe() {
        // "NewsSubscribe" names the reply element holding Success and Message; the last argument
        // is the text for a successful subscription.
        ServerCall.send(NewsSubscribe.this, getResources().getString(R.string.acc_news_subscribe),
                getResources().getString(R.string.acc_subscribing),
                SubscribeURL + "?email=" + URLEncoder.encode(email),
                "NewsSubscribe", getResources().getString(R.string.acc_subscribed));
    }

    /**
     * A non-null active network counts as available; its connected state is not checked.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
