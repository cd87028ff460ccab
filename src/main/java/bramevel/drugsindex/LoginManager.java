/*
 * Manages the login.db file in the app's database directory. createDataBase copies a bundled file
 * from assets only when no file exists there. openDataBase then opens that file read-write
 * directly, without going through the helper. The opened database sits in a static field, and
 * close shuts it before the helper closes.
 */
package bramevel.drugsindex;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LoginManager extends SQLiteOpenHelper {

	public static final String TAG = "DatabaseHelper";
	public static final int DB_Version = 1;

	private static String DB_PATH = "/data/data/bramevel.drugsindex/databases/";
	private static String DB_NAME = "login.db";
	/**
	 * Static, so it is shared by every instance, and close on any instance closes the database
	 * most recently opened.
	 */
	private static SQLiteDatabase myDB;

	private final Context myContext;

	LoginManager(Context context) {
		super(context, DB_NAME, null, DB_Version);
		this.myContext = context;
		// Replaces the static DB_PATH with this context's real database directory and creates that
		// directory, so the asset copy has a folder to write into.
		new File(DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/").mkdirs();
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

	// Copies the bundled database from assets on first use
	public void createDataBase() throws IOException {

		boolean dbExist = checkDataBase();
		// An existing file is never overwritten, so the asset is copied only once.
		if (dbExist) {

		} else {
			this.copyDataBase();
		}
	}

	private boolean checkDataBase() {

		File dbFile = myContext.getDatabasePath(DB_NAME);
		return dbFile.exists();
	}

	private void copyDataBase() throws IOException {
		AssetDatabase.copy(myContext, DB_NAME, DB_PATH + DB_NAME);
	}

	public SQLiteDatabase openDataBase() throws SQLException {

		String myPath = DB_PATH + DB_NAME;
		myDB = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);
		return myDB;
	}

	@Override
	public synchronized void close() {
		if (myDB != null)
			myDB.close();
		super.close();
	}

	/**
	 * Checks the same file as checkDataBase, using DB_PATH as set by the constructor.
	 */
	public boolean databaseExist() {
		File database = new File(DB_PATH + DB_NAME);
		if (database.exists()) {
			return true;
		} else {
			return false;
		}
	}

}
