/*
 * Reads and writes the "advt_banners" table of advt_banner_image.db, one row per advertisement
 * image holding its bytes plus type, code, click, URL and click-in text values. A caller
 * constructs the adapter, calls Open or ReadOpen, then queries, inserts, updates or deletes
 * through mDb, and finally calls close. The helper's onCreate creates nothing, so the table must
 * already exist in the file. Updates and deletes of single rows are keyed by _id, while
 * updateDataCommonValues and deleteAllImages touch every row.
 */
package bramevel.drugsindex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class OldAdvtImageDBAdapter {
	 	private static final String TAG = "AdvtImageDBAdapter";  
	    /**
	     * Null until Open or ReadOpen; every other method relies on them being set.
	     */
	    private DataBaseHelper mDbhelper;
	    private SQLiteDatabase mDb;
	 
	    private static final String DATABASE_TABLE = "advt_banners";
	    private static final int DATABESE_VERSION = 1;
	    private static final String DATABASE_NAME = "advt_banner_image.db" ;
	    
	    /**
	     * The row key, used by the delete and update methods below.
	     */
	    public static final String ID = "_id";
	    public static final String IMAGE = "Image";
	    public static final String IMAGETYPE = "ImageType";
	    public static final String IMAGECODE = "ImageCode";
	    public static final String IMAGECLICK = "ImageClick";
	    public static final String IMAGEURL = "ImageURL";
	    public static final String IMAGECLICKIN = "ImageClickIn";
	    
	    private final Context mCtx;
	   
	     
	    private static class DataBaseHelper extends SQLiteOpenHelper{
	         
	        /**
	         * Only opens advt_banner_image.db; its empty onCreate builds no table, and onUpgrade
	         * just logs and calls it.
	         */
	        DataBaseHelper(Context context) {
	            super(context, DATABASE_NAME, null, DATABESE_VERSION);
	        }
	 
	        // Method is called during creation of the database
	        @Override
	        public void onCreate(SQLiteDatabase db) {
	 
	        }
	 
	        // Method is called during an upgrade of the database,
	        // e.g. if you increase the database version
	        @Override
	        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	  
	            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "+ newVersion + ", which will destroy all old data");
	            onCreate(db);
	        }
	    }
	    
	    public OldAdvtImageDBAdapter(Context ctx){
	        this.mCtx = ctx; 
	    }
	 
	    // Open the database connection.
	    public OldAdvtImageDBAdapter Open() throws SQLException {
	        // Each open builds a fresh helper, so close releases only the one from the most recent
	        // open.
	        mDbhelper = new DataBaseHelper(mCtx);
	        mDb = mDbhelper.getWritableDatabase();
	        return this;
	    }
	    
	    // Open the database connection for reading.
	    public OldAdvtImageDBAdapter ReadOpen() throws SQLException {
	        mDbhelper = new DataBaseHelper(mCtx);
	        mDb = mDbhelper.getReadableDatabase();
	        return this;
	    }
	     
	    // Close the database connection.
	    public void close(){
	        // After this, mDb refers to a closed database until the adapter is opened again.
	        mDbhelper.close();
	    }
	   
	    
	    //  Fetch all advertisement images.
	    public Cursor fetchallImages(){
	    	
	    	// All rows, no ordering; the cursor is left before the first row, unlike
	    	// fetchImageByType.
	    	return mDb.query(DATABASE_TABLE, new String[] {
	        ID, IMAGE, IMAGETYPE, IMAGECODE, IMAGECLICK, IMAGEURL, IMAGECLICKIN }, null, null, null, null, null);

	    
	     }  
	    
	    
	    // Fetch advertisement image by type. 
	    public Cursor fetchImageByType(String imagetype) {
	 
	     // The type is bound as a parameter; the cursor is moved to the first row, and an empty
	     // result makes moveToFirst return false.
	     Cursor c = mDb.rawQuery("select "+ ID +", "+ IMAGE +", "+ IMAGETYPE +", "+ IMAGECODE +", "+ IMAGECLICK +", "+ IMAGEURL +", "+ IMAGECLICKIN +" from "+ DATABASE_TABLE +" where "+ IMAGETYPE + "=?", new String[] { String.valueOf(imagetype) });
	     if(c!=null){
	    	 c.moveToFirst();
	    	} 
	     
	        return c;
	    }  
	  
	   // Delete all advertisement images.
	   public boolean deleteAllImages() {
		    // Removes every row; returns false when the table was already empty.
		    int ins = mDb.delete(DATABASE_TABLE, null, null);
		    if(ins>0){
		     return true;
		    }else{
		     return false;   
		    }        
		    
		   }
	    
	   public boolean deletemageByID(String id) {
		    // Deletes the single row with that _id, bound as a parameter; false when no row
		    // matched.
		    int ins = mDb.delete(DATABASE_TABLE,  ID + "=?", new String[] { String.valueOf(id) });
		    if(ins>0){
		     return true;
		    }else{
		     return false;   
		    }        
		    
		   }
	   
	 // ---insert an advertisement image into the database--- 
	    public long insertdata(byte[] IMAGE,  String IMAGETYPE, String IMAGECODE, String IMAGECLICK, 
	    		String IMAGEURL, String IMAGECLICKIN) {
	        // The parameters share their names with the column constants, so the keys are written
	        // as OldAdvtImageDBAdapter.IMAGE and so on; the byte array is stored as a blob.
	        ContentValues initialValues = new ContentValues();
	        
	        initialValues.put(OldAdvtImageDBAdapter.IMAGE, IMAGE); 
	        initialValues.put(OldAdvtImageDBAdapter.IMAGETYPE, IMAGETYPE);
	        initialValues.put(OldAdvtImageDBAdapter.IMAGECODE, IMAGECODE);
	        initialValues.put(OldAdvtImageDBAdapter.IMAGECLICK, IMAGECLICK);
	        initialValues.put(OldAdvtImageDBAdapter.IMAGEURL, IMAGEURL);
	        initialValues.put(OldAdvtImageDBAdapter.IMAGECLICKIN, IMAGECLICKIN);
	        // Returns the new row id, or -1 on failure.
	        return mDb.insert(DATABASE_TABLE, null, initialValues);
	    }
	    
	    
	    public boolean updateData(String ID, byte[] IMAGE,  String IMAGETYPE, String IMAGECODE, String IMAGECLICK, 
	    		String IMAGEURL, String IMAGECLICKIN){
	    	
	    	ContentValues args = new ContentValues();
	    	args.put(OldAdvtImageDBAdapter.IMAGE, IMAGE); 
	        args.put(OldAdvtImageDBAdapter.IMAGETYPE, IMAGETYPE);
	        args.put(OldAdvtImageDBAdapter.IMAGECODE, IMAGECODE);
	        args.put(OldAdvtImageDBAdapter.IMAGECLICK, IMAGECLICK);
	        args.put(OldAdvtImageDBAdapter.IMAGEURL, IMAGEURL);
	        args.put(OldAdvtImageDBAdapter.IMAGECLICKIN, IMAGECLICKIN);
	    	
	    	// ID is joined into the where text rather than bound, so it must be a plain row
	    	// number: "5" gives "_id=5", while a null ID gives "_id=null", matches no row and
	    	// returns false.
	    	int updrow = mDb.update(DATABASE_TABLE, args, OldAdvtImageDBAdapter.ID + "=" + ID, null);
		    if(updrow>0){
		     return true;
		    }
		    else{
		     return false;
		    }      
	    }
	    
/**
 * Same key handling as updateData, but the Image column keeps its stored bytes.
 */
public boolean updateDataWithoutIMage(String ID, String IMAGETYPE, String IMAGECODE, 
			String IMAGECLICK, String IMAGEURL, String IMAGECLICKIN){
	    	
	    	ContentValues args = new ContentValues();
	        args.put(OldAdvtImageDBAdapter.IMAGETYPE, IMAGETYPE);
	        args.put(OldAdvtImageDBAdapter.IMAGECODE, IMAGECODE);
	        args.put(OldAdvtImageDBAdapter.IMAGECLICK, IMAGECLICK);
	        args.put(OldAdvtImageDBAdapter.IMAGEURL, IMAGEURL);
	        args.put(OldAdvtImageDBAdapter.IMAGECLICKIN, IMAGECLICKIN);
	    	
	    	int updrow = mDb.update(DATABASE_TABLE, args, OldAdvtImageDBAdapter.ID + "=" + ID, null);
		    if(updrow>0){
		     return true;
		    }
		    else{
		     return false;
		    }      
	    }
	    
	    /**
	     * With no where clause the three click fields are set on every row; true when the table
	     * had at least one row.
	     */
	    public boolean updateDataCommonValues(String IMAGECLICK, String IMAGEURL, String IMAGECLICKIN){
	    	
	    	ContentValues args = new ContentValues();
	        args.put(OldAdvtImageDBAdapter.IMAGECLICK, IMAGECLICK);
	        args.put(OldAdvtImageDBAdapter.IMAGEURL, IMAGEURL);
	        args.put(OldAdvtImageDBAdapter.IMAGECLICKIN, IMAGECLICKIN);
		    if(mDb.update(OldAdvtImageDBAdapter.DATABASE_TABLE, args, null, null)>0){
		    	 return true;
		    	}
		    	else{
		    	 return false;
		    	} 
	    	
	    	}

}
