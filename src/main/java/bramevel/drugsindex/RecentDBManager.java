package bramevel.drugsindex;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Prepares RecentSearchBrand20.db by copying the bundled asset once; RecentDBAdapter then reads
 * and writes the same file.
 */
public class RecentDBManager extends SQLiteOpenHelper {

    public static final String TAG = "DatabaseHelper";
    public static final int DB_Version = 1;
    private static String DB_PATH = "/data/data/bramevel.drugsindex/databases/";
    private static String DB_NAME = "RecentSearchBrand20.db";
    /**
     * Static, so every instance shares it, and close() closes whichever handle openDataBase opened
     * last.
     */
    private static SQLiteDatabase myDB;
    private final Context myContext;

    RecentDBManager(Context context) {
        super(context, DB_NAME, null, DB_Version);
        this.myContext = context;
        new File(DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/").mkdirs();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {/* DO NOTHING */

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

        onCreate(db);
    }


    /**
     * Copies the bundled database from the assets if it does not exist yet.
     */
    public void createDataBase() throws IOException {

        // Copying only when no file exists keeps saved history across launches.
        boolean dbExist = checkDataBase();

        if (!dbExist) {
            copyDataBase();
        }

    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        return myContext.getDatabasePath(DB_NAME).exists();
    }

    /**
     * Copies the database from the local assets-folder into the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     */
    private void copyDataBase() throws IOException {
        AssetDatabase.copy(myContext, DB_NAME, DB_PATH + DB_NAME);
    }

    public SQLiteDatabase openDataBase() throws SQLException {

        //Open the database
        String myPath = DB_PATH + DB_NAME;
        // Opened directly rather than through the helper, so onCreate and onUpgrade never run for
        // this handle.
        myDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        return myDB;
    }

    @Override
    public synchronized void close() {

        if (myDB != null)
            myDB.close();

        super.close();

    }

    public boolean databaseExist() {
        String myPath = DB_PATH + DB_NAME;
        File dbFile = new File(myPath);
        return dbFile.exists();

    }


}
