/*
 * Stores promotion codes in the promo.db SQLite table, each with a start date, an expiry date and
 * an activation flag, and decides whether a live activated code remains. Callers build the adapter
 * with a Context, call Open or ReadOpen to set the shared mDb handle, run queries or updates, then
 * call close. Date checks rearrange the text till_date into year-month-day inside the SQL and
 * compare it with today's date. When ValidPromoAccount's expiry step switches off at least one
 * code and no active, unexpired code remains, it rebuilds the drug search list held on the
 * application object and posts a notification that leads to the Promo screen.
 */
package bramevel.drugsindex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.util.ArrayList;

public class OldPromoDBAdapter {

	/**
	 * Column names are used in ContentValues and in query projections; SQLite matches column names
	 * without regard to case, so the lowercase start_date and till_date in the raw SQL refer to
	 * these same columns.
	 */
	public static final String PKId = "_id";
	public static final String Col_promo_key = "promo_key";
	public static final String Col_Start_Date = "Start_date";
	public static final String Col_Till_date = "Till_date";
	public static final String Col_Activated = "Activated";
	
	
	

	private static final String TAG = "PromoDBAdapter";

	private static final String DATABASE_NAME = "promo.db";
	private static final String DATABASE_TABLE = "Table_promo";
	/**
	 * Passed to the helper as the schema version; onUpgrade runs only if this is raised above the
	 * version stored in the file.
	 */
	private static final int DATABESE_VERSION = 1;

	private DataBaseHelper mDbhelper;
	/**
	 * Set only by Open or ReadOpen, and every query method reads it, so one of those must be
	 * called first.
	 */
	private SQLiteDatabase mDb;
	private final Context mCtx;

	/**
	 * onCreate builds no table, so Table_promo must already exist in promo.db; OldPromoDBManager
	 * uses the same file name and copies that file from the app's assets.
	 */
	private static class DataBaseHelper extends SQLiteOpenHelper {
		DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABESE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			Log.w(TAG,
					"Upgrading database from version " + oldVersion + " to "
							+ newVersion
							+ ", which will destroy all old data");
			// Nothing is dropped before this call and onCreate is empty, so an upgrade keeps the
			// existing rows.
			onCreate(db);
		}

	}

	
	public Cursor fetchAllPromos(){
		Cursor mCursor= mDb.rawQuery("select _id, promo_key, start_date, till_date, Activated  from "+ DATABASE_TABLE+" order by till_date desc",new String[]{});
		
		// moveToFirst leaves callers on the first row; on an empty result it returns false, and
		// getCount is 0.
		if (mCursor!=null) {
	        mCursor.moveToFirst();
	    }
		 return mCursor;
		
	}
	public Cursor fetchPromoByID(String promoID) throws SQLException{
		
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] {PKId,Col_promo_key,
		                    Col_Start_Date,Col_Till_date,Col_Activated},
		                    PKId + "=" + promoID, null,
		                    null, null, Col_Start_Date, null);
		 if (mCursor != null) {
		        mCursor.moveToFirst();
		    }
		 return mCursor;
		
		
	}
	
	public Cursor fetchPromoByKey(String promoID) throws SQLException{
		
		// The key is bound as an argument, so its text is matched literally; distinct removes
		// duplicate rows, and the rows are ordered by start date.
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] {PKId,Col_promo_key,
		                    Col_Start_Date,Col_Till_date,Col_Activated},
		                    Col_promo_key + "=?", new String[] {promoID},
		                    null, null, Col_Start_Date, null);
		 if (mCursor != null) {
		        mCursor.moveToFirst();
		    }
		 return mCursor;
		
		
	}
	
	
	
	public boolean deletePromoByID(String id) {
		// True only when at least one row had this id.
		return mDb.delete(DATABASE_TABLE, PKId + "=" + id, null) > 0;
	}
	
	public boolean deleteAllPromo() {
		// A null where clause removes every row; on a table that is already empty this returns
		// false.
		return mDb.delete(DATABASE_TABLE,null,null) > 0;
	}
	
	public long insertPromo(String promo_key, String start_date, String till_date, String activated) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Col_promo_key, promo_key);
		initialValues.put(Col_Start_Date, start_date);
		initialValues.put(Col_Till_date, till_date);
		initialValues.put(Col_Activated, activated);

		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean updatePromo(String id, String promo_key, String start_date, String till_date, String activated) {
		ContentValues args = new ContentValues();
		
		args.put(Col_promo_key, promo_key);
		args.put(Col_Start_Date, start_date);
		args.put(Col_Till_date, till_date);
		args.put(Col_Activated, activated);

		// All four columns are overwritten, so callers must pass the current value of any field
		// they do not mean to change.
		return mDb.update(DATABASE_TABLE, args, PKId + "=" + id, null) > 0;
	}


	public boolean ValidPromoAccount(){
		// Expiry runs first so its result shows whether a code lapsed during this call; a later
		// call finds those rows already at '0', so the rebuild and the notification happen once
		// per lapse.
		boolean xExpired=UpdateExpiredPromoAccounts();
		boolean xResult=false;

		// The substr calls take characters 7-10, 1-2 and 4-5 of till_date, so a value laid out as
		// MM?DD?YYYY becomes YYYY-MM-DD; that text sorts in date order and is compared with
		// today's UTC date from strftime, and a code that expires today still counts.
		Cursor mCursor = mDb.rawQuery("select _id, promo_key, start_date, till_date, Activated  from "
				+ DATABASE_TABLE
				+ " where substr(till_date, 7, 4) || '-' || substr(till_date, 1, 2) || '-' || substr(till_date, 4, 2) >=  strftime('%Y-%m-%d', datetime('now')) and Activated='1' order by till_date desc",
				new String[] {});
		if (mCursor != null) {

			mCursor.moveToFirst();
		

			if (mCursor.getCount()>0) {
				xResult=true;
			}
		}
		
		if (xExpired && !xResult){
			//reinstate the lite drugs index 
			fillDrugSearch();
			showNotification();
		}
		
	
		return xResult;
		
	}
	
	public boolean CheckValidityIsThere(){
		
		boolean xResult=false;

		// Uses the same date test as ValidPromoAccount but without the Activated filter, so an
		// unexpired code counts even when its flag is '0'.
		Cursor mCursor = mDb.rawQuery("select _id, promo_key, start_date, till_date, Activated  from "
				+ DATABASE_TABLE
				+ " where substr(till_date, 7, 4) || '-' || substr(till_date, 1, 2) || '-' || substr(till_date, 4, 2) >=  strftime('%Y-%m-%d', datetime('now')) order by till_date desc",
				new String[] {});
		if (mCursor != null) {

			mCursor.moveToFirst();
		

			if (mCursor.getCount()>0) {
				xResult=true;
			}else{
				xResult=false;
			}
		}
		
	
		return xResult;
		
	}
	
	
	
	
	
	/**
	 * Returns the same rows as ValidPromoAccount counts, but does not run the expiry update first.
	 */
	public Cursor ValidPromoAccountDetails(){
		Cursor mCursor = mDb.rawQuery("select _id, promo_key, start_date, till_date, Activated  from "
				+ DATABASE_TABLE
				+ " where substr(till_date, 7, 4) || '-' || substr(till_date, 1, 2) || '-' || substr(till_date, 4, 2) >=  strftime('%Y-%m-%d', datetime('now')) and Activated='1' order by till_date desc",
				new String[] {});
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
		
	}
	
	public boolean UpdateExpiredPromoAccounts(){
		boolean xResult=false;
		String toUpdate="0";
		String ActiveFlag="1";
		
		ContentValues args = new ContentValues();
		args.put(Col_Activated, toUpdate);
		
		// Switches off rows whose rearranged date is strictly before today and whose flag is still
		// '1'; returns true when at least one row changed, while the dates stay as they are.
		xResult=mDb.update(DATABASE_TABLE, args, "substr(till_date, 7, 4) || '-' || substr(till_date, 1, 2) || '-' || substr(till_date, 4, 2) <  strftime('%Y-%m-%d', datetime('now')) and Activated='"+ ActiveFlag +"'", null) > 0;
		
		return xResult;
		
	}
	
	
	
	public OldPromoDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Each call builds a new helper and replaces both mDbhelper and mDb, so close affects only the
	 * latest one.
	 */
	public OldPromoDBAdapter Open() throws SQLException {
		// open the database for writing
		mDbhelper = new DataBaseHelper(mCtx);
		mDb = mDbhelper.getWritableDatabase();
		return this;
	}

	public OldPromoDBAdapter ReadOpen() throws SQLException {
		// open the database for reading
		mDbhelper = new DataBaseHelper(mCtx);
		mDb = mDbhelper.getReadableDatabase();
		return this;
	}
	
	public void close() {
		// SQLiteOpenHelper.close also closes the database it handed to mDb.
		mDbhelper.close();
	}
	
	
	
	
	
	public void showNotification() {
		long when = System.currentTimeMillis();

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				mCtx);
		NotificationManager mNotificationManager = (NotificationManager) mCtx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(mCtx, Promo.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(mCtx, 0,
				intent, 0);
		String alert = "Your need to reactivate with another code to continue.";

		Notification mNotification = mBuilder
				.setStyle(
						new NotificationCompat.BigTextStyle()
								.bigText(alert)).setAutoCancel(true)
				.setTicker(alert).setContentTitle("Activation Code Expired")
				.setSmallIcon(R.drawable.ic_launcher).setWhen(when).build();

		// Assigned after build: a tap opens Promo, and flags is replaced by FLAG_AUTO_CANCEL
		// alone, so the notification is dismissed when tapped.
		mNotification.contentIntent = pendingIntent;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

		// Adds the device's default light, vibration and sound to any defaults the builder set.
		mNotification.defaults |= Notification.DEFAULT_LIGHTS;
		mNotification.defaults |= Notification.DEFAULT_VIBRATE;
		mNotification.defaults |= Notification.DEFAULT_SOUND;

		// Uses the fixed id 1, so a repeat notification replaces the earlier one instead of
		// stacking.
		mNotificationManager.notify(1, mNotification);

	}
	
	private void fillDrugSearch() {
		
		ArrayList<SearchAppObject> arraylist=new ArrayList<SearchAppObject>();
		
		
		DrgusIndexDBManager myDbHelper = new DrgusIndexDBManager(mCtx);
		
		// Makes sure the drug index file exists before Singleton's helper reads it; an IOException
		// is rethrown as an Error, which catch (Exception) blocks do not catch.
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		myDbHelper.close();
	
		Cursor myCursor;

		myCursor = Singleton.getmDrugDbHelper().fetchAllCategories();
		myCursor.moveToFirst();

		// Each loop counts rows with getCount and steps with moveToNext after moveToFirst, adding
		// categories tagged Drc with catid, then drugs tagged Dr and synonyms tagged Drs, both
		// with drug_id.
		for (int x = 0; x < myCursor.getCount(); x++) {

			String cat_name = MakeCaps(myCursor.getString(myCursor.getColumnIndex("cat_name")));

			arraylist.add(new SearchAppObject(("Drc"), cat_name,
					myCursor.getString(myCursor
							.getColumnIndex("catid"))));

			myCursor.moveToNext();

		}

		myCursor.close();

		Cursor myCursor2 = Singleton.getmDrugDbHelper().fetchAllSearchDrugs();
		myCursor2.moveToFirst();

		for (int y = 0; y < myCursor2.getCount(); y++) {

			String drugcard = MakeCaps(myCursor2.getString(myCursor2
							.getColumnIndex("drugname")));

			arraylist.add(new SearchAppObject(("Dr"), drugcard,
					myCursor2
							.getString(myCursor2
									.getColumnIndex("drug_id"))));

			myCursor2.moveToNext();

		}

		myCursor2.close();

		Cursor myCursor4 = Singleton.getmDrugDbHelper()
				.fetchAllSearchSynonyms();
		
		myCursor4.moveToFirst();

		for (int z = 0; z < myCursor4.getCount(); z++) {

			String synonymname = MakeCaps(myCursor4.getString(myCursor4
							.getColumnIndex("synonym")));

			arraylist.add(new SearchAppObject(("Drs"), synonymname,
					myCursor4.getString(myCursor4
									.getColumnIndex("drug_id"))));

			myCursor4.moveToNext();
		}

		myCursor4.close();



		// handle brand names
		New_Brands_Manager brandDBHelper = new New_Brands_Manager(mCtx);

		// The brand file is only created if it is missing; nothing from it is added to the list.
		try {
			brandDBHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		// After this close, the combined list replaces Analyticarraylist on the application
		// context, which must be an AppAnaylitics or the cast fails.
		brandDBHelper.close();

		
	
		((AppAnaylitics) mCtx.getApplicationContext()).Analyticarraylist=arraylist;
	
	}
	

	/**
	 * Upper-cases the first letter of each space-separated word and lower-cases the rest, so
	 * "PARACETAMOL syrup" becomes "Paracetamol Syrup". An empty string returns "", and a doubled
	 * space is kept as it is.
	 */
	public String MakeCaps(String xstring) {

		StringBuilder caps = new StringBuilder();

		try {

			// split drops trailing empty strings but keeps the empty tokens that doubled or
			// leading spaces produce.
			String[] xword = xstring.split(" ");

			// An empty first token, as produced by a leading space, skips the whole block, so "
			// abc" returns "".
			if (xword[0].length() > 0) {

				if (xword[0].length() == 1) {
					caps.append(Character.toUpperCase(xword[0].charAt(0)));
				} else {
					String myFirstWord = Character.toUpperCase(xword[0]
							.charAt(0))
							+ xword[0].subSequence(1, xword[0].length())
									.toString().toLowerCase();
					caps.append(myFirstWord);
				}

				for (int x = 1; x < xword.length; x++) {

					caps.append(" ");

					// Empty tokens receive only the separating space appended above, which is how
					// doubled spaces survive.
					if (xword[x].length() == 1) {
						caps.append(Character.toUpperCase(xword[x].charAt(0)));
					} else if (xword[x].length() > 1) {
						String myword = Character
								.toUpperCase(xword[x].charAt(0))
								+ xword[x].subSequence(1, xword[x].length())
										.toString().toLowerCase();

						caps.append(myword);

					}

				}

			}

		} catch (Exception e) {
			// A null input fails at split and ends up here, and StringBuilder appends it as the
			// text "null".
			caps.append(xstring);

		}

		return caps.toString();

	}



	
	
}
