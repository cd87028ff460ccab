/*
 * Wraps the UpdateTracker table. Open gets a writable handle through a helper that creates
 * nothing, fetchAllNotes reads back the sync date and seven trigger-id columns, insertdata adds a
 * row and updateNote rewrites one by _id. Callers must Open before any other call and close
 * afterwards. No method here checks row counts, so keeping the table to one row is left to
 * callers.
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
 * The sync tracker in NewUpdateDBTracker_dec18.db: one row with the last sync date and the last
 * trigger id applied from each sync feed. onCreate creates no table; UpdateDBManager copies the
 * file from the assets.
 */
public class UpdateDBAdapter {

	public static final String PKId = "_id";
	public static final String Col_Last_sync_Date = "Last_sync_Date";
	public static final String Col_DrugTriggerID = "DrugTriggerID";
	public static final String Col_DrugAssignTriggerID = "DrugAssignTriggerID";
	public static final String Col_InterTriggerID = "InterTriggerID";
	public static final String Col_DiseaseTriggerID = "DiseaseTriggerID";
	public static final String Col_ConfAbstractTriggerID = "ConfAbstractTriggerID";
	public static final String Col_DrugSynTriggerID = "DrugSynTriggerID";
	public static final String Col_JournalTriggerID = "JournalTriggerID";
	// The ninth value of insertdata; every caller passes "0" and nothing reads it back
	public static final String Col_ArticleTriggerID = "ArticleTriggerID";
	private static final String TAG = "UpdateDBAdapter";
	private static final String DATABASE_TABLE = "UpdateTracker";
	private static final String DATABASE_NAME = "NewUpdateDBTracker_dec18.db";
	private static final int DATABESE_VERSION = 1;

	/**
	 * Null until Open; every other method uses them without a check.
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
			// Only logs; onCreate is empty, so the table copied from the assets is kept when the
			// version changes.
			onCreate(db);
		}
	}

	public UpdateDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	public UpdateDBAdapter Open() throws SQLException {
		mDbhelper = new DataBaseHelper(mCtx);
		mDb = mDbhelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbhelper.close();
	}

	public Cursor fetchAllNotes() {
		// Returns every row, unordered; the cursor starts before its first row, so callers must
		// move it before reading. ArticleTriggerID is not among the columns returned.
		return mDb.query(DATABASE_TABLE, new String[] { PKId, Col_Last_sync_Date, Col_DrugTriggerID,
				Col_DrugAssignTriggerID, Col_InterTriggerID, Col_DiseaseTriggerID, Col_ConfAbstractTriggerID,
				Col_DrugSynTriggerID, Col_JournalTriggerID }, null, null, null, null, null);
	}

	public long insertdata(String lastsync, String drugtid, String assigntid, String intertid,
			String diseasetid, String conftid, String drugsyntid, String journaltid, String articletid) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Col_Last_sync_Date, lastsync);
		initialValues.put(Col_DrugTriggerID, drugtid);
		initialValues.put(Col_DrugAssignTriggerID, assigntid);
		initialValues.put(Col_InterTriggerID, intertid);
		initialValues.put(Col_DiseaseTriggerID, diseasetid);
		initialValues.put(Col_ConfAbstractTriggerID, conftid);
		initialValues.put(Col_DrugSynTriggerID, drugsyntid);
		initialValues.put(Col_JournalTriggerID, journaltid);
		initialValues.put(Col_ArticleTriggerID, articletid);
		// insert returns the new row id, or -1 when SQLite rejects the row.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean updateNote(String id, String lastsync, String drugtid, String assigntid, String intertid,
			String diseasetid, String conftid, String drugsyntid, String journaltid) {
		ContentValues args = new ContentValues();
		args.put(Col_Last_sync_Date, lastsync);
		args.put(Col_DrugTriggerID, drugtid);
		args.put(Col_DrugAssignTriggerID, assigntid);
		args.put(Col_InterTriggerID, intertid);
		args.put(Col_DiseaseTriggerID, diseasetid);
		args.put(Col_ConfAbstractTriggerID, conftid);
		args.put(Col_DrugSynTriggerID, drugsyntid);
		args.put(Col_JournalTriggerID, journaltid);
		// The id is bound as a parameter instead of being joined into the SQL. The result is true
		// when at least one row matched, so an unknown id gives false and changes nothing.
		// ArticleTriggerID keeps its old value.
		return mDb.update(DATABASE_TABLE, args, PKId + "=?", new String[] { id }) > 0;
	}
}
