/*
 * Wraps pedi.db with an inner SQLiteOpenHelper whose onCreate and onUpgrade create nothing, so
 * every table must already exist in the file. Open must come before every other call, because it
 * alone sets mDbhelper and mDb. The profile methods work on the whole User_Profile table with no
 * key, which fits the single-profile rows they expect. Professions and educations can only be
 * cleared here.
 */
package bramevel.drugsindex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * The profile store pedi.db: the user's profile (the columns of ProfilePreviousDBAdapter's table
 * plus first and last name), professions and educations. onCreate creates no table, so the file
 * must be the asset copy ProfileManager makes.
 */
public class ProfileDBAdapter {

	/**
	 * Column names match the asset's User_Profile table; first_name and last_name may be absent in
	 * older copies until AddFirstLastName adds them.
	 */
	public static final String ID = "_Id";
	public static final String Col_userprofid = "userprofid";
	public static final String Col_title = "title";
	public static final String Col_username = "username";
	public static final String Col_password = "password";
	public static final String Col_email = "email";
	public static final String Col_mobno = "mobno";
	public static final String Col_speciality = "speciality";
	public static final String Col_address = "address";
	public static final String Col_state = "state";
	public static final String Col_city = "city";
	public static final String Col_pin = "pin";
	public static final String Col_country = "country";
	public static final String Col_country_code = "country_code";
	public static final String Col_mobile_verify = "mobile_verify";
	public static final String Col_email_verify = "email_verify";
	public static final String Col_dob = "dob";
	public static final String Col_profile_image = "profile_image";
	public static final String Col_parent = "parent";
	public static final String Col_table = "utable";
	public static final String Col_profession = "profession";
	public static final String Col_doctorregno = "doctorregno";
	public static final String Col_first_name = "first_name";
	public static final String Col_last_name = "last_name";

	private static final String TAG = "ProfileDBAdapter";
	/**
	 * Same file name as the asset copy, so the helper opens the copied database instead of
	 * creating an empty one.
	 */
	private static final String DATABASE_NAME = "pedi.db";
	private static final String DATABASE_TABLE1 = "User_Profile";
	private static final String DATABASE_TABLE2 = "User_Profession";
	private static final String DATABASE_TABLE3 = "User_Education";
	private static final int DATABESE_VERSION = 1;

	private DataBaseHelper mDbhelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;

	/**
	 * The version stays 1 and both callbacks are empty, so the helper never alters the schema.
	 */
	private static class DataBaseHelper extends SQLiteOpenHelper {

		DataBaseHelper(Context ctx) {
			super(ctx, DATABASE_NAME, null, DATABESE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
			Log.w(TAG, "Upgrading database from version " + oldversion + " to "
					+ newversion + ", which will destroy all old data");
			// onCreate is empty, so an upgrade call changes nothing in the file.
			onCreate(db);
		}
	}

	public ProfileDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Each call builds a new helper and opens the file for writing; pair it with close.
	 */
	public ProfileDBAdapter Open() throws SQLException {
		mDbhelper = new DataBaseHelper(mCtx);
		mDb = mDbhelper.getWritableDatabase();
		return this;
	}

	/**
	 * Throws if Open was never called, because mDbhelper is set only there.
	 */
	public void close() {
		mDbhelper.close();
	}

	/**
	 * Adds the first_name and last_name columns where the profile table lacks them, so it can run
	 * on every start. A store without the profile table (pedi.db not copied yet on a first launch)
	 * is left as it is for the probe that follows.
	 */
	public void AddFirstLastName() {
		ArrayList<String> columns = new ArrayList<String>();
		Cursor c = mDb.rawQuery("PRAGMA table_info(" + DATABASE_TABLE1 + ")", null);
		while (c.moveToNext()) {
			columns.add(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		if (columns.isEmpty())
			return;
		// Each column is added only if missing, so running this twice is harmless and existing
		// rows get null in the new column.
		if (!columns.contains(Col_first_name))
			mDb.execSQL("ALTER TABLE " + DATABASE_TABLE1 + " ADD COLUMN " + Col_first_name + " TEXT");
		if (!columns.contains(Col_last_name))
			mDb.execSQL("ALTER TABLE " + DATABASE_TABLE1 + " ADD COLUMN " + Col_last_name + " TEXT");
	}

	/**
	 * Splits a full name at its first space into first and last name; a single word gives an
	 * empty last name. For example "Anna Maria Lee" gives ["Anna", "Maria Lee"].
	 */
	public ArrayList<String> getNameSplit(String name) {
		ArrayList<String> parts = new ArrayList<String>();
		// name must be non-null. For "  Anna   Lee ", trimming gives "Anna   Lee", the first space
		// is at index 4, and the rest "  Lee" is trimmed to "Lee".
		String trimmed = name.trim();
		int space = trimmed.indexOf(' ');
		if (space < 0) {
			parts.add(trimmed);
			parts.add("");
		} else {
			parts.add(trimmed.substring(0, space));
			parts.add(trimmed.substring(space + 1).trim());
		}
		return parts;
	}

	/**
	 * Returns the new row id, or -1 when the insert fails. Callers wanting one profile clear the
	 * table first with deleteAllProfile.
	 */
	public long insertDetailData(String userprofid, String title,
			String username, String password, String email, String mobno,
			String speciality, String address, String city, String pin,
			String country, String country_code, String mobile_verify,
			String email_verify, String dob, String profile_image,
			String parent, String utable, String profession, String state,
			String doctorregno, String first_name, String last_name) {

		ContentValues values = new ContentValues();
		values.put(Col_userprofid, userprofid);
		values.put(Col_title, title);
		values.put(Col_username, username);
		values.put(Col_password, password);
		values.put(Col_email, email);
		values.put(Col_mobno, mobno);
		values.put(Col_speciality, speciality);
		values.put(Col_address, address);
		values.put(Col_city, city);
		values.put(Col_pin, pin);
		values.put(Col_country, country);
		values.put(Col_country_code, country_code);
		values.put(Col_mobile_verify, mobile_verify);
		values.put(Col_email_verify, email_verify);
		values.put(Col_dob, dob);
		values.put(Col_profile_image, profile_image);
		values.put(Col_parent, parent);
		values.put(Col_table, utable);
		values.put(Col_profession, profession);
		values.put(Col_state, state);
		values.put(Col_doctorregno, doctorregno);
		values.put(Col_first_name, first_name);
		values.put(Col_last_name, last_name);
		return mDb.insert(DATABASE_TABLE1, null, values);
	}

	public boolean deleteAllProfile() {
		// True only when at least one row was removed; an already empty table gives false.
		return mDb.delete(DATABASE_TABLE1, null, null) > 0;
	}

	public boolean deleteAllProfessions() {
		return mDb.delete(DATABASE_TABLE2, null, null) > 0;
	}

	public boolean deleteAllEducations() {
		return mDb.delete(DATABASE_TABLE3, null, null) > 0;
	}

	/**
	 * The profile rows on the first row, or with no current row when there is none. The caller
	 * closes the cursor.
	 */
	public Cursor fetchallProfileDetails() {
		// Selects first_name and last_name too, so AddFirstLastName must have run on an older copy
		// or the query fails.
		Cursor c = mDb.query(DATABASE_TABLE1, new String[] { ID, Col_userprofid,
				Col_title, Col_username, Col_password, Col_email, Col_mobno,
				Col_speciality, Col_address, Col_city, Col_pin, Col_country,
				Col_country_code, Col_mobile_verify, Col_email_verify, Col_dob,
				Col_profile_image, Col_parent, Col_table, Col_profession,
				Col_state, Col_doctorregno, Col_first_name, Col_last_name }, null, null, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}

	// The updates below have no where clause: the store holds the one signed-in profile.
	public boolean updateEmailVerify(String email_verify) {
		ContentValues values = new ContentValues();
		values.put(Col_email_verify, email_verify);
		return mDb.update(DATABASE_TABLE1, values, null, null) > 0;
	}

	public boolean updateMobileVerify(String mobile_verify) {
		ContentValues values = new ContentValues();
		values.put(Col_mobile_verify, mobile_verify);
		return mDb.update(DATABASE_TABLE1, values, null, null) > 0;
	}

	public boolean updateMobile(String country_code, String mobno) {
		ContentValues values = new ContentValues();
		values.put(Col_country_code, country_code);
		values.put(Col_mobno, mobno);
		return mDb.update(DATABASE_TABLE1, values, null, null) > 0;
	}

	public boolean updatePersonalDetails(String username, String first_name, String last_name,
			String country, String profession, String speciality) {
		ContentValues values = new ContentValues();
		values.put(Col_username, username);
		values.put(Col_first_name, first_name);
		values.put(Col_last_name, last_name);
		values.put(Col_country, country);
		values.put(Col_profession, profession);
		values.put(Col_speciality, speciality);
		// Every row in the table is overwritten; the result is false when the table has no row,
		// and the update does not insert one.
		return mDb.update(DATABASE_TABLE1, values, null, null) > 0;
	}
}
