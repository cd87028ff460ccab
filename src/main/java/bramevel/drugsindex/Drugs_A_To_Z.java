/*
 * Shows the full alphabetical list of generic drug names under the main drawer screen, with a
 * tinted action bar and a fast-scroll index. onCreate first makes sure the promo database exists
 * and reads from it whether promo access is valid. That flag decides which drug query runs on a
 * worker thread. The resulting cursor is handed back to the UI thread to fill the list and reveal
 * it in place of the spinner. Tapping a row records the drug as recent and opens its details, but
 * only once the user has accepted the disclaimer.
 */
package bramevel.drugsindex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.andraskindler.quickscroll.QuickScroll;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class Drugs_A_To_Z extends MainActivity {

	private DrugA_ZCursorAdapter customAdapter;
	private ListView listView;
	public static final String TAG = Drugs_A_To_Z.class.getSimpleName();
	FrameLayout content;
	View rootView;
	RelativeLayout progressspinner, listdata;
	ProgressBar progressBar;
	private final Handler handler = new Handler();
	/**
	 * Starts as the grey layered background and afterwards holds the tinted layer, so it is the
	 * starting point of any later color transition.
	 */
	private Drawable oldBackground = null;
	private int currentColor = 0xFF666666;
	/**
	 * Used on devices before API 17: every invalidation of the fading drawable is pushed to the
	 * action bar as its whole background, and animation steps are scheduled on the main-thread
	 * handler at the uptime the drawable asks for.
	 */
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			getSupportActionBar().setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};

	public static Drugs_A_To_Z newInstance() {
		Drugs_A_To_Z fragment = new Drugs_A_To_Z();
		return fragment;
	}

	public Drugs_A_To_Z() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle("Drug by Generic");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Builds two layered backgrounds, each a solid color under the actionbar_bottom drawable,
		// and cross-fades from the grey one to the fixed tinted one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			oldBackground = new ColorDrawable(currentColor);
			Drawable d = getResources().getDrawable(R.drawable.actionbar_bottom);
			oldBackground = new LayerDrawable(new Drawable[] { oldBackground, d });
			currentColor = Color.parseColor("#ff869212");
			d = new ColorDrawable(currentColor);
			Drawable dd = getResources().getDrawable(R.drawable.actionbar_bottom);
			Drawable newBackground = new LayerDrawable(new Drawable[] { d, dd });

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				newBackground.setCallback(drawableCallback);
			} else {
				getSupportActionBar().setBackgroundDrawable(newBackground);
			}

			TransitionDrawable td = new TransitionDrawable(new Drawable[] { oldBackground, newBackground });
			// before API 17 the action bar background is updated through the callback
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				td.setCallback(drawableCallback);
			} else {
				getSupportActionBar().setBackgroundDrawable(td);
			}
			// The cross-fade runs for 20 ms, so the bar changes color almost at once.
			td.startTransition(20);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			oldBackground = newBackground;
		} else {
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff869212")));
		}
		
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.drug_a_z, null,false);
		// The promo database must be created before PromoDBAdapter opens it; an IOException
		// becomes an Error, which ends the activity instead of continuing without data.
		PromoDBManager  mDbHelper  = new PromoDBManager(rootView.getContext());
		try {
			mDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		mDbHelper.close();
		PromoDBAdapter mDbPromoHelper2 = new PromoDBAdapter(rootView.getContext());
		mDbPromoHelper2.Open();
		// Read once and captured as final so the worker thread can use it. True selects the promo
		// drug query, false the full list.
		final boolean finalPromo = mDbPromoHelper2.ValidDrugIndexAccess();
		mDbPromoHelper2.close();
		// The drug database helper is shared through Singleton and is never closed here.
		final DrugsDBAdapter mDbHelper2 = Singleton.getmDrugDbHelper();
		
		listView = (ListView) rootView.findViewById(R.id.art_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
				// The id and name come from the TextViews of the tapped row, not from the cursor.
				// Both are passed on as strings.
				TextView nameTV = (TextView) myView.findViewById(R.id.title);
				TextView idTV = (TextView) myView.findViewById(R.id.drugid);

				// The drug is saved as recent before the disclaimer check, so it is stored even if
				// the user then cancels.
				RecentDBAdapter mDbHelper = new RecentDBAdapter(myView.getContext());
				mDbHelper.Open();
				// Add details to recent drugs
				mDbHelper.insertdata(idTV.getText().toString(), nameTV.getText().toString());
				mDbHelper.close();
				
				final Intent intent = new Intent(myView.getContext(), DrugDetails.class);
				intent.putExtra("drugid", idTV.getText().toString());
				intent.putExtra("drugname", nameTV.getText().toString());
				// An empty category name is sent because this screen is not reached through a
				// category.
				intent.putExtra("catname", "");
				if (isAgree()) {
					startActivity(intent);
				} else {
					// The dialog cannot be dismissed by back or an outside tap. Agree stores the
					// acceptance through changeAgree and opens the details; cancel only closes the
					// dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(Drugs_A_To_Z.this);
					builder.setTitle(getResources().getString(R.string.drug_disclaim_title));
					builder.setCancelable(false);
					builder.setMessage(getResources().getString(R.string.drug_disclaim_text));
					builder.setPositiveButton(getResources().getString(R.string.drug_agree), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							changeAgree("true");
							startActivity(intent);
						}
					});
					builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.show();
				}
			}
		});
		
		listdata = (RelativeLayout) rootView.findViewById(R.id.listdata);
		progressspinner =(RelativeLayout) rootView.findViewById(R.id.progressspinner);
		progressBar =(ProgressBar) rootView.findViewById(R.id.progressBar);
		// The spinner shows and the list stays hidden until the worker thread's result has been
		// bound on the UI thread.
		progressspinner.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		final QuickScroll quickscroll = (QuickScroll) rootView.findViewById(R.id.quickscroll);
		listdata.setVisibility(View.GONE);
		
		// The query runs off the main thread. Only the cursor crosses back, through runOnUiThread,
		// because views may be touched only on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				Cursor dnamecursor = null;
				if(finalPromo){
					dnamecursor = mDbHelper2.fetchAllPromoDrugs();
					if (dnamecursor != null) {
						dnamecursor.moveToFirst();
					}
				}else{
					dnamecursor = mDbHelper2.fetchAllDrugs();
					if (dnamecursor != null) {
						dnamecursor.moveToFirst();
					}
				}
				// The cursor may be null if the adapter returns none; it is passed to the list
				// adapter unchanged.
				final Cursor finalCursor = dnamecursor;
				Drugs_A_To_Z.this.runOnUiThread(new Runnable() {
					public void run() {
						customAdapter = new DrugA_ZCursorAdapter(rootView.getContext(), finalCursor);
						listView.setAdapter(customAdapter);
						// QuickScroll is set up only after the adapter exists, because it reads
						// its index from that adapter.
						quickscroll.init(3, listView, customAdapter, 1);
						quickscroll.setFixedSize(1);
						quickscroll.setPadding(0, 0, 0, 0);
						quickscroll.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);
						progressspinner.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						listdata.setVisibility(View.VISIBLE);
					}
				});
			}
		}).start();
		

		content = (FrameLayout) findViewById(R.id.content);
		// Inserted at index 0, so the list sits beneath any other children of the shared content
		// frame.
		content.addView(rootView, 0);
		setBanner("DLH");
		// When the drawer opens, the title switches to the app name; when it closes, the screen
		// title returns. Each change rebuilds the options menu.
		mDrawerToggle = new ActionBarDrawerToggle(this, // Host Activity
				mDrawerLayout, // DrawerLayout Object
				R.drawable.ic_drawer,
				R.string.drawer_open
		) {
			/** Called When a Drawer has settled in a completely closed state*/
			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle("Drug by Generic");
				invalidateOptionsMenu();
				// calling onPrepareOptionsMenu() again
			}

			/** Called when drawer is in completely open position */
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
				invalidateOptionsMenu();
				// calling onPrepareOptionsMenu() again
			}
		};
		// With the drawer icon disabled, the home button shows the up arrow enabled earlier.
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	@Override
	protected void onDestroy() {
		// The list's cursor is closed with the screen; the shared drug database stays open.
		if (customAdapter != null) {
			// customAdapter stays null until the worker thread posts its result, so the check
			// covers the screen closing before then. Passing null closes the old cursor.
			customAdapter.changeCursor(null);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:
			// Returns to the home screen with CLEAR_TOP, so activities above it are removed, and
			// then finishes this one through back.
			Intent intent = new Intent(this, HomeFragment.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			Drugs_A_To_Z.this.onBackPressed();
			// app icon in action bar clicked; goto parent activity.
			return false;

		case R.id.action_settings:
			startActivity(new Intent(this, Settings.class));
			break;
		case R.id.action_rate:
			if (isNetworkAvailable()) {
				try{
				// Marks the rating prompt as done before opening the store page. Any failure
				// writing the preference is ignored.
				SharedPreferences.Editor editor = getSharedPreferences("apprater1", 0).edit();
				editor.putBoolean("dontshowagain", true);
				editor.commit();
				}catch(Exception e){}
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=bramevel.drugsindex")));
			} else {
				Toast.makeText(this, getResources().getString(R.string.Connectivity_unavailable), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.action_about:
			startActivity(new Intent(this, About.class));
			break;
		case R.id.action_share:

			Intent share = new Intent(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ShareMailSubject));
			share.putExtra(Intent.EXTRA_TEXT, getString(R.string.Share_Mail_Text));
			share.setType("text/plain");
			startActivity(Intent.createChooser(share, "Share This"));
			break;
		case R.id.action_send_feedback:
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("text/email");
			email.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@drugcenter.example" });
			email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to Sample Clinic - Drug Center Android App");
			email.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(email, "Send Feedback:"));
			break;
		}
		return false;
	}
	
	private boolean isNetworkAvailable() {
		// Any active network counts as available. Whether it is actually connected is not checked.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Hides search when the screen was opened with frmsrch set to "y", and always hides sync.
		// Any exception here is swallowed, and the menu is still shown.
		try{
			Bundle intentbundle = getIntent().getExtras();
			if(intentbundle != null){
				String frmsrch = intentbundle.getString("frmsrch");
				if(frmsrch!=null){
					if(frmsrch.equals("y")){
						menuSearch.setVisible(false);
					}
				}
			}
			menuSync.setVisible(false);
		}catch(Exception e){
			
		}
		
		return true;
	}
}
