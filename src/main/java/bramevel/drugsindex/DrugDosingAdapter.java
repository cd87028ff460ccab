/*
 * Wraps a SQLCipher-encrypted SQLite database that holds two tables: a dosing table with drug,
 * form, strength and unit columns, and a dosing-forms table keyed by form id. Callers must first
 * call Open or ReadOpen. Each builds a fresh helper and stores the database handle in mDb, which
 * every insert, update and fetch then uses, and close releases it through the helper. The helper's
 * onCreate creates nothing, so the tables must already exist in the file. Fetch methods return
 * live cursors that the caller owns and must close.
 */
package bramevel.drugsindex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DrugDosingAdapter 
{
	private static final String TAG = "DrugDosingAdapter";

	/**
	 * DrugDosingDBManager uses the same file name and copies the file from assets when it is
	 * absent; this adapter only opens it.
	 */
	private static final String DATABASE_NAME = "drug_dosing_mar19.db";
	/* 		
	 * 
	 * Drugs_Index_Dosing
	 * @column _id
	 * 
	 * */
	
	// Table Name 1
	private static final String DATABASE_TABLE1 = "Drugs_Index_Dosing";
	
	/**
	 * Column names for Drugs_Index_Dosing. insertCategory and updateCategory repeat these as
	 * literal strings, so renaming a column means changing both places.
	 */
	public static final String Col_drugid1      	="drugid";
	public static final String Col_formid1    	="formid";
	public static final String Col_strength_value1		="strength_value";
	public static final String Col_stregth_unit1	="stregth_unit";
	public static final String Col_dosingid1     ="dosingid";
	
	public static final String PKId1 = "_id";
	
	/* 		
	 * 
	 * Drugs_DosingForms
	 * @column _id
	 * 
	 * */
	// Table Name 2
	private static final String DATABASE_TABLE2 = "Drugs_DosingForms";
	/**
	 * Both tables carry a formid column; fetchFormName and updateSyncDrug select on this one.
	 */
	public static final String Col_form_id2      	="formid";
	public static final String Col_dosingform2    	="dosingform";
	public static final String Col_status2		="status";
	
	public static final String PKId2 = "_id";
	
	
	 private static final int DATABESE_VERSION = 1;
	    private SQLiteDatabase mDb;
	    private DataBaseHelper mDbhelper;
	    private final Context mCtx;
	    /**
	     * Given to the helper in Open and ReadOpen as the key that opens the encrypted file.
	     */
	    String passphrase = "YOUR_DB_PASSPHRASE";
		 
		    /**
		     * SQLCipher needs its native libraries loaded before a database is opened. The
		     * constructor runs inside Open and ReadOpen, so loadLibs always runs before
		     * getWritableDatabase or getReadableDatabase.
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
		    
		    public DrugDosingAdapter(Context ctx) 
		    {
		        this.mCtx = ctx;
		    }
		    
		    /**
		     * Adds one Drugs_Index_Dosing row with every value stored as a string. It returns the
		     * new row id, or -1 if the insert fails.
		     */
		    public long insertCategory(String DosingId,String DrugId,String FormId,String Strength,String StrengthUnit)
		    {
		        ContentValues initialValues = new ContentValues();
		        initialValues.put("dosingid", DosingId);
		        initialValues.put("drugid", DrugId);
		        initialValues.put("formid", FormId);
		        initialValues.put("strength_value", Strength);
		        initialValues.put("stregth_unit", StrengthUnit);
		        
		        return mDb.insert(DATABASE_TABLE1, null, initialValues);
		    }
		    
		    /**
		     * Overwrites every data column of the row whose _id equals Id. It returns true only if
		     * at least one row changed, so an unknown Id yields false.
		     */
		    public boolean updateCategory(String Id , String DosingId,String DrugId,String FormId,String Strength,String StrengthUnit) 
		    {
		        ContentValues args = new ContentValues();
		        args.put("dosingid", DosingId);
		        args.put("drugid", DrugId);
		        args.put("formid", FormId);
		        args.put("strength_value", Strength);
		        args.put("stregth_unit", StrengthUnit);
		        
		        return mDb.update(DATABASE_TABLE1, args,
		        		PKId1 + "=?", new String[] { Id }) > 0;
		    }
	    
	    /**SYNC QUERY*/
	    public long insertDrug(String FormId,String DosingForm, String Status )
	    {
	        // Adds one Drugs_DosingForms row and returns its row id, or -1 on failure.
	        ContentValues initialValues = new ContentValues();
	        initialValues.put(Col_form_id2, FormId);
	        initialValues.put("dosingform", DosingForm);
	        initialValues.put("status", Status);
	        
	        return mDb.insert(DATABASE_TABLE2, null, initialValues);
	    }   
	    
	    
	    /**
	     * Matches on _id, so the form id itself can be changed by this call.
	     */
	    public boolean updateDrug(String Id, String FormId,String DosingForm , String Status ) 
	    {
	        ContentValues args = new ContentValues();
	        args.put(Col_form_id2, FormId);
	        args.put(Col_dosingform2, DosingForm);
	        args.put(Col_status2, Status);
	        
	        return mDb.update(DATABASE_TABLE2, args,PKId2 + "=?", new String[] { Id }) > 0;
	    }
	    
	    /**
	     * Unlike updateDrug, this matches on formid instead of _id. It updates every row that
	     * shares that form id, and the formid written back is the same value used to match.
	     */
	    public boolean updateSyncDrug(String FormId,String DosingForm , String Status ) 
	    {
	        ContentValues args = new ContentValues();
	        args.put(Col_form_id2, FormId);
	        args.put(Col_dosingform2, DosingForm);
	        args.put(Col_status2, Status);
	        
	        return mDb.update(DATABASE_TABLE2, args,Col_form_id2 + "=?", new String[] { FormId }) > 0;
	    }
	    
	    
	    /**
	     * Gives a writable handle, which the insert and update methods need. The chained return
	     * allows calls such as new DrugDosingAdapter(ctx).Open().
	     */
	    public DrugDosingAdapter Open() throws SQLException 
	    {
	        mDbhelper = new DataBaseHelper(mCtx);        
	        mDb = mDbhelper.getWritableDatabase(passphrase);
	        
	        return this;
	    }
	    
	    /**
	     * A readable handle is enough for the fetch and IsOpen methods.
	     */
	    public DrugDosingAdapter ReadOpen() throws SQLException
	    {
	        mDbhelper = new DataBaseHelper(mCtx);        
	        mDb = mDbhelper.getReadableDatabase(passphrase);
	        
	        return this;
	    }

	    /**
	     * mDbhelper is only assigned in Open or ReadOpen, so one of them must have run before
	     * close.
	     */
	    public void close()
	    {
	        mDbhelper.close();
	    }

	    /**
	     * Sorts the whole dosing table by drugid and, because of the limit "1", keeps only the
	     * first row. The cursor therefore holds at most one row, not the full table.
	     */
	    public Cursor fetchAllNotes() 
	    {
	    	 Cursor mCursor =
	    			 	mDb.query(DATABASE_TABLE1, new String[]{PKId1,Col_dosingid1,Col_drugid1,Col_formid1,Col_strength_value1,Col_stregth_unit1},
	                    null, null, null, null, Col_drugid1,"1" );
	        
	        return mCursor;
	        
	    }
	    
	    /**
	     * Returns every dosing row for one drug, with the id passed as a bound selection argument.
	     */
	    public Cursor fetchDrugByDrugid(String Drugid) throws SQLException 
	    {
	        Cursor mCursor =
	            mDb.query(DATABASE_TABLE1, new String[] {PKId1,Col_dosingid1,Col_drugid1,Col_formid1,Col_strength_value1,Col_stregth_unit1},Col_drugid1+"=?", new String[] { Drugid },
	                    null, null, null);

	        return mCursor;
	    }
	    
	    /**
	     * Same columns as fetchDrugByDrugid, but the int is written into the where clause itself.
	     * For example, 42 gives the selection drugid=42 with no selection arguments.
	     */
	    public Cursor fetchDrugByDrugidint(int Drugid) throws SQLException 
	    {
	        Cursor mCursor =
	            mDb.query(DATABASE_TABLE1, new String[] {PKId1,Col_dosingid1,Col_drugid1,Col_formid1,Col_strength_value1,Col_stregth_unit1},Col_drugid1+"=" +Drugid, null,
	                    null, null, null);

	        return mCursor;
	    }
	    
	    
	    /**
	     * Returns every Drugs_DosingForms row whose formid matches, including the dosingform name
	     * and status.
	     */
	    public Cursor fetchFormName(String FormId) throws SQLException 
	    {
	        Cursor mCursor =
	            mDb.query(DATABASE_TABLE2, new String[] {PKId2,Col_form_id2,Col_dosingform2,Col_status2},Col_form_id2+"=?", new String[] { FormId },
	                    null, null, null);

	        return mCursor;
	    }
	    
	    /**
	     * Returns false until Open or ReadOpen has set mDb. After that it returns whatever the
	     * handle reports, so it turns false again once close has closed the database.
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
