/*
 * Makes sure the promo database file exists in the app's databases folder, filling it through
 * AssetDatabase.copy when it is missing. The constructor records and creates the folder path.
 * createDataBase, openDataBase and databaseExist all build their path from that shared static
 * value.
 */
package bramevel.drugsindex;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class PromoDBManager extends SQLiteOpenHelper {

	private static String DB_PATH = "/data/data/bramevel.drugsindex/databases/";

	private static String DB_NAME = "ped_promo.db";
	private static SQLiteDatabase myDB;
	private final Context myContext;
	public static final String TAG = "DatabaseHelper";
	public static final int DB_Version = 1;

	PromoDBManager(Context context) {
		super(context, DB_NAME, null, DB_Version);
		this.myContext = context;
		// DB_PATH is static, so every instance uses the folder of the latest context; mkdirs
		// creates the folder before any copy.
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

	public void createDataBase() throws IOException {

		// A file already on the device is kept as it is, including any rows written to it since.
		boolean dbExist = checkDataBase();

		if (dbExist) {

			// do nothing - database already exist
		} else {

			// copy the bundled database from the assets
			copyDataBase();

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

		// Open the database
		String myPath = DB_PATH + DB_NAME;
		myDB = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);
		return myDB;

	}

	@Override
	public synchronized void close() {

		// myDB is static and set only by openDataBase, so it is null here when that method was
		// never called.
		if (myDB != null)
			myDB.close();

		super.close();

	}
	
	public boolean databaseExist()
	{
		boolean t = false;
		File f = new File(DB_PATH + DB_NAME);
		if (f.exists())
			t = true;
		return t;
	}

}
