/*
 * Shows the brand names of one drug in three swipeable tabs (Prescribed, Generic, Mixture),
 * filtered by a country spinner; despite its name it is an activity built on MainActivity.
 * onCreate reads the drug id, name and country from the launching intent, inflates the pager
 * layout into the inherited content frame, and MyPagerAdapter hands the spinner, drug id and
 * TITLES to a BrandCardFragment for each tab. Picking another country relaunches this same
 * activity with the new country and finishes the current one, so spinpos keeps the index the
 * activity was started with. It also animates the action bar to green, calls createDataBase on two
 * database managers, sets the banner and configures the inherited drawer and options menu.
 */
package bramevel.drugsindex;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.ArrayList;

/**
 * This class gives various sections of the app
 * This is used to display the brand names for particuler drug
 */
public class BrandTabStripFragment extends MainActivity {

	public static final String TAG = "BrandTabStripFragment";

	// Creates a new instance
	public static BrandTabStripFragment newInstance() {

		return new BrandTabStripFragment();
	}

	private final Handler handler = new Handler();

	/**
	 * Layered drawable that the action bar transition starts from; once onCreate has run it points
	 * at the green layer.
	 */
	private Drawable oldBackground = null;

	/**
	 * Starts as opaque grey for the first transition layer and is then replaced by the green used
	 * everywhere else in this activity.
	 */
	private int currentColor = 0xFF666666;
	Spinner countryspin;
	Integer branddrugid;
	String branddrugname;

	ListView list;
	boolean promo = false;

	private FrameLayout content;

	ArrayList<SearchAppObject> arraylist = new ArrayList<SearchAppObject>();

	/**
	 * Spinner index chosen from the intent; the selection listener compares against it, so the
	 * callback fired for the initial selection does not relaunch the activity. It stays 0 when
	 * there are no extras.
	 */
	int spinpos = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Records a screen view with the app tracker each time the activity is created.
		Tracker t = ((AppAnaylitics) getApplication())
				.getTracker(AppAnaylitics.TrackerName.APP_TRACKER);
		t.setScreenName(getResources().getString(R.string.Drug_Index));

		t.send(new HitBuilders.AppViewBuilder().build());

		getSupportActionBar().setTitle(getResources().getString(R.string.brand_names));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Marks the "DL" notification menu entry as read; the adapter is opened before the update
		// and closed right after.
		NotificationsInAppDBAdapter mhelper = new NotificationsInAppDBAdapter(
				BrandTabStripFragment.this);

		mhelper.Open();
		mhelper.updateNotificationMenuRead("DL", "1");
		mhelper.close();
		// Builds a grey layer and a green layer, each stacked over actionbar_bottom, and
		// cross-fades between them over 20 ms. Below JELLY_BEAN_MR1 the drawables get
		// drawableCallback, which pushes each invalidated drawable into the action bar; on newer
		// versions they are set directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// For transiotion which is running back and front to the
			// actionbar
			ColorDrawable colorDrawable = new ColorDrawable(currentColor);
			Drawable bottomDrawable = getResources().getDrawable(
					R.drawable.actionbar_bottom);
			oldBackground = new LayerDrawable(new Drawable[] { colorDrawable,
					bottomDrawable });

			currentColor = Color.parseColor("#ff869212");
			ColorDrawable colorDrawable2 = new ColorDrawable(currentColor);
			Drawable bottomDrawable2 = getResources().getDrawable(
					R.drawable.actionbar_bottom);
			LayerDrawable ld = new LayerDrawable(new Drawable[] {
					colorDrawable2, bottomDrawable2 });

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				ld.setCallback(drawableCallback);
			} else {
				getSupportActionBar().setBackgroundDrawable(ld);
			}

			TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					oldBackground, ld });

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				td.setCallback(drawableCallback);
			} else {
				getSupportActionBar().setBackgroundDrawable(td);
			}
			// Finaly transition

			td.startTransition(20);
			getSupportActionBar()
					.setDisplayShowTitleEnabled(true);

			getSupportActionBar()
					.setDisplayShowTitleEnabled(true);

			// Keeps the green layer as the starting point for any later transition.
			oldBackground = ld;
		} else {

			// Before Honeycomb the bar simply gets the same green as a flat color, with no
			// transition.
			getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor("#ff869212")));
		}
		// Lauang tab view
		final LayoutInflater inflater = (LayoutInflater) BrandTabStripFragment.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and later inserted at index 0 of the inherited content frame.
		View view = inflater.inflate(R.layout.brand_pager, null, false);
		countryspin = (Spinner) view.findViewById(R.id.brndspinner);

		// Spinner Drop down elements
		ArrayList<String> categories = new ArrayList<String>();
		// The order matters: the intent's brand_country is matched by equality against these
		// strings, so "USA" selects index 2 and anything else falls back to 0 ("ALL").
		categories.add(0, "ALL");
		categories.add(1, "INDIA");
		categories.add(2, "USA");
		categories.add(3, "CANADA");
		categories.add(4, "EUROPE");

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, categories);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		countryspin.setAdapter(dataAdapter);

		// Get drug name ID and Country from Intent
		Bundle extras1 = getIntent().getExtras();
		// Without extras the drug id and name stay null and the spinner stays on "ALL".
		if (extras1 != null) {
			branddrugid = extras1.getInt("drug_id");
			branddrugname = extras1.getString("drug_name");
			String ctry = extras1.getString("brand_country");

			// Example: brand_country "CANADA" gives position 3, so the selection and spinpos both
			// become 3; a null or unknown country gives -1 and both fall back to 0.
			if (dataAdapter.getPosition(ctry) > -1) {
				countryspin.setSelection(dataAdapter.getPosition(ctry));
				spinpos = dataAdapter.getPosition(ctry);
			} else {
				countryspin.setSelection(0);
				spinpos = 0;

			}
		}
		countryspin
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View selectedView,
											   int position, long id) {

						// Example: launched with "USA" (spinpos 2), the user picks "EUROPE" (4); a
						// new instance starts with drug_id, drug_name and "EUROPE", and finish()
						// removes the current one so back does not step through earlier countries.
						// Only these three extras are forwarded, so "frmsrch" is not carried over.
						if (position != spinpos) {
							Bundle extras = new Bundle();
							extras.putInt("drug_id", branddrugid);
							extras.putString("drug_name", branddrugname);
							extras.putString("brand_country",
									countryspin.getSelectedItem().toString());
							Intent intent = new Intent(BrandTabStripFragment.this,
									BrandTabStripFragment.class);

							intent.putExtras(extras);
							startActivity(intent);

							finish();
						}

					}

					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		// Tab view

		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view
				.findViewById(R.id.tabs);
		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());

		// With three pages and a limit of 3, every tab stays alive once created, so switching tabs
		// does not rebuild the others.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(adapter);

		// Bind the tabs to the ViewPager
		tabs.setViewPager(pager);
		tabs.setIndicatorColor(Color.parseColor("#ff869212"));
		// Initate content to lauing tabview

		content = (FrameLayout) findViewById(R.id.content);
		// content comes from the inherited MainActivity layout; the pager view goes first in it.
		content.addView(view, 0);
		list = (ListView) view.findViewById(R.id.listview);

		// A failed createDataBase is turned into an Error, which aborts onCreate instead of
		// continuing without the database.
		DrgusIndexDBManager mdbmanager = new DrgusIndexDBManager(
				BrandTabStripFragment.this);

		try {
			mdbmanager.createDataBase();

		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		mdbmanager.close();

		PromoDBManager pmanager = new PromoDBManager(BrandTabStripFragment.this);
		try {
			pmanager.createDataBase();

		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		pmanager.close();

		// App Promotional Banner
		PromoDBAdapter promo_adapter = new PromoDBAdapter(BrandTabStripFragment.this);
		promo_adapter.Open();

		// promo becomes true only when ValidDrugIndexAccess returns true; otherwise it keeps its
		// false default.
		if (promo_adapter.ValidDrugIndexAccess())
			this.promo = true;
		promo_adapter.close();

		// Inherited banner setup, keyed by "DLH".
		setBanner("DLH");

		// Navigation drawer
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open) {

			public void onDrawerClosed(View view) {

				getSupportActionBar().setTitle(
						getResources().getString(R.string.Drug_Index));

				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {

				getSupportActionBar().setTitle(
						getResources().getString(R.string.app_name));

				invalidateOptionsMenu();
			}
		};
		// The drawer indicator is hidden, so the home button acts as up and is handled as back in
		// onOptionsItemSelected.
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	// This is used to add Pager adapter to the tabs
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// position ranges from 0 to TITLES.length - 1, as getCount limits it.
			return TITLES[position];

		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {

			// Each tab receives the live spinner and drug id, plus its own index into TITLES.
			return BrandCardFragment.newInstance(position,
					countryspin,
					branddrugid,
					TITLES);
		}

	}

	// Tab Titles
	public String[] TITLES = { "Prescribed", "Generic", "Mixture" };

	// Drawable callback for drawable transition
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		// Used only below JELLY_BEAN_MR1: every invalidation re-sets the drawable as the action
		// bar background so the transition frames become visible.
		@Override
		public void invalidateDrawable(Drawable who) {

			getSupportActionBar().setBackgroundDrawable(who);

		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			// Drawable scheduling gives uptime-based times, which matches Handler.postAtTime.
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		SharedPreferences.Editor editor;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home/up behaves exactly like the back button.
				super.onBackPressed();
				break;

			case R.id.action_send_feedback:
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("text/email");
				email.putExtra(Intent.EXTRA_EMAIL,
						new String[] { "feedback@examplehealth.example" });
				email.putExtra(Intent.EXTRA_SUBJECT,
						"Feedback to Example Health - Drug Center Android App");
				email.putExtra(Intent.EXTRA_TEXT, "");
				startActivity(Intent.createChooser(email, "Send Feedback:"));

				break;

			case R.id.action_share:

				Intent sintent = new Intent(Intent.ACTION_SEND);
				sintent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.ShareMailSubject));
				sintent.putExtra(Intent.EXTRA_TEXT,
						getString(R.string.Share_Mail_Text));
				sintent.setType("text/plain");
				startActivity(Intent.createChooser(sintent, "Share This"));

				break;

			case R.id.action_settings:

				Intent locsettings = new Intent(BrandTabStripFragment.this,
						Settings.class);
				startActivity(locsettings);
				break;

			case R.id.action_rate:
				if (isNetworkAvailable()) {
					try {
						// Stores dontshowagain in the "apprater1" preferences before opening the
						// store page; a failure while writing is ignored and the store page still
						// opens.
						editor = getSharedPreferences("apprater1", 0).edit();
						editor.putBoolean("dontshowagain", true);
						editor.commit();
					} catch (Exception e) {

					}

					Intent i = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=bramevel.drugsindex"));
					startActivity(i);

				} else {
					// With no active network the store link is not opened, and only a short toast
					// is shown.
					Toast.makeText(BrandTabStripFragment.this,
							getResources().getString(R.string.Connectivity_unavailable),
							Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.action_about:
				Intent intent_about = new Intent(BrandTabStripFragment.this, About.class);
				startActivity(intent_about);
				break;

			default:
				break;

		}

		// Returns false for every item, including the ones handled above.
		return false;
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Any active network counts, whether or not it is currently connected.
		return activeNetworkInfo != null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The super call builds the menu and sets the inherited menuSearch and menuSync items.
		// Search is hidden only when launched with frmsrch "y", and sync is always hidden;
		// exceptions are swallowed and the menu is still shown.
		super.onCreateOptionsMenu(menu);

		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {

				String sidesearch = extras.getString("frmsrch");

				if (sidesearch != null && sidesearch.equals("y"))
					menuSearch.setVisible(false);

			}

			menuSync.setVisible(false);
		} catch (Exception ex) {

		}

		return true;
	}

}
