/*
 * Builds the app's settings screen and wires each of its rows to an action. On creation it reads
 * several local database adapters and the default preferences to fill in the login name, last data
 * update, licence status, notification badge, notification toggle, font size and app version. The
 * field openlogin is set during the login check and later decides where the login row leads. The
 * field chkitem mirrors the saved font size and preselects the font dialog's radio item. The
 * update row runs a network version check on a worker thread and then shows its result on the UI
 * thread.
 */
package bramevel.drugsindex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Activity for the settings list; every view lookup in onCreate depends on
 * setContentView(R.layout.settings) having run first.
 */
public class Settings extends AppCompatActivity {
	
	public static final String TAG = "Settings";
	/**
	 * Layered drawable that the action bar transition starts from; once onCreate finishes it holds
	 * the end (green) layer instead.
	 */
	private Drawable oldBackground = null;
	/**
	 * Starts as opaque grey for the first layer, then is replaced by the green colour parsed in
	 * onCreate.
	 */
	private int currentColor = 0xFF666666;
	
	/**
	 * Runs animation frames that drawableCallback schedules for the action bar background on
	 * platforms below API 17.
	 */
	private final Handler handler = new Handler();

	private LoginDBAdapter mDbHelper2;
	private NewLoginDBAdapter myNewDBHelper;

	/**
	 * True when no login row is stored; the login row's click then goes to the profile screens
	 * instead of the checkDetails path.
	 */
	boolean openlogin = false;
	/**
	 * Font size labels in the order Small, Medium, Large, Extra large, so index 0..3 matches
	 * chkitem and the saved codes S, M, L, X.
	 */
	CharSequence[] fonts_radio;
	/**
	 * Progress dialog of the version check; the worker thread's finally block dismisses it and
	 * sets it back to null.
	 */
	ProgressDialog dialog1 = null;
	/**
	 * Installed version code used in the update comparison; it keeps 11 if the package lookup
	 * fails.
	 */
	int crntv = 11;
	
	/**
	 * XML tag names read from the update feed; the spelling must match the feed's element names
	 * exactly.
	 */
	static final String KEY_VesrionCode = "VesrionCode";
	static final String KEY_AppVersion = "AppVersion";
	/**
	 * Address of the XML document fetched by the update check.
	 */
	static final String URL = "https://updates.example/android_apps/App_Update/Android_Drug_Version.aspx";
		
	/**
	 * Creates the object through its no-argument constructor; this call does not start it as an
	 * activity.
	 */
	public static Settings newInstance() {
		Settings f = new Settings();
		return f;
	}
    /**
     * Radio item to preselect in the font dialog; -1 selects none and remains so if the saved code
     * is not one of S, M, L or X.
     */
    int chkitem=-1;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colouring only above KitKat; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set
        // and the translucent flag cleared for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
           
            Window w = getWindow(); // in Activity's onCreate() for instance
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // clear FLAG_TRANSLUCENT_STATUS flag:
            w.setStatusBarColor(getResources().getColor(R.color.status_bar));


        }
        // Labels come from resources so they follow the locale, and the font dialog compares
        // against the same resource strings to map a choice back to its code.
        List<String> selectedarry = new ArrayList<>();
        selectedarry.add(getResources().getString(R.string.Small));
        selectedarry.add(getResources().getString(R.string.Medium));
        selectedarry.add(getResources().getString(R.string.Large));
        selectedarry.add(getResources().getString(R.string.Extra_Large));
        fonts_radio = selectedarry.toArray(new CharSequence[selectedarry.size()]);

        // Sends one screen-view hit per creation; the cast requires the application object to be
        // an AppAnaylitics.
        Tracker t = ((AppAnaylitics) getApplication()).getTracker(
                AppAnaylitics.TrackerName.APP_TRACKER);
        t.setScreenName(getResources().getString(
                R.string.action_settings));
        t.send(new HitBuilders.AppViewBuilder().build());

        // Marks the "ST" notification menu entry as read every time this screen is created.
        NotificationsInAppDBAdapter myDBHelper1 = new NotificationsInAppDBAdapter(this);
        myDBHelper1.Open();
        myDBHelper1.updateNotificationMenuRead("ST", "1");

        this.getSupportActionBar().setTitle(String.valueOf(getResources().getString(
                R.string.action_settings)));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setIcon(R.drawable.ic_launcher);
        // Content view is set here, after the action bar setup and before any findViewById call
        // below.
        this.setContentView(R.layout.settings);

      // create the drawable

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            final ColorDrawable backgroundOld = new ColorDrawable(currentColor);
            Drawable backgroundFirst = getResources().getDrawable(
                    R.drawable.actionbar_bottom);

            oldBackground = new LayerDrawable(new Drawable[] { backgroundOld,
                    backgroundFirst });

            currentColor = Color.parseColor("#ff869212");
            final ColorDrawable backgroundNew = new ColorDrawable(currentColor);
            final Drawable backgroundSecond = getResources().getDrawable(
                    R.drawable.actionbar_bottom);
            final LayerDrawable backgroundEnd = new LayerDrawable(new Drawable[] {
                    backgroundNew, backgroundSecond });
            // Below API 17 the drawable gets drawableCallback, which sets it on the action bar
            // again on every invalidate; from API 17 it is set on the bar directly.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                backgroundEnd.setCallback(drawableCallback);
            } else {
                getSupportActionBar().setBackgroundDrawable(backgroundEnd);
            }

            final TransitionDrawable trans = new TransitionDrawable(new Drawable[] {
                    oldBackground, backgroundEnd });

            // The same split as above, applied to the transition that wraps both layers.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                trans.setCallback(drawableCallback);
            } else {
                getSupportActionBar().setBackgroundDrawable(trans);
            }
            // Fades from the old layer to the new one over 20 milliseconds.
            trans.startTransition(20);

            this.getSupportActionBar().setDisplayShowTitleEnabled(true);

            this.getSupportActionBar().setDisplayShowTitleEnabled(true);
            // Keeps the green end layer as the starting point for any later transition.
            oldBackground = backgroundEnd;
        } else {
            // Devices older than Honeycomb just get the plain green colour with no fade.
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor("#ff869212")));
        }

        RelativeLayout LayoutAppSubscribe = (RelativeLayout) findViewById(R.id.LayoutAppSubscribe);
        TextView txtAppSubscribe = (TextView) findViewById(R.id.txtAppSubscribe);
        TextView txtAppNoti = (TextView) findViewById(R.id.txtAppNoti);
        TextView NotiBadge = (TextView) findViewById(R.id.NotiBadge);
        TextView txtAppLoginName = (TextView) findViewById(R.id.txtAppLoginName);

	      // check login
			mDbHelper2 = new LoginDBAdapter(this);
			// A stored login row means the user is signed in; an empty login table switches to the
			// skip and promo checks below.
			mDbHelper2.Open();

			Cursor kit2 = mDbHelper2.fetchalllogin();
			// No login row: openlogin ends up true in both branches, so the login row will lead to
			// the profile screens.
			if (kit2.getCount() == 0) {
				kit2.close();
				mDbHelper2.close();
	            myNewDBHelper = new NewLoginDBAdapter(this);
	            myNewDBHelper.Open();
	            Cursor kit5 = myNewDBHelper.fetchallSkipDetails();
	            PromoDBAdapter myDBHelper2 = new PromoDBAdapter(this);
	            myDBHelper2.Open();
	            Cursor cursor = myDBHelper2.fetchAllPromos();
	            	// No skip record means the user never skipped sign-in, so the login screen
	            	// opens on top of this one right away.
	            	if(kit5.getCount()==0){
	          
	            		startActivity(new Intent(Settings.this,login.class));
	            		openlogin = true;
	            		
	            		
	            	}
	            	
					else{
					
						// The user skipped sign-in: the label is the trial-pending text when no
						// promo row exists and the login-pending text otherwise, and the subscribe
						// row and notification text are hidden.
						if(cursor.getCount()==0){
							txtAppLoginName.setText(getResources().getString(R.string.Trial_License_Login_Pending));
						}
						else{
							txtAppLoginName.setText(getResources().getString(R.string.Login_Pending));		
						}
						openlogin = true;
						LayoutAppSubscribe.setVisibility(View.GONE);
						txtAppNoti.setVisibility(View.GONE);
					}
					myDBHelper2.close();
	    			kit5.close();
	    			myNewDBHelper.close();
			}
			else{
				
				// Signed in: the stored Email_Id is shown as the login name.
				String un=kit2.getString(kit2.getColumnIndex("Email_Id"));
				txtAppLoginName.setText(un);
				openlogin = false;
			}
        // The subscribe row opens NewsSubscribe.
        LayoutAppSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cminit = new Intent(Settings. this, NewsSubscribe.class);
                startActivity(cminit);
            }
        });
        TextView txtApplastupdate =(TextView)findViewById(R.id.txtApplastupdate);
        UpdateDBAdapter mDbHelper1 = new UpdateDBAdapter(this);
        mDbHelper1.Open();
        Cursor  dataupd = mDbHelper1.fetchAllNotes();
        // An empty update table is seeded with one row whose Last_sync_Date is "-", so later reads
        // always find a row; "-" is the never-synced marker.
        if(dataupd.getCount()==0)
        {
            mDbHelper1.insertdata("-", "1939", "290", "4134", "0", "0", "0","0","0");
            txtApplastupdate.setText(getResources().getString(R.string.Last_Updated_Not_Updated));
        }

        else
        {
            dataupd.moveToFirst();
            String  lupdate=dataupd.getString(dataupd.getColumnIndex("Last_sync_Date"));

            // "-" shows the not-updated text; any other stored value is appended after the
            // Last_Updated label.
            if(lupdate.trim().equals("-"))
            {
                txtApplastupdate.setText(getResources().getString(R.string.Last_Updated_Not_Updated));
            }
            else
            {
                txtApplastupdate.setText(getResources().getString(R.string.Last_Updated)+lupdate);
            }
        }
        dataupd.close();
        mDbHelper1.close();

        // The badge is shown when any of the four counts in the first app-update row differs from
        // "0"; for example DrugCount "3" with the rest "0" makes it visible. Any exception is
        // ignored, which leaves the badge as the layout defines it.
        try{
            AppUpdateDBAdapter myDBHelper = new AppUpdateDBAdapter(getApplication());
            myDBHelper.Open();
            Cursor  userdata = myDBHelper.fetchAllNotes();
            userdata.moveToFirst();
            if(userdata.getCount()>0)
            {

                String dcnt = userdata.getString(userdata.getColumnIndex("DrugCount")).trim();
                String icnt = userdata.getString(userdata.getColumnIndex("InterCount")).trim();
                String acnt = userdata.getString(userdata.getColumnIndex("AssignCount")).trim();
                String scnt = userdata.getString(userdata.getColumnIndex("SynCount")).trim();
                if(dcnt.equals("0") && icnt.equals("0") && acnt.equals("0") && scnt.equals("0"))
                {
                    NotiBadge.setVisibility(View.GONE);
                }
                else
                {
                    NotiBadge.setVisibility(View.VISIBLE);
                }
            }
            userdata.close();
            myDBHelper.close();
        }
        catch (Exception e){}

        TextView txtAppLoginPro = (TextView) findViewById(R.id.txtAppLoginPro);
        TextView txtAppLoginProName = (TextView) findViewById(R.id.txtAppLoginProName);
        PromoDBAdapter promo = new PromoDBAdapter(this);
        promo.Open();
        // Licence text. Till_date is stored as MM-dd-yyyy and shown as MMM dd, yyyy, so the month
        // number becomes an abbreviated month name.
        if(promo.ValidPromoAccount())
        {

            // Start_date is parsed only to check its format, and its result is unused; if it
            // fails, the Till_date parse never runs, date2 stays null and the raw Till_date is
            // shown.
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-yyyy");
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
            Date date2 = null;
            Cursor forCalculationDetailsCursor=promo.ValidPromoAccountDetails();

            try {
                sdf1.parse(forCalculationDetailsCursor.getString(forCalculationDetailsCursor.getColumnIndex("Start_date")));
                date2 = sdf1.parse(forCalculationDetailsCursor.getString(forCalculationDetailsCursor.getColumnIndex("Till_date")));
            } catch (ParseException e) {

                e.printStackTrace();
            }

            // A till date that does not parse is shown as it is stored.
            String todaystring = date2 != null ? sdf.format(date2)
                    : forCalculationDetailsCursor.getString(forCalculationDetailsCursor.getColumnIndex("Till_date"));

            txtAppLoginPro.setText(getResources().getString(R.string.Activate_Code));
            // Shows the activated-until label, a space, the formatted till date and a full stop.
            txtAppLoginProName.setText(getResources().getString(R.string.Acc_activated_expire_on)
                    + " " + todaystring+".");
            forCalculationDetailsCursor.close();

        }

        else
        {
            // With no valid promo, the first stored promo is used if there is one;
            // CheckValidityIsThere picks the deactivated wording over the expired wording, and
            // with no promo row at all the not-activated text is shown.
            Cursor c45 = promo.fetchAllPromos();

            if(c45.getCount()!=0){
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-yyyy");
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
            Date date2 = null;


            try {
                sdf1.parse(c45.getString(c45
                        .getColumnIndex("Start_date")));
                date2 = sdf1.parse(c45.getString(c45
                        .getColumnIndex("Till_date")));
            } catch (ParseException e) {

                e.printStackTrace();
            }

            // Like the valid case, a till date that does not parse is shown as stored.
            String todaystring = date2 != null ? sdf.format(date2) : c45.getString(c45.getColumnIndex("Till_date"));

            txtAppLoginPro.setText(getResources().getString(R.string.Activate_Code));
            if(promo.CheckValidityIsThere()){
            	txtAppLoginProName.setText(getResources().getString(R.string.Acc_deactivated_expire_on)
            		 + todaystring+".");
            }
            else{
            	txtAppLoginProName.setText(getResources().getString(R.string.Account_expired_on)
     	                + todaystring+".");
            }
            	}
            else{
            	
            	txtAppLoginProName.setText(getResources().getString(R.string.Not_Activated));
            	}
        }
        promo.close();
        // The notification toggle starts checked only when the settings row's "noti" column equals
        // "True"; any other value, or no row, leaves it unchecked.
        final ToggleButton tgbntn = (ToggleButton) findViewById(R.id.notibutton);
        final NewLoginDBAdapter model = new NewLoginDBAdapter(this);
        model.Open();
        final Cursor settingcursor = model.fetchallSettingsDetails();

        if (settingcursor.getCount() != 0) {
            String whichvalue = settingcursor.getString(settingcursor.getColumnIndex("noti"));
            if (whichvalue.equals("True")) {
                tgbntn.setChecked(true);

            } else {
                tgbntn.setChecked(false);

            }
        } else {
            tgbntn.setChecked(false);

        }

        // Uses an update when a settings row existed at creation and an insert otherwise, always
        // storing "True" or "False" under id 1.
        tgbntn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    if (settingcursor.getCount() != 0) {
                        model.updateSettingsDetails("True", 1);
                    } else {
                        model.insertSettingsData("True", 1);
                    }
                } else {
                    if (settingcursor.getCount() != 0) {
                        model.updateSettingsDetails("False", 1);
                    } else {
                        model.insertSettingsData("False", 1);
                    }
                }
            }

        });
        settingcursor.close();


        // When openlogin is true this opens MyAccount if a profile row exists and EnterEmailScreen
        // otherwise. Else checkDetails chooses between fetching details through GetInfo, which
        // needs a network and is tagged frmPage "MA", and opening MyAccount.
        RelativeLayout LayoutAppLogin = (RelativeLayout) findViewById(R.id.AppLoginLayout);
        LayoutAppLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(openlogin){
            		ProfileDBAdapter mDbHelper = new ProfileDBAdapter(Settings.this);
    		        mDbHelper.Open();
    	        	Cursor cur = mDbHelper.fetchallProfileDetails();
    	        	 if (cur!=null && cur.getCount() != 0) {
    	        		 startActivity(new Intent(Settings.this, MyAccount.class));
    	        	 }
    	        	else {
    	        		  startActivity(new Intent(Settings.this, EnterEmailScreen.class));
    	        	}
            	}
               
                else
                { if (checkDetails()) {
                    if (isNetworkAvailable()) {
                        Intent cmget = new Intent(Settings.this, GetInfo.class);
                        cmget.putExtra("frmPage", "MA");
                        startActivity(cmget);
                    } else {

                        Toast.makeText(Settings.this,getResources().getString(R.string.No_internet_connection) , Toast.LENGTH_SHORT).show();
                    }
                } else {
                   Intent cmget = new Intent(Settings.this, MyAccount.class);
                    startActivity(cmget);
                }
                }
            }
        });
        final TextView txtAppFontSize = (TextView) findViewById(R.id.txtAppFontSize);
        // The saved code sets both the label and chkitem; loadSavedPreferences returns "L" when
        // nothing is saved, so a first run shows Large with item 2 selected.
        String format = loadSavedPreferences("fntsize");
        if(format.equals("S"))
        {
            txtAppFontSize.setText(getResources().getString(R.string.Small));
            chkitem=0;
        }
        else if(format.equals("M"))
        {
            txtAppFontSize.setText(getResources().getString(R.string.Medium));
            chkitem=1;
        }
        else if(format.equals("L"))
        {
            txtAppFontSize.setText(getResources().getString(R.string.Large));
            chkitem=2;
        }
        else if(format.equals("X"))
        {
            txtAppFontSize.setText(getResources().getString(R.string.Extra_Large));
            chkitem=3;
        }



        RelativeLayout LayoutAppFont = (RelativeLayout) findViewById(R.id.LayoutAppFont);
        // The font dialog's chosen index gives a label, which is matched against the resource
        // strings to save its code. chkitem is updated so the next opening preselects it; for
        // example which=3 gives Extra large, saves "X" and sets chkitem to 3.
        LayoutAppFont.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(Settings.this)
                        .setTitle(getResources().getString(R.string.Choose_Font_Size)) // dialog title
                        .setSingleChoiceItems(fonts_radio, chkitem, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Article_font_size_setted_as) + fonts_radio[which] + ".", Toast.LENGTH_SHORT).show();
                                if (fonts_radio[which].equals(getResources().getString(R.string.Small))) {
                                    savePreferences("fntsize","S");
                                    chkitem=0;
                                } else if (fonts_radio[which].equals(getResources().getString(R.string.Medium)) ) {
                                    savePreferences("fntsize","M");
                                    chkitem=1;
                                } else if ( fonts_radio[which].equals(getResources().getString(R.string.Large))) {
                                    savePreferences("fntsize","L");
                                    chkitem=2;
                                } else if ( fonts_radio[which].equals(getResources().getString(R.string.Extra_Large))) {
                                    savePreferences("fntsize","X");
                                    chkitem=3;
                                }
                                txtAppFontSize.setText(fonts_radio[which].toString());
                                dialog.dismiss();
                            }
                        }).create().show();

            }
        });

        // Runs only when a network is reported. A worker thread fetches the feed, reads the
        // version code of the first AppVersion element and compares it with the installed
        // versionCode, and the dialog showing the result is posted to the UI thread.
        RelativeLayout LayoutAppUpdate = (RelativeLayout) findViewById(R.id.LayoutAppUpdate);
        LayoutAppUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    dialog1 = new ProgressDialog(Settings.this);
                    // The network fetch and parse run off the main thread; anything touching views
                    // goes through runOnUiThread.
                    Thread welcomeThread = new Thread() {
                    	public void run() {
                            try {
                                super.run();
                                XMLParser parser = new XMLParser();
                                String xml = parser.getXmlFromUrl(URL); 
                                Document doc = parser.getDomElement(xml); 
                                NodeList nl = doc.getElementsByTagName(KEY_AppVersion);

                                    Element e = (Element) nl.item(0);
                                    // Worked case: a feed value of 14 against an installed 12
                                    // makes cv < uv, so the download offer appears; an equal or
                                    // lower feed value shows the up-to-date message.
                                    int versioncode = Integer.parseInt(parser.getValue(e, KEY_VesrionCode));
                                    try {
                                        PackageInfo pi;
                                        pi = getPackageManager().getPackageInfo(
                                                getPackageName(), 0);
                                        // If the lookup fails, crntv keeps its previous value, 11
                                        // on a first check.
                                        crntv = pi.versionCode;

                                    } catch (PackageManager.NameNotFoundException e2) {
                                        e2.printStackTrace();
                                    }

                                    final int uv = versioncode;
                                    final int cv = crntv;

                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {

                                            try {
                                                if (cv < uv) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
                                                    builder.setTitle("");
                                                    builder.setMessage(getResources().getString(R.string.new_app_version_available_download));

                                                    builder.setPositiveButton(getResources().getString(R.string.Yes),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                    // Yes opens the app's store details page through an
                                                                    // ACTION_VIEW intent in the browsable category; No
                                                                    // just cancels the dialog.
                                                                    final String appPackageName = "bramevel.drugsindex";
                                                                    Intent intent = new Intent();
                                                                    intent.setAction(Intent.ACTION_VIEW);
                                                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" +appPackageName));
                                                                    startActivity(intent);
                                                                }
                                                            });
                                                    builder.setNegativeButton(getResources().getString(R.string.No),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                    dialog.cancel();
                                                                }
                                                            });

                                                    builder.show();
                                                } else {
                                                    new AlertDialog.Builder(Settings.this)
                                                            .setTitle("")
                                                            .setIcon(R.drawable.login_logo)
                                                            .setMessage(getResources().getString(R.string.App_uptodate_no_new_version))
                                                            .setPositiveButton(android.R.string.ok,
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                        }
                                                                    }).show();
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                    });

                                }
                            catch (Exception e) {
                                // A failure anywhere in fetching or parsing, such as a null
                                // document, a missing element or a non-numeric code, is printed
                                // and no result dialog appears.
                                System.out.println("EXc=" + e);
                                }
                            finally {
                                // The progress dialog closes whether the check succeeded or
                                // failed, and null marks that no check is running.
                                dialog1.dismiss();
                                dialog1 = null;
                            }
                        }
                    };
                    // The dialog is configured after the thread object exists but before it
                    // starts, so its Cancel button can refer to the thread.
                    dialog1.setCanceledOnTouchOutside(false);
                    dialog1.setMessage(getResources().getString(R.string.Checking_App_new_version));

                    // Cancel stops the worker if it is still running and closes the dialog;
                    // exceptions from either step are ignored.
                    dialog1.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.action_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        if (welcomeThread.isAlive()) {
                                            welcomeThread.stop();
                                        }
                                    } catch (Exception e) {

                                    }
                                    try {
                                        dialog1.dismiss();

                                    } catch (Exception e) {

                                    }
                                }
                            }
                    );

                    // The dialog is shown before the thread starts, so the dismiss in the worker's
                    // finally always acts on a dialog that is showing.
                    dialog1.show();
                    welcomeThread.start();
                } else {
                        Toast.makeText(Settings.this,getResources().getString(R.string.Connectivity_unavailable) , Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Shows the installed version name; if the package lookup fails, the label keeps its
        // layout text.
        String versionName="";
        try{
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
        	versionName= info.versionName;    
            TextView appversion = (TextView) findViewById(R.id.txtAppVersionName);
            appversion.setText(getResources().getString(R.string.Current_Version)+versionName.trim());
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();}

        // The content row opens SyncActivity, and the licence row below opens Promo.
        RelativeLayout LayoutAppContent = (RelativeLayout) findViewById(R.id.LayoutAppContent);
        LayoutAppContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.this, SyncActivity.class));
            }
        });

        RelativeLayout AppLoginProLayout = (RelativeLayout) findViewById(R.id.AppLoginProLayout);
        AppLoginProLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(Settings.this, Promo.class));
            }
        });

        // With a network, this stores dontshowagain=true in the "apprater1" preferences file
        // before opening the market details URI; without one it shows a toast.
        RelativeLayout LayoutAppRate = (RelativeLayout) findViewById(R.id.LayoutAppRate);
        LayoutAppRate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    try {
                        SharedPreferences.Editor editor = getSharedPreferences("apprater1", 0).edit();

                        editor.putBoolean("dontshowagain", true);

                        editor.commit();
                    } catch (Exception e) {

                    }

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "bramevel.drugsindex")));
                    } else {
                        Toast.makeText(Settings.this,getResources().getString(R.string.Connectivity_unavailable) , Toast.LENGTH_SHORT).show();
                    }
            }
        });

        // Shares the subject and text strings as plain text through a system chooser.
        RelativeLayout LayoutAppShare = (RelativeLayout) findViewById(R.id.LayoutAppShare);
        LayoutAppShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ShareMailSubject));
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.Share_Mail_Text));
                shareIntent.setType("text/plain");

                startActivity(Intent.createChooser(shareIntent, "Share This"));
            }
        });

        // Opens PostFeedback with a "title" extra only when a network is reported.
        RelativeLayout LayoutAppFeedback = (RelativeLayout) findViewById(R.id.LayoutAppFeedback);
        LayoutAppFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    Bundle extras = new Bundle();
                    extras.putString("title", "Send Feedback");
                    Intent intent = new Intent(Settings.this, PostFeedback.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                } else {
                    Toast.makeText(Settings.this, "No internet connection!",
                            Toast.LENGTH_SHORT).show();
                }
            }

        });
    }
    
    /**
     * Callback used by the pre-API-17 background path: invalidation sets the drawable on the
     * action bar again, and frame scheduling and unscheduling go to handler.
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
          * Writes to the default shared preferences with commit, which is synchronous, so
          * loadSavedPreferences sees the value at once.
          */
         private void savePreferences(String key, String value) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
         /**
          * Reads from the same default preferences file that savePreferences writes to and returns
          * "L" when the key is absent.
          */
         private String loadSavedPreferences(String key) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String name = sharedPreferences.getString(key, "L");
            return name;
        }

        /**
         * Home starts HomeFragment with CLEAR_TOP and then finishes this screen through
         * super.onBackPressed; it returns false for every item.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem menuItem) {

            if (menuItem.getItemId() == android.R.id.home) {
                Intent in = new Intent(this, HomeFragment.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(in);
                super.onBackPressed();
            }

            return false;
        }
   
        /**
         * Back follows the same route as the home button: it starts HomeFragment with CLEAR_TOP,
         * then finishes.
         */
        @Override
        public void onBackPressed() {
            Intent in = new Intent(this, HomeFragment.class);
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(in);
            super.onBackPressed();
        }
        /**
         * Returns true whenever the system reports an active network and false when it reports
         * none.
         */
        private boolean isNetworkAvailable() {
            ConnectivityManager connectivityManager= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return  activeNetworkInfo != null;
        }
         /**
          * Returns true only when a login row exists and the NewLogin login-details table is
          * empty, which sends the login row's click to GetInfo. A missing login row, or details
          * already stored, returns false.
          */
         public boolean checkDetails()
            {
                boolean opendetail=false;

        		LoginDBAdapter mDbHelper = new LoginDBAdapter(this);
        		mDbHelper.Open();
        		Cursor cursor1=mDbHelper.fetchalllogin();
        		if(cursor1.getCount()!=0)
        		{
        			
                    NewLoginDBAdapter myNewDBHelper=new NewLoginDBAdapter(this);
                    myNewDBHelper.Open();
                    Cursor kit = myNewDBHelper.fetchallLoginDetails();
                    if(kit.getCount()==0)
                    {
                    	opendetail=true;
                    }
                    kit.close();
        			myNewDBHelper.close();
        		
        		}
        		cursor1.close();
        		mDbHelper.close();
        return opendetail;

            }

}
