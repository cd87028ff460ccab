/*
 * Builds the drug index screen as a MainActivity subclass. onCreate logs an analytics screen view
 * and marks the "DL" in-app notification read. It then crossfades the action bar to green and
 * inflates a two-tab pager into the shared content frame. It makes sure the drug index and promo
 * databases exist, reads the promo access flag, and installs a drawer toggle that swaps the title
 * between the index name and the app name. On older platforms the action bar background is driven
 * through drawableCallback, which posts the drawable's frames on the handler.
 */
package bramevel.drugsindex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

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

public class DrugTabStripFragment extends MainActivity {

	public static final String TAG = "DrugTabStripFragment";
	ListViewAdapter adapter1;
	ListView list;
	EditText editsearch;

	private FrameLayout content;
	private final Handler handler = new Handler();

	private Drawable oldBackground = null;
	/**
	 * Starts as gray so the outgoing layer is gray; onCreate overwrites it with green before
	 * building the incoming layer.
	 */
	private int currentColor = 0xFF666666;

	/**
	 * Becomes true only when PromoDBAdapter.ValidDrugIndexAccess() returns true during onCreate.
	 */
	boolean promo = false;
	ArrayList<SearchAppObject> arraylist = new ArrayList<>();

	public static DrugTabStripFragment newInstance() {
		DrugTabStripFragment fragment = new DrugTabStripFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get tracker.
		Tracker t = ((AppAnaylitics) this.getApplication()).getTracker(
				AppAnaylitics.TrackerName.APP_TRACKER);

		// Set screen name.
		t.setScreenName(getResources().getString(R.string.Drug_Index));

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

		getSupportActionBar().setTitle(getResources().getString(R.string.Drug_Index));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Remove flag from notifications

		NotificationsInAppDBAdapter noticationsinapp = new NotificationsInAppDBAdapter(this);
		noticationsinapp.Open();

		noticationsinapp.updateNotificationMenuRead("DL","1");
		noticationsinapp.close();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			ColorDrawable colorDrawable = new ColorDrawable(currentColor);
			Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
			oldBackground = new LayerDrawable(new Drawable[] { colorDrawable,
					bottomDrawable });
			// Reassigned only after the gray layer exists, so the two layers differ and the
			// transition has something to fade between.
			currentColor = Color.parseColor("#ff869212");

			ColorDrawable colorDrawable1 = new ColorDrawable(currentColor);
			Drawable bottomDrawable1 = getResources().getDrawable(R.drawable.actionbar_bottom);
			LayerDrawable  newBackground = new LayerDrawable(new Drawable[] { colorDrawable1,
					bottomDrawable1 });
			// Below API 17 the bar is not given the drawable directly; drawableCallback sets the
			// bar's background again on each invalidation, so every frame reaches the bar.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				newBackground.setCallback(drawableCallback);
			} else {
				getSupportActionBar().setBackgroundDrawable(newBackground);
			}

			TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					oldBackground, newBackground });
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				td.setCallback(drawableCallback);
			} else {
				getSupportActionBar().setBackgroundDrawable(td);
			}
			// Crossfades from the gray layered drawable to the green one over 20 milliseconds.
			td.startTransition(20);

			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);


			//Set the old background

			oldBackground = newBackground;

		} else {
			// Older platforms get the plain green color with no bottom layer and no transition.
			ColorDrawable colorDrawable2 = new ColorDrawable(Color.parseColor("#ff869212"));
			getSupportActionBar().setBackgroundDrawable(colorDrawable2);
		}

		LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; it is attached at index 0 of the content frame below, so it
		// sits under any views already in that frame.
		View rssView = inflate.inflate(R.layout.pager, null, false);

		PagerSlidingTabStrip outer_slidingTabStrip = (PagerSlidingTabStrip) rssView
				.findViewById(R.id.tabs);
		ViewPager outer_viewPager = (ViewPager) rssView.findViewById(R.id.pager);

		MyPagerAdapter MyAdapter = new MyPagerAdapter(getSupportFragmentManager());
		outer_viewPager.setAdapter(MyAdapter);

		// Must follow setAdapter, because the tab strip takes its tab count and titles from the
		// pager's adapter.
		outer_slidingTabStrip.setViewPager(outer_viewPager);

		outer_slidingTabStrip.setIndicatorColor(Color.parseColor("#ff869212"));
		content = ((FrameLayout) this.findViewById(R.id.content));
		content.addView(rssView, 0);

		list = (ListView) rssView.findViewById(R.id.listview);

		DrgusIndexDBManager myDbHelper;
		myDbHelper = new DrgusIndexDBManager(this);

		// A failed copy is turned into an unchecked Error, so onCreate stops here and the promo
		// database is never prepared.
		try {

			myDbHelper.createDataBase();

		} catch (IOException ioe) {

			throw new Error("Unable to create database");

		}
		myDbHelper.close();

		PromoDBManager promomyDbHelper;
		promomyDbHelper = new PromoDBManager(this);

		try {

			promomyDbHelper.createDataBase();

		} catch (IOException ioe) {

			throw new Error("Unable to create database");

		}
		promomyDbHelper.close();

		PromoDBAdapter promoadapter = new PromoDBAdapter(this);
		promoadapter.Open();
		// The flag is read only after both createDataBase calls have succeeded, so the promo
		// database exists when it is queried.
		if (promoadapter.ValidDrugIndexAccess()) {
			promo = true;
		}
		promoadapter.close();

		setBanner("DLH");

		// Replaces the inherited toggle, so opening the drawer shows the app name and closing it
		// restores the drug index title; it takes effect once registered at the end of onCreate.
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
				mDrawerLayout, /* DrawerLayout object */
				R.string.drawer_open,
				R.string.drawer_close
		) {

			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(getResources().getString(R.string.Drug_Index));
				invalidateOptionsMenu(); // creates call to
				// onPrepareOptionsMenu()
			}

			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
				invalidateOptionsMenu(); // creates call to
				// onPrepareOptionsMenu()
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Titles are resolved when the adapter is constructed; with two entries getCount is 2, and
		 * position 0 is the category tab and position 1 the A to Z tab.
		 */
		private final String[] TITLES = {
				getResources().getString(R.string.Drugs_By_Category),
				getResources().getString(R.string.Drugs_A_Z)};


		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when the manager holds no fragment for the
			// position, and it passes the index on to DrugCardFragment.
			return DrugCardFragment.newInstance(position);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Used only below API 17; it routes drawable invalidations and animation scheduling through
	 * the activity's handler.
	 */
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			getSupportActionBar().setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			// Drawable.Callback gives when in uptime milliseconds, which is the clock postAtTime
			// expects.
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};

}
