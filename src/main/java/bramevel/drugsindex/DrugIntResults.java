/*
 * Shows drug interaction results, passed in as an HTML string, in a WebView added to the content
 * frame inherited from MainActivity. onCreate logs a screen view, fades the action bar background
 * to this page's colour, loads the HTML and installs a drawer toggle with its indicator hidden.
 * The options menu hides the inherited sync item and handles up, settings, about, feedback, rating
 * and sharing. Below API 17, drawableCallback pushes the fading background to the action bar and
 * schedules its frames on handler.
 */
package bramevel.drugsindex;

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
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class DrugIntResults extends MainActivity {
	FrameLayout content;
	View rootView;
	private final Handler handler = new Handler();
	
	@Override
	public void onCreate( Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
				
		// Sends one screen-view hit named after the results title string each time the activity is
		// created.
		Tracker  mTracker = ((AppAnaylitics)getApplication()).getTracker( AppAnaylitics.TrackerName.APP_TRACKER );
		mTracker.setScreenName(getResources().getString(R.string.Drug_Interaction_Results));
		mTracker.send(new HitBuilders.AppViewBuilder().build());


		getSupportActionBar(). setTitle(String.valueOf(getResources().getString(R.string.Drug_Interaction_Results)));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         
         LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		// Inflated with no parent; it is attached to the content frame at the end of onCreate.
 		rootView = inflater.inflate(R.layout.drug_interaction_result, null, false);
 		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// oldBackground is built from currentColor before it is reassigned. On first display
			// it therefore uses the field's initial 0xFF666666, and the transition runs from that
			// colour to the parsed one.
			ColorDrawable colorDrawable = new ColorDrawable(currentColor);
			Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
			oldBackground = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });
			currentColor = Color.parseColor("#ff869212");
			
			ColorDrawable colorDrawable2 = new ColorDrawable(currentColor);        	
			Drawable bottomDrawable2 = getResources().getDrawable(R.drawable.actionbar_bottom);
			
					
			LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable2, bottomDrawable2 });
			
			// On API 17 and above, ld is set here and then replaced by td a few lines below, so
			// the background the bar ends with is the transition.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				ld.setCallback(drawableCallback);
			} else {
				getSupportActionBar().setBackgroundDrawable(ld);
			}
			
			
			TransitionDrawable td = new TransitionDrawable( new Drawable[] { oldBackground, ld });
			// Below API 17 the action bar background is updated through the drawable callback
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				td.setCallback(drawableCallback);
			} else {
				getSupportActionBar().setBackgroundDrawable(td);
			}
			// Crossfades from oldBackground to ld over 20 ms. Below API 17 each frame reaches the
			// action bar only through drawableCallback.
			td.startTransition(20);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			
			// Keeps the new background so that a later transition would start from the current
			// colour.
			oldBackground = ld;
		}     
		else
		{
			 // Before Honeycomb the bar gets the plain colour with no layer or animation.
			 getSupportActionBar().setBackgroundDrawable(new ColorDrawable( Color.parseColor("#ff869212")));
		}
 		
 		
 		// Without extras the WebView stays empty; if the DrugResult key is missing, LabResult is
 		// null.
 		Bundle extras = getIntent().getExtras();
    	if (extras!=null)
    	{
    		String LabResult = (String) extras.get("DrugResult");    		
    		
    	    WebView   webview = (WebView) rootView.findViewById(R.id.webview);
    	    webview.loadDataWithBaseURL(null, LabResult, "text/html", "utf-8", null);
    	 // Disable long click 
    	    webview.setOnLongClickListener( new View.OnLongClickListener() { 
    	                 public boolean onLongClick(View v) { 
    	                  return true; // disable long click 
    	                 } 
    	         }); 

    	         // Disable text selection for this WebView instance 
    	          webview.setLongClickable(false);

    	}
       

		// mDrawerLayout comes from MainActivity. On close the title is a fixed English string,
		// while onCreate uses the string resource.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open) 
		{

			public void onDrawerClosed(View view) 
			{            
				getSupportActionBar().setTitle("Drug Interaction Results");
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) 
			{
				getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
				invalidateOptionsMenu();
			}
		};


		// With the drawer icon hidden, the home button shows as up, and onOptionsItemSelected
		// handles it as back.
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		content = (FrameLayout) findViewById(R.id.content);
        // Index 0 places the results view beneath any children the frame already has.
        content.addView(rootView,0);
        setBanner("DII");
		 
	}
	   
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	   }
	
	 
	 @Override
		public boolean onCreateOptionsMenu(Menu menu) 
		{
				super.onCreateOptionsMenu(menu);
				// menuSync is a MainActivity field, so it is hidden only after super has built the
				// menu.
				menuSync.setVisible(false);
				
				return true;
			
			
		}
		/**
		 * Called when the menu item is clicked on the Action Bar
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) 
		{	
			switch (item.getItemId()) 
			{
			// Up goes straight to the back behaviour of MainActivity.
			case android.R.id.home:
				
				super.onBackPressed();
				break;
			case R.id.action_settings:
				Intent k = new Intent(this, Settings.class);
				startActivity(k);
				break;
			case R.id.action_about:				
				Intent intent = new Intent(this, About.class);
				startActivity(intent);
				break;
			case R.id.action_send_feedback:
				// Send E mail of Feedback
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("text/email");
				email.putExtra(Intent.EXTRA_EMAIL,new String[] { "feedback@drugapp.example" });
				email.putExtra(Intent.EXTRA_SUBJECT,"Feedback to Sample Medical - Drug Center Android App");
				email.putExtra(Intent.EXTRA_TEXT, "");
				startActivity(Intent.createChooser(email, "Send Feedback:"));			
				break;
			
		case R.id.action_rate:
			if (isNetworkAvailable())
			{
				try {
					// Marks dontshowagain in the apprater1 preferences before opening the store
					// page. Any failure while writing it is ignored, and the page still opens.
					SharedPreferences.Editor editor = getSharedPreferences("apprater1",0).edit();
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				} catch (Exception e) {
					 
				}
				
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=bramevel.drugsindex")));	
				
			}
			else
			{
				Toast.makeText(this, getResources().getString(R.string.Connectivity_unavailable), Toast.LENGTH_SHORT).show();
			}
			break;
		// Shares plain text through a chooser, then falls through into default, which only breaks.
		case R.id.action_share:
			Intent Shareintent = new Intent(Intent.ACTION_SEND);
			Shareintent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ShareMailSubject));
			Shareintent .putExtra(Intent.EXTRA_TEXT,getString(R.string.Share_Mail_Text));
			Shareintent .setType("text/plain");
			startActivity(Intent.createChooser(Shareintent ,"Share This"));
		default:
			break;
		
		}

		
		
		// Returns false for every item, including the ones handled above.
		return false;
	}
		/**
		 * Treats any active network as available, without checking whether it is actually
		 * connected.
		 */
		private boolean isNetworkAvailable() 
		{
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null) {
				return true;
			}
			return false;
		}

	
	/**
	 * Field initializers run before onCreate, which reads both fields when it builds the first
	 * transition.
	 */
	private Drawable oldBackground = null;

	private int currentColor = 0xFF666666;

	
	/**
	 * Below API 17 the transition drawables use this callback instead of the action bar.
	 * invalidateDrawable re-sets the changed drawable as the bar background, and the schedule
	 * methods route animation frames through handler so that TransitionDrawable advances.
	 */
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			getSupportActionBar().setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			// when is an uptime-millis time, which is the clock postAtTime expects.
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};
	

}
