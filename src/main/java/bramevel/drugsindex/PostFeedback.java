package bramevel.drugsindex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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
 * Settings opens this with the extra "title" ("Send Feedback"). The typed message goes to the
 * feedback endpoint with the signed-in email (empty when none); an empty message is refused
 * here, and a sent one is confirmed before the screen closes.
 */
public class PostFeedback extends AppCompatActivity {

    String FeedbackURL = "https://app.example/android_apps/Vaccine_Reminder/Post_Feedback.aspx";
    ProgressDialog myDialog;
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
        if (Build.VERSION.SDK_INT > 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        title = getIntent().getStringExtra("title");
        if (title == null) {
            title = "";
        }
        getSupportActionBar().setTitle(title);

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
                message = edtFeedback.getText().toString().trim();
                if (message.length() == 0) {
                    Toast.makeText(PostFeedback.this, getResources().getString(R.string.acc_enter_feedback), Toast.LENGTH_SHORT).show();
                    return;
                }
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
        myDialog = new ProgressDialog(PostFeedback.this);
        myDialog.setMessage(getResources().getString(R.string.acc_sending_feedback));
        myDialog.setCancelable(false);
        myDialog.show();

        new Thread(new Runnable() {
            public void run() {
                String result;
                boolean sent = false;
                try {
                    XMLParser parser = new XMLParser();
                    String xml = parser.getXmlFromUrl(FeedbackURL + "?email=" + URLEncoder.encode(email)
                            + "&title=" + URLEncoder.encode(title) + "&message=" + URLEncoder.encode(message));
                    Document doc = parser.getDomElement(xml);
                    NodeList global_nl1 = doc.getElementsByTagName("PostFeedback");
                    Log.d("PostFeedback", String.valueOf(global_nl1.getLength()));
                    if (global_nl1.getLength() != 0) {
                        Element e = (Element) global_nl1.item(0);
                        sent = parser.getValue(e, "Success").trim().toLowerCase().equals("true");
                        result = sent ? getResources().getString(R.string.acc_feedback_sent) : parser.getValue(e, "Message");
                    } else {
                        result = getResources().getString(R.string.acc_unspecific_error);
                    }
                } catch (Exception ex) {
                    result = getResources().getString(R.string.acc_connect_and_retry);
                }
                final String finalResult = result;
                final boolean finalSent = sent;
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            myDialog.dismiss();
                        } catch (Exception ex) {
                        }
                        new AlertDialog.Builder(PostFeedback.this).setCancelable(false).setTitle(title)
                                .setMessage(finalResult)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (finalSent) {
                                            finish();
                                        }
                                    }
                                }).show();
                    }
                });
            }
        }).start();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
