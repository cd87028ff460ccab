/*
 * Reads and writes the "noti" table of notify.db, where each in-app notification is a row of
 * fifteen text columns plus _id. A caller constructs the adapter, calls Open (writable) or
 * ReadOpen, runs inserts, queries and updates on the mDb that call set, and then calls close. The
 * helper's onCreate creates nothing, so the table must already exist in the file. Updates are
 * keyed in three ways: by noti_id, by row _id or by noti_code, and each returns true only when at
 * least one row changed.
 */
package bramevel.drugsindex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NotificationsInAppDBAdapter {
	 	private static final String TAG = "NotificationsInAppDBAdapter";  
	    /**
	     * Both stay null until Open or ReadOpen; calling close or any query before that throws
	     * NullPointerException.
	     */
	    private DataBaseHelper mDbhelper;
	    private SQLiteDatabase mDb;
	 
	    private static final String DATABASE_TABLE = "noti";
	    private static final int DATABESE_VERSION = 1;
	    private static final String DATABASE_NAME = "notify.db" ;
	    
	    /**
	     * Column names used in both the raw SQL strings and ContentValues keys; they must match
	     * the columns of the existing table.
	     */
	    public static final String _id = "_id";
	    public static final String NOTIID = "noti_id";
	    public static final String NOTIHEADER = "noti_header";
	    public static final String NOTITEXT = "noti_text";
	    public static final String NOTICODE = "noti_code";
	    public static final String NOTIIMAGE = "noti_image";
		public static final String SECBADGE = "sec_badge";
		public static final String NOTIBADGE = "noti_badge";
		public static final String ARTID = "artid";
		public static final String NOTIFY = "notify";
		public static final String READ = "read";
		public static final String NOTIURL = "noti_url";
		public static final String NOTIURLINSIDE = "noti_url_inside";
		public static final String NOTIBUTTON1 = "noti_button1";
		public static final String NOTIBUTTON2 = "noti_button2";
		public static final String NOTITHUMBIMAGE = "noti_thumb_image";
	    
	    private final Context mCtx;
	   
	     
	    /**
	     * Only opens notify.db; with an empty onCreate it never builds a schema itself.
	     */
	    private static class DataBaseHelper extends SQLiteOpenHelper{
	         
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
	    
	    public NotificationsInAppDBAdapter(Context ctx){
	        this.mCtx = ctx; 
	    }
	 
	    // Open the database connection.
	    public NotificationsInAppDBAdapter Open() throws SQLException {
	        // Each call builds a new helper and drops the reference to any earlier one, so close
	        // only closes the latest helper.
	        mDbhelper = new DataBaseHelper(mCtx);
	        mDb = mDbhelper.getWritableDatabase();
	        return this;
	    }
	    
	    // Open the database connection for reading.
	    public NotificationsInAppDBAdapter ReadOpen() throws SQLException {
	        mDbhelper = new DataBaseHelper(mCtx);
	        // SQLiteOpenHelper hands back the same writable database here unless it can only be
	        // opened read-only.
	        mDb = mDbhelper.getReadableDatabase();
	        return this;
	    }
	     
	    // Close the database connection.
	    public void close(){
	        // Closes the helper's database; mDb still points at it, so every call after this fails
	        // until the adapter is opened again.
	        mDbhelper.close();
	    }
	   
	 // ---insert a notification into the database--- 
	    public long insertdata(String noti_id,  String noti_header, String noti_text, String noti_code, 
	    		String noti_image, String sec_badge, String noti_badge, String artid, String notify, 
	    		String read, String notiurl, String notiurlinside, String notibutton1, String notibutton2, String notithumbimage) {
	        // Every argument is stored as given, and a null argument becomes NULL in its column.
	        ContentValues initialValues = new ContentValues();
	        
	        initialValues.put(NOTIID, noti_id); 
	        initialValues.put(NOTIHEADER, noti_header);
	        initialValues.put(NOTITEXT, noti_text);
	        initialValues.put(NOTICODE, noti_code);
	        initialValues.put(NOTIIMAGE, noti_image);
			initialValues.put(SECBADGE, sec_badge);
			initialValues.put(NOTIBADGE, noti_badge);
			initialValues.put(ARTID, artid);
			initialValues.put(NOTIFY, notify);
			initialValues.put(READ, read);
			initialValues.put(NOTIURL, notiurl);
			initialValues.put(NOTIURLINSIDE, notiurlinside);
			initialValues.put(NOTIBUTTON1, notibutton1);
			initialValues.put(NOTIBUTTON2, notibutton2);
			initialValues.put(NOTITHUMBIMAGE, notithumbimage);
	        // Returns the new row id, or -1 when the insert fails.
	        return mDb.insert(DATABASE_TABLE, null, initialValues);
	    }
	    
	    public Cursor fetchRecentNotifications() throws SQLException {
	  
	     // Newest ten rows by _id, highest first; the empty array means nothing is bound. The
	     // cursor is moved to the first row, and on an empty table moveToFirst just returns false.
	     Cursor c = mDb.rawQuery("SELECT _id, noti_id, noti_header, noti_text, noti_code, noti_image, sec_badge, noti_badge, artid, notify, read, noti_url, noti_url_inside, noti_button1, noti_button2, noti_thumb_image from "+ DATABASE_TABLE +" order by _id desc limit 10", new String[] {});
	     if(c!=null){
	    	 c.moveToFirst();
	    	} 
	     
	        return c;
	    } 
	    
	    /**
	     * Every row, newest first; unlike the rawQuery methods the cursor is left before the first
	     * row, so callers must move it themselves.
	     */
	    public Cursor fetchAllNotifications() {
		     return mDb.query(DATABASE_TABLE, new String[] { _id, NOTIID,
		       NOTIHEADER, NOTITEXT, NOTICODE, NOTIIMAGE, SECBADGE, NOTIBADGE, 
		       ARTID, NOTIFY, READ, NOTIURL, NOTIURLINSIDE, NOTIBUTTON1,
		       NOTIBUTTON2, NOTITHUMBIMAGE },	 
		         null,  // SELECTION
		         null,  // SELECTION_ARGS      
		         null, 
		         null,  
		         _id + " DESC",
		         null);
		   }
	    
	    /**
	     * Same columns and order with a limit of "1", so at most the single newest row is
	     * returned.
	     */
	    public Cursor CHKDBfetchAllNotifications() {
		     return mDb.query(DATABASE_TABLE, new String[] { _id, NOTIID,
		       NOTIHEADER, NOTITEXT, NOTICODE, NOTIIMAGE, SECBADGE, NOTIBADGE, 
		       ARTID, NOTIFY, READ, NOTIURL, NOTIURLINSIDE, NOTIBUTTON1,
		       NOTIBUTTON2, NOTITHUMBIMAGE },	 
		         null,  
		         null,  // SELECTION_ARGS  
		         null, 
		         null,  
		         _id + " DESC",
		         "1");
		   }
	    
	    public Cursor fetchActiveNotifications() {
		     // Rows whose notify value equals the text '0', newest first, cursor on the first row.
		     Cursor c = mDb.rawQuery("SELECT _id, noti_id, noti_header, noti_text, noti_code, noti_image, sec_badge, noti_badge, artid, notify, read, noti_url, noti_url_inside, noti_button1, noti_button2, noti_thumb_image from "+ DATABASE_TABLE +" where notify='0' order by _id DESC", new String[] {});
		     if(c!=null){
		           c.moveToFirst();
		          } 
		          return c;
		   }
	    
	    public Cursor fetchActiveDisplays() {
		     // Unread rows (read equal to '0'), newest first; setting read to "1" through any
		     // update method takes a row out of this set.
		     Cursor c = mDb.rawQuery("SELECT _id, noti_id, noti_header, noti_text, noti_code, noti_image, sec_badge, noti_badge, artid, notify, read, noti_url, noti_url_inside, noti_button1, noti_button2, noti_thumb_image from "+ DATABASE_TABLE +" where read='0' order by _id DESC", new String[] {});
		     if(c!=null){
		           c.moveToFirst();
		          } 
		          return c;
		   }
	    
	    // Fetch Item info.
		   public Cursor fetchNotifications(String noti_id) throws SQLException {
			    // The id is bound, not concatenated; a null noti_id becomes the text "null" and
			    // matches nothing.
			    Cursor mCursor = mDb.rawQuery("SELECT _id, noti_id, noti_header, noti_text, noti_code, noti_image, sec_badge, noti_badge, artid, notify, read, noti_url, noti_url_inside, noti_button1, noti_button2, noti_thumb_image from "+ DATABASE_TABLE +" where "+ NOTIID + "=?", new String[] { String.valueOf(noti_id) });
			    if (mCursor != null) {
			        mCursor.moveToFirst();
			    } 
			      return mCursor;
			 } 
		   
		// Fetch the highest notification id.
		   public Cursor fetchMaxNotifications() throws SQLException {
			    // One row whose single column is aliased noti_id, so callers read it by the usual
			    // column name; an empty table yields '0' through ifnull.
			    Cursor mCursor = mDb.rawQuery("select ifnull(max("+ NOTIID + "),'0') as noti_id from noti", new String[] {});
			    if (mCursor != null) {
			        mCursor.moveToFirst();
			    } 
			      return mCursor;
			 }   
		   
		   // Delete all notifications.
		   public boolean deleteAllNotification() {
			    // A null where clause removes every row; the count is then tested, so an already
			    // empty table returns false.
			    int ins = mDb.delete(DATABASE_TABLE, null, null);
			    if(ins>0){
			     return true;
			    }else{
			     return false;   
			    }        
			    
			   }
		   
		   /**
		    * Overwrites every column except noti_id on each row whose noti_id matches; if several
		    * rows share that id, all of them are updated.
		    */
		   public boolean updateNotification(String noti_id, String noti_header, String noti_text, String noti_code, String noti_image, 
				   String sec_badge, String noti_badge, String artid, String notify, String read, String notiurl,
				   String notiurlinside, String notibutton1, String notibutton2, String notithumbimage){
			    ContentValues args = new ContentValues();
			    args.put(NOTIHEADER, noti_header);
			    args.put(NOTITEXT, noti_text);
			    args.put(NOTICODE, noti_code);
			    args.put(NOTIIMAGE, noti_image);
			    args.put(SECBADGE, sec_badge);
			    args.put(NOTIBADGE, noti_badge);
			    args.put(ARTID, artid);
			    args.put(NOTIFY, notify);
			    args.put(READ, read);
			    args.put(NOTIURL, notiurl);
				args.put(NOTIURLINSIDE, notiurlinside);
				args.put(NOTIBUTTON1, notibutton1);
				args.put(NOTIBUTTON2, notibutton2);
				args.put(NOTITHUMBIMAGE, notithumbimage);
			    int updrow = mDb.update(DATABASE_TABLE, args, NOTIID + "=?", new String[] { String.valueOf(noti_id) });
			    if(updrow>0){
			    	return true;
			    }else{
			    	return false;
			    }      
			} 
		   
		   /**
		    * Keyed by the row _id, unlike the noti_id keys of the methods around it.
		    */
		   public boolean updateNotificationNotify(String id, String notify){
			    ContentValues args = new ContentValues();
			    args.put(NOTIFY, notify);
			    int updrow = mDb.update(DATABASE_TABLE, args, _id + "=?", new String[] { String.valueOf(id) });
			    if(updrow>0){
			    	return true;
			    }else{
			    	return false;
			    }      
			} 
		   
		   /**
		    * Keyed by noti_id, so every row with that notification id gets the new read value.
		    */
		   public boolean updateNotificationRead(String noti_id, String read){
			    ContentValues args = new ContentValues();
			    args.put(READ, read);
			    int updrow = mDb.update(DATABASE_TABLE, args, NOTIID + "=?", new String[] { String.valueOf(noti_id) });
			    if(updrow>0){
			    	return true;
			    }else{
			    	return false;
			    }      
			} 
		   
		   /**
		    * The parameter shadows the _id constant, so the column name must be written as
		    * NotificationsInAppDBAdapter._id.
		    */
		   public boolean updateNotificationReadID(String _id, String read){
			    ContentValues args = new ContentValues();
			    args.put(READ, read);
			    int updrow = mDb.update(DATABASE_TABLE, args, NotificationsInAppDBAdapter._id + "=?", new String[] { String.valueOf(_id) });
			    if(updrow>0){
			    	return true;
			    }else{
			    	return false;
			    }      
			} 
		   
		   /**
		    * Keyed by noti_code, so every row sharing the code is marked at once; for example two
		    * rows with the same code both get the new read value.
		    */
		   public boolean updateNotificationMenuRead(String noti_code, String read){
			    ContentValues args = new ContentValues();
			    args.put(READ, read);
			    int updrow = mDb.update(DATABASE_TABLE, args, NOTICODE + "=?", new String[] { String.valueOf(noti_code) });
			    if(updrow>0){
			    	return true;
			    }else{
			    	return false;
			    }      
			} 
		   
}
