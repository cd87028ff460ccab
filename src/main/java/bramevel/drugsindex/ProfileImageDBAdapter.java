/*
 * Wraps profile_image.db with a helper that creates no schema. Open must precede the query, insert
 * and delete calls. Callers keep one picture row by deleting all rows before inserting.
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
 * Access to the stored profile picture in profile_image.db, the asset copy ProfileImageManager
 * makes; onCreate creates no table.
 */
public class ProfileImageDBAdapter {

	/**
	 * The asset's table uses a lowercase "_id", unlike ProfileDBAdapter's "_Id".
	 */
	public static final String ID = "_id";
	public static final String Col_image_data = "image_data";
	private static final String TAG = "ProfileImageDBAdapter";
	private static final String DATABASE_TABLE = "profile_image";
	private static final String DATABASE_NAME = "profile_image.db";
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

	public ProfileImageDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Sets mDbhelper and mDb, which close and every query depend on.
	 */
	public ProfileImageDBAdapter Open() throws SQLException {
		mDbhelper = new DataBaseHelper(mCtx);
		mDb = mDbhelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbhelper.close();
	}

	/**
	 * The picture row (image_data BLOB); the caller moves to it and closes the cursor.
	 */
	public Cursor fetchallProfileDetails() {
		// Returns every picture row with no current row; readers use the first one.
		return mDb.query(DATABASE_TABLE, new String[] { ID, Col_image_data }, null, null, null, null, null);
	}

	/**
	 * Adds a row without removing the old ones; New_Personal_Details calls deleteAllImages first
	 * so only one remains.
	 */
	public long insertImage(byte[] image_data) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Col_image_data, image_data);
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean deleteAllImages() {
		return mDb.delete(DATABASE_TABLE, null, null) > 0;
	}
}
