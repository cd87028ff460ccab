package bramevel.drugsindex;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Opens the same my_ped_profile.db file as ProfilePreviousDBAdapter and seeds it from the copy
 * bundled in the app assets.
 */
public class ProfilePreviousManager extends SQLiteOpenHelper {

	public static final String TAG = "DatabaseHelper";
	public static final int DB_Version = 1;
	// The Android's default system path of your application database.
	private static String DB_PATH = "/data/data/bramevel.drugsindex/databases/";

	private static String DB_NAME = "my_ped_profile.db";

	private static SQLiteDatabase myDB;

	private final Context myContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 */
	ProfilePreviousManager(Context context) {

		super(context, DB_NAME, null, DB_Version);
		this.myContext = context;
		new File(DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/").mkdirs();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
		Log.w(TAG, "Upgrading database from version " + oldversion + " to "
				+ newversion + ", which will destroy all old data");
		onCreate(db);
	}

	/**
	 * Copies the bundled database from the assets if it does not exist yet.
	 * */
	public void createDataBase() throws IOException {

		// The copy runs only when the file is missing, so an existing database is never replaced
		// by a newer asset.
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// do nothing - database already exist
		} else {

			copyDataBase();

		}

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		String myPath = myContext.getDatabasePath(DB_NAME).toString();
		File dbfile = new File(myPath);

		return dbfile.exists();

	}

	/**
	 * Copies your database from your local assets-folder to the database
	 * file in the system folder, from where it can be accessed and handled.
	 * This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {
		AssetDatabase.copy(myContext, DB_NAME, DB_PATH + DB_NAME);
	}

	public SQLiteDatabase openDataBase() throws SQLException {

		// Open the database
		String myPath = DB_PATH + DB_NAME;
		// Opens the file directly rather than through the helper, so onCreate and onUpgrade never
		// run for this handle. myDB is static, so the latest open replaces the handle for all
		// instances.
		myDB = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);
		return myDB;

	}

	@Override
	public synchronized void close() {

		// Closes the handle from openDataBase, then any database the helper itself opened.
		if (myDB != null)
			myDB.close();
		super.close();

	}

	// check whether db exist or not
	public boolean databaseExist() {

		return new File(DB_PATH + DB_NAME).exists();

	}
}
