/*
 * Home screen activity: onCreate records an analytics screen view, styles the status and action
 * bars, and inflates the home layout into the inherited content frame. It then wires the menu
 * tiles and the two lists so that each tap opens a screen, with a disclaimer dialog first unless
 * isAgree() returns true. A worker thread reads profile rows and posts a completion dialog back to
 * the UI thread; the two sides share the score, total_score, parent and profile string fields.
 * onResume reloads the recent-drugs and recent-notifications lists on every return. Back must be
 * pressed twice within two seconds to exit.
 */
package bramevel.drugsindex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class HomeFragment extends MainActivity {
	/**
	 * Log tag used when getImageBitmap fails.
	 */
	public static final String TAG = "HomeFragment";

	public static HomeFragment newInstance() {
		return new HomeFragment();
	}

	View rootView;
	View screenView;

	/**
	 * Display settings for the profile picture in the completion dialog: the profile drawable is
	 * shown while loading, for an empty URI and on failure, and nothing is cached in memory or on
	 * disc. RGB_565 uses two bytes per pixel instead of four.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.profile)
			.showImageForEmptyUri(R.drawable.profile)
			.showImageOnFail(R.drawable.profile).cacheInMemory(false)
			.cacheOnDisc(false).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Shared singleton; onCreate initialises it before any displayImage call, and those calls only
	 * run later inside the runnable posted by the worker thread.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This class never sets a content view of its own, so the superclass layout must exist
		// before the content frame is looked up further down.
		super.onCreate(savedInstanceState);
		// Get tracker.
		Tracker t = ((AppAnaylitics) getApplication())
				.getTracker(AppAnaylitics.TrackerName.APP_TRACKER);

		// Set screen name.
		t.setScreenName(getResources().getString(R.string.Home_Screen));

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		
		getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

		imageLoader.init(ImageLoaderConfiguration
				.createDefault(getBaseContext()));

		// Strictly greater than KITKAT means API 21 or higher, the first level with
		// setStatusBarColor. The colour only takes effect when the system bar background flag is
		// set and translucent status is cleared.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

			Window window = getWindow();

			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// update the bar color
			window.setStatusBarColor(getResources()
					.getColor(R.color.status_bar));

		}
		
		// Marks the "HM" menu entry as read with "1"; "HM" is also the notification code that
		// routes back to this screen in the notification list handler.
		NotificationsInAppDBAdapter mnotidbadp = new NotificationsInAppDBAdapter(
				HomeFragment.this);
		mnotidbadp.Open();
		mnotidbadp.updateNotificationMenuRead("HM","1");

		// Cross-fades the action bar from the starting colour (currentColor, 0xFF666666 on first
		// run) to 0xff869212. Each state is a colour layer under the actionbar_bottom drawable,
		// and the change runs through a TransitionDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			ColorDrawable colorDrawable = new ColorDrawable(currentColor);
			Drawable colorDrawableBackground = getResources().getDrawable(
					R.drawable.actionbar_bottom);
			Drawable[] arrayDrawable = new Drawable[2];
			arrayDrawable[0] = colorDrawable;
			arrayDrawable[1] = colorDrawableBackground;
			oldBackground = new LayerDrawable(arrayDrawable);

			// From here currentColor is the target colour, the same one the pre-Honeycomb branch
			// sets directly.
			currentColor = 0xff869212;

			ColorDrawable colorDrawable1 = new ColorDrawable(currentColor);
			Drawable colorDrawableBackground1 = getResources().getDrawable(
					R.drawable.actionbar_bottom);
			Drawable[] arrayDrawable1 = new Drawable[2];
			arrayDrawable1[0] = colorDrawable1;
			arrayDrawable1[1] = colorDrawableBackground1;
			LayerDrawable ld = new LayerDrawable(arrayDrawable1);

			// Below API 17 the drawable is routed through drawableCallback, which re-sets it on
			// the action bar at every invalidation. From 17 up it is set directly and then
			// replaced by the transition drawable a few lines later.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				ld.setCallback(drawableCallback);
			} else {
				getSupportActionBar().setBackgroundDrawable(ld);
			}

			TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					oldBackground, ld });
			// workaround for ActionBarContainer drawable handling on
			// pre-API 17 builds
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				td.setCallback(drawableCallback);
			} else {

				getSupportActionBar().setBackgroundDrawable(td);
			}

			// Runs the fade over 20 ms; below API 17, drawableCallback schedules the frames on
			// handler.
			td.startTransition(20);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			// Keeps the final layered drawable as the starting point for any later transition.
			oldBackground = ld;
		}

		else {
			getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor("#ff869212")));
		}
		// Inflating with a null parent means the layout params on the home layout root are not
		// applied. addView at index 0 puts the home view beneath any children the content frame
		// already holds.
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rootView = inflater.inflate(R.layout.home, null, false);

		// Call app rater activity
		AppRater.app_launched(this);

		content = (FrameLayout) findViewById(R.id.content);
		content.addView(rootView, 0);

		setBanner("DHH");

		RelativeLayout drug_index_menu = (RelativeLayout) findViewById(R.id.drug_index_menu);
		RelativeLayout drug_interaction_menu = (RelativeLayout) findViewById(R.id.drug_inter_menu);
		RelativeLayout drug_generic_window = (RelativeLayout) findViewById(R.id.drug_generic_window);
		RelativeLayout drug_brand_window = (RelativeLayout) findViewById(R.id.drug_brand_window);
		

		PromoDBAdapter mpromodbadp = new PromoDBAdapter(HomeFragment.this);
		mpromodbadp.Open();

		// VALIDATE IF USER IS A PROMO ACCOUNT

		if (mpromodbadp.ValidPromoAccount()) {
			Log.d("valid", "1");
			if (mpromodbadp.ValidatePromoAccountSection("DBH")) {

				Log.d("valid", "2");
				Cursor mPromoCur = mpromodbadp
						.GetPromoAccountSectionDetails("DBH");
				if (mPromoCur.getCount() != 0) {
					Log.d("valid", "3");
				}
			}
		}

		// Makes the brand tile visible whatever the promo checks above find.
		drug_brand_window.setVisibility(View.VISIBLE);

		// Each of the four tiles follows the same pattern. The target Intent is built first and is
		// final so the dialog's button listener can capture it. It is launched at once when
		// isAgree() is true; otherwise a non-cancelable disclaimer dialog is shown. This tile
		// opens Drugs_A_To_Z.
		drug_generic_window.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Intent ii1 = new Intent(HomeFragment.this,
						Drugs_A_To_Z.class);
				if (isAgree()) {
					startActivity(ii1);
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							HomeFragment.this);
					// set title
					alertDialogBuilder
							.setTitle(getResources().getString(
									R.string.drug_disclaim_title));
					// Not cancelable, so back and outside taps do not close it; only the two
					// buttons do.
					alertDialogBuilder.setCancelable(false);
					// set dialog message
					alertDialogBuilder
							.setMessage(
									getResources().getString(
											R.string.drug_disclaim_text))
							.setPositiveButton(
									getResources().getString(
											R.string.drug_agree),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// Stores "true" through changeAgree before launching.
											// The dialog only appears while isAgree() returns
											// false.
											changeAgree("true");
											startActivity(ii1);
										}
									})
							.setNegativeButton(
									getResources().getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										// Cancel launches nothing; the user stays on the home
										// screen.
										public void onClick(DialogInterface dialog, int id) {
											// if this button is clicked, just
											// close
											// the dialog box and do nothing
											dialog.cancel();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
				}
			}
		});

		// Same disclaimer gate as the generic tile; the target is All_Brand_Names.
		drug_brand_window.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Intent ii1 = new Intent(HomeFragment.this,
						All_Brand_Names.class);
				if (isAgree()) {
					startActivity(ii1);
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							HomeFragment.this);
					// set title
					alertDialogBuilder
							.setTitle(getResources().getString(
									R.string.drug_disclaim_title));
					alertDialogBuilder.setCancelable(false);
					// set dialog message
					alertDialogBuilder
							.setMessage(
									getResources().getString(
											R.string.drug_disclaim_text))
							.setPositiveButton(
									getResources().getString(
											R.string.drug_agree),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											changeAgree("true");
											startActivity(ii1);
										}
									})
							.setNegativeButton(
									getResources().getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// if this button is clicked, just
											// close
											// the dialog box and do nothing
											dialog.cancel();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
				}
			}
		});
		// Same disclaimer gate; the target is Drugs_By_Category.
		drug_index_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Intent ii1 = new Intent(HomeFragment.this,
						Drugs_By_Category.class);
				if (isAgree()) {
					startActivity(ii1);
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							HomeFragment.this);
					// set title
					alertDialogBuilder
							.setTitle(getResources().getString(
									R.string.drug_disclaim_title));
					alertDialogBuilder.setCancelable(false);
					// set dialog message
					alertDialogBuilder
							.setMessage(
									getResources().getString(
											R.string.drug_disclaim_text))
							.setPositiveButton(
									getResources().getString(
											R.string.drug_agree),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											changeAgree("true");
											startActivity(ii1);
										}
									})
							.setNegativeButton(
									getResources().getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// if this button is clicked, just
											// close
											// the dialog box and do nothing
											dialog.cancel();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
				}
			}
		});

		// Same disclaimer gate; the target is DrugInteraction.
		drug_interaction_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent ii1 = new Intent(HomeFragment.this,
						DrugInteraction.class);
				if (isAgree()) {
					startActivity(ii1);
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							HomeFragment.this);
					// set title
					alertDialogBuilder
							.setTitle(getResources().getString(
									R.string.drug_disclaim_title));
					alertDialogBuilder.setCancelable(false);
					// set dialog message
					alertDialogBuilder
							.setMessage(
									getResources().getString(
											R.string.drug_disclaim_text))
							.setPositiveButton(
									getResources().getString(
											R.string.drug_agree),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											changeAgree("true");
											startActivity(ii1);
										}
									})
							.setNegativeButton(
									getResources().getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// if this button is clicked, just
											// close
											// the dialog box and do nothing
											dialog.cancel();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
				}
			}
		});

		// Both databases are created here, before onResume queries them through RecentDBAdapter
		// and NotificationsInAppDBAdapter. The IOException becomes an Error that nothing catches,
		// so a failure ends the activity instead of leaving an empty list.
		NotificationsInAppDBManager noti_dbmanager = new NotificationsInAppDBManager(
				HomeFragment.this);
		try {
			noti_dbmanager.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		noti_dbmanager.close();

		RecentDBManager dbmanager = new RecentDBManager(HomeFragment.this);
		try {
			dbmanager.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		dbmanager.close();

		// Only looked up here; its click listener and visibility are set in onResume once the
		// notification count is known.
		view_noti = (Button) rootView.findViewById(R.id.view_noti);

		drug_list = (ListView) rootView.findViewById(R.id.drug_list);
		empty = (TextView) rootView.findViewById(R.id.empty);
		// The recent-drugs row carries its data in TextViews that this handler reads back. A row
		// whose type text is exactly "D" opens DrugDetails with drugid, drugname and an empty
		// catname. Any other type, including an empty one, opens Brand_Details. For a brand, the
		// tblprefix text is passed as brand_country and the mix text as brand_mixture.
		drug_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				TextView drugname = (TextView) view
						.findViewById(R.id.drugname);
				TextView drugid = (TextView) view.findViewById(R.id.drugid);
				TextView type = (TextView) view.findViewById(R.id.type);
				TextView tblprefix = (TextView) view
						.findViewById(R.id.tblprefix);
				TextView manuf = (TextView) view.findViewById(R.id.manf);
				TextView mix = (TextView) view.findViewById(R.id.mix);

				if (type.getText().toString().equals("D")) {

					final Intent ii1 = new Intent(view.getContext(),
							DrugDetails.class);
					ii1.putExtra("drugid", drugid.getText().toString());
					ii1.putExtra("drugname", drugname.getText().toString());
					ii1.putExtra("catname", "");

					// Same disclaimer gate as the menu tiles, here around the drug detail screen.
					if (isAgree()) {
						startActivity(ii1);
					} else {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								HomeFragment.this);
						// set title
						alertDialogBuilder.setTitle(getResources().getString(
								R.string.drug_disclaim_title));
						alertDialogBuilder.setCancelable(false);
						// set dialog message
						alertDialogBuilder
								.setMessage(
										getResources().getString(
												R.string.drug_disclaim_text))
								.setPositiveButton(
										getResources().getString(
												R.string.drug_agree),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												changeAgree("true");
												startActivity(ii1);
											}
										})
								.setNegativeButton(
										getResources().getString(R.string.cancel),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// if this button is clicked,
												// just
												// close
												// the dialog box and do nothing
												dialog.cancel();
											}
										});

						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();

						// show it
						alertDialog.show();
					}
				} else {

					final Intent ii1 = new Intent(view.getContext(),
							Brand_Details.class);
					ii1.putExtra("brand_id", drugid.getText().toString());
					ii1.putExtra("brand_name", drugname.getText().toString());
					ii1.putExtra("brand_manuf", manuf.getText().toString());
					ii1.putExtra("brand_country", tblprefix.getText()
							.toString());
					ii1.putExtra("brand_mixture", mix.getText().toString());

					// Same disclaimer gate, here around the brand detail screen.
					if (isAgree()) {
						startActivity(ii1);
					} else {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								HomeFragment.this);
						// set title
						alertDialogBuilder.setTitle(getResources().getString(
								R.string.drug_disclaim_title));
						alertDialogBuilder.setCancelable(false);
						// set dialog message
						alertDialogBuilder
								.setMessage(
										getResources().getString(
												R.string.drug_disclaim_text))
								.setPositiveButton(
										getResources().getString(
												R.string.drug_agree),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												changeAgree("true");
												startActivity(ii1);
											}
										})
								.setNegativeButton(
										getResources().getString(R.string.cancel),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// if this button is clicked,
												// just
												// close
												// the dialog box and do nothing
												dialog.cancel();
											}
										});

						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();

						// show it
						alertDialog.show();
					}
				}
			}
		});
		noti_list = (ListView) rootView.findViewById(R.id.noti_list);
		empty2 = (TextView) rootView.findViewById(R.id.empty2);
		// Notification rows are marked read by their id before routing. The code is upper-cased
		// and trimmed, so " dl " matches "DL" and opens DrugTabStripFragment. Unknown codes fall
		// back to this screen.
		noti_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView mId = (TextView) view.findViewById(R.id.txt_id);
				TextView mArId = (TextView) view.findViewById(R.id.txt_artid);
				TextView mUrl = (TextView) view.findViewById(R.id.txt_noti_url);
				TextView mUrlin = (TextView) view.findViewById(R.id.txt_noti_url_inside);
				TextView mCode = (TextView) view.findViewById(R.id.txt_noti_code);
				TextView mText = (TextView) view
						.findViewById(R.id.txt_noti_text);
				TextView mHeader = (TextView) view
						.findViewById(R.id.txt_noti_header);
				Intent intent = null;
				String noticode = mCode.getText().toString();
				String notisub = mHeader.getText().toString();
				

				NotificationsInAppDBAdapter mnotinew = new NotificationsInAppDBAdapter(
						HomeFragment.this);
				mnotinew.Open();
				// Writes read flag "1" against the row id in the text field, before any screen is
				// started.
				mnotinew.updateNotificationReadID(mId.getText().toString(), "1");

				if (noticode.toUpperCase().trim().equals("HM")) {

					intent = new Intent(HomeFragment.this, HomeFragment.class);

				} else if (noticode.toUpperCase().trim().equals("DL")) {
					intent = new Intent(HomeFragment.this,
							DrugTabStripFragment.class);
					
				} else if (noticode.toUpperCase().trim().equals("DI")) {
					intent = new Intent(HomeFragment.this,
							DrugInteraction.class);

				} else if (noticode.toUpperCase().trim().equals("ST")) {

					intent = new Intent(HomeFragment.this, Settings.class);
				} else if (noticode.toUpperCase().trim().equals("UD")) {

					intent = new Intent(HomeFragment.this, SyncActivity.class);
				} else if (noticode.toUpperCase().trim().equals("LG")) {

					// checkDetails returns true only when a login row exists but no profile row
					// does; that case opens login, every other case opens MyAccount.
					if (checkDetails() == true) {

						intent = new Intent(HomeFragment.this, login.class);
					} else {

						intent = new Intent(HomeFragment.this, MyAccount.class);
					}
				} else if (noticode.toUpperCase().trim().equals("WP")) {

					// Both branches open NotiWebPage with the header text as title, the URL text,
					// a fixed header colour and the notification id.
					if (mUrlin.getText().toString().equals("True")) {
						intent = new Intent(HomeFragment.this, NotiWebPage.class);
						intent.putExtra("title", notisub);
						intent.putExtra("weburl", mUrl.getText().toString());
						intent.putExtra("hdcolor", "#FFAE132A");
						intent.putExtra("notiid", mId.getText().toString());
						

					} else {

						intent = new Intent(HomeFragment.this, NotiWebPage.class);
						intent.putExtra("title", notisub);
						intent.putExtra("weburl", mUrl.getText().toString());
						intent.putExtra("hdcolor", "#FFAE132A");
						intent.putExtra("notiid", mId.getText().toString());
					}
				}
				
				else if (noticode.toUpperCase().trim().equals("NT")) {
					intent = new Intent(HomeFragment.this, InAppNotificationsList.class);

				}
				
				else {

					intent = new Intent(HomeFragment.this, HomeFragment.class);
				}
				// sending data to new activity
				intent.putExtra("NotifID", Integer.parseInt(mId.getText().toString()));
				intent.putExtra("Notes", notisub);
				startActivity(intent);
			}
		});
		
		
		// Profile reading runs off the UI thread. The results go into fields so the runnable
		// posted with runOnUiThread can read them. For a row whose parent value trims and
		// lower-cases to "true", five fields are checked and total_score is 5. Any other row
		// checks seven fields, adding profession and speciality, and total_score is 7. Each
		// non-null, non-empty field adds 1 to score.
		new Thread(new Runnable() {
			
				@Override
				public void run() {
				ProfileDBAdapter adapter = new ProfileDBAdapter(HomeFragment.this);
				adapter.Open();
				Cursor c = adapter.fetchallProfileDetails();
				Log.d("cursorcount",String.valueOf(c.getCount()));
				
				if (c != null) {
					c.moveToFirst();
					for (int i = 0; i < c.getCount(); i++) {
						// A null parent column would throw NullPointerException on toLowerCase
						// here, on the worker thread.
						parent = c.getString(c.getColumnIndex("parent"));
						if (parent.toLowerCase().trim().equals("true")) {
							Log.d("inside", "parent");
							total_score = 5;
							profile_image = c.getString(c
									.getColumnIndex("profile_image"));
							if (c.getString(
									c.getColumnIndex("profile_image")) != null
									&& !c.getString(
											c.getColumnIndex("profile_image"))
											.equals(""))
								score = score + 1;
							username = c.getString(c.getColumnIndex("username"));
							if (c.getString(c.getColumnIndex("username")) != null
									&& !c.getString(c.getColumnIndex("username"))
											.equals(""))
								score = score + 1;
							email = c.getString(c.getColumnIndex("email"));
							if (c.getString(c.getColumnIndex("email")) != null
									&& !c.getString(c.getColumnIndex("email"))
											.equals(""))
								score = score + 1;
							mobile_number = c.getString(c
									.getColumnIndex("mobno"));
							if (c.getString(c.getColumnIndex("mobno")) != null
									&& !c.getString(c.getColumnIndex("mobno"))
											.equals(""))
								score = score + 1;
							country = c.getString(c.getColumnIndex("country"));
							if (c.getString(c.getColumnIndex("country")) != null
									&& !c.getString(c.getColumnIndex("country"))
											.equals(""))
								score = score + 1;
							Log.d("profile_image", String.valueOf(profile_image));
						} else {
							Log.d("inside", "doctor");
							total_score = 7;
							profile_image = c.getString(c
									.getColumnIndex("profile_image"));
							if (c.getString(
									c.getColumnIndex("profile_image")) != null
									&& !c.getString(
											c.getColumnIndex("profile_image"))
											.equals(""))
								score = score + 1;
							username = c.getString(c.getColumnIndex("username"));
							if (c.getString(c.getColumnIndex("username")) != null
									&& !c.getString(c.getColumnIndex("username"))
											.equals(""))
								score = score + 1;
							email = c.getString(c.getColumnIndex("email"));
							if (c.getString(c.getColumnIndex("email")) != null
									&& !c.getString(c.getColumnIndex("email"))
											.equals(""))
								score = score + 1;
							mobile_number = c.getString(c
									.getColumnIndex("mobno"));
							if (c.getString(c.getColumnIndex("mobno")) != null
									&& !c.getString(c.getColumnIndex("mobno"))
											.equals(""))
								score = score + 1;
							country = c.getString(c.getColumnIndex("country"));
							if (c.getString(c.getColumnIndex("country")) != null
									&& !c.getString(c.getColumnIndex("country"))
											.equals(""))
								score = score + 1;
							profession = c.getString(c
									.getColumnIndex("profession"));
							if (c.getString(c.getColumnIndex("profession")) != null
									&& !c.getString(c.getColumnIndex("profession"))
											.equals(""))
								score = score + 1;
							speciality = c.getString(c
									.getColumnIndex("speciality"));
							if (c.getString(c.getColumnIndex("speciality")) != null
									&& !c.getString(c.getColumnIndex("speciality"))
											.equals(""))
								score = score + 1;
						}
						Log.d("score", String.valueOf(score));
						
						// The UI runnable reads parent and score when it runs, not when it is
						// posted. The dialog is built only for a parent profile with score below
						// 4, or any other profile with score below 6.
						runOnUiThread(new Runnable() {                          // UI code goes here

					        public void run() { 
					        	 if (parent.toLowerCase().trim().equals("true") && score < 4) {

									Log.d("what","is");

									// score and total_score are doubles, so this is real division.
									// A parent with 3 of 5 fields gives 0.6 × 100 = 60, shown as
									// "60 % Complete". Any other profile with 5 of 7 gives about
									// 71.43, rounded to 71.
									final double percentage = (score / total_score) * 100;
									Log.d("inside", "alertdialoge");
									 final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
											HomeFragment.this);
									LayoutInflater inflater = getLayoutInflater();
									View convertView = inflater.inflate(
											R.layout.home_alert_dialog, null);
									alertDialogBuilder.setView(convertView);

									((ProgressBar) convertView
											.findViewById(R.id.myProgress))
											.setProgress((int) Math
													.round(percentage));

									((TextView) convertView
											.findViewById(R.id.myTextProgress))
											.setText(String.valueOf(Math
													.round(percentage))
													+ " % Complete");

									((TextView) convertView
											.findViewById(R.id.txt_alertusername))
											.setText(username);
									((TextView) convertView
											.findViewById(R.id.txt_alertemail))
											.setText(email);

									ImageView profpic = (ImageView) convertView
											.findViewById(R.id.alert_prof_img);

									// setting profile image begins
									Boolean loadOnline = true;
									try {
										ProfileImageDBAdapter dbimgmanager = new ProfileImageDBAdapter(
												HomeFragment.this);
										dbimgmanager.Open();
										Cursor Imgcursor = dbimgmanager
												.fetchallProfileDetails();

										if (Imgcursor != null
												&& Imgcursor.getCount() != 0) {
											Imgcursor.moveToFirst();
											byte[] prof_image = Imgcursor
													.getBlob(Imgcursor
															.getColumnIndex("image_data"));
											if (prof_image != null) {

												BitmapFactory.Options imgoptions = new BitmapFactory.Options();
												// A 16 KB scratch buffer for the decoder. imgsize
												// stays 0, so neither branch changes inSampleSize.
												imgoptions.inTempStorage = new byte[16 * 1024];
												imgoptions.inPurgeable = true;
												float imgsize = 0;
												if (imgsize > 4)
													imgoptions.inSampleSize = 4;
												else if (imgsize > 3)
													imgoptions.inSampleSize = 2;
												profpic.setImageBitmap(BitmapFactory
														.decodeByteArray(
																prof_image,
																0,
																prof_image.length,
																imgoptions));

												loadOnline = false;

											}

										}

									} catch (Exception e) {

									}

									// Falls back to the remote file named by the profile_image
									// column. imageLoader loads it asynchronously with the
									// placeholder options above.
									if (profile_image != null && !profile_image.equals("")
											&& loadOnline) {
										final String profilepicUrl = "https://www.portal.example/account/profileimgs/"
												+ profile_image;
										imageLoader
												.displayImage(profilepicUrl,
														profpic, options);
									}
									// setting profile image ends

									final AlertDialog alertDialog = alertDialogBuilder
											.create();

									// the profile dialog is shown only once
									// per application run
									AppAnaylitics app = (AppAnaylitics) getApplicationContext();

									// The flag lives on the application object, so it outlives
									// this activity. It is set before show(), so later posts in
									// the same run, from other rows or a new home screen, build
									// the dialog but never show it.
									if (app.getshow_profile_dialog() == false) {
										app.setShow_profile_dialog(true);
										alertDialog.show();
									}

									// The listeners below are attached after show() has been
									// called; clicks can only arrive later on the same UI thread.
									alertDialog
											.setCanceledOnTouchOutside(false);

									((Button) convertView
											.findViewById(R.id.alert_skip))
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {

													alertDialog.cancel();

												}
											});

									((Button) convertView
											.findViewById(R.id.alert_continue))
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													// Passes the rounded percentage as a string under
													// "percentage", then closes the dialog.
													Intent i = new Intent(
															HomeFragment.this,
															New_Personal_Details.class);
													Bundle b = new Bundle();
													b.putString(
															"percentage",
															String.valueOf(Math
																	.round(percentage)));
													i.putExtras(b);
													startActivity(i);
													alertDialog.cancel();

												}
											});

								

								}
									 
									 else if (!parent.toLowerCase().trim().equals("true") && score < 6) {

											// Same dialog as the parent branch, reached here with
											// total_score 7 and fewer than 6 filled fields, e.g. 4
											// of 7 gives 57 %.
											Log.d("what","is");

											final double percentage = (score / total_score) * 100;
											Log.d("inside", "alertdialoge");
											final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
													HomeFragment.this);
											LayoutInflater inflater = getLayoutInflater();
											View convertView = inflater.inflate(
													R.layout.home_alert_dialog, null);
											alertDialogBuilder.setView(convertView);

											((ProgressBar) convertView
													.findViewById(R.id.myProgress))
													.setProgress((int) Math
															.round(percentage));

											((TextView) convertView
													.findViewById(R.id.myTextProgress))
													.setText(String.valueOf(Math
															.round(percentage))
															+ " % Complete");

											((TextView) convertView
													.findViewById(R.id.txt_alertusername))
													.setText(username);
											((TextView) convertView
													.findViewById(R.id.txt_alertemail))
													.setText(email);

											ImageView profpic = (ImageView) convertView
													.findViewById(R.id.alert_prof_img);

											// setting profile image begins
											Boolean loadOnline = true;
											try {
												ProfileImageDBAdapter dbimgmanager = new ProfileImageDBAdapter(
														HomeFragment.this);
												dbimgmanager.Open();
												Cursor Imgcursor = dbimgmanager
														.fetchallProfileDetails();

												if (Imgcursor != null
														&& Imgcursor.getCount() != 0) {
													Imgcursor.moveToFirst();
													byte[] prof_image = Imgcursor
															.getBlob(Imgcursor
																	.getColumnIndex("image_data"));
													if (prof_image != null) {

														BitmapFactory.Options imgoptions = new BitmapFactory.Options();
														imgoptions.inTempStorage = new byte[16 * 1024];
														imgoptions.inPurgeable = true;
														float imgsize = 0;
														if (imgsize > 4)
															imgoptions.inSampleSize = 4;
														else if (imgsize > 3)
															imgoptions.inSampleSize = 2;
														profpic.setImageBitmap(BitmapFactory
																.decodeByteArray(
																		prof_image,
																		0,
																		prof_image.length,
																		imgoptions));

														loadOnline = false;

													}

												}

											} catch (Exception e) {

											}

											if (profile_image != null && !profile_image.equals("")
													&& loadOnline) {
												final String profilepicUrl = "https://www.portal.example/account/profileimgs/"
														+ profile_image;
												imageLoader
														.displayImage(profilepicUrl,
																profpic, options);
											}
											// setting profile image ends

											final AlertDialog alertDialog = alertDialogBuilder
													.create();

											// the profile dialog is shown only
											// once per application run
											AppAnaylitics app = (AppAnaylitics) getApplicationContext();

											// Shares the same application-wide flag as the parent
											// branch, so at most one completion dialog appears per
											// run whichever branch builds it.
											if (app.getshow_profile_dialog() == false) {
												app.setShow_profile_dialog(true);
												alertDialog.show();
											}

											alertDialog
													.setCanceledOnTouchOutside(false);

											((Button) convertView
													.findViewById(R.id.alert_skip))
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(View v) {

															alertDialog.cancel();

														}
													});

											((Button) convertView
													.findViewById(R.id.alert_continue))
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(View v) {
															Intent i = new Intent(
																	HomeFragment.this,
																	New_Personal_Details.class);
															Bundle b = new Bundle();
															b.putString(
																	"percentage",
																	String.valueOf(Math
																			.round(percentage)));
															i.putExtras(b);
															startActivity(i);
															alertDialog.cancel();

														}
													});

									

									}
					        }
					        });
				
					}
					
					}

			}
			}).start();

	}

	/**
	 * Reads the default shared preferences under the given key and returns "L" when the key is
	 * absent.
	 */
	private String loadSavedPreferences(String department) {

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		return settings.getString(department, "L");

	}

	/**
	 * The adapters are rebuilt on every resume so returning from a detail or notification screen
	 * shows current data. Any exception, including a null rootView, is swallowed, leaving the
	 * lists as they were.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			RecentDBAdapter dbrecent = new RecentDBAdapter(
					rootView.getContext());
			dbrecent.Open();

			PromoDBAdapter mpromodbadp = new PromoDBAdapter(HomeFragment.this);
			mpromodbadp.Open();

			// VALIDATE IF USER IS A PROMO ACCOUNT

			if (mpromodbadp.ValidPromoAccount()) {
				Log.d("valid", "1");
				if (mpromodbadp.ValidatePromoAccountSection("DBH")) {

					Log.d("valid", "2");
					Cursor mPromoCur = mpromodbadp
							.GetPromoAccountSectionDetails("DBH");
					if (mPromoCur.getCount() != 0) {
						Log.d("valid", "3");
					}
				}
			}

			// drug_list.getCount() reflects the new adapter immediately, so the empty text is
			// shown only when fetchMixedSearches returns no rows.
			RecentDrugCursorAdapter recentadapter = new RecentDrugCursorAdapter(
					rootView.getContext(), dbrecent.fetchMixedSearches());
			drug_list.setAdapter(recentadapter);
			if (drug_list.getCount() == 0) {
				empty.setVisibility(View.VISIBLE);

			} else {

				empty.setVisibility(View.GONE);
			}
			// The listener is reattached on each resume; it always opens the full notification
			// list.
			view_noti.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					final Intent ii1 = new Intent(HomeFragment.this,
							InAppNotificationsList.class);
					startActivity(ii1);
				}
			});
			
			
			
			NotificationsInAppDBAdapter adapter1 = new NotificationsInAppDBAdapter(rootView.getContext());
			adapter1.Open();
			InAppNotificationCursorAdapter mnotiadapter = new InAppNotificationCursorAdapter(
					rootView.getContext(),
					adapter1.fetchRecentNotifications());
			noti_list.setAdapter(mnotiadapter);
			
		
			// With no recent notifications, the empty text replaces the list and the view-all
			// button is hidden; otherwise the reverse.
			if (noti_list.getCount() == 0) {
				empty2.setVisibility(View.VISIBLE);
				view_noti.setVisibility(View.GONE);
			} else {
				empty2.setVisibility(View.GONE);
				view_noti.setVisibility(View.VISIBLE);

			}
		}catch(Exception e)
		{
			
		}
	}
	
	

	/**
	 * Makes sure the login database exists; as in onCreate, an IOException becomes an uncaught
	 * Error. The result is true only when the login table has at least one row and the profile
	 * table has none. So 1 login row with 0 profile rows gives true, while 0 login rows gives
	 * false without the profile table being queried.
	 */
	@Override
	public boolean checkDetails() {
		NewLoginManager dbmanager = new NewLoginManager(HomeFragment.this);
		try {
			dbmanager.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		dbmanager.close();

		LoginDBAdapter mdbadp = new LoginDBAdapter(HomeFragment.this);
		mdbadp.Open();
		Cursor cursor = mdbadp.fetchalllogin();

		boolean result = false;
		if (cursor.getCount() != 0) {
			ProfileDBAdapter NotifAdb = new ProfileDBAdapter(
					HomeFragment.this);
			NotifAdb.Open();
			Cursor cursor4 = NotifAdb.fetchallProfileDetails();
			if (cursor4.getCount() == 0) {

				result = true;

			}
			cursor4.close();
			NotifAdb.close();
		}
		cursor.close();
		mdbadp.close();
		return result;

	}

	


	/**
	 * Splits on single spaces, upper-cases the first letter of each word and lower-cases the rest:
	 * "ASPIRIN tablets" gives "Aspirin Tablets". An empty first word, as in "" or " aspirin",
	 * yields "". Empty words between double spaces keep their spaces, so "a  b" gives "A  B". A
	 * null name throws inside the try, and StringBuilder then appends the text "null".
	 */
	@Override
	public String MakeCaps(String name) {
		StringBuilder stringBuilder = new StringBuilder();
		try {

			String[] words = name.split(" ");

			if (words[0].length() > 0) {

				if (words[0].length() == 1) {

					stringBuilder.append(Character
							.toUpperCase(words[0].charAt(0)));
				} else {

					stringBuilder
							.append(Character.toUpperCase(words[0].charAt(0))
									+ words[0]
											.subSequence(1, words[0].length())
											.toString().toLowerCase());
				}
				for (int i = 1; i < words.length; i++) {
					stringBuilder.append(" ");
					if (words[i].length() == 1) {

						stringBuilder.append(Character
								.toUpperCase(words[i].charAt(0)));
					} else if (words[i].length() > 1) {

						stringBuilder
								.append(Character.toUpperCase(words[i].charAt(0))
										+ words[i]
												.subSequence(1, words[i].length())
												.toString().toLowerCase());
					}
				}

			}
		} catch (Exception e) {
			stringBuilder.append(name);
		}

		return stringBuilder.toString();
	}

	/**
	 * True only during the two seconds after the first back press; onBackPressed sets it and a
	 * delayed runnable clears it.
	 */
	boolean doubleBackToExitPressedOnce = false;

	@Override
	public void onBackPressed() {
		// A second press inside the window exits through CloseApp and skips the default back
		// behaviour.
		if (doubleBackToExitPressedOnce) {
			CloseApp.exitApplicationAnRemoveFromRecent(this);
			return;
		}
		this.doubleBackToExitPressedOnce = true;
		Toast.makeText(this,
				getResources().getString(R.string.Press_Back_again_to_exit),
				Toast.LENGTH_SHORT).show();
		// The Handler is created on the UI thread, so the reset runs there after 2000 ms and a
		// later press must start the window again.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;
			}
		}, 2000);
	}

	/**
	 * Clears drawable callbacks and removes views under R.id.RootView after teardown, then
	 * requests a garbage collection. A missing RootView gives null, which unbindDrawables absorbs
	 * in its catch.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(rootView.findViewById(R.id.RootView));
		System.gc();
	}

	/**
	 * Depth first: each view's background callback is cleared and its children are handled before
	 * the group's own children are removed, so removal never skips unvisited children. Any
	 * exception stops the walk quietly.
	 */
	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view)
						.getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view)
							.getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception ex) {
		}

	}

	FrameLayout content;
	RelativeLayout mainsearch;
	MenuItem menuSearch;
	EditText editsearch;
	ListViewAdapter adapter;

	
	ListView list, drug_list,noti_list;
	TextView empty,empty2;
	ProgressDialog dialog1;

	Button view_noti;
	
	String email;
	String mobile_number;
	String speciality;
	String profession;
	String country;
	String username;
	String profile_image;
	/**
	 * Starts empty so the UI runnable never sees null when no profile row set it.
	 */
	String parent = "";
	/**
	 * Both are doubles so the percentage division keeps its fraction; score is never reset here
	 * and only grows.
	 */
	double score = 0;
	double total_score = 0;
	boolean promo = false;

	// Banner Notification variables
	WebView webview;
	String BannerImage = "";
	String BannerClick = "False";
	String BannerClickInside = "False";
	String BannerClickURL = "https://www.portal.example";

	// Codes to change the color of Action bar
	private final Handler handler = new Handler();
	private Drawable oldBackground = null;
	/**
	 * Starting colour of the action bar fade; onCreate overwrites it with the target colour.
	 */
	private int currentColor = 0xFF666666;

	/**
	 * Used only below API 17. invalidateDrawable re-sets the drawable on the action bar so each
	 * transition frame gets drawn. The other two methods hand animation frames to handler and
	 * cancel them.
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

	/**
	 * Blocking download and decode of the URL. It must run off the main thread, because network
	 * access there throws on newer platforms. Returns null when an IOException occurs or when the
	 * stream does not decode to an image.
	 */
	private Bitmap getImageBitmap(String url) {
		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (IOException e) {
			Log.e(TAG, "Error getting bitmap", e);
		}
		return bm;
	}

	/**
	 * to retrieve latest downloaded Image
	 * */
	private File getLatestFilefromDir(String dirPath) {
		// Returns null when the path is not a readable directory or holds no entries. files[0] is
		// the starting candidate whatever its name. A later entry replaces the candidate only if
		// it is newer and its name ends in ".jpg". So with a.png newest at index 0, a.png is
		// returned.
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		if (files == null || files.length == 0) {
			return null;
		}

		File lastModifiedFile = files[0];
		for (int i = 1; i < files.length; i++) {
			if (lastModifiedFile.lastModified() < files[i].lastModified()) {
				// Check File Type
				if (files[i].getName().endsWith(".jpg")) {
					lastModifiedFile = files[i];

				}

			}
		}
		return lastModifiedFile;
	}

}
