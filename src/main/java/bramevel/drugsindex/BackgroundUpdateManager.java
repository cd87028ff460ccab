package bramevel.drugsindex;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Ships the database as a bundled asset instead of building it in onCreate.
 */
public class BackgroundUpdateManager extends SQLiteOpenHelper {
	//The Android's default system path of your application database.
    private static String DB_PATH = "/data/data/bramevel.drugsindex/databases/";
    private static String DB_NAME = "background_update.db";
    private static SQLiteDatabase myDB;
    private final Context myContext;
    public static final int DB_Version=1;
    public static final String TAG = "DatabaseHelper";

        

    /**
    * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
    * @param context
    */
    BackgroundUpdateManager(Context context) {
                
    	super(context, DB_NAME, null, DB_Version);
            this.myContext = context;
            new File(DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/").mkdirs();
    }
    
    /**
     * Because onCreate is empty, an upgrade only logs. The existing tables and rows stay as they
     * are.
     */
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
            + newVersion + ", which will destroy all old data");
        onCreate(db);

}

    /**
* Copies the bundled database from the assets when it doesn't exist yet.
* */
public void createDataBase() throws IOException
    {
         // The copy happens only when no file exists yet, so a newer asset never replaces a
         // database already on the device.
         boolean dbExist = checkDataBase();
         if(!dbExist)
         {   
					copyDataBase();			
         }    
    }
 
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase()
    {   
        boolean checkDB = false;
        Context context = myContext;
        File f = context.getDatabasePath(DB_NAME);
        if(f.exists()) {
            checkDB = true;
        } 
        return checkDB;
        	
    }
    
    /**
* Copies the database from the assets folder into the databases folder, from where it can be accessed and handled.
* This is done by transferring byte stream.
* */
    private void copyDataBase() throws IOException {
        AssetDatabase.copy(myContext, DB_NAME, DB_PATH + DB_NAME);
    }
        
    /**
     * Opens the file at the fixed path for reading and writing. The handle is kept in a static
     * field shared by all instances.
     */
    public  SQLiteDatabase openDataBase() throws SQLException{
            //Open the database
            String myPath = DB_PATH + DB_NAME;
            myDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            return myDB;
       	
    }
    
    /**
     * Closes the static handle, which is shared with every other instance, before the helper's own
     * database.
     */
    @Override
    public synchronized void close() {   if(myDB != null)
            myDB.close();
                    
            super.close();          
    }
    
    /**
     * check to see if database exists already
     */
    
    public boolean databaseExist(){

        File dbFile=new File(DB_PATH+DB_NAME);
        return dbFile.exists();
        
    }

    /**
     * Creates no schema; the tables come from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }
}
