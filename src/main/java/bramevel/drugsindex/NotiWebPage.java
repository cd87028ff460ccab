/*
 * Shows a web page opened from a notification. onCreate cancels the system notification named by
 * the "NotifID" int extra and marks the in-app row named by "notiid" as read through
 * NotificationsInAppDBAdapter. It then colours the action bar from "hdcolor", titles it from
 * "title" and loads "weburl" in a WebView that keeps link navigation inside itself. From API 11
 * the bar background cross-fades from grey to the new colour, and below API 17 the drawables reach
 * the bar only through drawableCallback. A progress bar shows while resources load and hides when
 * a page finishes.
 */
package bramevel.drugsindex;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class NotiWebPage  extends AppCompatActivity {

	WebView mWebView;
    /**
     * Bound to the thread that builds the activity; drawableCallback uses it to run the frames a
     * drawable schedules.
     */
    private final Handler handler = new Handler();
    private Drawable oldBackground = null;
    /**
     * Opaque grey that the header fades from; onCreate then replaces it with the parsed header
     * colour.
     */
    private  int currentColor = 0xFF666666;
    ProgressBar progressBar=null;

    /**
     * Lets a drawable drive the action bar without being set on it: each invalidation re-sets the
     * drawable as the bar background, so every step of the fade is redrawn. Only attached below
     * API 17.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            getSupportActionBar().setBackgroundDrawable(who);
        }
        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            // The when value is on the uptime clock, the same clock postAtTime expects.
            handler.postAtTime(what, when);
        }
        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(String.valueOf(getResources().getString(R.string.Pediatric_Oncall)));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);

        try {
            // Runs only when extras exist; a missing "NotifID" passes -1 to cancel. Any exception
            // in this block is caught and ignored, so the page still opens.
            if (getIntent().getExtras() != null) {
                int notifID;
                notifID = getIntent().getIntExtra("NotifID", -1);
                Log.d("NotifID", String.valueOf(notifID));
                NotificationManager notificationManager = (NotificationManager) getSystemService(
                        Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notifID);
            }
        } catch(Exception e) {
        }

		setContentView(R.layout.web_page_details);
		Bundle extras = getIntent().getExtras();
        String weburl = "";
        // Default header colour, used when there are no extras or "hdcolor" is absent or null.
        String ActionBarClor = "#FF3F9FE0";
        String tExt = "";
		if (extras != null) {
            weburl = extras.getString("weburl");
            tExt = extras.getString("title");
            ActionBarClor = extras.getString("hdcolor", ActionBarClor);
            // The "notiid" string is matched against the _id column, not noti_id, and that row's
            // read becomes "1". When the key is missing, notfid is null, String.valueOf turns it
            // into the text "null", and no row changes.
            String notfid = extras.getString("notiid");
            NotificationsInAppDBAdapter InAppDB = new NotificationsInAppDBAdapter(this);
            InAppDB.Open();
            InAppDB.updateNotificationReadID(notfid, "1");
		}
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ColorDrawable mIdleDrawable1 = new ColorDrawable(currentColor);
            Drawable actionbarImage1 = getResources().getDrawable(R.drawable.actionbar_bottom);
            oldBackground = new LayerDrawable(new Drawable[]{mIdleDrawable1, actionbarImage1});
            // A value Color.parseColor cannot read throws IllegalArgumentException here, which is
            // not caught.
            currentColor = Color.parseColor(ActionBarClor);
            ColorDrawable mIdleDrawable = new ColorDrawable(currentColor);
            Drawable actionbarImage = getResources().getDrawable(R.drawable.actionbar_bottom);
            Drawable newBackground = new LayerDrawable(new Drawable[]{mIdleDrawable, actionbarImage});
            // Below API 17 the layer gets the callback instead of being set on the bar directly;
            // its invalidations then set it there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                newBackground.setCallback(drawableCallback);
            } else {
                getSupportActionBar().setBackgroundDrawable(newBackground);
            }
            // Fades from the grey layer to the coloured one over the 20 ms given to
            // startTransition.
            TransitionDrawable crossfader = new TransitionDrawable(new Drawable[]{oldBackground, newBackground});
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                crossfader.setCallback(drawableCallback);
            } else {
                getSupportActionBar().setBackgroundDrawable(crossfader);
            }
            crossfader.startTransition(20);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            // Keeps the coloured layer as the start point for any later fade.
            oldBackground = newBackground;
        }else{
            // Before API 11 the bar gets just the colour, without the actionbar_bottom layer on
            // top.
            ColorDrawable actionbarbackground = new ColorDrawable(Color.parseColor(ActionBarClor));
            getSupportActionBar().setBackgroundDrawable(actionbarbackground);
        }
        // Replaces the title set at the start of onCreate; with no extras it becomes empty.
        getSupportActionBar().setTitle(tExt);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        mWebView.loadUrl(weburl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onLoadResource(WebView view, String url) {
                // Called once per loaded resource, so the bar can reappear after onPageFinished
                // while later resources load.
                progressBar.setVisibility(View.VISIBLE);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        // Long presses are consumed and long-click is disabled, so no selection or context menu
        // appears from a long press.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setLongClickable(false);

	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves like Back; false is returned for every item, home included.
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
