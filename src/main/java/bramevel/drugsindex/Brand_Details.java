/*
 * Shows one brand's detail screen. The launching intent supplies the brand id, name, manufacturer,
 * country code and mixture flag, and onCreate attaches the inflated layout to the inherited
 * content frame with a progress spinner showing. A background thread fills det_items with typed
 * rows: section titles, dosage forms, pack or route lines, ingredient text, linked drug rows and a
 * closing disclaimer. It draws on the country-specific loader, the brand database helper and the
 * JSON association arrays held by Singleton. Once the list is complete, runOnUiThread sets the
 * flag, attaches the adapter and click handler, and swaps the spinner for the content.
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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.andraskindler.quickscroll.QuickScroll;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Brand_Details  extends MainActivity {
	public static final String TAG = All_Brand_Names.class.getSimpleName();
	ListView listView;
	List<String> list;
	
	String brand_id;
	/**
	 * drugname is a field rather than a local: the worker loop resets it for each drug id and
	 * copies it into that drug's row before moving on.
	 */
	String mixture, brand_name, brand_manu, brand_country, drugname="";
	/**
	 * Text shown under the Ingredients title; for "in" it is the last dosage entry's tab_content
	 * from loadDataIN, for us, eu and can it comes from fetchbringred.
	 */
	String mixtur_ingred;
	TextView brandname, brandmanuf;
	private ImageView flag;
	// the flag the worker thread picks; the view is set on the UI thread
	private int flag_image;
	FrameLayout content;
	
	RelativeLayout layout_brand_detail, progressspinner;
	QuickScroll quickscroll;
	View rootView;
	TextView count;
	
	private final Handler handler = new Handler();
	
	private Drawable oldBackground = null;
    /**
     * Starting grey for the action bar fade; onCreate replaces it with the green that the bar ends
     * on.
     */
    private int currentColor = 0xFF666666;
    
	List<Brand_Details_Items> det_items = new ArrayList<Brand_Details_Items>();
	String tabcontent="";
	
	/**
	 * Used only below JELLY_BEAN_MR1, where the drawables are not handed to the action bar
	 * directly; each invalidate re-installs the drawable as the bar background so the fade is
	 * redrawn, and animation frames are scheduled through handler.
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setTitle("Brand Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
        // From HONEYCOMB on, the bar fades from grey to green through a TransitionDrawable whose
        // two layers each stack a solid colour under actionbar_bottom; older versions get plain
        // green with no fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ColorDrawable colorDrawable = new ColorDrawable(currentColor);
	        Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
			oldBackground = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable});
			
			currentColor = Color.parseColor("#ff869212");

			colorDrawable = new ColorDrawable(currentColor);
			Drawable newBG = getResources().getDrawable(R.drawable.actionbar_bottom);
			LayerDrawable layers = new LayerDrawable(new Drawable[] { colorDrawable, newBG});

			// On older versions the layers only receive the callback, and the background is set
			// later through invalidateDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				layers.setCallback(drawableCallback);
			} else {
				getSupportActionBar().setBackgroundDrawable(layers);
			}

			TransitionDrawable transitionDrawable = new TransitionDrawable(
					new Drawable[] { oldBackground, layers });

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				transitionDrawable.setCallback(drawableCallback);
			} else {
				getSupportActionBar().setBackgroundDrawable(transitionDrawable);
			}

			// The argument is the fade duration in milliseconds, so the change is almost instant.
			transitionDrawable.startTransition(20);
			
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);

			oldBackground = layers;
		}
        else
        {
        	getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff869212")));
        }
        
		getSupportActionBar().setTitle("Brand Details");
		
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; it becomes visible only when added to the content frame
		// further down.
		rootView = inflater.inflate(R.layout.activity_brand__details, null, false);
		
		// With no extras every brand field stays null, and the worker thread calls toLowerCase on
		// brand_country and mixture, so callers are expected to pass these extras.
		Bundle is = getIntent().getExtras();
		
		if(is != null)
		{
			brand_id = is.getString("brand_id");
			brand_name = is.getString("brand_name");
			brand_manu = is.getString("brand_manuf");
			brand_country = is.getString("brand_country");
			mixture = is.getString("brand_mixture");
			Log.d("drugdetaisdrugid", brand_name+"::"+brand_id );
			
		}
		
		listView = (ListView)rootView.findViewById(R.id.druglist);
		
		brandname = (TextView)rootView.findViewById(R.id.title);
		brandmanuf = (TextView)rootView.findViewById(R.id.titlemanf);
		flag = (ImageView)rootView.findViewById(R.id.flag);
		
		brandname.setText(brand_name);
		brandmanuf.setText(brand_manu);
		
		layout_brand_detail = (RelativeLayout)rootView.findViewById(R.id.layout_brand_detail);
		progressspinner = (RelativeLayout)rootView.findViewById(R.id.progressspinner);
		
		// The spinner stays up until the worker thread posts the finished list back to the UI
		// thread.
		progressspinner.setVisibility(View.VISIBLE);
		layout_brand_detail.setVisibility(View.GONE);
		
		// Build the detail rows in the background, then show them on the UI thread
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				
					New_Brands_Adapter dbhelper = Singleton.getmDrugBrandDbHelper1();
					// Codes are compared case-insensitively. "in" uses loadDataIN; us, eu and can
					// first fetch the ingredient text and then use loadDataUS. Any other code also
					// runs loadDataUS, but flag_image stays 0 and mixtur_ingred is not set.
					if (brand_country.toLowerCase().equals("in")) {
						flag_image = R.drawable.india_flag;
						loadDataIN();
					} else {
						if (brand_country.toLowerCase().equals("us")) {
							flag_image = R.drawable.usa_flag;
							String query = dbhelper
									.fetchbringred(brand_id, brand_country);
							mixtur_ingred = query;
						} 
						else if (brand_country.toLowerCase().equals("eu")) 
						{
							flag_image = R.drawable.europe_flag;
							String query = dbhelper
									.fetchbringred(brand_id, brand_country);
							mixtur_ingred = query;
						}
						else if (brand_country.toLowerCase().equals("can")) 
						{
							flag_image = R.drawable.canada_flag;
							String query = dbhelper
									.fetchbringred(brand_id, brand_country);
							mixtur_ingred = query;
						} 
						loadDataUS();
					}
					
					// The Ingredients title and its text row appear only when the mixture extra
					// equals "true" in any letter case.
					if (mixture.toLowerCase().equals("true")) {
						det_items.add(new Brand_Details_Items("TG", "", "", "Ingredients", "", "", "", "", false));
						det_items.add(new Brand_Details_Items("PL", "", "", "", "", "", mixtur_ingred, "", false));
					}
					// The Contents title is added even when no drug ids match the brand.
					det_items.add(new Brand_Details_Items("TG", "", "", "Contents", "", "", "", "", false));
					
					List<String> drugids = new ArrayList<String>();
					
					// Each association entry pairs a product id "pid" with a drug id "did".
					// Entries whose pid equals brand_id contribute their did, and entries lacking
					// either key are skipped by the catch. A did listed twice yields two rows. us,
					// can and eu share one array; in uses its own.
					if(brand_country.toLowerCase().equals("us")||brand_country.toLowerCase().equals("can")||brand_country.toLowerCase().equals("eu")) {
						JSONArray array = Singleton.m_us_ass_array;
						for(int i=0;i<array.length();i++){
							try {
								JSONObject obj = array.getJSONObject(i);
								String drugid = obj.getString("did");
								
								String pid = obj.getString("pid");
								if(pid.equals(String.valueOf(brand_id)))
								{
									drugids.add(drugid);
								}
								
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else if(brand_country.toLowerCase().equals("in")) {
						JSONArray array = Singleton.m_in_ass_array;
						for(int i=0;i<array.length();i++){
							try {
								JSONObject obj = array.getJSONObject(i);
								String drugid = obj.getString("did");
								
								String pid = obj.getString("pid");
								if(pid.equals(String.valueOf(brand_id)))
								{
									drugids.add(drugid);
								}
								
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					DrugsDBAdapter mDbHelper = Singleton.getmDrugDbHelper();
					
					// Only ids with at least one drug record produce a row. If the drugname column
					// is null, the row is still added with drugname left as "".
					for(int i=0;i<drugids.size();i++) {
						Cursor dataCursor = mDbHelper.fetchDrugByDrugid(drugids.get(i));
						if (dataCursor != null && dataCursor.getCount() != 0) {
							String namesyns="";
							drugname="";
							dataCursor.moveToFirst();
							if(dataCursor.getString(
									dataCursor
											.getColumnIndex("drugname")) != null){
							
							Cursor mCursor = mDbHelper.fetchSynonymByDrugID(drugids.get(i));
							if(mCursor.getCount()!=0){
								mCursor.moveToFirst();
								namesyns="";
								
								
								// Synonyms are trimmed and joined with "/"; for example
								// "Acetaminophen" and "APAP" give "Acetaminophen/APAP".
								for(int row1=0;row1< mCursor.getCount();row1++)
							{
									
								
								if (namesyns.equals("")) {
									namesyns = mCursor.getString(mCursor
										.getColumnIndex("synonym"))
									.trim();
									}
									else
									{
									namesyns = namesyns + "/" + mCursor.getString(mCursor
										.getColumnIndex("synonym"))
									.trim();
								
								}
								mCursor.moveToNext();
							}
							}
							mCursor.close();
							
							// A non-blank name gets the synonyms in parentheses, so "Paracetamol"
							// becomes "Paracetamol(Acetaminophen/APAP)". A blank name falls back
							// to the synonyms alone, or to "" when there are none.
							if(!dataCursor.getString(
									dataCursor
											.getColumnIndex("drugname")).trim().equals("")){
							
								if (!namesyns.equals("")) {
									drugname = dataCursor.getString(dataCursor
											.getColumnIndex("drugname"))
											+ "(" + namesyns + ")";
								} else {
									drugname = dataCursor.getString(dataCursor
											.getColumnIndex("drugname"));
								}
							}else{
								if (!namesyns.equals("")) {
									drugname = namesyns;
								}
							}
							}
							// CN rows carry the drug id and put the display name in both drugname
							// and content_text; only this row type responds to clicks.
							det_items.add(new Brand_Details_Items("CN", drugids.get(i), drugname, "", "", "", "", drugname, false));
						}
						if (dataCursor != null)
							dataCursor.close();
					}
					// The disclaimer is always the final row, after every branch above.
					det_items.add(new Brand_Details_Items("PL", "", "", "", "", "", "Disclaimer: Every effort has been made to ensure that the information provided by Kidcare Desk is accurate, up-to-date, and complete, but no guarantee is made to that effect. Kidcare Desk does not assume any responsibility for any aspect of healthcare administered with the aid of information that Kidcare Desk provides. The information contained herein is not intended to cover all possible uses, directions, precautions, warnings, drug interactions, allergic reactions, or adverse effects.", "", false));
					
					// View changes must run on the UI thread. det_items is fully built before this
					// post and the worker no longer writes to it, so the adapter sees the finished
					// list.
					runOnUiThread(new Runnable() {
						public void run() {
							flag.setImageResource(flag_image);
							Brand_details_list_adapter listadp = new Brand_details_list_adapter(Brand_Details.this, det_items);
							listView.setAdapter(listadp);
							
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    				public void onItemClick(AdapterView<?> parent,
			    						final View view,
			    						final int position, long id) {

			    					// Title, text and dosage rows are ignored. A drug row is first
			    					// recorded in the recent-items database, then DrugDetails
			    					// opens with its id, name and an empty catname.
			    					if (det_items.get(position).cell_type.equals("CN")) {
										RecentDBAdapter mDbHelper1 = new RecentDBAdapter(view.getContext());
										mDbHelper1.Open();
										mDbHelper1.insertdata(det_items.get(position).drugid, det_items.get(position).drugname);
										mDbHelper1.close();
										Intent drugcontent = new Intent(view.getContext(), DrugDetails.class);
										drugcontent.putExtra("drugid", det_items.get(position).drugid);
										drugcontent.putExtra("drugname", det_items.get(position).drugname);
										drugcontent.putExtra("catname", "");
										startActivity(drugcontent);
		    						}
			    				}
			    			});

							progressspinner.setVisibility(View.GONE);
							layout_brand_detail.setVisibility(View.VISIBLE);

						}
					});
			}
		});
		// The thread starts before rootView is attached, which is harmless because every view
		// update is posted back through runOnUiThread.
		t.start();
		
		content = (FrameLayout)findViewById(R.id.content);
		content.addView(rootView, 0);
		
		setBanner("DBH");
		
		// The toggle only swaps the bar title between "Brand Details" and "Drug Center" and
		// refreshes the menu; its indicator is disabled, so the home button acts as up, handled in
		// onOptionsItemSelected.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer,
                R.string.drawer_open) {
            public void onDrawerClosed(View view) {

            	getSupportActionBar().setTitle("Brand Details");
                
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
            	
            	getSupportActionBar().setTitle("Drug Center");
            	invalidateOptionsMenu();
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
		
	}
	 @Override
		public void onBackPressed() {
			super.onBackPressed();
		}
	 /**
	  * Returns the stored string for key from the default preferences, or "L" when the key is
	  * absent.
	  */
	 private String loadSavedPreferences(String key) {
			String defaultValue = "L";
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String name1 = sharedPreferences.getString(key, defaultValue);
			return name1;

		}
	
	/**
	 * Orders BrandDetails_RowItem objects by brand name using String.compareTo, which is
	 * case-sensitive, so "Zinc" sorts before "aspirin".
	 */
	public class CustomComparator implements Comparator<BrandDetails_RowItem> {
		@Override
		public int compare(BrandDetails_RowItem object1, BrandDetails_RowItem object2) {
			return object1.getBrandName().compareTo(object2.getBrandName());
		}
	}
	

	/**
	 * Parses the brand JSON from fetchbrandetail. Each brdose entry adds a DF row, then one DS row
	 * per pack showing the pack type and price. Only the last pack of each dosage form gets
	 * hidedivider false; with two packs the flags are true, then false.
	 */
	private void loadDataIN() {
		
		New_Brands_Adapter dbhelper = Singleton.getmDrugBrandDbHelper1();
		String query=  dbhelper.fetchbrandetail(brand_id,brand_country);
		try {
			JSONObject obj = new JSONObject(query);
			JSONArray brdose = obj.getJSONArray("brdose");
			if (brdose.length() > 0) {
				det_items.add(new Brand_Details_Items("TG", "", "", "Dosage Form", "", "", "", "", false));
			}
			for (int i = 0; i < brdose.length(); i++) {
				JSONObject r = brdose.getJSONObject(i);
				String Dosage_Form = r.getString("dosage_form");
				det_items.add(new Brand_Details_Items("DF", "", "", Dosage_Form, "", "", "", "", true));
				// tab_content is overwritten for every dosage entry, so the last entry's value
				// becomes mixtur_ingred; with no entries it keeps its initial "".
				tabcontent = r.getString("tab_content");
				String brpack = r.getString("brpack");
				// brpack holds a JSON array encoded as a string, so it is parsed a second time.
				JSONArray pac = new JSONArray(brpack);
				for (int j = 0; j < pac.length(); j++) {
					JSONObject poinBrd = pac.getJSONObject(j);
					String pack = poinBrd.getString("pack_type");
					String strength = poinBrd.getString("pack_price");
					// An empty price is left empty instead of showing the rupee sign alone.
					if (!strength.equals("")) {
						strength = "\u20B9 "+ strength;
					}
					if (j == (pac.length()-1)) {
						det_items.add(new Brand_Details_Items("DS", "", "", "", "Package: "+pack, strength, "", "", false));
					}
					else
					{
						det_items.add(new Brand_Details_Items("DS", "", "", "", "Package: "+pack, strength, "", "", true));
					}
				}
			}

			mixtur_ingred = tabcontent;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Like loadDataIN, but each dosage form nests routes, each with its own brstrength array, and
	 * one DS row is added per strength. A strength of "N.A." is shown as empty.
	 */
	private void loadDataUS() {

		New_Brands_Adapter dbhelper = Singleton.getmDrugBrandDbHelper1();
		String query=  dbhelper.fetchbrandetail(brand_id, brand_country);
		try {
			JSONObject obj = new JSONObject(query);
			JSONArray brdose = obj.getJSONArray("brdose");
			if (brdose.length() > 0) {
				det_items.add(new Brand_Details_Items("TG", "", "", "Dosage Form", "", "", "", "", false));
			}
			for (int i = 0; i < brdose.length(); i++) {
				JSONObject r = brdose.getJSONObject(i);
				String Dosage_Form = r.getString("dosage_form");
				det_items.add(new Brand_Details_Items("DF", "", "", Dosage_Form, "", "", "", "", true));

				String brroute = r.getString("brroute");
				JSONArray brrout = new JSONArray(brroute);
				for (int j = 0; j < brrout.length(); j++) {
					JSONObject poinBrd = brrout.getJSONObject(j);
					String route = poinBrd.getString("route");
					String brstrength = poinBrd.getString("brstrength");
					JSONArray brstren = new JSONArray(brstrength);
					for (int b = 0; b < brstren.length(); b++) {
						JSONObject kj = brstren.getJSONObject(b);
						String strength = kj.getString("strength");
						boolean hide= true;
						// Only the last strength of the last route keeps its divider. Routes with
						// 2 and 1 strengths give the flags true, true, false.
						if(j==(brrout.length()-1) && b==(brstren.length()-1))
						{
							hide=false;
						}
						if (!strength.equals("N.A.")) {
							det_items.add(new Brand_Details_Items("DS", "", "", "", "Route: "+route, strength, "", "", hide));
						} else {
							det_items.add(new Brand_Details_Items("DS", "", "", "", "Route: "+route, "", "", "", hide));
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, handled or not, returns false. Home behaves exactly like the back button.
		switch (item.getItemId()) {
		case android.R.id.home:
			super.onBackPressed();
			break;
		case R.id.action_send_feedback: // handle your menu item here
			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/email");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "feedback@kidcaredesk.example" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Feedback to Kidcare Desk - Drug Center Android App");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(emailIntent,
					"Send Feedback:"));
			break;
		case R.id.action_settings:
			Intent settings = new Intent(this, Settings.class);
			startActivity(settings);
			break;
		case R.id.action_about:
			Intent about = new Intent(this, About.class);
			startActivity(about);
			break;
		// Before opening the store page through a market URI, this stores dontshowagain as true in
		// the apprater1 preferences; any failure while writing it is ignored.
		case R.id.action_rate:
			if (isNetworkAvailable()) {
				try {
					SharedPreferences preferences = getSharedPreferences(
							"apprater1", 0);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				} catch (Exception e) {
				}
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=bramevel.drugsindex")));
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.Connectivity_unavailable),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.action_share:
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.ShareMailSubject));
			share.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.Share_Mail_Text));
			share.setType("text/plain");
			startActivity(Intent.createChooser(share, "Share This"));
			break;
		}
		return false;
	}
	
	/**
	 * Returns true whenever an active network is reported, without checking that it is actually
	 * connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}
	
	/**
	 * Search is hidden when the screen was opened from search (frmsrch equal to "y"), and sync is
	 * always hidden. Any exception, such as one of these inherited menu items being null, is
	 * swallowed so the menu still shows.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		try{
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				String frmsrch = bundle.getString("frmsrch");
				if (frmsrch != null) {
					if (frmsrch.equals("y")) {
						menuSearch.setVisible(false);
					}
				}
			}
			menuSync.setVisible(false);
		}
		catch(Exception e){}
		
		return true;
	}
}
