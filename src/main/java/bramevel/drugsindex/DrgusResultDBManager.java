package bramevel.drugsindex;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Supplies New_Drug_Result.db (the interaction results kept by sync) by copying the asset of that name.
 */
public class DrgusResultDBManager extends SQLiteOpenHelper {

	public static final String TAG = "DatabaseHelper";
	public static final int DB_Version = 1;

	private static String DB_PATH = "/data/data/bramevel.drugsindex/databases/";
	private static String DB_NAME = "New_Drug_Result.db";

	private final Context myContext;

	DrgusResultDBManager(Context context) {
		super(context, DB_NAME, null, DB_Version);
		SQLiteDatabase.loadLibs(context);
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
