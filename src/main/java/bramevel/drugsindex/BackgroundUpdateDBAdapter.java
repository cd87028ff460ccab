/*
 * Stores one row per background update, keyed by tagid, with its tag and last_exec values, in the
 * "updates" table of background_update.db. Open or ReadOpen must be called first, because they set
 * mDb, which every query, insert, update and delete method uses. The helper's onCreate builds no
 * schema, so the table has to exist in the file already, for example after BackgroundUpdateManager
 * copies the file in. Call close when finished.
 */
package bramevel.drugsindex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BackgroundUpdateDBAdapter {
	public static final String Col_tagid = "tagid";
	/**
	 * Android's cursor adapters require the row id column to be named _id.
	 */
	public static final String PKId1 = "_id";
	public static final String Col_tag = "tag";
	public static final String Col_last_exec = "last_exec";
	
	
	private DataBaseHelper mDbhelper;
	/**
	 * Stays null until Open or ReadOpen runs, so calling any data method first throws a
	 * NullPointerException.
	 */
	private SQLiteDatabase mDb;
	
	private static final String DATABASE_NAME = "background_update.db";
	private static final String DATABASE_TABLE1 = "updates";
	
	private static final int DATABESE_VERSION = 1;
	
	private final Context mCtx;
	
	private static final String TAG="BackgroundUpdateDBAdapter";
	
	/**
	 * Only opens the named file at version 1; its empty onCreate adds no tables.
	 */
	private static class DataBaseHelper extends SQLiteOpenHelper
	{
		DataBaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABESE_VERSION);
			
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
	}
	
	 /**
	  * Returns every row, sorted by tagid descending; the caller must close the cursor.
	  */
	 public Cursor fetchAllUpdates() {
	        return mDb.query(DATABASE_TABLE1, new String[] {PKId1,
	        		Col_tagid, Col_tag, Col_last_exec}, null, null, null, null, Col_tagid+" desc", null);
	    }

	 
	 
	 /**
	  * The tagid is bound through the ? placeholder; the cursor is empty when no row matches.
	  */
	 public Cursor FetchUpdateByTAGID(String tagid) {	        
		 
		 Cursor mCursor = mDb.query(DATABASE_TABLE1, new String[] {PKId1, Col_tagid,
	        		Col_tag, Col_last_exec}, Col_tagid+"=?", new String[] {tagid}, null, null,
	                    null, null);

	        
	        return mCursor;

	    }

	 
	 
	 
	  /**
	   * rowId is placed directly into the where clause; returns true when at least one row was
	   * removed.
	   */
	  public boolean deleteUpdate(String rowId) {

	        return mDb.delete(DATABASE_TABLE1, PKId1+"="+rowId, null) > 0;
	    }

	  
	  public boolean deleteAllUpdates() {

	        // A null where clause removes every row; this returns false if the table was already
	        // empty.
	        return mDb.delete(DATABASE_TABLE1, null, null) > 0;
	    }
	  
	  /**
	   * Returns the new row id, or -1 if the insert fails; nothing here checks whether the tagid
	   * already exists.
	   */
	  public long insertTag(String tagid,String tag, String last_exec) {

	        ContentValues initialValues = new ContentValues();
	        initialValues.put(Col_tagid, tagid);
	        initialValues.put(Col_tag, tag);
	        initialValues.put(Col_last_exec, last_exec);

	        return mDb.insert(DATABASE_TABLE1, null, initialValues);

	    }
	  
	  
	  /**
	   * Rewrites tag and last_exec on every row with this tagid; false means no row matched.
	   */
	  public boolean updateTag(String tagid, String tag, String last_exec) {
	        ContentValues args = new ContentValues();
	        args.put(Col_tag, tag);
	        args.put(Col_last_exec, last_exec);

	        return mDb.update(DATABASE_TABLE1,args,Col_tagid+"=?",new String[] {tagid}) > 0;
	        
	    }
	  
	  
	  
	  /**
	   * Changes only last_exec and leaves tag as it is.
	   */
	  public boolean updateTagTime(String tagid, String last_exec) {
	        ContentValues args = new ContentValues();
	        args.put(Col_last_exec, last_exec);

	        return mDb.update(DATABASE_TABLE1,args,Col_tagid+"=?",new String[] {tagid}) > 0;
	        
	    }
	  
	 
	  /**
	   * Only stores the context; no database is opened yet.
	   */
	  public BackgroundUpdateDBAdapter(Context ctx)
	  {
		  
		  this.mCtx=ctx;
		  
		
		  
	  }
		
		/**
		 * Each call builds a new helper, so calling it twice without close leaves the first helper
		 * open.
		 */
		public BackgroundUpdateDBAdapter Open() throws SQLException
		{
			mDbhelper=new DataBaseHelper(mCtx);
			mDb=mDbhelper.getWritableDatabase();
			return this;
		}
		public BackgroundUpdateDBAdapter ReadOpen() throws SQLException
		{
			mDbhelper=new DataBaseHelper(mCtx);
			mDb=mDbhelper.getReadableDatabase();
			return this;
		}
		public void close()
		{
			// Throws a NullPointerException if neither Open nor ReadOpen was called.
			mDbhelper.close();
		}
		
	
	
	
	
	

}
