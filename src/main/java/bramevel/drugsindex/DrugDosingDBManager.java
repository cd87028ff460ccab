package bramevel.drugsindex;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Copies the prebuilt drug_dosing_mar19.db from the assets on first run and opens it with
 * SQLCipher. onCreate is empty because all content comes from the asset.
 */
public class DrugDosingDBManager extends SQLiteOpenHelper 
{
	// The Android's default system path of your application database.
	private static  String DB_PATH = "/data/data/bramevel.drugsindex/databases/";
	public static final String TAG = "DatabaseHelper";

	public static final int DB_Version = 1;
	private static String DB_NAME = "drug_dosing_mar19.db";

	/**
	 * Static, so it is shared by every instance. close on any instance closes it for all of them.
	 */
	private static SQLiteDatabase myDB;
	private final Context myContext;
	String passphrase = "YOUR_DB_PASSPHRASE";

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * 
	 * @param context
	 */
	// constructor
	DrugDosingDBManager(Context context) 
	{ 
		super(context,DB_NAME,null,DB_Version);
		SQLiteDatabase.loadLibs(context);
		this.myContext = context;
		new File(DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/").mkdirs();

	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV) 
	{
		Log.w(TAG, "Upgrading database from version " + oldV + " to " + newV
				+ ", which will destroy all old data"); onCreate(db); 
	}

	/**
	 * Must run before openDataBase. The asset is copied only when no file exists, so an existing
	 * database is never replaced.
	 */
	public void createDataBase() throws IOException 
	{
		boolean dbExist = checkDataBase();

		//If database not exists copy it from the assets
		if(!dbExist)
		{
			copyDataBase(); 
		}
	}	

	/**
	 * Check if the database already. Database not exist copy the database from the assets
	 * 
	 * @return true it exists, false it not
	 */
	private boolean checkDataBase()
	{
		// This looks in getDatabasePath, but the copy and the open use DB_PATH. Both must name the
		// same directory.
		File dbFile = myContext.getDatabasePath(DB_NAME);  

		return dbFile.exists();    
	}

	/**
     * Copies database from the local assets-folder to the system folder, from where it can be accessed and handled.
     * This is done by transferring ByteStream.
     * */
	private void copyDataBase() throws IOException {
		AssetDatabase.copy(myContext, DB_NAME, DB_PATH + DB_NAME);
	}	
	/**
	 * Opens the database
	 * 
	 * @return the opened database
	 * @throws SQLException
	 */
	public SQLiteDatabase openDataBase() throws SQLException
	{
		String myPath = DB_PATH + DB_NAME; //open the database as writable mode from database file in the system folder 
		// The asset must already be encrypted with this passphrase. The file is opened read-write.
		myDB = SQLiteDatabase.openDatabase(myPath, passphrase, null, SQLiteDatabase.OPEN_READWRITE);
		
		return myDB;
	}

	/**
	 * Closes the database
	 * 
	 */
	@Override
	public synchronized void close() 
	{
		if(myDB != null) 
		{
			myDB.close(); 
		}	
		super.close(); 
	}

	/**
	 * Check the DB exist or not in the Data/data.
	 * @return
	 * 		True/False
	 */
	public boolean databaseExist(){
		File dbFile = new File(DB_PATH + DB_NAME);
		return dbFile.exists();
	}

}
