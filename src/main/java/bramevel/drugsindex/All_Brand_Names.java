/*
 * Shows drug brand names from four JSON arrays already loaded into Singleton, filtered by a region
 * spinner. onCreate tints the action bar and inflates the list layout into the inherited content
 * frame. It also wires the listeners; picking a region calls populatelist, which builds and sorts
 * rows on a worker thread and then gives them to a new adapter on the UI thread. Tapping a row
 * records it as recent and opens Brand_Details, behind a disclaimer dialog until isAgree() is
 * true. Fields such as mDrawerLayout, menuSearch and menuSync, and methods such as isAgree,
 * changeAgree and setBanner, come from MainActivity.
 */
package bramevel.drugsindex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.andraskindler.quickscroll.QuickScroll;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The drawer, banner and menu items are reused from MainActivity, and this screen only adds its
 * own view into the parent's content frame.
 */
public class All_Brand_Names extends bramevel.drugsindex.MainActivity {
	public static final String TAG = "All_Brand_Names";

	public static All_Brand_Names newInstance() {
		return new All_Brand_Names();
	}

	/**
	 * The parent layout's frame found in onCreate; rootView is added to it at index 0.
	 */
	FrameLayout content;

	RelativeLayout listdata;

	List<String> list;
	String brand_name;
	View rootView;
	ProgressBar progressBar;
	Spinner brndspin;
	TextView count;
	RelativeLayout progressspinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("Drug by Brands");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// From Honeycomb on, the action bar fades from the previous background to the new color;
		// older versions get a flat ColorDrawable of the same color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			// Change globals vars
			Drawable transparentDrawable = new ColorDrawable(currentColor);
			TransitionDrawable trans = null;
			Drawable actionbarDrawable3 = getResources().getDrawable(
					R.drawable.actionbar_bottom);
			// Built before currentColor is reassigned, so the fade starts from the old value,
			// which on first run is the field default 0xFF666666.
			oldBackground = new LayerDrawable(new Drawable[] {
					transparentDrawable, actionbarDrawable3 });
			currentColor = Color.parseColor("#ff869212");
			// Changing the actionbar's color gradually. Starting from the
			// transparent color to the current theme color.
			ColorDrawable colorDrawable = new ColorDrawable(currentColor);
			Drawable actionbarDrawable = getResources().getDrawable(
					R.drawable.actionbar_bottom);
			LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable,
					actionbarDrawable });

			// Below JELLY_BEAN_MR1 the drawable gets drawableCallback instead of being set
			// directly; each invalidate then re-sets it as the action bar background.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
				ld.setCallback(drawableCallback);
			else
				getSupportActionBar().setBackgroundDrawable(ld);

			trans = new TransitionDrawable(new Drawable[] { oldBackground, ld });

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
				trans.setCallback(drawableCallback);
			else {
				getSupportActionBar().setBackgroundDrawable(trans);

			}
			// TransitionDrawable takes this as the fade duration in milliseconds.
			trans.startTransition(20);
			getSupportActionBar().setDisplayShowTitleEnabled(true);

			getSupportActionBar().setDisplayShowTitleEnabled(true);
			// Keeps the finished layer as the start point for any later fade.
			oldBackground = ld;

		}

		else {
			getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor("#ff869212")));
		}
		getSupportActionBar().setTitle("Drug by Brands");

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent; it is attached to the content frame further down, so layout
		// params come from that addView.
		rootView = inflater.inflate(R.layout.drug_a_z_brand_list, null, false);
		listView1 = (ListView) rootView.findViewById(R.id.art_list);
		quickscroll = (QuickScroll) rootView.findViewById(R.id.quickscroll);
		count = (TextView) rootView.findViewById(R.id.brandcount);
		progressspinner = (RelativeLayout) rootView
				.findViewById(R.id.progressspinner);
		listdata = (RelativeLayout) rootView.findViewById(R.id.listdata);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		brndspin = (Spinner) rootView.findViewById(R.id.brndspinner);

		// These labels are the exact strings populatelist compares against, so renaming one here
		// stops its region from loading.
		ArrayList<String> brands_data = new ArrayList<String>();
		brands_data.add(0, "ALL");
		brands_data.add(1, "INDIA");
		brands_data.add(2, "USA");
		brands_data.add(3, "CANADA");
		brands_data.add(4, "EUROPE");
		ArrayAdapter<String> earth_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, brands_data);
		earth_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		brndspin.setAdapter(earth_adapter);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row data is read back from the tapped row's TextViews rather than from formList,
				// so it is whatever text the adapter put in them.
				TextView title = (TextView) view.findViewById(R.id.title);
				TextView drugid = (TextView) view.findViewById(R.id.drugid);
				TextView brandcountry = (TextView) view
						.findViewById(R.id.brandcountry);
				TextView title_manf = (TextView) view
						.findViewById(R.id.title_manf);
				TextView txtmix = (TextView) view.findViewById(R.id.txtmix);

				// remember the brand in the recent list
				RecentDBAdapter rdbh = new RecentDBAdapter(view.getContext());
				rdbh.Open();
				rdbh.insertBrand(title.getText().toString(), drugid.getText()
						.toString(), brandcountry.getText().toString(),
						title_manf.getText().toString(), txtmix.getText()
								.toString());
				rdbh.close();

				// Every extra is passed as a String, including brand_id, which is the id view's
				// text and not an int.
				final Intent drg_cnt_brnddetal_act = new Intent(
						view.getContext(), bramevel.drugsindex.Brand_Details.class);
				drg_cnt_brnddetal_act.putExtra(
						"brand_id", drugid.getText().toString());
				drg_cnt_brnddetal_act.putExtra(
						"brand_name", title.getText().toString());
				drg_cnt_brnddetal_act.putExtra(
						"brand_manuf", title_manf.getText().toString());
				drg_cnt_brnddetal_act.putExtra("brand_country", brandcountry
						.getText().toString());
				drg_cnt_brnddetal_act.putExtra("brand_mixture",
						txtmix.getText().toString());
				// Once the user agrees, changeAgree("true") stores it, so later taps open the
				// details directly.
				if (isAgree())
					startActivity(drg_cnt_brnddetal_act);
				else {
					AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(
							All_Brand_Names.this);
					alertDialogBuilder1
							.setTitle(getResources().getString(
									R.string.drug_disclaim_title));
					// Back and outside touches cannot dismiss the dialog, so the user has to
					// choose agree or cancel.
					alertDialogBuilder1.setCancelable(false);
					alertDialogBuilder1
							.setMessage(getResources().getString(
									R.string.drug_disclaim_text));

					alertDialogBuilder1.setPositiveButton(
							getResources().getString(R.string.drug_agree),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									changeAgree("true");
									startActivity(drg_cnt_brnddetal_act);
								}
							});
					alertDialogBuilder1.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});

					alertDialogBuilder1.show();

				}
			}
		});

		// populatelist is called only from here, so every list load, the first one included,
		// starts with a spinner selection.
		brndspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				populatelist();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Looked up on the activity, not on rootView, because the frame belongs to the parent's
		// layout.
		content = (FrameLayout) findViewById(R.id.content);
		content.addView(rootView, 0);
		setBanner("DBH");

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open) {

			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle("Drug by Brands");
				invalidateOptionsMenu(); // creates call to
				// onPrepareOptionsMenu()
			}

			public void onDrawerOpened(View drawerView) {

				getSupportActionBar().setTitle("Drug Center");
				invalidateOptionsMenu(); // creates call to
				// onPrepareOptionsMenu()
			}
		};

		// With the indicator off, the home icon acts as Up and its clicks reach
		// onOptionsItemSelected under android.R.id.home.
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		mDrawerLayout.setDrawerListener(mDrawerToggle);

	}

	// Comparator to compare the Brand Names

	public class CustomComparator implements Comparator<BrandDetails_RowItem> {
		@Override
		public int compare(BrandDetails_RowItem lhs, BrandDetails_RowItem rhs) {
			return lhs.getBrandName().compareTo(rhs.getBrandName());
		}
	}

	ListView listView1;
	QuickScroll quickscroll;
	ArrayList<BrandDetails_RowItem> formList = new ArrayList<BrandDetails_RowItem>();
	/**
	 * Replaced with a fresh adapter on each finished load.
	 */
	private Brand_Names_adapter brand_names_adapter;
	
	/**
	 * Hides the list and shows the progress views first; they are only switched back in the
	 * UI-thread block at the end of a load that is still current.
	 */
	public void populatelist() {
		progressspinner.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		listdata.setVisibility(View.GONE);
		// Read on the UI thread before the worker starts, so the finished load can tell whether
		// the selection changed while it ran.
		final String region = brndspin.getSelectedItem().toString();
		Thread thread = new Thread(new Runnable() {
			public void run() {

				// Each load fills a list of its own, so the list the shown adapter holds never
				// changes under it, and two loads never mix their rows.
				final ArrayList<BrandDetails_RowItem> formList = new ArrayList<BrandDetails_RowItem>();
				// True only for ALL; the same value goes as the last constructor argument to every
				// row of this load.
				boolean both = false;
				if (brndspin.getSelectedItem().toString().equals("ALL"))
					both = true;
				else
					both = false;

				final boolean doubl = both;
				// This has to be done on background thread
				if (brndspin.getSelectedItem().toString().equals("ALL")
						|| brndspin.getSelectedItem().toString()
								.equals("INDIA")) {

					try {
						// The Singleton arrays must be filled before a load runs; they are read
						// here as they are and not copied.
						JSONArray in_array = Singleton.m_in_array;

						for (int i = 0; i < in_array.length(); i++) {
							// This has to be done on background thread
							JSONObject obj = in_array.getJSONObject(i);
							// A non-numeric id throws NumberFormatException, which the
							// JSONException handler below does not catch, so it leaves run() and
							// the load never reaches the UI step.
							int i_id = Integer.parseInt(obj
									.getString("id"));
							String itemName = obj.getString("nm");
							String i_manuf = obj.getString("man");
							boolean i_mix = false;
							// Lowercased before comparing, so "TRUE" or "True" count as a mixture,
							// while values like "1" or "yes" give false.
							String a = obj.getString("mx").toLowerCase();

							if (a.equals("true"))
								i_mix = true;

							// India rows read no gn field and always pass the flag pair true,
							// false.
							String k = "in";
							BrandDetails_RowItem nextroundform = new BrandDetails_RowItem(
									i_id, itemName, k, i_manuf, true,
									false, i_mix, doubl);

							formList.add(nextroundform);

						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}
				if (brndspin.getSelectedItem().toString().equals("ALL")
						|| brndspin.getSelectedItem().toString()
								.equals("USA")) {
					try {

						JSONArray us_array = Singleton.m_us_array;

						for (int i = 0; i < us_array.length(); i++) {
							// This has to be done on background thread
							JSONObject obj = us_array.getJSONObject(i);
							int i_id = Integer.parseInt(obj
									.getString("id"));
							String itemName = obj.getString("nm");
							String genname = obj.getString("gn");
							String i_manuf = obj.getString("man");
							boolean i_mix = false;
							String a = obj.getString("mx").toLowerCase();

							if (a.equals("true"))
								i_mix = true;

							String k = "us";

							// Any casing of "true" in gn swaps the flag pair to false, true; other
							// values give true, false.
							if (genname.toLowerCase().equals("true")) {

								BrandDetails_RowItem nextroundform = new BrandDetails_RowItem(
										i_id, itemName, k, i_manuf, false,
										true, i_mix, doubl);

								formList.add(nextroundform);

							} else {

								BrandDetails_RowItem nextroundform = new BrandDetails_RowItem(
										i_id, itemName, k, i_manuf, true,
										false, i_mix, doubl);

								formList.add(nextroundform);

							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}
				// Europe List

				if (brndspin.getSelectedItem().toString().equals("ALL")
						|| brndspin.getSelectedItem().toString()
								.equals("EUROPE")) {
					try {
						JSONArray eu_array = Singleton.m_eu_array;

						for (int i = 0; i < eu_array.length(); i++) {
							// This has to be done on background thread
							JSONObject obj = eu_array.getJSONObject(i);
							int i_id = Integer.parseInt(obj
									.getString("id"));
							String itemName = obj.getString("nm");
							String genname = obj.getString("gn");
							String i_manuf = obj.getString("man");
							boolean i_mix = false;
							String a = obj.getString("mx").toLowerCase();

							if (a.equals("true"))
								i_mix = true;

							String k = "eu";

							if (genname.toLowerCase().equals("true")) {

								BrandDetails_RowItem nextroundform = new BrandDetails_RowItem(
										i_id, itemName, k, i_manuf, false,
										true, i_mix, doubl);

								formList.add(nextroundform);

							} else {

								BrandDetails_RowItem nextroundform = new BrandDetails_RowItem(
										i_id, itemName, k, i_manuf, true,
										false, i_mix, doubl);

								formList.add(nextroundform);

							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}
				// Canada List
				if (brndspin.getSelectedItem().toString().equals("ALL")
						|| brndspin.getSelectedItem().toString()
								.equals("CANADA")) {
					try {
						JSONArray can_array = Singleton.m_can_array;

						for (int i = 0; i < can_array.length(); i++) {
							// This has to be done on background thread
							JSONObject obj = can_array.getJSONObject(i);
							int i_id = Integer.parseInt(obj
									.getString("id"));
							String itemName = obj.getString("nm");
							String genname = obj.getString("gn");
							String i_manuf = obj.getString("man");
							boolean i_mix = false;
							String a = obj.getString("mx").toLowerCase();

							if (a.equals("true"))
								i_mix = true;

							String k = "can";

							if (genname.toLowerCase().equals("true")) {

								BrandDetails_RowItem nextroundform = new BrandDetails_RowItem(
										i_id, itemName, k, i_manuf, false,
										true, i_mix, doubl);

								formList.add(nextroundform);

							} else {

								BrandDetails_RowItem nextroundform = new BrandDetails_RowItem(
										i_id, itemName, k, i_manuf, true,
										false, i_mix, doubl);

								formList.add(nextroundform);

							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

				// Collections.sort is stable, so rows with the same name keep the order they were
				// added in: India, USA, Europe, Canada.
				Collections.sort(formList, new CustomComparator());
				// A new adapter and quickscroll setup are made on the UI thread for every reload,
				// unless another region has been chosen since this load began.
				runOnUiThread(new Runnable() {

					public void run() {
						// A load finishing after the user picked another region is dropped, and
						// the newer load fills the list when it ends.
						if (!region.equals(brndspin.getSelectedItem().toString()))
							return;
						brand_names_adapter = new Brand_Names_adapter(
								All_Brand_Names.this, formList);
						listView1.setAdapter(brand_names_adapter);
						// The quick-scroll bar is set up again for each new adapter, because it is
						// bound to the adapter instance passed in.
						quickscroll.init(3,
								listView1, brand_names_adapter,
								1);
						quickscroll.setFixedSize(1); 
						quickscroll.setPadding(0, 0, 0, 0);
						// custom text size
						quickscroll.setTextSize(
								TypedValue.COMPLEX_UNIT_DIP, 48); // size 48dp
						
						// Only a load that is still current gets here, so after a stale load is
						// dropped the progress views stay up until the current one finishes.
						progressspinner.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						listdata.setVisibility(View.VISIBLE);

					}
				});

			}
		});

		thread.start();

	}

	/**
	 * Every branch falls through to return false, even for items it handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Take appropriate action for each action item click
		switch (item.getItemId()) {
		// Starts HomeFragment with CLEAR_TOP, then also closes this screen through onBackPressed.
		case android.R.id.home:
            Intent btn_cntr = new Intent(this, HomeFragment.class);
            btn_cntr.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(btn_cntr);
			
			super.onBackPressed();
			break;
		
		case R.id.action_rate:
			// isNetworkAvailable only checks that an active network exists; without one a toast is
			// shown and nothing else happens.
			if (isNetworkAvailable()) {
				try {
					// Sets dontshowagain in the apprater1 preferences before opening the store
					// page; any exception while writing it is ignored, and the store intent still
					// starts.
					SharedPreferences apprater = getSharedPreferences(
							"apprater1", 0);
					SharedPreferences.Editor editor = apprater.edit();
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				} catch (Exception e7) {
				}
				final Intent rateIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=bramevel.drugsindex"));
				startActivity(rateIntent);
			} else {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.Connectivity_unavailable),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.action_send_feedback:
			// Opens a chooser for a message with a fixed recipient and subject and an empty body.
			final Intent send_feedback = new Intent(Intent.ACTION_SEND);
			send_feedback.setType("text/email");

			send_feedback.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "feedback@drugcenter.example" });
			send_feedback
					.putExtra(Intent.EXTRA_SUBJECT,
							"Feedback to Acme Health - Drug Center Android App");
			send_feedback.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(send_feedback, "Send Feedback:"));
			break;
		case R.id.action_share:
			// Subject and body both come from string resources and are shared as plain text
			// through a chooser.
			final Intent share_friend = new Intent(Intent.ACTION_SEND);
			final String s_subject = getString(R.string.ShareMailSubject);
			final String s_text = getString(R.string.Share_Mail_Text);
			share_friend.putExtra(Intent.EXTRA_SUBJECT, s_subject);
			share_friend.putExtra(Intent.EXTRA_TEXT, s_text);
			share_friend.setType("text/plain");
			startActivity(Intent.createChooser(share_friend, "Share This"));
			break;
		case R.id.action_settings:
			final Intent settings = new Intent(this,
					bramevel.drugsindex.Settings.class);
			startActivity(settings);
			break;

		
		case R.id.action_about:
			final Intent about = new Intent(this,
					bramevel.drugsindex.About.class);
			startActivity(about);
			break;

		}

		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Returns "L" when the key has not been stored.
	 */
	private String loadSavedPreferences(String key) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this.getApplicationContext());
		return sharedPreferences.getString(key, "L");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Search is hidden when the launch intent has frmsrch set to "y"; sync is hidden in every
		// case where no exception comes first, and any exception here is swallowed so the menu
		// still shows.
		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				String a = extras.getString("frmsrch");
				if (a != null && a.equals("y")) {
					menuSearch.setVisible(false);
				}

			}
			menuSync.setVisible(false);
		} catch (Exception e6) {
		}
		// Returning true makes the menu display.
		return true;
	}

	/**
	 * Returns true whenever some active network exists; it does not check whether it is actually
	 * connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	@SuppressWarnings("deprecation")
	private final Handler handler = new Handler();
	private Drawable oldBackground = null;
	/**
	 * The starting color for the first action bar fade.
	 */
	private int currentColor = 0xFF666666;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			// Setting the drawable again on each invalidate is how the fade's frames reach the
			// action bar on those versions.
			getSupportActionBar().setBackgroundDrawable(who);

		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			// Drawables schedule on the uptime clock, which is the clock postAtTime expects.
			handler.postAtTime(what, when);

		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};



}
