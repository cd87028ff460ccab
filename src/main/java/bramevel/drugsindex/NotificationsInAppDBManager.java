package bramevel.drugsindex;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class NotificationsInAppDBManager extends SQLiteOpenHelper{
	
	private final Context myContext;
	private static String DB_PATH = "/data/data/bramevel.drugsindex/databases/"; 
 
    private static String DB_NAME = "notify.db";
 
    private static SQLiteDatabase myDB;
    
    public static final int DB_Version = 1;
    
    public static final String TAG = "DatabaseHelper";
    
    NotificationsInAppDBManager(Context context) {		
    	super(context, DB_NAME, null, DB_Version);
        this.myContext = context;
        new File(DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/").mkdirs();
    }	
    
    
    // Method is called during an upgrade of the database,
    // e.g. if you increase the database version
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "+ newVersion + ", which will destroy all old data");
        onCreate(db);
    }
 
  /**
     * Copies the bundled database from the assets if it doesn't exist yet.
     * */
    
    public void createDataBase() throws IOException {
    	 boolean dbExist = checkDataBase();
    	 if(dbExist){
    		 //do nothing - database already exist
    	 }else{
    		 copyDataBase();
    	 }
    }
    
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    
    private boolean checkDataBase(){	   	  
    	  return myContext.getDatabasePath(DB_NAME).exists();
    }
    
    /**
     * Copies the database from the local assets folder into the
     * databases folder, from where it can be accessed and handled.
     * This is done by transfering bytestream.
     * */
   
   private void copyDataBase() throws IOException {
       AssetDatabase.copy(myContext, DB_NAME, DB_PATH + DB_NAME);
   }
    
    public SQLiteDatabase openDataBase() throws SQLException {
	   //Open the database
	   String myPath = DB_PATH + DB_NAME;
	   myDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	   return myDB;
   }
  
   @Override
   public synchronized void close() {
	   if(myDB != null)
		   myDB.close();

	   super.close();

   }
   
   public boolean databaseExist(){
	   File f = new File(DB_PATH + DB_NAME);
	   
	   return f.exists();
	   
   }

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}
   
}
