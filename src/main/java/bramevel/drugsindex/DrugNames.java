/*
 * Shows the drugs of one category inside the content frame inherited from MainActivity, and routes
 * a tapped drug to DrugDetails. onCreate does its setup in order: it styles the action bar, makes
 * sure the bundled promo database exists, and asks PromoDBAdapter whether drug-index access is
 * valid. That answer picks which query of the shared drug database fills the list. It then logs an
 * analytics screen view and wires the drawer toggle. Each tap is stored in the recent database,
 * and a disclaimer must be accepted once before any details open. onDestroy releases the list
 * cursor, and the menu handlers cover about, feedback, settings, rating and sharing.
 */
package bramevel.drugsindex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;

public class DrugNames extends MainActivity{	
    public static final String TAG = "DrugNames";	
	String xml, qid,reason;
	ProgressDialog myDialog;
	private ListView listView;
	FrameLayout content;
	View contentView;
	View rootView;
	/**
	 * Category name from the "catname" extra, and null when there are no extras; it becomes the
	 * action bar title, the suffix of the analytics screen name, and an extra passed on to
	 * DrugDetails.
	 */
	private String catname;	
	/**
	 * Kept as a field so onDestroy can detach and close the cursor it wraps.
	 */
	private DrugCursorAdapter customAdapter;
    public static DrugNames newInstance() {
        return new DrugNames();
    }
    /**
     * Created with the activity on the main thread; drawableCallback uses it to run the frames a
     * drawable schedules during the background transition.
     */
    private final Handler handler = new Handler();
  	/**
  	 * Background the cross-fade starts from; after onCreate it holds the final background.
  	 */
  	private Drawable oldBackground = null;
  	/**
  	 * Starting ARGB colour of the first layer; onCreate replaces it with the target colour before
  	 * it builds the second layer.
  	 */
  	private int currentColor = 0xFF666666;
	
	
	@Override
	public  void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		   getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		   // From Honeycomb on, two layered backgrounds (a colour plus the bottom drawable) are
		   // built and cross-faded by a TransitionDrawable; older versions just get the flat
		   // target colour.
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	            ColorDrawable colorDrawable = new ColorDrawable(currentColor);
	            Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
	            LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });
	            oldBackground = ld;
	            // set new background to enable cross-dissolve
	            currentColor = Color.parseColor("#ff869212");
	            ColorDrawable colorDrawable2 = new ColorDrawable(currentColor);
	            Drawable bottomDrawable2 = getResources().getDrawable(R.drawable.actionbar_bottom);
	            LayerDrawable newbg = new LayerDrawable(new Drawable[]{colorDrawable2, bottomDrawable2 });
	            
	            // Below JELLY_BEAN_MR1 the drawable is not set directly; the callback re-applies
	            // it to the action bar on each invalidation instead.
	            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){ 
	                newbg.setCallback(drawableCallback); 
	            } 
	            else{ 
	                getSupportActionBar().setBackgroundDrawable(newbg); 
	            } 

	            TransitionDrawable td = new TransitionDrawable(new Drawable[] {
	  					oldBackground,
	  					newbg
	  			});
	            
	            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){ 
	                td.setCallback(drawableCallback); 
	            } 
	            else{ 
	                getSupportActionBar().setBackgroundDrawable(td); 
	            } 
	  				  					  				
	            // Fades from the grey layer to the new layer in 20 ms.
	            td.startTransition(20); // set duration
	            getSupportActionBar().setDisplayShowTitleEnabled(true);	            
	            getSupportActionBar().setDisplayShowTitleEnabled(true);		  
			   	            // finally set new background as old
			   	            oldBackground =newbg;
			  	        
	        } else {
	  			getSupportActionBar().setBackgroundDrawable(
	  					new ColorDrawable(Color.parseColor("#ff869212")));
	        }
	
			// The promo database must exist before PromoDBAdapter opens it; if copying it fails,
			// the error is rethrown as an Error and the screen never starts.
			PromoDBManager control = new PromoDBManager(this);
			
			try {
				control.createDataBase();
			}

			catch (IOException ioe) {
				throw new Error("Unable to create database");
			}

			control.close();
			
			PromoDBAdapter pdbobj=new PromoDBAdapter(DrugNames.this);
			pdbobj.Open();
			// Decides later whether the list uses the promo query or the plain one.
			boolean drugaccess=pdbobj.ValidDrugIndexAccess();
			pdbobj.close();
			// Stays empty when the intent has no extras; if extras exist but lack "catid",
			// getString leaves it null.
			String catid ="";
			   Bundle extras = getIntent().getExtras(); 
		       if(extras !=null)
		       {
		    	   catname = extras.getString("catname"); 
		    	   catid = extras.getString("catid");
		       }
		       // Screen name is the drug list label, " - " and the category name, e.g. "<label> -
		       // Antibiotics".
		       Tracker t = ((AppAnaylitics) getApplication()).getTracker(
		          AppAnaylitics.TrackerName.APP_TRACKER);

		      // Set screen name.
		      t.setScreenName(getResources().getString(R.string.Drug_List)+" - "+catname);

		      // Send a screen view.
		      t.send(new HitBuilders.AppViewBuilder().build());

       getSupportActionBar().setTitle(String.valueOf(catname));
			
			LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

	final View customView = li.inflate( R.layout.drug_names, null, false);	
	
	
	listView = (ListView) customView.findViewById(R.id.drug_list);
	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
        	 // Name and id are read from the row's title and drugid TextViews, not from the
        	 // cursor.
        	 TextView tvdrugname = (TextView) view.findViewById(R.id.title);
             TextView tvdrugid = (TextView) view.findViewById(R.id.drugid); 
                 
			// The tap is written to recents before the disclaimer check, so it is recorded even if
			// the user then cancels.
			RecentDBAdapter rcntdbobj=new RecentDBAdapter(DrugNames.this);
			rcntdbobj.Open();
			rcntdbobj.insertdata(tvdrugid.getText().toString(), tvdrugname.getText().toString());
			rcntdbobj.close();
			// Set to 1 only when the "frmsrch" extra is exactly "y"; the two branches below differ
			// only in that the search branch forwards frmsrch="y" to DrugDetails.
			int checksearch = 0;
			Bundle extras = getIntent().getExtras(); 
			if(extras !=null){
			    String mystring;
			    mystring=extras.getString("frmsrch"); 
			    if(mystring != null && mystring.equals("y")){
			    	checksearch =1;
				}
			}		
			
			if(checksearch!=0)
			{
				final Intent intent =new Intent(DrugNames.this, DrugDetails.class);
				intent.putExtra("drugid", tvdrugid.getText().toString());
				intent.putExtra("drugname", tvdrugname.getText().toString());
				intent.putExtra("catname", catname);
				intent.putExtra("frmsrch", "y");
			    // If the disclaimer was accepted before, details open at once; otherwise a
			    // non-cancelable dialog asks first. Agree stores the choice through
			    // changeAgree("true") and then opens details, while Cancel only closes the dialog.
			    if (isAgree())
			    {
			    	startActivity(intent);
			    }
			    else
			    {
			    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							DrugNames.this);
					alertDialogBuilder.setTitle(getResources().getString(R.string.drug_disclaim_title));
					alertDialogBuilder
							.setCancelable(false)
							.setMessage(getResources().getString(R.string.drug_disclaim_text))
							.setPositiveButton(getResources().getString(R.string.drug_agree),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeAgree("true");
											startActivity(intent);
											
										}
									})
							.setNegativeButton(getResources().getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
			    }
			}
			else
			{
				final Intent intent1 =new Intent(DrugNames.this, DrugDetails.class);
				intent1.putExtra("drugid", tvdrugid.getText().toString());
				intent1.putExtra("drugname", tvdrugname.getText().toString());
				intent1.putExtra("catname", catname);
				
				  if (isAgree())
				    {
				    	startActivity(intent1);
				    }
				    else
				    {
			        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							DrugNames.this);
					alertDialogBuilder.setTitle(getResources().getString(R.string.drug_disclaim_title));
					alertDialogBuilder
							.setCancelable(false)
							.setMessage(getResources().getString(R.string.drug_disclaim_text))
							.setPositiveButton(getResources().getString(R.string.drug_agree),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											changeAgree("true");
											startActivity(intent1);
											
										}
									})
							.setNegativeButton(getResources().getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				 }
			}
			
        }
	});
	// The drug database comes from Singleton and is shared, so this screen never closes it; only
	// the cursor is released.
	DrugsDBAdapter drugsAdapter=Singleton.getmDrugDbHelper();
	// Both queries filter by catid; the promo variant is used only when access was confirmed
	// above.
	if(drugaccess)
	{
		customAdapter = new DrugCursorAdapter(customView.getContext(), drugsAdapter
				.fetchPromoDrugWithSynoByCatid(catid));
		listView.setAdapter(customAdapter);
	}
	else
	{
		customAdapter = new DrugCursorAdapter(customView.getContext(), drugsAdapter
				.fetchDrugWithSynoByCatid(catid));
		listView.setAdapter(customAdapter);
	}
	
	content = (FrameLayout)findViewById(R.id.content);
	
	content.addView(customView, 0);
	
	setBanner("DLH");
	// Swaps the title between the category name (drawer closed) and the app name (drawer open);
	// invalidateOptionsMenu makes onCreateOptionsMenu run again, so the hidden items stay hidden.
	mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open) {

		@Override
		public void onDrawerClosed(View view) {
			getSupportActionBar().setTitle(String.valueOf(catname));
			invalidateOptionsMenu();
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
			invalidateOptionsMenu();
		}
	};
	// With the drawer indicator off, the home icon shows as up and is handled as back in
	// onOptionsItemSelected.
	mDrawerToggle.setDrawerIndicatorEnabled(false);
	mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	@Override
	protected void onDestroy() {
		// The list's cursor is closed with the screen; the shared drug database stays open.
		if (customAdapter != null) {
			customAdapter.changeCursor(null);
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  // menuSync is always hidden and menuSearch only when the screen was opened from search; any
	  // exception thrown while hiding them is swallowed, and the menu is still shown.
	  super.onCreateOptionsMenu(menu); 
	  try{
		   Bundle extras = getIntent().getExtras();
		   if(extras !=null){
		       String mystring;		      
		       mystring=extras.getString("frmsrch"); 
		          if(mystring != null && mystring.equals("y")){
		    	      menuSearch.setVisible(false); 
		    	 }
		       }
		   menuSync.setVisible(false);
		  
	   }catch(Exception e){}	  
	     	    
	  return true;
	}

	@Override
	   public void onBackPressed() {
	        super.onBackPressed();
	  }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
	 // Every case, handled or not, ends with false being returned.
	 switch (item.getItemId()) {
	    case android.R.id.home:
	        // app icon in action bar clicked; goto parent activity.
	        super.onBackPressed();
	        break;	       
	    case R.id.action_about:
	        startActivity(new Intent(DrugNames.this,About.class));
	        break;
	    
	    case R.id.action_send_feedback:
			Intent Email = new Intent(Intent.ACTION_SEND);
			Email.setType("text/email");
			Email.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@drugapp.example" });
			Email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to Sample Clinic - Drug Android App");
			Email.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(Email, "Send Feedback:"));		
		    break;
		case R.id.action_settings:
		startActivity(new Intent(DrugNames.this,Settings.class));
		break;	
		case R.id.action_rate:
					   // The "dontshowagain" flag is written before the store listing opens, and a
					   // failure to write it is ignored so the store still opens; with no network
					   // only a toast is shown.
					   if(isNetworkAvailable())
					   {
						   SharedPreferences prefs = getSharedPreferences("apprater1", 0);
					        try{
					        SharedPreferences.Editor editor = prefs.edit();        	
					        editor.putBoolean("dontshowagain", true);
					        editor.commit();
					        }catch(Exception e)
					        {}	
					        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=bramevel.drugsindex")));
					   }
					   else
					   {
						   Toast.makeText(this, getResources().getString(R.string.Connectivity_unavailable),
								   Toast.LENGTH_SHORT).show();
					   }			
	    break;
		case R.id.action_share :
			
			// Text and subject come from string resources, and the user picks the target app from
			// a chooser.
			final Intent shareintent = new Intent(Intent.ACTION_SEND);
			shareintent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ShareMailSubject));
			shareintent.putExtra(Intent.EXTRA_TEXT, getString(R.string.Share_Mail_Text));
			shareintent.setType("text/plain");
			startActivity(Intent.createChooser(shareintent,"Share This"));
			
			break;
	 }
	 return false;
	}
	 /**
	  * True when the system reports any active network, whether or not it is connected yet;
	  * getActiveNetworkInfo returns null when there is none.
	  */
	 private boolean isNetworkAvailable() {
		    ConnectivityManager connectivityManager 
		         = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    return activeNetworkInfo != null;
		  }
	 // Forwards drawable updates to the action bar on older API levels
	 private Drawable.Callback drawableCallback = new Drawable.Callback() { 

		 @Override 
		 public void invalidateDrawable(Drawable who) { 
		   // Setting the drawable again on every invalidation makes the action bar redraw each
		   // transition frame on older API levels.
		   getSupportActionBar().setBackgroundDrawable(who); 
		 } 

		 @Override 
		 public void scheduleDrawable(Drawable who, Runnable what, long when) { 
		  // The drawable passes "when" in uptime milliseconds, the same clock postAtTime expects.
		  handler.postAtTime(what, when); 
		 } 

		 @Override 
		 public void unscheduleDrawable(Drawable who, Runnable what) { 
		  handler.removeCallbacks(what); 
		 } 
		}; 
}
