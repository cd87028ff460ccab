/*
 * Prepares the encrypted drg_brand.db file and opens it directly by path. The constructor resolves
 * the app's database directory into the static DB_PATH and creates that directory. createDataBase
 * copies the bundled file only when none exists yet. openDataBase then opens that path read-write
 * with the passphrase and stores the handle in a static field, which close releases.
 */
package bramevel.drugsindex;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class New_Brands_Manager extends SQLiteOpenHelper
{
    public static final String TAG = "DatabaseHelper";

    public static final int DB_Version = 1;

    private static String DB_NAME = "drg_brand.db";

    private static String DB_PATH = "/data/data/bramevel.drugsindex/databases/";

    /**
     * Static, so it is shared by every instance, and close on any instance closes it.
     */
    private static SQLiteDatabase myDB;

    private final Context myContext;

    String passphrase="PASSPHRASE_PLACEHOLDER";

    New_Brands_Manager(Context context)
    {
        super(context, DB_NAME, null, DB_Version);
        this.myContext = context;
        // The assignment inside the File constructor replaces the default DB_PATH with the real
        // database directory plus a trailing slash, which the later path concatenations rely on.
        new File(DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/").mkdirs();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {


    }

    public void createDataBase() throws IOException
    {
        // An existing file is never overwritten, so the copy happens only when no database file is
        // present.
        boolean dbExist = checkDataBase();
        if (!dbExist)
        {
            copyDataBase();
        }
    }

    private boolean checkDataBase()
    {
        File dbFile = myContext.getDatabasePath(DB_NAME);
        return dbFile.exists();
    }

    // Copies the bundled database from the assets into the app's database folder
    private void copyDataBase() throws IOException {
        AssetDatabase.copy(myContext, DB_NAME, DB_PATH + DB_NAME);
    }

    public SQLiteDatabase openDataBase() throws SQLException
    {
        String path = DB_PATH + DB_NAME;
        // Opening by path bypasses SQLiteOpenHelper, so onCreate and onUpgrade never run for this
        // handle.
        myDB = SQLiteDatabase.openDatabase(path, passphrase, null,
                SQLiteDatabase.OPEN_READWRITE);
        return myDB;
    }

    @Override
    public synchronized void close()
    {
        if (myDB != null)
            myDB.close();
        super.close();
    }


    /**
     * Builds the path from DB_PATH, so it checks the directory the constructor resolved.
     */
    public boolean databaseExist()
    {
        File databaseFile = new File(DB_PATH + DB_NAME);
        return databaseFile.exists();
    }
}
