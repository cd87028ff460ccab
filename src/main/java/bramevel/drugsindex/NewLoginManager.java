package bramevel.drugsindex;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Supplies new_login.db (skip, login details and settings) by copying the asset of that name.
 */
public class NewLoginManager extends SQLiteOpenHelper {

	public static final String TAG = "DatabaseHelper";
	public static final int DB_Version = 1;

	private static String DB_PATH = "/data/data/bramevel.drugsindex/databases/";
	private static String DB_NAME = "new_login.db";

	private final Context myContext;

	NewLoginManager(Context context) {
		super(context, DB_NAME, null, DB_Version);
		this.myContext = context;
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

	// Copies the bundled database from assets when no file exists yet; an existing file is kept
	public void createDataBase() throws IOException {
		if (!checkDataBase()) {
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
}
