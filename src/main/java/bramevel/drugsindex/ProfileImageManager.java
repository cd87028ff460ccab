package bramevel.drugsindex;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Supplies profile_image.db (the stored profile picture) by copying the asset of that name.
 */
public class ProfileImageManager extends SQLiteOpenHelper {

	public static final String TAG = "DatabaseHelper";
	public static final int DB_Version = 1;

	private static String DB_PATH = "/data/data/bramevel.drugsindex/databases/";
	private static String DB_NAME = "profile_image.db";

	private final Context myContext;

	ProfileImageManager(Context context) {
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
		InputStream myInput = myContext.getAssets().open(DB_NAME);
		OutputStream myOutput = null;
		try {
			myOutput = new FileOutputStream(DB_PATH + DB_NAME);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} catch (IOException e) {
			// A partial copy would pass for the database on every later start.
			new File(DB_PATH + DB_NAME).delete();
			throw e;
		} finally {
			if (myOutput != null)
				myOutput.close();
			myInput.close();
		}
	}
}
