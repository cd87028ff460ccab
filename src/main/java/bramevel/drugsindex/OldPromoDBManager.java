package bramevel.drugsindex;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Installs promo.db from the app assets on first use. The file already holds the schema, so
 * onCreate has nothing to do.
 */
public class OldPromoDBManager extends SQLiteOpenHelper{

	public static final int DB_Version=1;
	public static final String TAG = "DatabaseHelper";
	private final Context myContext;

	// Path to the device folder with databases
	private static String DB_PATH = "/data/data/bramevel.drugsindex/databases/";

	// Database file name
	private static String DB_NAME = "promo.db";
	/**
	 * Static, so close() on any instance closes whichever database was opened last.
	 */
	private static SQLiteDatabase myDB;

	// Constructor
	OldPromoDBManager(Context context) {
		super(context, DB_NAME, null, DB_Version);
		this.myContext = context;
		new File(DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/").mkdirs();
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG,
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion
						+ ", which will destroy all old data");
		onCreate(db);
	}
	
	// Creating database
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		
	}
	
	// Creating a database
		public void createDataBase() throws IOException {
			// An existing file is never overwritten, so a changed asset does not reach installs
			// that already have the database.
			boolean dbExist = checkDataBase();
			if (dbExist) {
				// do nothing - the database already exists
			} else {
				// creating a database
				copyDataBase();
			}
		}
		
	// Checking whether a database exists or not
		private boolean checkDataBase() {
			// The check uses getDatabasePath, while copying and opening use DB_PATH. Both must
			// resolve to the same file, or the copy repeats or goes to the wrong place.
			return myContext.getDatabasePath(DB_NAME).exists();
		}

		// The method copies the existing database to the system folder
		private void copyDataBase() throws IOException {
			AssetDatabase.copy(myContext, DB_NAME, DB_PATH + DB_NAME);
		}

	// Opening a database for reading/writing
		public SQLiteDatabase openDataBase() throws SQLException {
			String myPath = DB_PATH + DB_NAME;
			myDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);
			return myDB;
		}

		// Closing a database
		@Override
		public synchronized void close() {
			if (myDB != null)
				myDB.close();
			super.close();
		}

		public boolean databaseExist() {

			File dbFile = new File(DB_PATH + DB_NAME);
			return dbFile.exists();
		}



	
}
