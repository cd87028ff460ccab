/*
 * Shows the in-app notifications stored in the local notifications database as a list and opens a
 * screen for each tapped notification. onCreate records an analytics screen view and marks the
 * notifications menu entry read. It then fades the action bar to this screen's colour, binds a
 * cursor over all notifications to the list and places the inflated page in the content frame of
 * MainActivity. A tapped row is marked read, and its code chooses the activity to start, which
 * receives the notification id and header. The menu handlers cover settings, about, rating,
 * sharing, feedback and up navigation.
 */
package bramevel.drugsindex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Uses mDrawerLayout, mDrawerToggle, menuSearch and menuSync from MainActivity, and adds its page
 * into that activity's content frame instead of calling setContentView.
 */
public class InAppNotificationsList extends MainActivity {

	public static final String TAG = InAppNotificationsList.class
			.getSimpleName();

	private ListView cat_list;
	FrameLayout content;
	View rootView;

	ProgressDialog myDialog;
	ProgressBar progressBar;
	boolean cancel = false;

	/**
	 * Created with the activity, so it posts to the main thread; drawableCallback uses it to run
	 * the fade's scheduled frames.
	 */
	private final Handler handler = new Handler();
	/**
	 * Holds the action bar's current background layer; after onCreate it is the target layer, so a
	 * later fade would start from the colour now shown.
	 */
	private Drawable oldBackground = null;
	/**
	 * Start colour of the action bar fade; onCreate replaces it with the target colour once the
	 * first layer is built.
	 */
	private int currentColor = 0xFF666666;
	private InAppNotificationCursorAdapter customAdapter = null;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Obtain the shared Tracker instance.
		AppAnaylitics application = (AppAnaylitics) getApplication();
		Tracker mTracker = application
				.getTracker(AppAnaylitics.TrackerName.APP_TRACKER);

		mTracker.setScreenName(getResources()
				.getString(R.string.Notifications));
		mTracker.send(new HitBuilders.AppViewBuilder().build());

		NotificationsInAppDBAdapter notiDB = new NotificationsInAppDBAdapter(this);
		notiDB.Open();

		// Opening this screen marks the menu entry with code "NT" as read before the list is
		// built.
		notiDB.updateNotificationMenuRead("NT", "1");
		notiDB.close();

		// SET TITLE IN ACTIONBAR
		getSupportActionBar().setTitle(
				getResources().getString(R.string.Notifications));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Fade the actionbar background from the default colour to the
		// notifications colour
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ColorDrawable colorDrawable = new ColorDrawable(currentColor);

			Drawable bottomDrawable = getResources().getDrawable(
					R.drawable.actionbar_bottom);
			LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable,
					bottomDrawable });

			oldBackground = ld;

			currentColor = Color.parseColor("#ff869212");
			ColorDrawable colorDrawable2 = new ColorDrawable(currentColor);

			Drawable bottomDrawable2 = getResources().getDrawable(
					R.drawable.actionbar_bottom);
			LayerDrawable ld2 = new LayerDrawable(new Drawable[] {
					colorDrawable2, bottomDrawable2 });

			// On versions before 4.2 the layer is not set directly; it gets drawableCallback,
			// whose invalidateDrawable installs it as the background.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				ld2.setCallback(drawableCallback);
			} else {
				getSupportActionBar().setBackgroundDrawable(ld2);
			}

			TransitionDrawable td = new TransitionDrawable(new Drawable[] { ld,
					ld2 });

			// (Re)set the current actionbar
			// base background
			// with a newly created
			// TransitionDrawable

			// Again, if it's an old device (prior to 4.2)
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// Set callback to enable invalidation
				td.setCallback(drawableCallback);
			}
			// Or if it's a newer one
			else {
				// Set TD as background -
				// This time by using the built-in ActionBar method
				getSupportActionBar().setBackgroundDrawable(td);
			}

			// Start transition...
			td.startTransition(20);

			getSupportActionBar().setDisplayShowTitleEnabled(true);

			getSupportActionBar().setDisplayShowTitleEnabled(true);

			oldBackground = ld2;
		} else {
			getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor("#ff869212")));
		}

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent so it can be inserted at index 0 of the content frame at the
		// end of onCreate.
		rootView = inflater.inflate(R.layout.notificationpage, null, false);

		final NotificationsInAppDBAdapter dbh = new NotificationsInAppDBAdapter(this);
		dbh.Open();

		Cursor cr = dbh.fetchAllNotifications();
		// The activity manages this cursor's lifecycle; dbh stays open because the adapter reads
		// from the cursor.
		startManagingCursor(cr);

		ListView lvSA1 = (ListView) rootView.findViewById(R.id.not_list);

		TextView txtEmptyView = (TextView) rootView.findViewById(R.id.empty);

		lvSA1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// The click handler reads its values from the row's TextViews, which the adapter
				// fills, rather than from the cursor.
				TextView notificationId = (TextView) view
						.findViewById(R.id.txt_id);
				TextView artId = (TextView) view.findViewById(R.id.txt_artid);

				TextView notUrl = (TextView) view
						.findViewById(R.id.txt_noti_url);
				TextView notUrlInside = (TextView) view
						.findViewById(R.id.txt_noti_url_inside);

				TextView noti_code = (TextView) view
						.findViewById(R.id.txt_noti_code);
				TextView noti_text = (TextView) view
						.findViewById(R.id.txt_noti_text);

				TextView noti_header = (TextView) view
						.findViewById(R.id.txt_noti_header);
				String code = noti_code.getText().toString();

				String header = noti_header.getText().toString();

				Intent intent = null;

				NotificationsInAppDBAdapter dbh = new NotificationsInAppDBAdapter(
						InAppNotificationsList.this);
				dbh.Open();

				// Marks only the tapped notification read, and does so before the target is
				// chosen, so it happens even if starting the activity fails.
				dbh.updateNotificationReadID(notificationId.getText()
						.toString(), "1");
				dbh.close();

				// Codes are upper-cased and trimmed first, so " hm" also opens HomeFragment; any
				// unknown code falls back to HomeFragment, so the intent is never null at
				// startActivity.
				if (code.toUpperCase().trim().equals("HM")) {
					intent = new Intent(InAppNotificationsList.this,
							HomeFragment.class);

				} else if (code.toUpperCase().trim().equals("DL")) {
					intent = new Intent(InAppNotificationsList.this,
							DrugTabStripFragment.class);

				} else if (code.toUpperCase().trim().equals("DI")) {
					intent = new Intent(InAppNotificationsList.this,
							DrugInteraction.class);

				} else if (code.toUpperCase().trim().equals("ST")) {
					intent = new Intent(InAppNotificationsList.this,
							Settings.class);

				} else if (code.toUpperCase().trim().equals("UD")) {
					intent = new Intent(InAppNotificationsList.this,
							SyncActivity.class);

				} else if (code.toUpperCase().trim().equals("LG")) {

					// When checkDetails() returns true the user is sent to login, otherwise to
					// MyAccount.
					if (checkDetails()) {
						intent = new Intent(InAppNotificationsList.this,
								login.class);

					} else {
						intent = new Intent(InAppNotificationsList.this,
								MyAccount.class);

					}

				} else if (code.toUpperCase().trim().equals("WP")) {

					// Either way, NotiWebPage receives the row's header as title, its URL, a fixed
					// header colour and the notification id.
					if (notUrlInside.getText().toString().equals("True")) {
						intent = new Intent(InAppNotificationsList.this,
								NotiWebPage.class);						

						intent.putExtra("title", header);
						intent.putExtra("weburl", notUrl.getText().toString());
						intent.putExtra("hdcolor", "#FFAE132A");
						intent.putExtra("notiid", notificationId.getText().toString());
					} else {
						intent = new Intent(InAppNotificationsList.this,
								NotiWebPage.class);
						intent.putExtra("title", header);
						intent.putExtra("weburl", notUrl.getText().toString());
						intent.putExtra("hdcolor", "#FFAE132A");
						intent.putExtra("notiid", notificationId.getText().toString());
					}					

				} else if (code.toUpperCase().trim().equals("NT")) {
					intent = new Intent(InAppNotificationsList.this,
							InAppNotificationsList.class);

				} else {
					intent = new Intent(InAppNotificationsList.this,
							HomeFragment.class);

				}

				// Integer.parseInt throws NumberFormatException if the id text is empty or not a
				// whole number, which would end the click before startActivity.
				intent.putExtra("NotifID", Integer.parseInt(notificationId.getText().toString()));
				intent.putExtra("Notes", header);

				startActivity(intent);

			}
		});

		InAppNotificationCursorAdapter ca = new InAppNotificationCursorAdapter(
				rootView.getContext(), cr);
		lvSA1.setAdapter(ca);

		// After setAdapter the list count equals the cursor's row count, so the empty message is
		// hidden only when at least one notification exists.
		if (lvSA1.getCount() != 0) {
			txtEmptyView.setVisibility(View.GONE);

		}

		// Switches the title to the app name while the drawer is open and back on close; the
		// indicator is disabled, so the home button acts as up and is handled in
		// onOptionsItemSelected.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open) {

			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(
						getResources().getString(R.string.Notifications));
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				getSupportActionBar()
						.setTitle(
								getResources().getString(R.string.app_name));
				invalidateOptionsMenu();
			}

		};
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		content = (FrameLayout) findViewById(R.id.content);
		content.addView(rootView, 0);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return false; only send feedback is passed to MainActivity, and its result
		// is returned.
		switch (item.getItemId()) {

		case R.id.action_settings:

			startActivity(new Intent(this, Settings.class));

			break;
		case R.id.action_about:
			startActivity(new Intent(this, About.class));

			break;
		case R.id.action_rate:

			// The store page opens only when an active network exists; otherwise a short toast
			// reports that connectivity is unavailable.
			if (isNetworkAvailable()) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=bramevel.drugsindex")));

			} else {
				Toast.makeText(
						this,
						getResources()
								.getString(R.string.Connectivity_unavailable),
						Toast.LENGTH_SHORT).show();

			}

			break;
		case R.id.action_share:
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.ShareMailSubject));
			sendIntent.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.Share_Mail_Text));
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, "Share This"));

			break;
		case R.id.action_send_feedback:
			return super.onOptionsItemSelected(item);

		// Up in the action bar behaves like the back button.
		case android.R.id.home:
			super.onBackPressed();
			break;

		}
		return false;
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// True whenever the system reports any active network, without checking that it is
		// connected.
		return activeNetworkInfo != null;
	}

	// Lets pre-4.2 devices redraw the actionbar background while it animates
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		// Setting the drawable again as the background on every invalidation forces the action bar
		// to redraw each frame of the fade.
		@Override
		public void invalidateDrawable(Drawable who) {
			InAppNotificationsList.this.getSupportActionBar().setBackgroundDrawable(who);

		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			// when is an uptime time in milliseconds, which matches what Handler.postAtTime
			// expects, so animation frames run at their scheduled moments.
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// super runs first so that MainActivity creates the menu before the items below are
		// hidden.
		super.onCreateOptionsMenu(menu);

		try {

			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// Search is hidden only when the launching intent carries "frmsrch" equal to "y";
				// sync is hidden on every call.
				String sFrom = extras.getString("frmsrch");

				if (sFrom != null) {
					if (sFrom.equals("y")) {
						menuSearch.setVisible(false);
					}

				}

			}

			menuSync.setVisible(false);

		} catch (Exception e) {

		}

		return true;
	}

}
