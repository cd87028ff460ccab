/*
 * Reads and writes Table_Login in login.db, where email ids are stored under an _Id key, with
 * insert, update, fetch and delete-all calls. Open or ReadOpen must run before any query because
 * they set mDb, and close releases the helper. The helper's onCreate is empty, so the table must
 * already exist in the login.db file.
 */
package bramevel.drugsindex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LoginDBAdapter {

	public static final String ID = "_Id";
	public static final String Email_Id = "Email_Id";
	private static final String TAG = "LoginDBAdapter";
	private static final String DATABASE_TABLE = "Table_Login";
	private static final String DATABASE_NAME = "login.db";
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
			// Only logs and calls the empty onCreate, so existing rows stay as they are.
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			onCreate(db);
		}

	}

	public LoginDBAdapter(Context ctx) {

		this.mCtx = ctx;
	}

	public LoginDBAdapter Open() throws SQLException {

		mDbhelper = new DataBaseHelper(mCtx);
		mDb = mDbhelper.getWritableDatabase();
		return this;
	}

	public LoginDBAdapter ReadOpen() throws SQLException {

		mDbhelper = new DataBaseHelper(mCtx);
		mDb = mDbhelper.getReadableDatabase();
		return this;
	}

	/** Close the database */
	public void close() {

		mDbhelper.close();
	}

	public Cursor fetchalllogin() 
	{		
		// When the cursor has rows it is already on the first one; the caller must close it.
		Cursor cur= mDb.query(DATABASE_TABLE, new String [] {ID,Email_Id}, null, null, null, null, null);
		if (cur != null) {
			cur.moveToFirst(); 
		}
		return cur;
	}

	public long insertdata(String email_id , int type) {

		ContentValues intialValues = new ContentValues();
		intialValues.put(Email_Id, email_id);
		// The type argument is written into the _Id column, so it becomes the key that updateLogin
		// matches on.
		intialValues.put(ID, type);
		return mDb.insert(DATABASE_TABLE, null, intialValues);

	}

	public boolean updateLogin(long type, String email_id )
	{

		ContentValues args = new ContentValues();
		args.put(Email_Id, email_id);
		// Returns true only when at least one row with that _Id changed; an unknown id gives
		// false.
		int up= mDb.update(DATABASE_TABLE, args, ID + "=" + type, null);
		if(up > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}




	public boolean deleteAllLogin() 
	{

		int doneDelete = 0;
		// A null where clause deletes every row; an already empty table returns false.
		doneDelete = mDb.delete(DATABASE_TABLE, null, null);
		return doneDelete > 0;
	}

}
