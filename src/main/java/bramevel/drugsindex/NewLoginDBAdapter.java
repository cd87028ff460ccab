package bramevel.drugsindex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Access to new_login.db: the sign-in skip with its end time, the signed-in user's details and the
 * notification setting. onCreate creates no table, so the file must be the asset copy that
 * NewLoginManager makes under the same name.
 */
public class NewLoginDBAdapter {

	public static final String ID = "_id";
	public static final String Till_Date = "Till_Date";
	public static final String Uname = "uname";
	public static final String Country = "country";
	public static final String Mobileno = "mobileno";
	public static final String Noti = "noti";
	private static final String TAG = "NewLoginDBAdapter";
	private static final String TABLE_SKIP = "Table_Skip";
	private static final String TABLE_LOGIN_DETAILS = "Table_Login_Details";
	private static final String TABLE_SETTINGS = "Table_Settings";
	private static final String DATABASE_NAME = "new_login.db";
	private static final int DATABESE_VERSION = 1;

	private DataBaseHelper mDbhelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;

	private static class DataBaseHelper extends SQLiteOpenHelper {

		DataBaseHelper(Context context) {

			super(context, DATABASE_NAME, null, DATABESE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			onCreate(db);
		}

	}

	public NewLoginDBAdapter(Context ctx) {

		this.mCtx = ctx;
	}

	public NewLoginDBAdapter Open() throws SQLException {

		mDbhelper = new DataBaseHelper(mCtx);
		mDb = mDbhelper.getWritableDatabase();
		return this;
	}

	public void close() {

		mDbhelper.close();
	}

	/**
	 * Each fetch returns its cursor on the first row, or with no current row when the table is
	 * empty. The caller closes it.
	 */
	public Cursor fetchallSkipDetails() {
		Cursor cur = mDb.query(TABLE_SKIP, new String[] { ID, Till_Date }, null, null, null, null, null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	public Cursor fetchallLoginDetails() {
		Cursor cur = mDb.query(TABLE_LOGIN_DETAILS, new String[] { ID, Uname, Country, Mobileno }, null, null, null, null, null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	public Cursor fetchallSettingsDetails() {
		Cursor cur = mDb.query(TABLE_SETTINGS, new String[] { ID, Noti }, null, null, null, null, null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	// noti is "True" or "False"; id is the settings row
	public boolean updateSettingsDetails(String noti, int id) {
		ContentValues args = new ContentValues();
		args.put(Noti, noti);
		return mDb.update(TABLE_SETTINGS, args, ID + "=?", new String[] { String.valueOf(id) }) > 0;
	}

	// Settings inserts whenever its screen opened with no row, so a second toggle replaces the row
	public long insertSettingsData(String noti, int id) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ID, id);
		initialValues.put(Noti, noti);
		return mDb.insertWithOnConflict(TABLE_SETTINGS, null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
	}

	// login details of the signed-in account, written by login, CreatePasswordUpdateNew and GetInfo
	public long insertLoginDetails(String uname, String country, String mobileno) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Uname, uname);
		initialValues.put(Country, country);
		initialValues.put(Mobileno, mobileno);
		return mDb.insert(TABLE_LOGIN_DETAILS, null, initialValues);
	}

	public boolean deleteAllLoginDetails() {
		return mDb.delete(TABLE_LOGIN_DETAILS, null, null) > 0;
	}

	// till_date in the "yyyy/MM/dd HH:mm:ss" form splash compares
	public long insertSkipDetails(String till_date) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Till_Date, till_date);
		return mDb.insert(TABLE_SKIP, null, initialValues);
	}

	public boolean deleteAllSkipDetails() {
		return mDb.delete(TABLE_SKIP, null, null) > 0;
	}
}
