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
 * Opened from Settings' subscribe row. The email (the signed-in one filled in) is subscribed at
 * the news endpoint; an empty field is refused here, and a subscription is confirmed before the
 * screen closes.
 */
public class NewsSubscribe extends AppCompatActivity {

    String SubscribeURL = "https://app.example/android_apps/Vaccine_Reminder/News_Subscribe.aspx";
    ProgressDialog myDialog;
    String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_subscribe);

        Tracker mTracker = ((AppAnaylitics) getApplication()).getTracker(AppAnaylitics.TrackerName.APP_TRACKER);
        mTracker.setScreenName("News Subscribe");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        if (Build.VERSION.SDK_INT > 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.acc_news_subscribe));

        final EditText edtEmail = (EditText) findViewById(R.id.edtNewsEmail);
        LoginDBAdapter mDbHelper = new LoginDBAdapter(this);
        mDbHelper.Open();
        Cursor cursor = mDbHelper.fetchalllogin();
        if (cursor.getCount() != 0) {
            edtEmail.setText(cursor.getString(cursor.getColumnIndex("Email_Id")));
        }
        cursor.close();
        mDbHelper.close();

        Button subscribe = (Button) findViewById(R.id.btnSubscribe);
        subscribe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                email = edtEmail.getText().toString().trim();
                if (email.length() == 0) {
                    Toast.makeText(NewsSubscribe.this, getResources().getString(R.string.acc_enter_valid_email), Toast.LENGTH_SHORT).show();
                    return;
                }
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
        myDialog = new ProgressDialog(NewsSubscribe.this);
        myDialog.setMessage(getResources().getString(R.string.acc_subscribing));
        myDialog.setCancelable(false);
        myDialog.show();

        new Thread(new Runnable() {
            public void run() {
                String result;
                boolean done = false;
                try {
                    XMLParser parser = new XMLParser();
                    String xml = parser.getXmlFromUrl(SubscribeURL + "?email=" + URLEncoder.encode(email));
                    Document doc = parser.getDomElement(xml);
                    NodeList global_nl1 = doc.getElementsByTagName("NewsSubscribe");
                    Log.d("NewsSubscribe", String.valueOf(global_nl1.getLength()));
                    if (global_nl1.getLength() != 0) {
                        Element e = (Element) global_nl1.item(0);
                        done = parser.getValue(e, "Success").trim().toLowerCase().equals("true");
                        result = done ? getResources().getString(R.string.acc_subscribed) : parser.getValue(e, "Message");
                    } else {
                        result = getResources().getString(R.string.acc_unspecific_error);
                    }
                } catch (Exception ex) {
                    result = getResources().getString(R.string.acc_connect_and_retry);
                }
                final String finalResult = result;
                final boolean finalDone = done;
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            myDialog.dismiss();
                        } catch (Exception ex) {
                        }
                        new AlertDialog.Builder(NewsSubscribe.this).setCancelable(false)
                                .setTitle(getResources().getString(R.string.acc_news_subscribe))
                                .setMessage(finalResult)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (finalDone) {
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
