/*
 * Reads a SQLCipher database whose dosageImage table pairs a dosage type with an image name. Open
 * or ReadOpen creates the helper and sets mDb, the two fetch methods query through mDb, and close
 * releases it through the helper. The helper's onCreate is empty, so dosageImage must already
 * exist in the file.
 */
package bramevel.drugsindex;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DrugIconDBAdapter {

	private static final String TAG = "DrugIconDBAdapter";

	/**
	 * Opened through the helper below, using the passphrase given in Open or ReadOpen.
	 */
	private static final String DATABASE_NAME = "doseicon.db";
	
	/* 		
	 * 
	 * dosageImage 
	 * @column _id 
	 * 
	 * */
	
	// Table Name 1
	private static final String DATABASE_TABLE1 = "dosageImage";

	public static final String Id      	         ="_id";
	public static final String Col_image_name    	="image_name";
	public static final String Col_dosage_type		="dosage_type";
	
	
	 private static final int DATABESE_VERSION = 1;
	    private SQLiteDatabase mDb;
	    private DataBaseHelper mDbhelper;
	    private final Context mCtx;
	    String passphrase = "";
		 
		    /**
		     * loadLibs in this constructor runs before any open call, because Open and ReadOpen
		     * build the helper first.
		     */
		    private static class DataBaseHelper extends SQLiteOpenHelper
		    {
		        DataBaseHelper(Context context)
		        {
		        	super(context, DATABASE_NAME, null, DATABESE_VERSION);
		    		SQLiteDatabase.loadLibs(context);			
		        } 

		        @Override
		        public void onCreate(SQLiteDatabase db)
		        {
		        	// No tables are created here
		        }
		    
		        @Override
		        public void onUpgrade(SQLiteDatabase db, int oldV, int newV)
		        {
		            Log.w(TAG, "Upgrading database from version " + oldV + " to "
		                    + newV + ", which will destroy all old data");
		            onCreate(db); 
		        }
		    }
		    
		    public DrugIconDBAdapter(Context ctx) 
		    {
		        this.mCtx = ctx;
		    }
		    
		   
		    
		    /**
		     * Returns every row and column with the cursor already moved to the first row, so a
		     * caller can read at once. On an empty table moveToFirst returns false and the cursor
		     * has no current row.
		     */
		    public Cursor fetchAllDosages() throws SQLException {
				Cursor cursor =mDb.rawQuery("select * from dosageImage", new String[0]);
				if (cursor != null) {
					cursor.moveToFirst();
				}
				return cursor;
			}
		    
		    /**
		     * Unlike fetchAllDosages, this cursor is not moved, so the caller must move it before
		     * reading image_name. It holds one row per matching dosage_type.
		     */
		    public Cursor fetchImageName(String DosageType) throws SQLException 
		    {
		        Cursor mCursor =
		        		mDb.rawQuery("select image_name from dosageImage where dosage_type=?", new String[] { DosageType });

		       
		        return mCursor;
		    }
		    
		    

		    public DrugIconDBAdapter Open() throws SQLException 
		    {
		    	mDbhelper = new DataBaseHelper(mCtx);        
		        mDb = mDbhelper.getWritableDatabase(passphrase);
		        
		        return this;
		    }
		    
		    public DrugIconDBAdapter ReadOpen() throws SQLException
		    {
		    	mDbhelper = new DataBaseHelper(mCtx);        
		        mDb = mDbhelper.getReadableDatabase(passphrase);
		        
		        return this;
		    }

		    /**
		     * mDbhelper is assigned only in Open or ReadOpen, so one of them must run before
		     * close.
		     */
		    public void close()
		    {
		        mDbhelper.close();
		    }
		    
		    /**
		     * Returns false before Open or ReadOpen, and otherwise the handle's own open state.
		     */
		    public boolean IsOpen() throws SQLException 
		    {        
		    	boolean b = false;
		    	if (mDb != null)
		    	{
		    		b = mDb.isOpen();
		    		return b;
		    	} 
		    	else 
		    	{
		    		return b;
		    	} 
		    	
		    }
}
