/*
 * Stores a signed-in user's profile, work history and education in a SQLite file named
 * my_ped_profile.db. It uses three tables: a profile table with no key in its where clauses, and
 * profession and education tables whose rows are addressed by their own string id columns. A
 * caller builds the adapter with a Context, calls Open or ReadOpen to set the shared helper and
 * database handle, runs insert, update, fetch and delete calls on that handle, then calls close.
 * The helper creates no tables, so all of them must already exist in the file before any call is
 * made.
 */
package bramevel.drugsindex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Each call to Open or ReadOpen replaces both mDbhelper and mDb, and every data method uses
 * whichever handle was set last.
 */
public class ProfilePreviousDBAdapter {

	// User Details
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
	/**
	 * The column is named utable, and the insert and update methods fill it from their utable
	 * parameter.
	 */
	public static final String Col_table = "utable";
	public static final String Col_profession = "profession";
	public static final String Col_doctorregno = "doctorregno";

	// vaccine user profession
	public static final String Col_vacuser_profesionid = "vacuser_profesionid";
	/**
	 * The email, month, year, subdate and status names are shared by the profession and education
	 * tables. Col_city from the profile block is also a column of the profession table.
	 */
	public static final String Col_vac_useremail = "vac_useremail";
	public static final String Col_orgorhospname = "orgorhospname";
	public static final String Col_designation = "designation";
	public static final String Col_other_details = "other_details";
	public static final String Col_month_from = "month_from";
	public static final String Col_month_to = "month_to";
	public static final String Col_year_from = "year_from";
	public static final String Col_year_to = "year_to";
	public static final String Col_subdate = "subdate";
	public static final String Col_status = "status";

	// vaccine user education
	public static final String Col_vacuser_eduid = "vacuser_eduid";
	public static final String Col_scholorcolegename = "scholorcolegename";
	public static final String Col_degree = "degree";
	public static final String Col_description = "description";

	private static final String TAG = "ProfileDBAdapter";

	private static final String DATABASE_NAME = "my_ped_profile.db";
	/**
	 * The square brackets are SQLite identifier quoting, so this exact string is passed as the
	 * table name to insert, update, query and delete.
	 */
	private static final String DATABASE_TABLE1 = "[my_ped_profile]";
	private static final String DATABASE_TABLE2 = "Vaccine_User_Profession";
	private static final String DATABASE_TABLE3 = "Vaccine_User_Education";

	/**
	 * Passed to the helper. onUpgrade runs only when the file records a lower version than this
	 * one.
	 */
	private static final int DATABESE_VERSION = 1;
	private DataBaseHelper mDbhelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;

	/**
	 * Opens my_ped_profile.db in the app's database directory. ProfilePreviousManager in the same
	 * package opens a file of that same name.
	 */
	private static class DataBaseHelper extends SQLiteOpenHelper {

		DataBaseHelper(Context ctx) {
			super(ctx, DATABASE_NAME, null, DATABESE_VERSION);

		}

		/**
		 * Runs only for a file with no schema version yet. It creates nothing, so the adapter's
		 * queries work only if the tables were already placed in the file.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
			Log.w(TAG, "Upgrading database from version " + oldversion + " to "
					+ newversion + ", which will destroy all old data");

			// onCreate is empty, so despite the log text, existing tables and rows are left as
			// they are.
			onCreate(db);
		}
	}

	public ProfilePreviousDBAdapter(Context ctx) {

		this.mCtx = ctx;

	}

	/**
	 * getWritableDatabase creates or opens the file and may throw if it cannot. Returning this
	 * lets a caller write new ProfilePreviousDBAdapter(ctx).Open() in one expression.
	 */
	public ProfilePreviousDBAdapter Open() throws SQLException {
		mDbhelper = new DataBaseHelper(mCtx);
		mDb = mDbhelper.getWritableDatabase();
		return this;
	}

	/**
	 * getReadableDatabase normally returns a writable handle and falls back to read-only only when
	 * the file cannot be opened for writing. In that case the insert, update and delete methods
	 * fail.
	 */
	public ProfilePreviousDBAdapter ReadOpen() throws SQLException {
		mDbhelper = new DataBaseHelper(mCtx);
		mDb = mDbhelper.getReadableDatabase();
		return this;
	}

	/**
	 * Closing the helper also closes mDb. Open or ReadOpen must run first, because mDbhelper is
	 * null until then, and mDb must not be used after this call until the adapter is reopened.
	 */
	public void close() {
		mDbhelper.close();
	}

	// insert
	public long insertDetailData(String userprofid, String title,
			String username, String password, String email, String mobno,
			String speciality, String address, String city, String pin,
			String country, String country_code, String mobile_verify,
			String email_verify, String dob, String profile_image,
			String parent, String utable, String profession, String state,
			String doctorregno) {

		// The 21 arguments are positional, and their order differs from the column constants:
		// state comes 20th, after profession, not beside city. Putting username a second time just
		// replaces the same key with the same value.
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
		values.put(Col_username, username);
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

		// Returns the new row id, or -1 if SQLite rejects the row. Nothing checks for an existing
		// profile, so repeated calls add rows that the whole-table updates below then change
		// together.
		return mDb.insert(DATABASE_TABLE1, null, values);
	}

	// update all profile details
	public boolean updateLoginDetails(String userprofid, String title,
			String username, String password, String email, String mobno,
			String speciality, String address, String city, String pin,
			String country, String country_code, String mobile_verify,
			String email_verify, String dob, String profile_image,
			String parent, String utable, String profession, String state,
			String doctorregno) {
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
		values.put(Col_username, username);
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
		// With a null where clause this rewrites every row of the profile table. It returns false
		// only when no row exists, for example before insertDetailData has run.
		return mDb.update(DATABASE_TABLE1, values, null, null) > 0;
	}

	// update personal details
	public boolean updateProfileDetails(String userprofid, String title,
			String username, String email, String mobno, String country_code,
			String dob, String profile_image) {
		// Only the eight listed columns change; password, address, verification flags and the
		// other columns keep their stored values.
		ContentValues values = new ContentValues();
		values.put(Col_userprofid, userprofid);
		values.put(Col_title, title);
		values.put(Col_username, username);

		values.put(Col_email, email);
		values.put(Col_mobno, mobno);

		values.put(Col_country_code, country_code);

		values.put(Col_dob, dob);
		values.put(Col_profile_image, profile_image);

		// Like every profile update here, this touches every row, not only the one whose
		// userprofid matches the argument.
		return mDb.update(DATABASE_TABLE1, values, null, null) > 0;
	}

	// update professional details
	public boolean updateProfessionalDetails(String userprofid,
			String profession, String speciality, String doctorregno) {
		// Writes userprofid along with the three professional fields to every profile row.
		ContentValues values = new ContentValues();
		values.put(Col_userprofid, userprofid);
		values.put(Col_profession, profession);
		values.put(Col_speciality, speciality);

		values.put(Col_doctorregno, doctorregno);

		return mDb.update(DATABASE_TABLE1, values, null, null) > 0;
	}

	// update geographic details
	public boolean updateGeographicDetails(String userprofid, String address,
			String state, String city, String pin, String country) {
		// State is the second argument here but is put last; the order of puts does not matter to
		// update.
		ContentValues values = new ContentValues();
		values.put(Col_userprofid, userprofid);
		values.put(Col_address, address);
		values.put(Col_city, city);
		values.put(Col_pin, pin);
		values.put(Col_country, country);
		values.put(Col_state, state);

		return mDb.update(DATABASE_TABLE1, values, null, null) > 0;
	}

	// change password
	public boolean updatePassword(String password) {
		ContentValues values = new ContentValues();
		values.put(Col_password, password);
		// There is no where clause, so every profile row gets the new password. The method returns
		// false on an empty table.
		return mDb.update(DATABASE_TABLE1, values, null, null) > 0;
	}

	// change email verification
	public boolean updateEmailVerify(String email_verify) {
		ContentValues values = new ContentValues();
		values.put(Col_email_verify, email_verify);
		// Same whole-table pattern; the value is stored as given, with no check on its form.
		return mDb.update(DATABASE_TABLE1, values, null, null) > 0;
	}

	// change EMAIL ID
	public boolean updateEmail(String email) {
		ContentValues values = new ContentValues();
		values.put(Col_email, email);
		return mDb.update(DATABASE_TABLE1, values, null, null) > 0;
	}

	// change Mobile number
	public boolean updateMobile(String mobno) {
		ContentValues values = new ContentValues();
		values.put(Col_mobno, mobno);
		return mDb.update(DATABASE_TABLE1, values, null, null) > 0;
	}

	// change Mobile Verify
	public boolean updateMobileVerify(String mobile_verify) {
		ContentValues values = new ContentValues();
		values.put(Col_mobile_verify, mobile_verify);
		return mDb.update(DATABASE_TABLE1, values, null, null) > 0;
	}

	// Delete All USER PROFILE
	public boolean deleteAllProfile() {
		// Removes every profile row and returns false when the table was already empty.
		return mDb.delete(DATABASE_TABLE1, null, null) > 0;
	}

	// Collect all data of Users
	public Cursor fetchallProfileDetails() {

		// Cursor indexes follow this array: 0 is _Id, 1 is userprofid, and so on up to 20 for
		// state and 21 for doctorregno. Callers that read by index depend on this order.
		Cursor c = mDb.query(DATABASE_TABLE1, new String[] { ID, Col_userprofid,
				Col_title, Col_username, Col_password, Col_email, Col_mobno,
				Col_speciality, Col_address, Col_city, Col_pin, Col_country,
				Col_country_code, Col_mobile_verify, Col_email_verify, Col_dob,
				Col_profile_image, Col_parent, Col_table, Col_profession,
				Col_state, Col_doctorregno }, null, null, null, null, null);

		if (c != null) {
			// The result of moveToFirst is ignored. On an empty table the cursor sits on no row,
			// so callers must check getCount before reading columns.
			c.moveToFirst();
		}
		return c;
	}

	// Collect all data of profession
	public Cursor fetchallProfessionDetails() {

		// Returns every profession row in the order SQLite yields them, with index 0 as _Id and 12
		// as status.
		Cursor c = mDb.query(DATABASE_TABLE2, new String[] { ID,
				Col_vacuser_profesionid, Col_vac_useremail, Col_orgorhospname,
				Col_designation, Col_city, Col_other_details, Col_month_from,
				Col_month_to, Col_year_from, Col_year_to, Col_subdate,
				Col_status }, null, null, null, null, null);

		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}

	// Collect all data of profession By Profession ID
	public Cursor fetchallProfessionDetailsByProfessionID(String professionID) {

		// String.valueOf returns the string unchanged, except that null becomes the text "null",
		// which then matches only rows whose id holds that text.
		Cursor c = mDb
				.query(DATABASE_TABLE2, new String[] { ID,
						Col_vacuser_profesionid, Col_vac_useremail,
						Col_orgorhospname, Col_designation, Col_city,
						Col_other_details, Col_month_from, Col_month_to,
						Col_year_from, Col_year_to, Col_subdate, Col_status },
						Col_vacuser_profesionid + "=?",
						new String[] { String.valueOf(professionID) }, null,
						null, null);

		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}

	// Insert profession
	public long insertProfessionData(String vacuser_profesionid,
			String vac_useremail, String orgorhospname, String designation,
			String city, String other_details, String month_from,
			String month_to, String year_from, String year_to, String subdate,
			String status) {

		// The caller supplies the id, and nothing here checks for duplicates. Two inserts with the
		// same id give two rows, which the id-based update and delete then treat together.
		ContentValues values = new ContentValues();
		values.put(Col_vacuser_profesionid, vacuser_profesionid);
		values.put(Col_vac_useremail, vac_useremail);
		values.put(Col_orgorhospname, orgorhospname);
		values.put(Col_designation, designation);
		values.put(Col_city, city);
		values.put(Col_other_details, other_details);
		values.put(Col_month_from, month_from);
		values.put(Col_month_to, month_to);
		values.put(Col_year_from, year_from);
		values.put(Col_year_to, year_to);
		values.put(Col_subdate, subdate);
		values.put(Col_status, status);

		return mDb.insert(DATABASE_TABLE2, null, values);
	}

	// update profession
	public boolean updateProfessionData(String vacuser_profesionid,
			String vac_useremail, String orgorhospname, String designation,
			String city, String other_details, String month_from,
			String month_to, String year_from, String year_to, String subdate,
			String status) {
		// The id column is left out of values, so it stays fixed and serves only in the where
		// clause. True means at least one row with that id was changed.
		ContentValues values = new ContentValues();
		values.put(Col_vac_useremail, vac_useremail);
		values.put(Col_orgorhospname, orgorhospname);
		values.put(Col_designation, designation);
		values.put(Col_city, city);
		values.put(Col_other_details, other_details);
		values.put(Col_month_from, month_from);
		values.put(Col_month_to, month_to);
		values.put(Col_year_from, year_from);
		values.put(Col_year_to, year_to);
		values.put(Col_subdate, subdate);
		values.put(Col_status, status);

		return mDb.update(DATABASE_TABLE2, values, Col_vacuser_profesionid
				+ "=?", new String[] { vacuser_profesionid }) > 0;
	}

	// Delete All USER PROFESSIONS
	public boolean deleteAllProfessions() {
		return mDb.delete(DATABASE_TABLE2, null, null) > 0;
	}

	// DELETE BY PROFESSION ID
	public boolean deleteProfessionByProfessionID(String professionID) {
		// The id is bound as a parameter rather than spliced into the SQL, so quotes in it cannot
		// change the statement.
		return mDb.delete(DATABASE_TABLE2, Col_vacuser_profesionid + "=?",
				new String[] { professionID }) > 0;
	}

	// Delete all professions whose ID is not in the given comma separated list
	public boolean deleteProfessionByProfessionNotID(String professionID) {
		// For "3, 7,9", splitIdList gives ["3","7","9"], and the clause becomes
		// "vacuser_profesionid not in(?,?,?)" with those three values bound. Every row whose id is
		// not one of them is deleted, which keeps only the listed rows. A null argument throws in
		// splitIdList.
		String[] ids = splitIdList(professionID);
		return mDb.delete(DATABASE_TABLE2, Col_vacuser_profesionid
				+ " not in(" + placeholders(ids.length) + ")", ids) > 0;
	}

	// fetch education details
	public Cursor fetchallEducationDetails() {

		// Same shape as the profession fetch, but with school, degree and description in place of
		// organisation, designation, city and details.
		Cursor c = mDb.query(DATABASE_TABLE3, new String[] { ID,
				Col_vacuser_eduid, Col_vac_useremail, Col_scholorcolegename,
				Col_degree, Col_description, Col_month_from, Col_month_to,
				Col_year_from, Col_year_to, Col_subdate, Col_status }, null,
				null, null, null, null);

		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}

	// fetch education details by eduID
	public Cursor fetchallEducationDetailsByEduID(String vacuser_eduid) {

		// As with the profession lookup, a null id is turned into the text "null" before binding.
		Cursor c = mDb.query(DATABASE_TABLE3, new String[] { ID,
				Col_vacuser_eduid, Col_vac_useremail, Col_scholorcolegename,
				Col_degree, Col_description, Col_month_from, Col_month_to,
				Col_year_from, Col_year_to, Col_subdate, Col_status },
				Col_vacuser_eduid + "=?",
				new String[] { String.valueOf(vacuser_eduid) }, null, null,
				null);

		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}

	// Insert Education Details
	public long insertEducationData(String vacuser_eduid,
			String vac_useremail, String scholorcolegename, String degree,
			String description, String month_from, String month_to,
			String year_from, String year_to, String subdate, String status) {

		ContentValues values = new ContentValues();
		values.put(Col_vacuser_eduid, vacuser_eduid);
		values.put(Col_vac_useremail, vac_useremail);
		values.put(Col_scholorcolegename, scholorcolegename);
		values.put(Col_degree, degree);
		values.put(Col_description, description);
		values.put(Col_month_from, month_from);
		values.put(Col_month_to, month_to);
		values.put(Col_year_from, year_from);
		values.put(Col_year_to, year_to);
		values.put(Col_subdate, subdate);
		values.put(Col_status, status);

		// Returns the new row id or -1. As with professions, the caller's id is not checked for
		// uniqueness.
		return mDb.insert(DATABASE_TABLE3, null, values);
	}

	// update education
	public boolean updateEducationData(String vacuser_eduid,
			String vac_useremail, String scholorcolegename, String degree,
			String description, String month_from, String month_to,
			String year_from, String year_to, String subdate, String status) {
		// The education id is not put, so it stays unchanged and only selects the rows to rewrite.
		ContentValues values = new ContentValues();
		values.put(Col_vac_useremail, vac_useremail);
		values.put(Col_scholorcolegename, scholorcolegename);
		values.put(Col_degree, degree);
		values.put(Col_description, description);
		values.put(Col_month_from, month_from);
		values.put(Col_month_to, month_to);
		values.put(Col_year_from, year_from);
		values.put(Col_year_to, year_to);
		values.put(Col_subdate, subdate);
		values.put(Col_status, status);

		return mDb.update(DATABASE_TABLE3, values, Col_vacuser_eduid + "=?",
				new String[] { vacuser_eduid }) > 0;
	}

	// Delete All EDUCATION DETAILS
	public boolean deleteAllEducations() {
		return mDb.delete(DATABASE_TABLE3, null, null) > 0;
	}

	// delete education by education ID
	public boolean deleteEducationByEducationID(String vacuser_eduid) {
		// Deletes every row carrying this id, so duplicates inserted under one id go together.
		return mDb.delete(DATABASE_TABLE3, Col_vacuser_eduid + "=?",
				new String[] { vacuser_eduid }) > 0;
	}

	// delete all educations whose ID is not in the given comma separated list
	public boolean deleteEducationByEducationNotID(String vacuser_eduid) {
		// Works like deleteProfessionByProfessionNotID: "12,15" keeps only education rows 12 and
		// 15 and deletes the rest.
		String[] ids = splitIdList(vacuser_eduid);
		return mDb.delete(DATABASE_TABLE3, Col_vacuser_eduid + " not in ("
				+ placeholders(ids.length) + ")", ids) > 0;
	}

	/**
	 * String.split drops trailing empty parts, so "3,7," gives ["3","7"]. Inner empty parts stay,
	 * so "3,,7" gives ["3","","7"] and "" is bound as one id. An empty input gives [""], so every
	 * row with a non-empty id is deleted.
	 */
	private static String[] splitIdList(String ids) {
		String[] parts = ids.split(",");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return parts;
	}

	/**
	 * Builds count question marks joined by commas, for example 3 gives "?,?,?". Zero gives an
	 * empty string, which happens when the id string is just ",".
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}

}
