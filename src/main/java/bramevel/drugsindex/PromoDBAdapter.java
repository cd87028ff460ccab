/*
 * Stores activation codes in a local SQLite table and answers whether any of them still grant
 * access. Each row holds a key, start and end dates kept as MM-DD-YYYY text, an Activated flag of
 * "1" or "0", a comma-separated sections list and two access fields. A caller must call Open or
 * ReadOpen before any query, because only they set the database handle, and should call close
 * afterwards. ValidPromoAccount first switches off expired rows. When that leaves no active code,
 * it rebuilds the application's search list through fillsearch and posts a notification.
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

public class PromoDBAdapter {

	private static final String TAG = "PromoDBAdapter";
	private static final String DATABASE_NAME = "ped_promo.db";
	private static final String DATABASE_TABLE = "Table_promo";
	private static final int DATABESE_VERSION = 1;
	/**
	 * Context used to open the helper, to reach the drug and brand databases in fillsearch, and to
	 * post the notification.
	 */
	private final Context mCtx;

	/**
	 * Column names used by the query and update calls; the raw SQL strings spell the same names in
	 * other letter cases, which SQLite matches without regard to case.
	 */
	public static final String PKId = "_id";
	public static final String Col_promo_key = "promo_key";
	public static final String Col_Start_Date = "Start_date";
	public static final String Col_Till_date = "Till_date";
	/**
	 * Holds the text "1" for a usable code; the UpdateExpiredPromoAccounts methods write "0".
	 */
	public static final String Col_Activated = "Activated";
	public static final String Col_sections = "sections";
	/**
	 * ValidDrugIndexAccess grants access only when the trimmed text of this field equals "True".
	 */
	public static final String Col_drug_index_access = "drug_index_access";
	public static final String Col_med_calc_access = "med_calc_access";

	private DataBaseHelper mDbhelper;
	private SQLiteDatabase mDb;

	/**
	 * onCreate creates nothing, so the table must already be in the ped_promo.db file, which
	 * PromoDBManager.createDataBase supplies under the same name when the file is missing.
	 */
	private static class DataBaseHelper extends SQLiteOpenHelper {

		DataBaseHelper(Context context) {

			super(context, DATABASE_NAME, null, DATABESE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase database) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion,
				int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");

			onCreate(database);

		}

	}

	public PromoDBAdapter(Context mCtx) {
		this.mCtx = mCtx;
	}

	/**
	 * Needed before the update, insert and delete methods; it returns this so that construction
	 * and opening can be chained.
	 */
	public PromoDBAdapter Open() throws SQLException {
		mDbhelper = new DataBaseHelper(mCtx);

		mDb = mDbhelper.getWritableDatabase();
		return this;
	}
	/**
	 * Meant for the query-only methods; ValidPromoAccount and the update, insert and delete
	 * methods write to the table.
	 */
	public PromoDBAdapter ReadOpen() throws SQLException {
		mDbhelper = new DataBaseHelper(mCtx);

		mDb = mDbhelper.getReadableDatabase();
		return this;
	}

	/**
	 * Closes the helper, which closes the handle it gave out; cursors returned by this class are
	 * left for the caller to close.
	 */
	public void close() {
		mDbhelper.close();
	}

	/**
	 * Lists every code, highest row id first; the cursor is already on its first row, or past the
	 * end when the table is empty.
	 */
	public Cursor fetchAllListPromos() {
		Cursor cur = mDb
				.rawQuery(
						"select _id, promo_key, start_date, till_date, Activated, sections, drug_index_access, med_calc_access from table_promo order by _id desc",
						new String[] {});
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Orders by till_date as stored text; since that text begins with the month, rows sort by
	 * month before year.
	 */
	public Cursor fetchAllPromos() {
		Cursor cur = mDb
				.rawQuery(
						"select _id, promo_key, start_date, till_date, Activated, sections, drug_index_access, med_calc_access from table_promo order by till_date desc",
						new String[] {});
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Looks up one row by primary key, with the id bound as a string parameter instead of being
	 * pasted into the SQL.
	 */
	public Cursor fetchPromoByID(String id) throws SQLException {

		Cursor mCursor =

		mDb.query(true, DATABASE_TABLE, new String[] { PKId, Col_promo_key,Col_Start_Date,Col_Till_date, Col_Activated, Col_sections, Col_drug_index_access, Col_med_calc_access },
				PKId + "=?", new String[] { String.valueOf(id) }, null, null, Col_Start_Date,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	/**
	 * Matches on promo_key, so several rows sharing a key all come back, ordered by their
	 * Start_date text.
	 */
	public Cursor fetchPromoByKey(String promoKey) throws SQLException {

		Cursor mCursor =

		mDb.query(true, DATABASE_TABLE, new String[] { PKId, Col_promo_key,Col_Start_Date,Col_Till_date, Col_Activated, Col_sections, Col_drug_index_access, Col_med_calc_access },
				Col_promo_key + "=?", new String[] { String.valueOf(promoKey) }, null, null, Col_Start_Date,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * True when at least one row was removed; an unknown key gives false.
	 */
	public boolean deletePromoByKey(String promoKey) {
		return mDb.delete(DATABASE_TABLE, Col_promo_key + "=?", new String[] { String.valueOf(promoKey) }) > 0;
	}
	public boolean deletePromoByID(String id) {
		return mDb.delete(DATABASE_TABLE, PKId + "=?", new String[] { String.valueOf(id) }) > 0;
	}

	/**
	 * A null where clause removes every row; the result is false when the table was already empty.
	 */
	public boolean deleteAllPromo() {
		return mDb.delete(DATABASE_TABLE, null, null) > 0;
	}

	/**
	 * Every value is stored as text; returns the new row id, or -1 when SQLiteDatabase.insert
	 * fails.
	 */
	public long insertPromo(String promo_key, String start_date,
			String till_date, String activated, String sections
			,String drag_index_access, String med_calc_access) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Col_promo_key, promo_key);
		initialValues.put(Col_Start_Date, start_date);
		initialValues.put(Col_Till_date, till_date);
		initialValues.put(Col_Activated, activated);
		initialValues.put(Col_sections, sections);
		initialValues.put(Col_drug_index_access,drag_index_access );
		initialValues.put(Col_med_calc_access, med_calc_access);

		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}
	/**
	 * Overwrites all seven fields of the row whose _id equals id; true only if such a row existed.
	 */
	public boolean updatePromo(String id, String promo_key, String start_date,
			String till_date, String activated, String sections
			,String drag_index_access, String med_calc_access) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Col_promo_key, promo_key);
		initialValues.put(Col_Start_Date, start_date);
		initialValues.put(Col_Till_date, till_date);
		initialValues.put(Col_Activated, activated);
		initialValues.put(Col_sections, sections);
		initialValues.put(Col_drug_index_access,drag_index_access );
		initialValues.put(Col_med_calc_access, med_calc_access);

		return mDb.update(DATABASE_TABLE, initialValues,
				PKId + "=?", new String[] { String.valueOf(id) }) > 0;
	}
	
	/**
	 * Expired active codes are switched off first so that cUpated can tell whether this call is
	 * the one that ended access. The rebuild and notification run only on that call; later calls
	 * find nothing left to update and skip them.
	 */
	public boolean ValidPromoAccount() {
		boolean t = false;
		boolean cUpated = UpdateExpiredPromoAccounts();
		// Date test: in MM-DD-YYYY text the year is at characters 7 to 10, the month at 1 to 2 and
		// the day at 4 to 5. Joined as YYYY-MM-DD, the value compares as text with today's date
		// from strftime, which SQLite computes in UTC. Because the test is >=, a code stays valid
		// through its last day.
		Cursor cur = mDb.rawQuery("select _id, promo_key, start_date, till_date, Activated, sections, drug_index_access, med_calc_access  from table_promo where substr(till_date, 7, 4) || '-' || substr(till_date, 1, 2) || '-' || substr(till_date, 4, 2) >=  strftime('%Y-%m-%d', datetime('now')) and Activated='1' order by till_date desc",new String[]{});
		if (cur != null) {
			cur.moveToFirst();
			if(cur.getCount()>0)
				t=true;
			}
		// Some codes just expired and none is left: rebuild the search list and tell the user
		if(cUpated == true && t== false)
		{
			fillsearch();
			showNotification();
		}
		return t;
	}
	
	
	/**
	 * Collects the distinct section names granted by all active, unexpired codes, highest row id
	 * first. Each sections value is split on commas without trimming. For rows "a,b" and "b,c" the
	 * result is [a, b, c], while " b" would be kept apart from "b".
	 */
	public ArrayList<String> GetPromoAccountSections() {

		ArrayList<String> vs = new ArrayList<String>();

		Cursor cur = mDb.rawQuery("select _id, promo_key, start_date, till_date, Activated, sections, drug_index_access, med_calc_access  from table_promo where substr(till_date, 7, 4) || '-' || substr(till_date, 1, 2) || '-' || substr(till_date, 4, 2) >=  strftime('%Y-%m-%d', datetime('now')) and Activated='1' order by _id desc",new String[]{});
		if (cur != null) {
			cur.moveToFirst();
			for(int i = 0;i<cur.getCount();i++)
			{
				if (cur.getCount() > 0) {
					String cursections = cur.getString(cur
							.getColumnIndex("sections"));
					String[] words = cursections.split(",");
					for (int iCount = 0; iCount < words.length; iCount++) {
						if (!vs.contains(words[iCount].toString()))
							vs.add(words[iCount].toString());
					}
				}
				cur.moveToNext();
			}
		
		}
		return vs;
	}
	
	/**
	 * Exact, case-sensitive match against the list built by GetPromoAccountSections.
	 */
	public boolean ValidatePromoAccountSection(String section) {
		boolean t = false;
		ArrayList<String> vs = new ArrayList<String>();
		vs = GetPromoAccountSections();
		t = vs.contains(section);
		return t;
	}
	
	/**
	 * Matches with LIKE on the whole sections text rather than on split names, so a section "ab"
	 * also matches a row listing "xab". SQLite's LIKE ignores ASCII letter case.
	 */
	public Cursor GetPromoAccountSectionDetails(String section) {
		Cursor cur = mDb.rawQuery("select _id, promo_key, start_date, till_date, Activated, sections, drug_index_access, med_calc_access  from table_promo where substr(till_date, 7, 4) || '-' || substr(till_date, 1, 2) || '-' || substr(till_date, 4, 2) >=  strftime('%Y-%m-%d', datetime('now')) and Activated='1' and sections like ? order by _id desc",new String[]{ "%" + section + "%" });
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}
	

	/**
	 * Ignores the Activated flag: true when any row's till_date is today or later, whether or not
	 * the row is switched on.
	 */
	public boolean CheckValidityIsThere() {
		boolean t = false;
		Cursor cur = mDb.rawQuery("select _id, promo_key, start_date, till_date, Activated, sections, drug_index_access, med_calc_access  from table_promo where substr(till_date, 7, 4) || '-' || substr(till_date, 1, 2) || '-' || substr(till_date, 4, 2) >=  strftime('%Y-%m-%d', datetime('now')) order by till_date desc",new String[]{});
		if (cur != null) {
			cur.moveToFirst();
			if(cur.getCount()>0)
				t=true;
			}
		return t;
	}
	/**
	 * Same test, limited to rows with the given promo_key.
	 */
	public boolean CheckValidityIsThere(String promoKey) {
		boolean t = false;
		Cursor cur = mDb.rawQuery("select _id, promo_key, start_date, till_date, Activated, sections, drug_index_access, med_calc_access  from table_promo where substr(till_date, 7, 4) || '-' || substr(till_date, 1, 2) || '-' || substr(till_date, 4, 2) >=  strftime('%Y-%m-%d', datetime('now')) and promo_key = ? order by till_date desc",new String[]{ String.valueOf(promoKey) });
		if (cur != null) {
			cur.moveToFirst();
			if(cur.getCount()>0)
				t=true;
			}
		return t;
	}
	
	
	/**
	 * Returns the rows that ValidPromoAccount counts, without first switching off expired ones;
	 * the Activated and date filters already leave those out.
	 */
	public Cursor ValidPromoAccountDetails() {
		Cursor cur = mDb.rawQuery("select _id, promo_key, start_date, till_date, Activated, sections, drug_index_access, med_calc_access  from table_promo where substr(till_date, 7, 4) || '-' || substr(till_date, 1, 2) || '-' || substr(till_date, 4, 2) >=  strftime('%Y-%m-%d', datetime('now')) and Activated='1' order by till_date desc",new String[]{});
		if (cur != null) {
			cur.moveToFirst();
			}
		return cur;
	}

	// till_date is stored as MM-DD-YYYY; it is rearranged to YYYY-MM-DD to compare with today
	public boolean UpdateExpiredPromoAccounts() {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Col_Activated, "0");

		return mDb.update(DATABASE_TABLE, initialValues,
				"substr(till_date, 7, 4) || '-' || substr(till_date, 1, 2) || '-' || substr(till_date, 4, 2) <  strftime('%Y-%m-%d', datetime('now')) and Activated='1'", null) > 0;
	}
	
	/**
	 * Same switch-off, limited to rows with the given promo_key, which is bound as a parameter.
	 */
	public boolean UpdateExpiredPromoAccounts(String promokey) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Col_Activated, "0");

		return mDb.update(DATABASE_TABLE, initialValues,
				Col_promo_key + "=?" + " and substr(till_date, 7, 4) || '-' || substr(till_date, 1, 2) || '-' || substr(till_date, 4, 2) <  strftime('%Y-%m-%d', datetime('now')) and Activated='1'", new String[] { String.valueOf(promokey) }) > 0;
	}

	
	/**
	 * Reads drug_index_access only from the first active, unexpired row in till_date text order;
	 * other rows are not checked, and having no such row gives false.
	 */
	public boolean ValidDrugIndexAccess() {
		boolean t = false;
		Cursor cur = mDb.rawQuery("select _id, promo_key, start_date, till_date, Activated, sections, drug_index_access, med_calc_access  from table_promo where substr(till_date, 7, 4) || '-' || substr(till_date, 1, 2) || '-' || substr(till_date, 4, 2) >=  strftime('%Y-%m-%d', datetime('now')) and Activated='1' order by till_date desc",new String[]{});
		if (cur != null) {
			cur.moveToFirst();
			if(cur.getCount()>0)
			{
				String val = cur.getString(cur
						.getColumnIndex("drug_index_access"));
				val = val.toString().trim();
				if(val.equals("True"))
					t=true;
				}
			}
		
		return t;
	}
	
	 /**
	  * Rebuilds the app's in-memory search list. It makes sure the promo database file exists,
	  * chooses between promo and full data through ValidDrugIndexAccess, then reads categories,
	  * drugs and synonyms from the shared DrugsDBAdapter and capitalizes each name with MakeCaps.
	  */
	 public void fillsearch() {
			ArrayList<SearchAppObject> ss = new ArrayList<SearchAppObject>();
			PromoDBManager myDbHelper = new PromoDBManager(mCtx);
			try {
				myDbHelper.createDataBase();
			} catch (IOException ioe) {
				// A failure to create the file is treated as fatal: the IOException becomes an
				// Error.
				throw new Error("Unable to create database");
			}
	        myDbHelper.close();
			
	        // A separate adapter is opened for the check, so this method works even when this
	        // instance was never opened.
	        PromoDBAdapter m = new PromoDBAdapter(mCtx);
	        m.Open();
			boolean t = m.ValidDrugIndexAccess();
			Cursor cur;

			DrugsDBAdapter m1 = Singleton.getmDrugDbHelper();
			// When the code grants drug index access, the promo variants of the three lists are
			// read instead of the full ones.
			if(t == true)
				cur = m1.fetchAllPromoCategories();
				else
			    cur = m1.fetchAllCategories();
			cur.moveToFirst();

			for (int i = 0; i < cur.getCount(); i++) {
				String catname = cur.getString(cur
						.getColumnIndex("cat_name"));

				catname = MakeCaps(catname);

				// Each search entry gets a type tag, "Drc" here, "Dr" for drugs and "Drs" for
				// synonyms, together with the id of the category or drug it points to.
				SearchAppObject ss1 = new SearchAppObject("Drc", catname, cur
						.getString(cur.getColumnIndex("catid")));
				ss.add(ss1);
				cur.moveToNext();
			}
			cur.close();

			DrugsDBAdapter m2 = Singleton.getmDrugDbHelper();
			if(t == true)
				cur = m2.fetchAllSearchPromoDrugs();
				else
				cur = m2.fetchAllSearchDrugs();
			cur.moveToFirst();

			for (int i = 0; i < cur.getCount(); i++) {
				String drugname = cur.getString(cur
						.getColumnIndex("drugname"));
				drugname = MakeCaps(drugname);

				SearchAppObject ss1 = new SearchAppObject(
						"Dr",
						drugname,
						cur.getString(cur
								.getColumnIndex("drug_id")));

				ss.add(ss1);
				cur.moveToNext();
			}
			cur.close();

			DrugsDBAdapter m3 = Singleton.getmDrugDbHelper();
			if(t == true)
				cur = m3.fetchAllSearchPromoSynonyms();
				else
				cur = m3.fetchAllSearchSynonyms();
			cur.moveToFirst();

			for (int i = 0; i < cur.getCount(); i++) {

				String synonym = cur.getString(cur
						.getColumnIndex("synonym"));
				synonym = MakeCaps(synonym);

				String drugid = cur.getString(cur
						.getColumnIndex("drug_id"));

				// Synonym entries carry the drug id, so choosing one leads to the same drug as its
				// main name.
				SearchAppObject ss1 = new SearchAppObject("Drs", synonym,
						drugid);
				ss.add(ss1);
				cur.moveToNext();
			}
			cur.close();

			// Makes sure the brands database file exists as well before the new list is published.
			New_Brands_Manager myDbHelper1 = new New_Brands_Manager(mCtx);
			try {
				myDbHelper1.createDataBase();
			} catch (IOException ioe) {
				throw new Error("Unable to create database");
			}
			myDbHelper1.close();

			// replace the previous search list with the new one
			((AppAnaylitics) mCtx.getApplicationContext()).Analyticarraylist.clear();
			
			((AppAnaylitics) mCtx.getApplicationContext()).Analyticarraylist = ss;
		}
	 
	 /**
	  * Posts an expiry notice that opens the Promo screen when tapped. The fixed id 1 means a
	  * repeated call replaces the earlier notice instead of adding another.
	  */
	 public void showNotification() {
			long when = System.currentTimeMillis();
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					mCtx);
			NotificationManager mNotificationManager = (NotificationManager) mCtx
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notificationIntent = new Intent(mCtx, Promo.class);
			PendingIntent contentIntent = PendingIntent.getActivity(mCtx, 0,
					notificationIntent, 0);

			Notification noteNotification = mBuilder
					.setStyle(
							new NotificationCompat.BigTextStyle()
									.bigText("Your activation code is expired. Tap here to see details."))
					.setAutoCancel(true)
					.setTicker(
							"Your activation code is expired. Tap here to see details.")
					.setContentTitle("Activation Code Expired")
					.setSmallIcon(R.drawable.ic_launcher).setWhen(when).build();
			noteNotification.contentIntent = contentIntent;
			// Assigning flags replaces anything the builder set, so auto-cancel is the only flag
			// left.
			noteNotification.flags = Notification.FLAG_AUTO_CANCEL;
			// Lights, vibration and sound are added on top of whatever defaults the builder set.
			noteNotification.defaults |= Notification.DEFAULT_LIGHTS;
			noteNotification.defaults |= Notification.DEFAULT_VIBRATE;
			noteNotification.defaults |= Notification.DEFAULT_SOUND;
			mNotificationManager.notify(1, noteNotification);
		}
	 
	 /**
	  * Capitalizes each space-separated word: first letter upper case, the rest lower case, so
	  * "aCETYL SALIC acid" becomes "Acetyl Salic Acid". Empty pieces from repeated spaces add only
	  * their separating space, which keeps the original spacing. An exception falls back to
	  * appending the input text unchanged.
	  */
	 public String MakeCaps(String orig) {

		    StringBuilder ret = new StringBuilder();
		    String[] org = null;
		    try {
		    org = orig.split(" ");
		    if (org[0].length() > 0) {
		        if (org[0].length() == 1) {
		            ret.append(Character.toUpperCase(org[0].charAt(0)));
		        } else {
		            ret.append(Character.toUpperCase(org[0].charAt(0))
		                    + org[0].subSequence(1, org[0].length()).toString()
		                            .toLowerCase());
		        }
		        for (int count = 1; count < org.length; count++) {
		            ret.append(" ");
		            if (org[count].length() == 1) {

		                ret.append(Character.toUpperCase(org[count].charAt(0)));
		            } else if (org[count].length() > 1) {

		                ret.append(Character.toUpperCase(org[count].charAt(0))
		                        + org[count]
		                                .subSequence(1, org[count].length())
		                                .toString().toLowerCase());
		            }
		        }
		    }
		   } catch (Exception e) {
		    ret.append(orig);
		   }
		    return ret.toString();
		}

}
