/*
 * Reads the signed-in email from the login store, then on the send button checks for a non-empty
 * message and a network. It then passes the email, the screen title and the message to
 * ServerCall.send. The title extra serves both as the action bar title and as the title parameter,
 * so whatever the caller passes is what the server receives.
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
 * Settings opens this with the extra "title" ("Send Feedback"). The typed message goes to the
 * feedback endpoint with the signed-in email (empty when none); an empty message is refused
 * here, and a sent one is confirmed before the screen closes.
 */
public class PostFeedback extends AppCompatActivity {

    /**
     * sendFeedback appends the email, title and message as URL-encoded query parameters.
     */
    String FeedbackURL = "https://app.example/android_apps/Vaccine_Reminder/Post_Feedback.aspx";
    String title = "";
    String email = "";
    String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_feedback);

        Tracker mTracker = ((AppAnaylitics) getApplication()).getTracker(AppAnaylitics.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Send Feedback");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        // A missing extra becomes "", so the title bar and the title parameter are empty rather
        // than null.
        title = getIntent().getStringExtra("title");
        if (title == null) {
            title = "";
        }
        getSupportActionBar().setTitle(title);

        // The login row gives only the email; with no row, email stays "" and the feedback is sent
        // with an empty email.
        LoginDBAdapter mDbHelper = new LoginDBAdapter(this);
        mDbHelper.Open();
        Cursor cursor = mDbHelper.fetchalllogin();
        if (cursor.getCount() != 0) {
            email = cursor.getString(cursor.getColumnIndex("Email_Id"));
        }
        cursor.close();
        mDbHelper.close();

        final EditText edtFeedback = (EditText) findViewById(R.id.edtFeedback);
        Button send = (Button) findViewById(R.id.btnSendFeedback);
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Read at click time into the field that sendFeedback encodes.
                message = edtFeedback.getText().toString().trim();
                if (message.length() == 0) {
                    Toast.makeText(PostFeedback.this, getResources().getString(R.string.acc_enter_feedback), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Offline clicks show a toast and keep the typed message in the field.
                if (isNetworkAvailable() == true) {
                    sendFeedback();
                } else {
                    Toast.makeText(PostFeedback.this, getResources().getString(R.string.No_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Post_Feedback.aspx answers PostFeedback{Success, Message}.
     */
    private void sendFeedback() {
        // "PostFeedback" names the reply element with Success and Message; the last argument is
        // the text shown once the feedback is sent.
        ServerCall.send(PostFeedback.this, title, getResources().getString(R.string.acc_sending_feedback),
                FeedbackURL + "?email=" + URLEncoder.encode(email) + "&title=" + URLEncoder.encode(title)
                        + "&message=" + URLEncoder.encode(message),
                "PostFeedback", getResources().getString(R.string.acc_feedback_sent));
    }

    /**
     * A non-null active network is treated as available; its connected state is not checked.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
