/*
 * Launch screen for the drugs index app, which prepares data in the background and then picks the
 * next screen. On creation it hides the system bars and turns an optional "page" extra into a
 * target activity held in noti_intent. It then starts a worker thread that decrypts assets,
 * creates and repairs the local databases, moves old promo and image rows into the new tables,
 * and, when needed, builds the search lists kept on the application object. Finally it reads the
 * login, skip and profile tables to choose the next activity. The progress bar advances through
 * fixed percentages from 0 to 90, and finish() runs in a finally block so the splash always
 * closes.
 */
package bramevel.drugsindex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields are shared between onCreate on the UI thread and the worker thread it
 * starts.
 */
public class splash extends AppCompatActivity 
{
	
	/**
	 * Progress bar touched only inside runOnUiThread blocks, because the worker thread cannot
	 * update views directly.
	 */
	ProgressBar prgs;
	/**
	 * Adapters built on the worker thread; mDbHelper2 is opened before the search build and closed
	 * in whichever login branch runs.
	 */
	private LoginDBAdapter mDbHelper2;
	private NewLoginDBAdapter mNewDbHelper2;
	private ProfileDBAdapter mProfileDbHelper;
	private PromoDBAdapter mPromoDbHelper;
	/**
	 * Held in a field so the fetch completion listener can read values from the same instance.
	 */
	private FirebaseRemoteConfig mFirebaseRemoteConfig;
	/**
	 * Set in onCreate before the worker starts and read only at the end of the worker, so no other
	 * synchronisation is needed.
	 */
	Intent noti_intent;
	/**
	 * True whenever a non-null "page" extra arrived, including unknown codes, which fall back to
	 * HomeFragment.
	 */
	boolean noti_intent_flag=false;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Code for removing back,menu buttons
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
		{
			//for higher api versions.
			final View decorView = getWindow().getDecorView();
			// Sticky immersive mode hides both the status bar and the navigation bar while still
			// drawing the layout behind them.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

			// Whenever the system clears the fullscreen bit, for example after the user swipes a
			// bar into view, the same flags are applied again so the splash stays full-screen.
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
						}
				}
			});
		}
		//Approaching from Notification
		Bundle extras = getIntent().getExtras();
		// Extras exist only when something, such as a notification, launched the activity with a
		// payload.
		if (extras != null) {
			String page = (String) extras.get( "page" );
			if(page!=null){
				Log.d("page_insise",page);
			noti_intent_flag=true;
				// Each code is upper-cased and trimmed before comparison, so " hm" and "HM" both
				// select HomeFragment.
				if(page.toUpperCase().trim().equals("HM"))
				{
					noti_intent=new Intent(this,HomeFragment.class);
				}
				else if(page.toUpperCase().trim().equals("DG"))
				{
					noti_intent=new Intent(this,Drugs_A_To_Z.class);
				}
				else if(page.toUpperCase().trim().equals("DC"))
				{
					noti_intent=new Intent(this,Drugs_By_Category.class);
				}
				else if(page.toUpperCase().trim().equals("DB"))
				{
					// Makes sure the promo database exists and opens it; the promo account checks
					// only write logs, and the target stays All_Brand_Names. An Exception falls
					// back to HomeFragment, but the Error thrown when createDataBase fails is not
					// an Exception and leaves onCreate.
					try
					{
						PromoDBManager dbTransfer = new PromoDBManager(this);
						try
						{
				    		dbTransfer.createDataBase();
				         	}
				         	catch (IOException ioe) 
				         	{
				         		throw new Error("Unable to create database");
				         	}
						dbTransfer.close();
						// Local adapter that hides the field of the same name; the field itself is
						// assigned later on the worker thread.
						PromoDBAdapter mPromoDbHelper=new PromoDBAdapter(this);
						mPromoDbHelper.Open();
				         	if(mPromoDbHelper.ValidPromoAccount()&&mPromoDbHelper.ValidatePromoAccountSection("DBH"))
						{
							Log.d("valid","2");

							Cursor cursor=mPromoDbHelper.GetPromoAccountSectionDetails("DBH");
							if(cursor.getCount()!=0) {
								Log.d( "valid", "3" );
							}
						}
						noti_intent=new Intent(this,All_Brand_Names.class);
					}
					catch(Exception e)
					{
						noti_intent=new Intent(this,HomeFragment.class);
					}
				}
				else if(page.toUpperCase().trim().equals("DI"))
				{
					noti_intent=new Intent(this,DrugInteraction.class);
				}
				else if(page.toUpperCase().trim().equals("ST"))
				{
					noti_intent=new Intent(this,Settings.class);
				}
				else if(page.toUpperCase().trim().equals("UD"))
				{
					noti_intent=new Intent(this,SyncActivity.class);
				}
				else if(page.toUpperCase().trim().equals("LG"))
				{
					// checkDetails is true when the old login table has rows and the new login
					// details table is empty; in that case the login screen opens, otherwise
					// MyAccount.
					if(checkDetails())
					{
						noti_intent=new Intent(this,login.class);
					}
					else
					{
						noti_intent=new Intent(this,MyAccount.class);
					}
				}
				else if(page.toUpperCase().trim().equals("NT"))
				{
					noti_intent=new Intent(this,InAppNotificationsList.class);
				}
				else
				{
					noti_intent=new Intent(this,HomeFragment.class);
				}
			}
		}
		 // The action bar is hidden, so the icon set next does not show while the splash is
		 // visible.
		 getSupportActionBar().hide();
		 getSupportActionBar().setIcon(R.drawable.ic_launcher);
		SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		prfs.getBoolean("checkboxSplashPref", true);
		// The layout must be set before findViewById, or the progress bar lookup returns null.
		setContentView(R.layout.splash);
		prgs = (ProgressBar) findViewById(R.id.ProgressBar);
		prgs.setProgress(0);
		// All database and file work runs off the UI thread. Its steps run in a fixed order:
		// assets, login databases, country preferences, remaining databases, promo migration,
		// search lists, then navigation.
		new Thread() 
		{
			int wait = 0;
			@Override
			public void run() 
			{
				try 
				{
					super.run();
					runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							prgs.setProgress(5); 
						}
					});
					// Runs before FillJson and before any database is opened; each finished stage
					// moves the bar by five points.
					Singleton.decryptAssets(splash.this);
					runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							prgs.setProgress(10); 
						}
					});
					Singleton.FillJson(splash.this);
					runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							prgs.setProgress(15); 
						}
					});
					// The login database is repaired before the login managers run createDataBase,
					// so the copy step sees the repaired state.
					RepairDB repair = new RepairDB(splash.this);
				    	repair.RepairLoginDB();
					// A failed createDataBase becomes an Error; the catch below handles only
					// Exception, so the Error ends the thread, although finish() still runs.
					NewLoginManager dbTransfer5 = new NewLoginManager(splash.this);
					try
					{
			    		dbTransfer5.createDataBase();
			         	}
			         	catch (IOException ioe) 
			         	{
			         		throw new Error("Unable to create database");
			         	}
					dbTransfer5.close();
					LoginManager dbTransfer1 = new LoginManager(splash.this);
					try
					{
			    		dbTransfer1.createDataBase();
			         	}
			         	catch (IOException ioe) 
			         	{
			         		throw new Error("Unable to create database");
			         	}
					dbTransfer1.close();
					// Constructed here but opened later, just before the login lookup.
					mDbHelper2=new LoginDBAdapter(splash.this);
					mNewDbHelper2=new NewLoginDBAdapter(splash.this);
					//Country code preference loading starts
					try
					{
						// getcountrypreference writes the stored value, or the resource default,
						// back under "country_code", so the key always exists afterwards;
						// getCountryNames then only starts an asynchronous refresh. Any Exception
						// here is ignored so startup continues.
						getcountrypreference();
						getCountryNames();
					}catch(Exception e){}
					//Country code preference loading ends

					runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							prgs.setProgress(20); 
						}
					});
					mProfileDbHelper=new ProfileDBAdapter(splash.this);
					mPromoDbHelper=new PromoDBAdapter(splash.this);

					// Profile data is moved first, then missing databases are created, then all of
					// them are repaired, in that order.
					RepairDB repairhandler = new RepairDB(splash.this);
					repairhandler.TransferProfileDB();
					repairhandler.CreateDB();
					repairhandler.RepairALLDB();

					try
					{
						// A patch failure is ignored, so the drug database is used as it is.
						Singleton.getmDrugDbHelper().patchDB();
					}catch(Exception e){}
					runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							prgs.setProgress(25); 
						}
					});
					startService(new Intent(splash.this, MyFirebaseMessagingService.class));
					//StoreTag it...........
					try
					{
						// Stores a tag time one day and one second before now under tag "1": if
						// the device clock reads 10:00:00, the stored time is 09:59:59 on the
						// previous day. An existing row is updated, and an empty table or a null
						// cursor gets a new row.
						BackgroundUpdateDBAdapter mBackgroungupdatehelper = new BackgroundUpdateDBAdapter(splash.this);
						mBackgroungupdatehelper.Open();
						SimpleDateFormat DeviceDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						Calendar cal = Calendar.getInstance();
						cal.add(Calendar.DATE, -1);
						cal.add(Calendar.SECOND, -1);
						String DeviceDateString = DeviceDate.format(cal.getTime());
						Cursor update_cursor = mBackgroungupdatehelper.fetchAllUpdates();
						if(update_cursor != null){
							if(update_cursor.getCount() != 0){
									mBackgroungupdatehelper.updateTagTime("1",DeviceDateString);
							}
							else {
								mBackgroungupdatehelper.insertTag("1","ALL",DeviceDateString);
							}

						}else {
							mBackgroungupdatehelper.insertTag("1","ALL",DeviceDateString);
						}

					}catch(Exception e){}
					//StoreTag it ends..........

					try
					{
						// Moves old promos into the new promo table. Each old promo key is
						// inserted only if it is absent, and every old image is copied under that
						// promo key unless an image of the same type already exists for it. With 2
						// promos and 3 images, up to 6 image rows can be inserted.
						OldPromoDBAdapter mOldPromoDbHelper=new OldPromoDBAdapter(splash.this);
						mOldPromoDbHelper.Open();
						OldAdvtImageDBAdapter mOldAdvtImageDbHelper = new OldAdvtImageDBAdapter(splash.this);
						mOldAdvtImageDbHelper.Open();
						Cursor promoCursor=mOldPromoDbHelper.fetchAllPromos();
						if(promoCursor.getCount()!=0){
							promoCursor.moveToFirst();
							for(int i=0;i<promoCursor.getCount();i++){
								String promo_id=promoCursor.getString(promoCursor.getColumnIndex("promo_key"));
								String start_date=promoCursor.getString(promoCursor.getColumnIndex("Start_date"));
								String till_date=promoCursor.getString(promoCursor.getColumnIndex("Till_date"));
								String activated=promoCursor.getString(promoCursor.getColumnIndex("Activated"));

								Log.d( "promo_splash_key", promo_id.trim());
								// Only the literal key below gets section "DHH"; every other promo
								// is stored with an empty section.
								String promo_section = "";
								if(promo_id.trim().equals("XYZA-LUCB"))
							    	{
								    promo_section = "DHH";
							    	}
								//Insert promo
								PromoDBAdapter mPromoDbHelper=new PromoDBAdapter(splash.this);
								mPromoDbHelper.Open();
								Cursor cursor=mPromoDbHelper.fetchPromoByKey(promo_id);
								if(cursor.getCount()==0){
									// New rows are stored as up to date ("1") with images not yet
									// updated ("0").
									String is_promo_uptodate = "1";
									String images_updated = "0";
									mPromoDbHelper.insertPromo(promo_id, start_date, till_date, activated, promo_section,is_promo_uptodate,images_updated);
								}
								//Insert Image
								Cursor addvt_image_cursor=mOldAdvtImageDbHelper.fetchallImages();
								if(addvt_image_cursor.getCount()!=0){
									addvt_image_cursor.moveToFirst();
									for(int j=0;j<addvt_image_cursor.getCount();j++){
										String image_promoCode=promo_id;
										byte [] image=addvt_image_cursor.getBlob(addvt_image_cursor.getColumnIndex("Image"));
										String ImageType=addvt_image_cursor.getString(addvt_image_cursor.getColumnIndex("ImageType"));
										String ImageCode=addvt_image_cursor.getString(addvt_image_cursor.getColumnIndex("ImageCode"));
										String ImageClick=addvt_image_cursor.getString(addvt_image_cursor.getColumnIndex("ImageClick"));
										String ImageURL=addvt_image_cursor.getString(addvt_image_cursor.getColumnIndex("ImageURL"));
										String ImageClickIn=addvt_image_cursor.getString(addvt_image_cursor.getColumnIndex("ImageClickIn"));

										AdvtImageDBAdapter mAdvtImageDbHelper=new AdvtImageDBAdapter(splash.this);
										mAdvtImageDbHelper.Open();
										Cursor newsubcursor=mAdvtImageDbHelper.fetchImageByTypeCode(ImageType, image_promoCode);
										if(newsubcursor.getCount() == 0){
											mAdvtImageDbHelper.insertdata(image_promoCode, image, ImageType, ImageCode, ImageClick, ImageURL, ImageClickIn);
										}
										addvt_image_cursor.moveToNext();
									}
								}
								promoCursor.moveToNext();
							}
							/*Delete all the old type promo and image db*/
							mOldPromoDbHelper.deleteAllPromo();
							mOldAdvtImageDbHelper.deleteAllImages();
						}
					}catch(Exception e){
						Log.e( "promo_transfer", e.getMessage() );
					}

					runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							prgs.setProgress(30); 

						}
					});
					// Opened here because the login lookup below reads from it after the search
					// lists are built.
					mDbHelper2.Open();
							
					ArrayList<SearchAppObject> SearchAppobjectlist = new ArrayList<SearchAppObject>();
					// The search lists live on the application object, so if the process is still
					// alive from an earlier launch the rebuild is skipped and the bar jumps to 85.
					if(((AppAnaylitics)getApplicationContext()).Analyticarraylist.isEmpty())
					{
						fillSearch();
					}
					runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							prgs.setProgress(85); 

						}
					});
					Cursor cursor1;
					// A row in the old login table means a signed-in user: with a profile they go
					// home, or to the notification target; without one they go to the password
					// update screen with their email.
					cursor1 = mDbHelper2.fetchalllogin();
					String email_id=null;
					if (cursor1.getCount() != 0) 
					{
						// The email read here is passed as "freshemail" when no profile exists.
						email_id=cursor1.getString(cursor1.getColumnIndex("Email_Id"));
						cursor1.close();
						mDbHelper2.close();
						
						mProfileDbHelper.Open();
						Cursor proCursor=mProfileDbHelper.fetchallProfileDetails();
						if(proCursor.getCount() != 0)
						{
							// The notification target replaces the default HomeFragment launch
							// only in the branches that would otherwise go home.
							if(!noti_intent_flag){
							Bundle b=new Bundle();	
							Intent switchpage=new Intent(splash.this,HomeFragment.class);
							b.putString("count","7");
							switchpage.putExtras(b);
							startActivity(switchpage); 
							}
							else{
								startActivity( noti_intent);
							}
						}
						else
						{
							// The password update screen expects the full set of keys, so the
							// unused social and sign-up fields are sent as empty strings.
							Bundle b=new Bundle();
							b.putString("from","updatefrom");
							b.putString("freshemail",email_id);
							b.putString("Social_Name","");
							b.putString("Social_Id","");
							b.putString("Social_Uname","");
							b.putString("Social_Picture","");
							b.putString("Social_Birthday","");
							b.putString("Social_Address","");
							b.putString("mob_code","");
							b.putString("SignUpCountry","");
							b.putString("SignUpCountryCode","");
							Intent switchpage=new Intent(splash.this,CreatePasswordUpdateNew.class);
							// NO_HISTORY keeps the password screen off the back stack once the
							// user leaves it.
							switchpage.setFlags(switchpage.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
							switchpage.putExtras(b);
							startActivity(switchpage);
						}
						proCursor.close();
						mProfileDbHelper.close();
					}
					else
					{
						// With no login row, a skip record whose Till_Date has not passed decides
						// the route instead.
						cursor1.close();
						mDbHelper2.close();
						mNewDbHelper2.Open();
						Cursor cursor_login_details=mNewDbHelper2.fetchallSkipDetails();
						boolean available_skip = false;
						if(cursor_login_details.getCount()!=0) {
							Date skipTime;
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
							Date d = null;
							// The current time is formatted and parsed again so both values drop
							// milliseconds and compare to the second.
							String date = dateFormat.format(Calendar.getInstance().getTime());
							try {
								skipTime=dateFormat.parse(cursor_login_details.getString(cursor_login_details.getColumnIndex("Till_Date")));
								d = dateFormat.parse(date);
								// The skip stays valid while Till_Date is not before now, equality
								// included: a Till_Date of 10:00:00 with a current time of
								// 09:59:30 gives true. A parse failure leaves it false.
								if (!skipTime.before(d)) {
									available_skip = true;
								}
							} catch (ParseException e) {

								e.printStackTrace();
							}
						}
						cursor_login_details.close();
						mNewDbHelper2.close();
						// During an active skip, an existing profile goes to VerificationScreen
						// with its email, code, number and verification flags; no profile, or a
						// null cursor, goes home or to the notification target.
						if(available_skip){
							ProfileDBAdapter mProfileDbHelper=new ProfileDBAdapter(splash.this);
							mProfileDbHelper.Open();
							Cursor mProfileDetailsCursor = mProfileDbHelper.fetchallProfileDetails();
							if(mProfileDetailsCursor != null){
								if(mProfileDetailsCursor.getCount() != 0)
								{
									mProfileDetailsCursor.moveToFirst();
									String mProfileId = mProfileDetailsCursor.getString(mProfileDetailsCursor.getColumnIndex("email"));
									String mCountry_Code = mProfileDetailsCursor.getString(mProfileDetailsCursor.getColumnIndex("country_code"));
									String mProfileMobileNo = mProfileDetailsCursor.getString(mProfileDetailsCursor.getColumnIndex("mobno"));
									String mProfileEmailVerify = mProfileDetailsCursor.getString(mProfileDetailsCursor.getColumnIndex("email_verify"));
									String mProfileMobileVerify = mProfileDetailsCursor.getString(mProfileDetailsCursor.getColumnIndex("mobile_verify"));
									Intent switchpage=new Intent(splash.this,VerificationScreen.class);
									// setFlags replaces all flags on the intent with NO_HISTORY
									// alone.
									switchpage.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
									Bundle b=new Bundle();

									b.putString("Email",mProfileId);
									b.putString("Code",mCountry_Code);
									b.putString("MobilNo",mProfileMobileNo);
									b.putString("Verifyemail_flag",mProfileEmailVerify);
									b.putString("Verifymobile_flag",mProfileMobileVerify);

									switchpage.putExtras(b);
									startActivity(switchpage);

								} else
								{
									if(!noti_intent_flag){
									Bundle b=new Bundle();
									Intent switchpage=new Intent(splash.this,HomeFragment.class);
									b.putString("count","7");
									switchpage.putExtras(b);
									startActivity(switchpage); 
									}
									else{
										startActivity( noti_intent);
									}
								}
							}
							else{

								if(!noti_intent_flag){
								Bundle b=new Bundle();
								Intent switchpage=new Intent(splash.this,HomeFragment.class);
								b.putString("count","7");
								switchpage.putExtras(b);
								startActivity(switchpage); 
								}
								else{
									startActivity( noti_intent);
								}
							}
						}
						else
						{
							/*added after login update function*/							
							ProfileDBAdapter mProfileDbHelper=new ProfileDBAdapter(splash.this);
							// No login row and no active skip. When the old login table is empty
							// and either verification flag reads "true" in any case and spacing,
							// such as "TRUE ", the profile, profession and education rows are
							// removed.
							mProfileDbHelper.Open();
							LoginDBAdapter mNewDbHelper=new LoginDBAdapter(splash.this);
							mNewDbHelper.Open();
							Cursor login_cursor=mNewDbHelper.fetchalllogin();
							if(login_cursor.getCount()==0){
								Cursor mProfileCursor = mProfileDbHelper.fetchallProfileDetails();
								if(mProfileCursor != null){
									if(mProfileCursor.getCount() != 0){
										mProfileCursor.moveToFirst();
										
										String mProfileEmailVerify = mProfileCursor.getString(mProfileCursor.getColumnIndex("email_verify"));
										String mProfileMobileVerify = mProfileCursor.getString(mProfileCursor.getColumnIndex("mobile_verify"));
										if(mProfileEmailVerify.toLowerCase().trim().equals("true") || mProfileMobileVerify.toLowerCase().trim().equals("true"))
										{
											mProfileDbHelper.deleteAllEducations();
											mProfileDbHelper.deleteAllProfessions();
											mProfileDbHelper.deleteAllProfile();
										}
									}
								}
							}
							/*added after login update function*/

							Cursor mProfileDetailsCursor = mProfileDbHelper.fetchallProfileDetails();
							// After that cleanup, a remaining profile still leads to
							// VerificationScreen; otherwise the login tables decide between the
							// password update screen and StartupScreen.
							if(mProfileDetailsCursor != null){
								if(mProfileDetailsCursor.getCount() != 0)
								{
									mProfileDetailsCursor.moveToFirst();
									String mProfileId = mProfileDetailsCursor.getString(mProfileDetailsCursor.getColumnIndex("email"));
									String mCountry_Code = mProfileDetailsCursor.getString(mProfileDetailsCursor.getColumnIndex("country_code"));
									String mProfileMobileNo = mProfileDetailsCursor.getString(mProfileDetailsCursor.getColumnIndex("mobno"));
									String mProfileEmailVerify = mProfileDetailsCursor.getString(mProfileDetailsCursor.getColumnIndex("email_verify"));
									String mProfileMobileVerify = mProfileDetailsCursor.getString(mProfileDetailsCursor.getColumnIndex("mobile_verify"));
									Intent switchpage=new Intent(splash.this,VerificationScreen.class);
									switchpage.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
									Bundle b=new Bundle();

									b.putString("Email",mProfileId);
									b.putString("Code",mCountry_Code);
									b.putString("MobilNo",mProfileMobileNo);
									b.putString("Verifyemail_flag",mProfileEmailVerify);
									b.putString("Verifymobile_flag",mProfileMobileVerify);

									switchpage.putExtras(b);
									startActivity(switchpage);

								} else
								{
									//With a login email go to the password update screen, otherwise reset the profile and restart.
									LoginDBAdapter mDbHelper5 = new LoginDBAdapter(splash.this);
									NewLoginDBAdapter mNewDBHelper1 = new NewLoginDBAdapter(splash.this);
									mDbHelper5.Open();
									mNewDBHelper1.Open();
									Cursor mNewLoginCursor1 = mDbHelper5.fetchalllogin();
									Cursor cur2 = mNewDBHelper1.fetchallLoginDetails();
									String username =null,countrynamevalue =null,mob_no ="";
									if(cur2.getCount()!=0)
									{
										cur2.moveToFirst();
										username = cur2.getString(cur2.getColumnIndex("uname"));
										countrynamevalue =cur2.getString(cur2.getColumnIndex("country"));
										mob_no = cur2.getString(cur2.getColumnIndex("mobileno"));
									}else{username = "";}
									String emai_id = "";
									boolean redirect_password_change = false;
									if(mNewLoginCursor1.getCount()!=0)
									{
										mNewLoginCursor1.moveToFirst();
										emai_id = mNewLoginCursor1.getString(mNewLoginCursor1.getColumnIndex("Email_Id"));
										redirect_password_change = false;

									}else
									{
										// An empty old login table means there is no email to
										// update a password for, so the profile is cleared and the
										// user starts over.
										redirect_password_change = true;
									}
									if(redirect_password_change)
									{
										ProfileDBAdapter mProfileDB3 = new ProfileDBAdapter(splash.this);
										mProfileDB3.Open();
										mProfileDB3.deleteAllProfile();
										mProfileDB3.deleteAllProfessions();
										mProfileDB3.deleteAllEducations();
										mProfileDB3.close();

										// StartupScreen opens after the three profile tables are
										// cleared and the adapter is closed.
										Intent intent = new Intent(splash.this,StartupScreen.class);
										startActivity(intent);
									}
									else {

										Bundle b = new Bundle();
										Intent switchpage;
										b.putString("from", "updatefrom");
										b.putString("freshemail", emai_id);
										b.putString("Social_Name", "");
										b.putString("Social_Id", "");
										b.putString("Social_Uname", username);
										b.putString("Social_Picture", "");
										b.putString("Social_Birthday", "");
										b.putString("Social_Address", "");
										b.putString("mob_code", "");
										b.putString("SignUpCountry", "");
										b.putString("SignUpCountryCode", "");
										switchpage = new Intent(splash.this, CreatePasswordUpdateNew.class);
										switchpage.setFlags(switchpage.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
										switchpage.putExtras(b);
										startActivity(switchpage);
									}
								}
							}
							else{
								//With a login email go to the password update screen, otherwise reset the profile and restart.
								LoginDBAdapter mDbHelper5 = new LoginDBAdapter(splash.this);
								NewLoginDBAdapter mNewDBHelper1 = new NewLoginDBAdapter(splash.this);
								mDbHelper5.Open();
								mNewDBHelper1.Open();
								Cursor mNewLoginCursor1 = mDbHelper5.fetchalllogin();
								Cursor cur2 = mNewDBHelper1.fetchallLoginDetails();
								String username =null,countrynamevalue =null,mob_no ="";
								if(cur2.getCount()!=0)
								{
									cur2.moveToFirst();
									username = cur2.getString(cur2.getColumnIndex("uname"));
									countrynamevalue =cur2.getString(cur2.getColumnIndex("country"));
									mob_no = cur2.getString(cur2.getColumnIndex("mobileno"));
								}else{username = "";}
								String emai_id = "";
								boolean redirect_password_change = false;
								if(mNewLoginCursor1.getCount()!=0)
								{
									mNewLoginCursor1.moveToFirst();
									emai_id = mNewLoginCursor1.getString(mNewLoginCursor1.getColumnIndex("Email_Id"));
									redirect_password_change = false;

								}else
								{
									redirect_password_change = true;
								}
								if(redirect_password_change)
								{
									ProfileDBAdapter mProfileDB3 = new ProfileDBAdapter(splash.this);
									mProfileDB3.Open();
									mProfileDB3.deleteAllProfile();
									mProfileDB3.deleteAllProfessions();
									mProfileDB3.deleteAllEducations();
									mProfileDB3.close();

									Intent intent = new Intent(splash.this,StartupScreen.class);
									startActivity(intent);
								}
								else {

									Bundle b = new Bundle();
									Intent switchpage;
									b.putString("from", "updatefrom");
									b.putString("freshemail", emai_id);
									b.putString("Social_Name", "");
									b.putString("Social_Id", "");
									b.putString("Social_Uname", username);
									b.putString("Social_Picture", "");
									b.putString("Social_Birthday", "");
									b.putString("Social_Address", "");
									b.putString("mob_code", "");
									b.putString("SignUpCountry", "");
									b.putString("SignUpCountryCode", "");
									switchpage = new Intent(splash.this, CreatePasswordUpdateNew.class);
									switchpage.setFlags(switchpage.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
									switchpage.putExtras(b);
									startActivity(switchpage);
								}
							}
						}
					}
					
					
					// Reached after a navigation intent has started; any Exception skips this
					// step.
					runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							prgs.setProgress(90); 

						}
					});
				} catch (Exception e) 
				{
					// Exceptions are only printed, and the splash closes through finally with
					// whatever screen, if any, was started.
					System.out.println("EXc="+e);
				} finally 
				{
					// The splash finishes on every exit from run(), including an Error, so Back
					// never returns to it.
					finish();
				}
			}
		}.start();      
		

	}
	//Function for getting DrugsSearchDetails	
	private void fillSearch() 
	{
		// Runs on the worker thread and builds one list of search entries: categories tagged
		// "Drc", drugs "Dr", synonyms "Drs", and brands "Br" with a region of in, us, can or eu.
		// It publishes that list, then the interaction drug names and ids, on the application
		// object, and finally starts the notification service. The bar moves from 35 to 80.
		ArrayList<SearchAppObject> SearchAppobjectlist = new ArrayList<SearchAppObject>( );
		String categoryname = null,categoryid = null,value ="Drc";
		// Both databases are created from their packaged copies before any adapter reads from
		// them.
		DrgusIndexDBManager dbTransfer = new DrgusIndexDBManager(this);
		try
		{
    		dbTransfer.createDataBase();
         		}
         		catch (IOException ioe) 
         	{
         		throw new Error("Unable to create database");
         	}
		dbTransfer.close();
		PromoDBManager dbTransfer1 = new PromoDBManager(this);
		try
		{
    		dbTransfer1.createDataBase();
         	}
         	catch (IOException ioe) 
         	{
         		throw new Error("Unable to create database");
         	}
		dbTransfer1.close();
		PromoDBAdapter mPromoDbHelper=new PromoDBAdapter(this);
		mPromoDbHelper.Open();		
		// A valid promo account switches all three drug queries to their promo variants.
		boolean validacc=mPromoDbHelper.ValidPromoAccount();		
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				prgs.setProgress(35); 
			}
		});
		/*Category*/
		DrugsDBAdapter mDbHelper =Singleton.getmDrugDbHelper();
		Cursor categorycursor;	
		if(validacc)
		{
			categorycursor=mDbHelper.fetchAllPromoCategories();
		}
		else
		{
			categorycursor=mDbHelper.fetchAllCategories();
		}
		// Rows are read by count after moveToFirst, so an empty cursor adds nothing.
		categorycursor.moveToFirst();
		for(int i=0;i<categorycursor.getCount();i++)
		{
			String data1=(categorycursor.getString(categorycursor.getColumnIndex("cat_name")));
			// Names are normalised with MakeCaps, so "PAIN RELIEF" is stored as "Pain Relief".
			data1=MakeCaps(data1);
			categoryname = data1;
			categoryid = categorycursor.getString(categorycursor.getColumnIndex("catid"));
			SearchAppobjectlist.add(new SearchAppObject(value,categoryname,categoryid));
			categorycursor.moveToNext();
		}
		categorycursor.close();
		/*Category*/
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				prgs.setProgress(40); 
			}
		});
		

		/*Drugs*/
		value ="Dr";
		String drugname = null,drugid= null;
		Cursor drugcursor;	
		DrugsDBAdapter mDbHelper1 =Singleton.getmDrugDbHelper();
		if(validacc)
		{
			drugcursor=mDbHelper1.fetchAllSearchPromoDrugs();
		}
		else
		{
			drugcursor=mDbHelper1.fetchAllSearchDrugs();
		}
		drugcursor.moveToFirst();
		for(int i=0;i<drugcursor.getCount();i++)
		{
			String data1=drugcursor.getString(drugcursor.getColumnIndex("drugname"));
			drugname  = MakeCaps(data1);
			drugid = drugcursor.getString(drugcursor.getColumnIndex("drug_id"));
			SearchAppobjectlist.add(new SearchAppObject(value,drugname,drugid));
			drugcursor.moveToNext();
		}
		drugcursor.close();
		/*Drugs*/
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				prgs.setProgress(45); 

			}
		});
		/*Synonym*/
		value ="Drs";
		String synonymname = null,synonmyid= null;
		Cursor drugsynonymcursor;
		DrugsDBAdapter mDbHelper2 =Singleton.getmDrugDbHelper();
		if(validacc)
		{
			drugsynonymcursor=mDbHelper2.fetchAllSearchPromoSynonyms();
		}
		else
		{
			drugsynonymcursor=mDbHelper2.fetchAllSearchSynonyms();
		}
		drugsynonymcursor.moveToFirst();
		for(int i=0;i<drugsynonymcursor.getCount();i++)
		{
			String data1=drugsynonymcursor.getString(drugsynonymcursor.getColumnIndex("synonym"));
			synonymname  = MakeCaps(data1);
			// Synonym entries store the drug_id of their drug, so a synonym hit resolves to the
			// same id as the drug itself.
			synonmyid = drugsynonymcursor.getString(drugsynonymcursor.getColumnIndex("drug_id"));
			SearchAppobjectlist.add(new SearchAppObject(value,synonymname,synonmyid));
			drugsynonymcursor.moveToNext();
		}
		drugsynonymcursor.close();
		/*Synonym*/
		
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				prgs.setProgress(50); 
			}
		});
        
		String value_dt;
		/*Brands*/
		if(mPromoDbHelper.ValidPromoAccount() && mPromoDbHelper.ValidatePromoAccountSection("DBH"))
		{
			Log.d("valid","2");
			
			Cursor cursor=mPromoDbHelper.GetPromoAccountSectionDetails("DBH");
			if(cursor.getCount()!=0)
			{
			Log.d("valid","3");
			}
		}
		
		// Ensures the brands database exists, even though the brand entries below come from the
		// JSON arrays on Singleton.
		New_Brands_Manager dbTransfer2 = new New_Brands_Manager(this);
		try
		{
    		dbTransfer2.createDataBase();
         	}
         	catch (IOException ioe) 
         	{
         		throw new Error("Unable to create database");
         	}
		dbTransfer2.close();
		
		
		
		//Indian
		String id_dt,name_dt,manu_dt,max_dt;
		// Each item needs the keys id, nm, man and mx; an item missing one throws JSONException
		// and is skipped, while the loop goes on. The array itself must be non-null.
		JSONArray m_in_array = Singleton.m_in_array;
		
		for(int j1=0;j1<m_in_array.length();j1++)
		{
			try
			{
				JSONObject jobj = m_in_array.getJSONObject(j1);
				id_dt = jobj.getString("id");
				name_dt = jobj.getString("nm");
				
				manu_dt = jobj.getString("man");
				max_dt = jobj.getString("mx");
				value_dt = "Br";
				
				
				// Brand entries leave the third field empty and carry the region tag, manufacturer
				// and the mx value.
				SearchAppobjectlist.add(new SearchAppObject(value_dt,name_dt,"",id_dt,"in",manu_dt,max_dt));
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
		}
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				prgs.setProgress(55); 

			}
		});
		//US
		JSONArray m_us_array = Singleton.m_us_array;
		
		for(int j1=0;j1<m_us_array.length();j1++)
		{
			try
			{
				JSONObject jobj = m_us_array.getJSONObject(j1);
				id_dt = jobj.getString("id");
				name_dt = jobj.getString("nm");
				
				manu_dt = jobj.getString("man");
				max_dt = jobj.getString("mx");
				value_dt = "Br";
				
				
				SearchAppobjectlist.add(new SearchAppObject(value_dt,name_dt,"",id_dt,"us",manu_dt,max_dt));
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
		}
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				prgs.setProgress(60); 

			}
		});
		//Canada
		JSONArray m_can_array = Singleton.m_can_array;
		for(int j1=0;j1<m_can_array.length();j1++)
		{
			try
			{
				JSONObject jobj = m_can_array.getJSONObject(j1);
				id_dt = jobj.getString("id");
				name_dt = jobj.getString("nm");
				
				manu_dt = jobj.getString("man");
				max_dt = jobj.getString("mx");
				value_dt = "Br";
				
				
				SearchAppobjectlist.add(new SearchAppObject(value_dt,name_dt,"",id_dt,"can",manu_dt,max_dt));
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				prgs.setProgress(65); 

			}
		});
		//EU
		JSONArray m_eu_array = Singleton.m_eu_array;
		for(int j1=0;j1<m_eu_array.length();j1++)
		{
			try
			{
				JSONObject jobj = m_eu_array.getJSONObject(j1);
				id_dt = jobj.getString("id");
				name_dt = jobj.getString("nm");
				
				manu_dt = jobj.getString("man");
				max_dt = jobj.getString("mx");
				value_dt = "Br";
				
				
				SearchAppobjectlist.add(new SearchAppObject(value_dt,name_dt,"",id_dt,"eu",manu_dt,max_dt));
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				prgs.setProgress(70); 

			}
		});
		((AppAnaylitics)getApplicationContext()).Analyticarraylist=SearchAppobjectlist;
		// Fill Drug Interaction List
		ArrayList<String> DrugInteractionListmain_arraylist = new ArrayList<String>();
		DrugResultDBAdapterNew drdban = Singleton.getmDrugResultDbHelper();
		try
		{
			// Each row contributes its first column. Any failure is ignored, which leaves the
			// interaction list empty or partly filled.
			Cursor allrecords_cursor = drdban.fetchAllDrugs();
			if(allrecords_cursor != null){
				allrecords_cursor.moveToFirst();
				for(int i=0;i<allrecords_cursor.getCount();i++){
					DrugInteractionListmain_arraylist.add(allrecords_cursor.getString(0));
					allrecords_cursor.moveToNext();
				}
				
			}
			allrecords_cursor.close();
		}
		catch(Exception e){}
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				prgs.setProgress(75); 

			}
		});
		((AppAnaylitics)getApplicationContext()).DrugInteractionList = DrugInteractionListmain_arraylist;
		//Fill Drug Interaction id List
		try
		{
			ArrayList<String> DrugInteractionListIds = new ArrayList<String>();
			StringBuilder sb = new StringBuilder();
			// Each line of the asset becomes one id string. If reading fails,
			// DrugInteractionListStrings is not assigned at all.
			InputStream ims = getAssets().open("interid_list.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(ims, StandardCharsets.UTF_8));
			String line;
		    while ((line = br.readLine()) != null) {
		    	sb.append(line);
		    	DrugInteractionListIds.add(line);
		    }
		    br.close();
		    ((AppAnaylitics)getApplicationContext()).DrugInteractionListStrings = DrugInteractionListIds;
		}
		catch(Exception e)
		{}
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				prgs.setProgress(80); 

			}
		});
		// Started only after all search and interaction lists are in place.
		startService(new Intent(this, NotificationServiceManager.class));
	}
	// Capitalises the first letter of every word and lower-cases the rest
	public String MakeCaps(String str)
	{
		// Splits on single spaces and rebuilds each word with its first letter upper-cased and the
		// rest lower-cased: "aCETYL SALICYLIC" gives "Acetyl Salicylic". Double spaces are kept,
		// so "a  b" gives "A  B". An empty string, or one with a leading space, has an empty first
		// word and returns "". A null input throws inside the try, and StringBuilder then appends
		// the text "null".
		StringBuilder returnset = new StringBuilder();
		try
		{
			String[] words = str.split(" ");
			if(words[0].length() > 0)
			{
				if(words[0].length() == 1){
					returnset.append(Character.toUpperCase(words[0].charAt(0)));
				}
				else{
					returnset.append(Character.toUpperCase(words[0].charAt(0)) + words[0].subSequence(1,words[0].length()).toString().toLowerCase());
				}
				for(int it = 1 ;it <words.length; it++)
				{
					returnset.append(" ");
					if(words[it].length() == 1)
						returnset.append(Character.toUpperCase(words[it].charAt(0)));
					else if(words[it].length() > 1)
						returnset.append(Character.toUpperCase(words[it].charAt(0)) + words[it].subSequence(1, words[it].length()).toString().toLowerCase());
				}
			}
		}
		catch(Exception e)
		{
			returnset.append(str);
		}
		return returnset.toString();
	}
	public boolean checkDetails()
	{
		// Returns true only when the old login table has rows and the new login details table is
		// empty. The new login database is created first so its table can be queried; this runs on
		// the UI thread from onCreate.
		Cursor cursor = null;
		boolean flag  = false;
		NewLoginManager dbTransfer = new NewLoginManager(this);
		try
		{
    		dbTransfer.createDataBase();
         	}
         	catch (IOException ioe) 
         	{
         		throw new Error("Unable to create database");
         	}
		dbTransfer.close();
		LoginDBAdapter mDbHelper2=new LoginDBAdapter(this);
		mDbHelper2.Open();
		cursor = mDbHelper2.fetchalllogin();
		if(cursor.getCount() != 0)
		{
			NewLoginDBAdapter mnewdbhelper1= new NewLoginDBAdapter(this);
			mnewdbhelper1.Open();
			Cursor cr = mnewdbhelper1.fetchallLoginDetails();
			if(cr.getCount()==0)
			{
				flag = true;
			}
			cr.close();
			mnewdbhelper1.close();
		}
		cursor.close();
		mDbHelper2.close();
		return flag;
	}
	/*******************************CHECK INTERNET CONNECTION************************************/
	private boolean isNetworkAvailable() 
	{
		// Reports a connection whenever any active network info exists, without checking whether
		// it is actually connected.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		 if(connectivityManager.getActiveNetworkInfo() == null)
		        return false;
		    return true;
	}
	
	public void getCountryNames() {
		try {
			// Uses default settings and defaults from remote_config_defaults, then fetches with a
			// 60-second cache expiration. The listener runs on the main thread. On success it also
			// starts fetchAndActivate, which is asynchronous, so getString returns whatever is
			// active at that moment, possibly the defaults or an earlier activation. That value is
			// then saved under "country_code".
			mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
					.build();
			mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
			mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

			long cacheExpiration = 60;


			mFirebaseRemoteConfig.fetch(cacheExpiration)
					.addOnCompleteListener(new OnCompleteListener<Void>() {
						@Override
						public void onComplete(Task<Void> task) {
							if (task.isSuccessful()) {
								mFirebaseRemoteConfig.fetchAndActivate();
								String value = mFirebaseRemoteConfig.getString("country_codes");
								setcountryprefrence(value);
							}
							else
								Log.d("remoteconfig","problem at fetching");
						}
					});
		}
		catch(Exception e)
		{

		}
	}
	private String getcountrypreference()
	{
		// The resource JSON is the fallback when no value is stored. It is written back so the key
		// exists from the first launch onward.
		String newcollection = getResources().getString(R.string.country_json);
		SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String value = prfs.getString("country_code", newcollection);
		setcountryprefrence(value);
		return value;
	}
	private void setcountryprefrence(String value) {
		// commit writes synchronously, so the value is on disk before the method returns.
		final SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(splash.this);
		SharedPreferences.Editor editor = prfs.edit();
		editor.putString("country_code", value);
		editor.commit();
	}
	private String loadSavedPreferences(String Day) {
		// Computes the time one day before now; the parse only writes a log line. The method
		// returns the stored string for the key Day, or, when absent, the Date.toString() text of
		// that earlier time.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -1);
		Log.d("Day",c.getTime().toString());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		System.out.println(c.getTime());
		String myString = sdf.format(c.getTime());
		try {
			Date myDate = sdf.parse(myString);
			Log.d("yoo",myDate.toString());
		} catch (ParseException e) {
		}
		SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(splash.this);
		
		String value = prfs.getString(Day, c.getTime().toString());
		return value;
	}
	
	
}
