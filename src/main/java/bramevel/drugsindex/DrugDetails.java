/*
 * Shows one drug's details inside the MainActivity shell. onCreate styles the action bar, reads
 * the drug id and name from the launching intent, sends an analytics screen view, and shows a
 * spinner over an inflated list layout. A background thread reads the drug row, its synonyms, dose
 * records and promo account state through the database helpers, and builds one list row for the
 * drug. It then posts back to the UI thread to attach the adapter and swap the spinner for the
 * content. The menu handlers open feedback, share, about, rating and settings, and
 * drawableCallback animates the action bar background on older releases.
 */
package bramevel.drugsindex;

import android.content.Context;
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
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * Uses mDrawerLayout, mDrawerToggle, menuSearch, menuSync and setBanner from MainActivity, so
 * super.onCreate must run before any of them is touched.
 */
public class DrugDetails extends MainActivity {

	public static final String TAG = "DrugDetails";

	/**
	 * Returns a plain new object; this call neither starts the activity nor gives it a context.
	 */
	public static DrugDetails newInstance() {
		return new DrugDetails();
	}

	/**
	 * Set by the worker thread only when the matching column is non-null and not blank, so each
	 * field stays null otherwise.
	 */
	String Mecahanism,Indiaction,Contradiction,Dosing,Advers_Effect,Interaction;
	/**
	 * drugname starts as the intent extra and may be replaced on the worker thread by the database
	 * name plus synonyms; the drawer-close title reads whichever value is current.
	 */
	String drugname, catname;
	View rootView;
	RelativeLayout progressspinner,layout_drug_detail;
	FrameLayout content;
	/**
	 * Created while the activity is constructed and used only by drawableCallback to post and
	 * remove animation frames.
	 */
	private final Handler handler = new Handler();
	/**
	 * Holds the layer shown before the cross-fade, then the new layer once the transition is set
	 * up.
	 */
	private Drawable oldBackground = null;
	private int currentColor = 0xFF666666;
	private ArrayList<HomeItems> hitems;
	private ArrayList<DrugDetails_RowItem> rowItem;
	@Override public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle(getResources().getString(R.string.Drug_Details));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// On Honeycomb and later the bar fades from a grey layer to the new colour layer, each
		// stacked over actionbar_bottom; older releases get a flat colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			ColorDrawable colorDrawable = new ColorDrawable(currentColor);
			Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
			LayerDrawable ld = new LayerDrawable(new Drawable[] {colorDrawable, bottomDrawable});
			oldBackground = ld;

			currentColor = Color.parseColor("#ff869212");
			colorDrawable = new ColorDrawable(currentColor);
			bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
			LayerDrawable ld1 = new LayerDrawable(new Drawable[] {colorDrawable, bottomDrawable});
			
			// Below JELLY_BEAN_MR1 the drawable is only given drawableCallback, which sets it as
			// the background whenever it invalidates; newer releases set it directly.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				ld1.setCallback(drawableCallback);
			} else {
				getSupportActionBar().setBackgroundDrawable(ld1);
			}
			
			TransitionDrawable td = new TransitionDrawable(new Drawable[] { oldBackground, ld1 });
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				td.setCallback(drawableCallback);
			} else {
				getSupportActionBar().setBackgroundDrawable(td);
			}

			// The transition runs for 20 ms.
			td.startTransition(20);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			oldBackground = ld1;

		} else {
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff869212")));
		}

		// Stays empty if the intent has no extras; with extras but no drugid key it becomes null.
		String drugid = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			catname = extras.getString("catname");
			drugname = extras.getString("drugname");
			drugid = extras.getString("drugid");
			Log.d("drugdetaisdrugid", drugid);
		}

		// Requires the application object to be an AppAnaylitics, or the cast throws.
		Tracker t = ((AppAnaylitics) this.getApplication()).getTracker(AppAnaylitics.TrackerName.APP_TRACKER);
		t.setScreenName(getResources().getString(R.string.Drug_Details)+" - "+drugname);
		t.send(new HitBuilders.AppViewBuilder().build());

		// The launching intent must carry a drugname extra, because toUpperCase is called on it
		// here.
		getSupportActionBar().setTitle(String.valueOf(drugname.toUpperCase().trim()));

	    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Inflated without a parent and attached later with content.addView at index 0.
	    rootView = inflater.inflate(R.layout.drug_details_listview, null, false);
	    layout_drug_detail = (RelativeLayout)rootView.findViewById(R.id.layout_drug_detail);
		progressspinner=(RelativeLayout)rootView.findViewById(R.id.progressspinner);
		// The spinner stays visible and the details hidden until the worker thread's UI runnable
		// swaps them.
		progressspinner.setVisibility(View.VISIBLE);
		layout_drug_detail.setVisibility(View.GONE);
		final ListView listView = (ListView)rootView.findViewById(R.id.dug_details_list);

		TextView txt_disclaim = (TextView) rootView.findViewById(R.id.txt_disclaim);
		txt_disclaim.setText("Disclaimer: Every effort has been made to ensure that the information provided by Acme Health is accurate, up-to-date, and complete, but no guarantee is made to that effect. Acme Health does not assume any responsibility for any aspect of healthcare administered with the aid of information that Acme Health provides. The information contained herein is not intended to cover all possible uses, directions, precautions, warnings, drug interactions, allergic reactions, or adverse effects.");

		// Copied into a final local so the anonymous Runnable can capture it.
		final String finalDrugid = drugid;
		// Database work runs off the UI thread; hitems, rowItem and the text fields are written
		// here and rowItem is read in the runOnUiThread block below.
		Thread t1 = new Thread(new Runnable() {
			public void run() {

				DrugsDBAdapter mDrugDbHelper = Singleton.getmDrugDbHelper();
				final Cursor cur = mDrugDbHelper.fetchDrugByDrugid(finalDrugid);

				// loadSavedPreferences defaults to "L", giving 12.0f; any value other than S, M, L
				// or X keeps 10.0f.
				String Pre_fntsize = loadSavedPreferences("fntsize");
				float SysDefFontSize=10.0f;

				if (Pre_fntsize.equals("S"))
				{
					SysDefFontSize=8.0f;
				}
				else if (Pre_fntsize.equals("M"))
				{
					SysDefFontSize=10.0f;
				}
				else if (Pre_fntsize.equals("L"))
				{
					SysDefFontSize=12.0f;
				}
				else if (Pre_fntsize.equals("X"))
				{
					SysDefFontSize=14.0f;
				}

				hitems= new ArrayList<HomeItems>();
				rowItem = new ArrayList<DrugDetails_RowItem>();

				String formid=null,strengthval=null,formname,strg_form;
				DrugDosingAdapter mDrugDoseDbHelper = Singleton.getmDrugDoseDbHelper();
				Cursor dosecursor = mDrugDoseDbHelper.fetchDrugByDrugid(finalDrugid);
				// The promo adapter is opened here and closed after both section checks.
				PromoDBAdapter mPromoDBAdapter = new PromoDBAdapter(DrugDetails.this);
				mPromoDBAdapter.Open();
				// Becomes true only when the account is valid, the DDH section validates and its
				// details cursor has at least one row.
				Boolean IsvalidDDH=false;
				if(mPromoDBAdapter.ValidPromoAccount())
				{
					Log.d("valid","1");
					if(mPromoDBAdapter.ValidatePromoAccountSection("DDH"))
					{
						Log.d("valid","2");
						Cursor cursor= mPromoDBAdapter.GetPromoAccountSectionDetails("DDH");
						if(cursor.getCount()!=0)
						{
							IsvalidDDH=true;
							Log.d("valid","3");
						}
						cursor.close();
					}
				}
				if(mPromoDBAdapter.ValidPromoAccount())
				{
					Log.d("valid","1");
					if(mPromoDBAdapter.ValidatePromoAccountSection("DBH"))
					{
						Log.d("valid","2");
						Cursor cursor= mPromoDBAdapter.GetPromoAccountSectionDetails("DBH");
						if(cursor.getCount()!=0)
						{
							Log.d("valid","3");
						}
						cursor.close();
					}
				}
				mPromoDBAdapter.close();

				Singleton.getmDrugDbHelper().patchDB();
				// Dose forms are only resolved for promo accounts with the DDH section
				if(dosecursor.getCount()!=0 && IsvalidDDH==true)
				{
					formname="";
					// For each dose record the form name is looked up by formid; if the lookup is
					// empty, formname keeps the previous record's value. Strength "500" with form
					// "Tablet" gives "500 Tablet".
					for(int i=0;i<dosecursor.getCount();i++)
					{
						dosecursor.moveToPosition(i);
						formid = dosecursor.getString(dosecursor.getColumnIndex("formid"));
						Log.d("Formmid", formid);
						strengthval = dosecursor.getString(dosecursor.getColumnIndex("strength_value"));
						Log.d("Drugdetailsstrength", strengthval);
						Cursor forncur=mDrugDoseDbHelper.fetchFormName(formid);
						if(forncur.getCount()!=0)
						{
							forncur.moveToFirst();
							formname = forncur.getString(forncur.getColumnIndex("dosingform"));
							Log.d("Drugdetailsformname",formname);
						}
						forncur.close();
						strg_form = strengthval + " " + formname;
						Log.d("detaisDoseform", strg_form);
					}
				}
				dosecursor.close();

				// Only the first row is read: the loop below runs once, with n equal to 0.
				if (cur != null) {
					cur.moveToFirst();
					for (int n = 0; n < 1; n++) 
					{
						
						if (cur.getString(cur.getColumnIndex("drugname")) != null) 
						{
							// Synonyms are trimmed and joined with "/": rows "A" and "B" give
							// "A/B", and the name becomes "Name(A/B)". A blank name with synonyms
							// uses "A/B" alone, and with neither, drugname keeps the intent value.
							Cursor cursynonym = mDrugDbHelper.fetchSynonymByDrugID(finalDrugid);
							String synonyms = "";
							if (cursynonym.getCount() != 0) 
							{
								cursynonym.moveToFirst();
								for (int sno = 0; sno < cursynonym.getCount(); sno++) 
								{
									if (synonyms.equals("")) 
									{
										synonyms = cursynonym.getString(cursynonym.getColumnIndex("synonym")).trim();
									} 
									else 
									{
										synonyms = synonyms + "/"+ cursynonym.getString(cursynonym.getColumnIndex("synonym")).trim();
									}
									cursynonym.moveToNext();
								}
							}
							else{ synonyms = ""; }
							cursynonym.close();

							if (!cur.getString(cur.getColumnIndex("drugname")).trim().equals("")) 
							{
								if (!synonyms.equals("")) {
									drugname = cur.getString(cur.getColumnIndex("drugname")) + "(" + synonyms + ")";
								} 
								else 
								{
									drugname = cur.getString(cur.getColumnIndex("drugname"));
								}
							} 
							else if (!synonyms.equals("")) 
							{
									drugname = synonyms;
							}
						}

						// Each text column is copied only when it is non-null and not blank after
						// trimming.
						if (cur.getString(cur.getColumnIndex("mechanism")) != null) {
							if(!cur.getString(cur.getColumnIndex("mechanism")).trim().equals(""))
									Mecahanism = cur.getString(cur.getColumnIndex("mechanism"));
						}

						if (cur.getString(cur.getColumnIndex("Indication")) != null) {
							if(!cur.getString(cur.getColumnIndex("Indication")).trim().equals(""))
								Indiaction = cur.getString(cur.getColumnIndex("Indication"));
						}
						if (cur.getString(cur.getColumnIndex("Contrdiction")) != null) {
							if(!cur.getString(cur.getColumnIndex("Contrdiction")).trim().equals(""))
								Contradiction = cur.getString(cur.getColumnIndex("Contrdiction"));
						}
						
						if (cur.getString(cur.getColumnIndex("dosing")) != null) {
							if(!cur.getString(cur.getColumnIndex("dosing")).trim().equals(""))
								Dosing = cur.getString(cur.getColumnIndex("dosing"));
						}

						if (cur.getString(cur.getColumnIndex("adv_effect")) != null) {
							if(!cur.getString(cur.getColumnIndex("adv_effect")).trim().equals(""))
								Advers_Effect = cur.getString(cur.getColumnIndex("adv_effect"));
						}

						if (cur.getString(cur.getColumnIndex("interaction")) != null) {
							if(!cur.getString(cur.getColumnIndex("interaction")).trim().equals(""))
								Interaction = cur.getString(cur.getColumnIndex("interaction"));
						}

						if (cur.getString(cur.getColumnIndex("drug_desc")) != null) {
							if(!cur.getString(cur.getColumnIndex("drug_desc")).trim().equals(""))
								cur.getString(cur.getColumnIndex("drug_desc"));
						}
						
						// One Generic item per drug. Integer.parseInt throws NumberFormatException
						// if the drug id is not a decimal integer.
						HomeItems item = new HomeItems();
						item.type = "Generic";
						item.drugid = Integer.parseInt(finalDrugid);
						item.brand_id = 0;
						item.company_id = 0;
						item.drug_name=drugname;
						item.company_name = "";
						item.brand_name = "";
						hitems.add(item);

						cur.moveToNext();

					}
					cur.close();

				}

				// Copies each HomeItems into a DrugDetails_RowItem, passing the fields in the
				// order that constructor takes them.
				for(int i=0;i<hitems.size();i++)
				{
					DrugDetails_RowItem todetail = new DrugDetails_RowItem(hitems.get(i).drugid, hitems.get(i).type, hitems.get(i).brand_id, hitems.get(i).company_id, hitems.get(i).drug_name, hitems.get(i).company_name,
							hitems.get(i).brand_name);
					rowItem.add(todetail);
				}

					// The adapter and the visibility changes touch views, so they must run on the
					// UI thread.
					runOnUiThread(new Runnable() {
						public void run() {

							DrugDetails_Custom_Adapter Adapter = new DrugDetails_Custom_Adapter(DrugDetails.this, R.layout.drug_details, rowItem);
							Log.d("DrugDetails_Adapter", String.valueOf(Adapter.getCount()));
							listView.setAdapter(Adapter);

							progressspinner.setVisibility(View.GONE);
							layout_drug_detail.setVisibility(View.VISIBLE);
						}
					});

			}
		});
		t1.start();

		content = (FrameLayout) findViewById(R.id.content);
		content.addView(rootView, 0);
		setBanner("DLI");

		// Swaps the title between the drug name and the app name as the drawer closes or opens;
		// the indicator is off, so the home button acts as up (see onOptionsItemSelected).
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open) {

			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(String.valueOf(drugname.toUpperCase().trim()));
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
				invalidateOptionsMenu();
			}
		};
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	
		
	}
	
	/**
	 * Hides search when the intent carries frmsrch "y" and always hides sync. Any exception, for
	 * example from a menu field that is still null, is swallowed so the menu still shows.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		super.onCreateOptionsMenu(menu);
		try
		{
			Bundle extras = getIntent().getExtras();
			if (extras != null) 
			{
				String frmsrch = extras.getString("frmsrch");
				if(frmsrch!=null)
				{
					if(frmsrch.equals("y"))
					{
						menuSearch.setVisible(false);
					}
				}
			}			
			menuSync.setVisible(false);
		}
		catch(Exception e)
		{
			
		}
		
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Returns "L" when the key has never been saved.
	 */
	private String loadSavedPreferences(String tag) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String defaultvalue = "L";
		String savedvalue = sp.getString(tag, defaultvalue);
		return savedvalue;
	}
	
	/**
	 * Returns false for every item, including the ones handled here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Home goes back, matching the disabled drawer indicator.
		case android.R.id.home:
			super.onBackPressed();
			break;

		case R.id.action_send_feedback:
			Intent emailSEND = new Intent(Intent.ACTION_SEND);
			emailSEND.setType("text/email");
			// Opens a chooser for an email with a fixed recipient and subject and an empty body.
			emailSEND.putExtra(Intent.EXTRA_EMAIL,new String[] { "feedback@acmehealth.example" });
			emailSEND
					.putExtra(Intent.EXTRA_SUBJECT, "Feedback to Acme Health - Drug Center Android App");
			emailSEND.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(emailSEND, "Send Feedback:"));
			break;
		case R.id.action_share:
			// Shares the app's subject and text strings as plain text through a chooser.
			Intent mailSEND = new Intent(Intent.ACTION_SEND);
			mailSEND.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.ShareMailSubject));
			mailSEND.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.Share_Mail_Text));
			mailSEND.setType("text/plain");
			startActivity(Intent.createChooser(mailSEND, "Share This"));
			break;
		case R.id.action_about:
			Intent i2 = new Intent(this, About.class);
			startActivity(i2);
			break;
		case R.id.action_rate:
			// With a network, stores dontshowagain true in the apprater1 preferences, then opens
			// the store page by market URI; a preference failure is ignored. Without a network it
			// only shows a toast.
			if (isNetworkAvailable() == true) {
				try {
					SharedPreferences rater1 = getSharedPreferences(
							"apprater1", 0);
					SharedPreferences.Editor editor1 = rater1.edit();

					editor1.putBoolean("dontshowagain", true);
					editor1.commit();
				} catch (Exception e) {
				}

				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=bramevel.drugsindex")));
			} else {
				Toast.makeText(DrugDetails.this, getResources().getString(R.string.Connectivity_unavailable), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.action_settings:
			Intent Settings = new Intent(this, Settings.class);
			startActivity(Settings);
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Any non-null active network info counts as available; its connection state is not checked.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		if (activeNetworkInfo != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Lets a drawable animate on releases below JELLY_BEAN_MR1: each invalidation sets it again as
	 * the bar background, and frames are scheduled on the activity's handler by absolute uptime.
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
    

}
