/*
 * Shows the list of drug categories under the main drawer screen, using the same tinted action bar
 * and menu handling as the alphabetical list. onCreate makes sure both the drug index and promo
 * databases exist. It then reads the promo-access flag and uses it to choose between the promo and
 * full category queries. The query runs synchronously on the UI thread, before the view is
 * attached. Tapping a category opens its drug names, but only once the user has accepted the
 * disclaimer.
 */
package bramevel.drugsindex;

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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class Drugs_By_Category extends MainActivity {

	private DrugCategoryCursorAdapter customAdapter;
	private ListView listView;
	public static final String TAG = Drugs_A_To_Z.class.getSimpleName();
	FrameLayout content;
	View rootView;
	private final Handler handler = new Handler();
	private Drawable oldBackground = null;
	private int currentColor = 0xFF666666;
	/**
	 * Before API 17, each invalidation of the fading drawable replaces the action bar background
	 * with it, and animation steps are posted on the main-thread handler at the time requested.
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
	
	public static Drugs_By_Category newInstance() {
		Drugs_By_Category fragment = new Drugs_By_Category();
		return fragment;
	}

	public Drugs_By_Category() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle("Drug by Category");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Fades from a grey layered background to the tinted one over 20 ms. Before API 17 this
		// runs through the callback instead of setting the background directly.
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
			td.startTransition(20);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			oldBackground = newBackground;
		} else {
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff869212")));
		}

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.drug_cat, null,false);
		
		// Both the drug index and promo databases are created before any adapter opens them. An
		// IOException from either becomes an Error and ends the activity.
		DrgusIndexDBManager mDbHelper = new DrgusIndexDBManager(rootView.getContext());
		try {
			mDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		mDbHelper.close();
		PromoDBManager  mDbHelper3  = new PromoDBManager(rootView.getContext());
		try {
			mDbHelper3.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		mDbHelper3.close();
		PromoDBAdapter mDbPromoHelper = new PromoDBAdapter(rootView.getContext());
		mDbPromoHelper.Open();
		// Promo access is read once while the screen is built. It later chooses which category
		// query fills the list.
		boolean validPromo = mDbPromoHelper.ValidDrugIndexAccess();
		mDbPromoHelper.close();
		DrugsDBAdapter  mDbHelper2  = Singleton.getmDrugDbHelper();
		
		listView = (ListView) rootView.findViewById(R.id.cat_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
				TextView nameTV = (TextView) myView.findViewById(R.id.title);
				// The category id is read from the tapped row's hidden catid TextView and sent as
				// a string, together with the displayed name.
				TextView idTV = (TextView) myView.findViewById(R.id.catid);

				final Intent intent = new Intent(rootView.getContext(), DrugNames.class);
				intent.putExtra("catid", idTV.getText().toString());
				intent.putExtra("catname", nameTV.getText().toString());
				if (isAgree()) {
					startActivity(intent);
				} else {
					// The dialog cannot be dismissed by back or an outside tap. Agree stores the
					// acceptance and opens the category; cancel leaves the user on this list.
					AlertDialog.Builder builder = new AlertDialog.Builder(Drugs_By_Category.this);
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
		// This runs on the UI thread, so the list is filled before the view is added to the
		// content frame and no spinner is needed.
		if(validPromo){
			customAdapter = new DrugCategoryCursorAdapter(rootView.getContext(), mDbHelper2.fetchAllPromoCategories());
			listView.setAdapter(customAdapter);
		}else{
			customAdapter = new DrugCategoryCursorAdapter(rootView.getContext(), mDbHelper2.fetchAllCategories());
			listView.setAdapter(customAdapter);
		}
		
		content = (FrameLayout) findViewById(R.id.content);
		// Inserted at index 0 of the shared content frame, beneath its other children.
		content.addView(rootView, 0);
		setBanner("DLH");
		// The title switches to the app name while the drawer is open and back to the screen title
		// when it closes. Each change rebuilds the options menu.
		mDrawerToggle = new ActionBarDrawerToggle(this, // Host Activity
				mDrawerLayout, // DrawerLayout Object
				R.drawable.ic_drawer,
				R.string.drawer_open
		) {
			/** Called When a Drawer has settled in a completely closed state*/
			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle("Drug by Category");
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
		// The drawer icon is disabled, so the home button acts as up navigation.
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	@Override
	protected void onDestroy() {
		// The list's cursor is closed with the screen; the shared drug database stays open.
		if (customAdapter != null) {
			// The adapter is always set in onCreate. Passing null closes the category cursor,
			// while the shared drug helper stays open.
			customAdapter.changeCursor(null);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:
			// Brings back the home screen with CLEAR_TOP and then finishes this activity through
			// back.
			Intent intent = new Intent(this, HomeFragment.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			Drugs_By_Category.this.onBackPressed();
			// app icon in action bar clicked; goto parent activity.
			return false;

		case R.id.action_settings:
			startActivity(new Intent(this, Settings.class));
			break;
		case R.id.action_rate:
			if (isNetworkAvailable()) {
				try{
				// The rating prompt is marked as done before the store page opens. Errors while
				// saving the preference are ignored.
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
		// Any active network, connected or not, is treated as available.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Search is hidden when frmsrch is "y", and sync is always hidden. Exceptions are
		// swallowed so the menu is still shown.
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
