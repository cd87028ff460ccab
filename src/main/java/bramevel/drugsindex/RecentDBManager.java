package bramevel.drugsindex;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);

        // The databases directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        String outFileName = DB_PATH + DB_NAME;

        //Open the target db file as the output stream
        OutputStream myOutput = null;
        try {
            myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the bytes
            // actually read.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } catch (IOException e) {
            // A partial copy would pass for the database on every later start.
            new File(outFileName).delete();
            throw e;
        } finally {
            //Close the streams
            if (myOutput != null)
                myOutput.close();
            myInput.close();
        }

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
