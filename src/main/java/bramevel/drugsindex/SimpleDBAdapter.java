/*
 * Opens Country.db through a helper at version 1 whose create and upgrade steps build nothing, so
 * the Country table must already be in the file. Open must come before the query, and close after
 * it.
 */
package bramevel.drugsindex;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Access to the country list in Country.db, the asset copy CountryManager makes; onCreate creates
 * no table.
 */
public class SimpleDBAdapter {

	public static final String ID = "_id";
	public static final String Col_country_name = "country_name";
	public static final String Col_country_code = "country_code";
	private static final String TAG = "SimpleDBAdapter";
	private static final String DATABASE_TABLE = "Country";
	private static final String DATABASE_NAME = "Country.db";
	private static final int DATABESE_VERSION = 1;

	/**
	 * Both handles are set only by Open; calling the query or close before Open throws a
	 * NullPointerException.
	 */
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
			// Upgrade only logs and calls the empty onCreate, so the tables already in the file
			// are left as they are.
			onCreate(db);
		}
	}

	public SimpleDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	public SimpleDBAdapter Open() throws SQLException {
		mDbhelper = new DataBaseHelper(mCtx);
		mDb = mDbhelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbhelper.close();
	}

	// The first country by name; RepairDB uses it to probe the store
	public Cursor fetchallFirstCountries() {
		// Sorted by country name with a limit of "1", the cursor holds at most one row, and none
		// when the table is empty.
		return mDb.query(DATABASE_TABLE, new String[] { ID, Col_country_name, Col_country_code }, null, null, null, null, Col_country_name, "1");
	}
}
