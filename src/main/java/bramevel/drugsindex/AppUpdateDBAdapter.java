/*
 * Reads and writes the AppUpdate table through one writable database that Open sets up and close
 * releases. fetchAllNotes returns every row, insertdata adds a row, and updateNote rewrites a row
 * by its _id, so keeping a single row depends on callers updating rather than inserting again. The
 * date and all counts are stored as the strings they are given.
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
 * AppUpdate.db: one row with the check date and the counts of drug, interaction, assignment and
 * synonym changes the server holds beyond the last sync. onCreate creates no table;
 * AppUpdateDBManager copies the file from the assets.
 */
public class AppUpdateDBAdapter {

	public static final String PKId = "_id";
	public static final String Col_Update_Date = "Update_Date";
	public static final String Col_DrugCount = "DrugCount";
	public static final String Col_InterCount = "InterCount";
	public static final String Col_AssignCount = "AssignCount";
	public static final String Col_SynCount = "SynCount";
	private static final String TAG = "AppUpdateDBAdapter";
	private static final String DATABASE_TABLE = "AppUpdate";
	private static final String DATABASE_NAME = "AppUpdate.db";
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

	public AppUpdateDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Must run before any other call, since mDb and mDbhelper are only set here.
	 */
	public AppUpdateDBAdapter Open() throws SQLException {
		mDbhelper = new DataBaseHelper(mCtx);
		mDb = mDbhelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbhelper.close();
	}

	/**
	 * No selection and no order, so the cursor holds every row and starts before the first one;
	 * callers move it themselves.
	 */
	public Cursor fetchAllNotes() {
		return mDb.query(DATABASE_TABLE, new String[] { PKId, Col_Update_Date, Col_DrugCount, Col_InterCount,
				Col_AssignCount, Col_SynCount }, null, null, null, null, null);
	}

	public long insertdata(String date, String drugcount, String intercount, String assigncount, String syncount) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Col_Update_Date, date);
		initialValues.put(Col_DrugCount, drugcount);
		initialValues.put(Col_InterCount, intercount);
		initialValues.put(Col_AssignCount, assigncount);
		initialValues.put(Col_SynCount, syncount);
		// Returns the new row id, or -1 when the insert fails.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean updateNote(String id, String date, String drugcount, String intercount, String assigncount,
			String syncount) {
		ContentValues args = new ContentValues();
		args.put(Col_Update_Date, date);
		args.put(Col_DrugCount, drugcount);
		args.put(Col_InterCount, intercount);
		args.put(Col_AssignCount, assigncount);
		args.put(Col_SynCount, syncount);
		// True when a row with this _id changed; an unknown id writes nothing and gives false.
		return mDb.update(DATABASE_TABLE, args, PKId + "=?", new String[] { id }) > 0;
	}
}
