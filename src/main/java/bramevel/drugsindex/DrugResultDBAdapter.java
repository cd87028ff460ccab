/*
 * Reads and writes an SQLCipher database of pairwise drug interaction results in the drug_result
 * table, with one row per drugA/drugB pair. A caller must call Open or ReadOpen first, because
 * they set mDb, which every query uses; close then closes the helper. The helper's onCreate
 * creates nothing, so the table has to exist in the database file already. Lookups compare
 * upper-cased names, so case does not matter, and most fetch methods return their cursor already
 * moved to the first row.
 */
package bramevel.drugsindex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DrugResultDBAdapter {

	// Column 
	public static final String Col_id="id";	
	public static final String Col_drugA= "drugA";
	public static final String Col_drugB= "drugB";	
	public static final String Col_result= "result";
	public static final String Id="_id";
	
	private static final String TAG = "DrugResultDBAdapter";
	private static final String DATABASE_NAME = "New_Drug_Result.db";
	private static final String DATABASE_TABLE = "drug_result";
	private static final int DATABESE_VERSION = 1;
	String passphrase ="";
	private final Context mCtx;
	/**
	 * Loads the SQLCipher native libraries on each construction, so they are in place before Open
	 * asks for the database.
	 */
	private static class DataBaseHelper extends SQLiteOpenHelper {
		DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABESE_VERSION);
			SQLiteDatabase.loadLibs(context);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			Log.w(TAG, "Upgrading database from version " + oldVersion
					+ " to " + newVersion
					+ ", which will destroy all old data");

			onCreate(db);
			
		}
	}
	
	
	private DataBaseHelper mDbhelper;

	private SQLiteDatabase mDb;

	public DrugResultDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}


	/**
	 * The UNION puts names from both columns into one sorted list and removes duplicates, so a
	 * drug seen only as drugB still appears once.
	 */
	public Cursor fetchAllDrugs() throws SQLException {
		Cursor mCursor = mDb.rawQuery(
				"select distinct upper(drugA) collate nocase as drugname  from drug_result union select distinct upper(drugB) collate nocase as drugname from drug_result order by drugname", 
				new String[0]);
		if (mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	
	
	/**
	 * Order-independent lookup: ("aspirin","Warfarin") matches a row with drugA=ASPIRIN and
	 * drugB=WARFARIN through the first half, and a row with drugA=WARFARIN and drugB=ASPIRIN
	 * through the second; UNION merges identical results.
	 */
	public Cursor fetchDrugResult(String strdrugA,String strdrugB) throws SQLException {
		Cursor mCursor = mDb.rawQuery("select result from drug_result where upper(drugA)=? and upper(drugB)=? union select result from drug_result where upper(drugB)=? and upper(drugA)=?", 
				new String[] { strdrugA.toUpperCase(), strdrugB.toUpperCase(), strdrugA.toUpperCase(), strdrugB.toUpperCase() });
		if (mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}
	
	
	/**
	 * Builds one "?" per parsed name and binds the same list twice: the first half of args fills
	 * drugA's IN list and the second half drugB's. For "a,'b,c'" that gives [A, "B,C"],
	 * placeholders "?,?" and args [A, "B,C", A, "B,C"], returning every row whose two drugs are
	 * both in the list.
	 */
	public Cursor fetchDrugInter(String ids) throws SQLException {
		List<String> idList = splitIdList(ids.toUpperCase());
		StringBuilder placeholders = new StringBuilder();
		String[] args = new String[idList.size() * 2];
		for (int i = 0; i < idList.size(); i++) {
			if (i > 0)
				placeholders.append(',');
			placeholders.append('?');
			args[i] = idList.get(i);
			args[i + idList.size()] = idList.get(i);
		}
		Cursor mCursor = mDb.rawQuery("select drugA, drugB, result from drug_result where upper(drugA) in("+placeholders+") and upper(drugB) in("+placeholders+")", args);
		if (mCursor != null)
			mCursor.moveToFirst();
			return mCursor;
	}

	/**
	 * Splits on commas, skipping commas and whitespace between values. A value in single or double
	 * quotes may contain commas, a doubled quote inside it stands for one quote, and anything
	 * after the closing quote up to the next comma is dropped. An unterminated quote takes the
	 * rest of the string. Unquoted values are trimmed. Example: x, 'it''s', "a,b" q, y gives [x,
	 * it's, a,b, y].
	 */
	private static List<String> splitIdList(String ids) {
		List<String> values = new ArrayList<String>();
		int i = 0;
		int n = ids.length();
		while (i < n) {
			char c = ids.charAt(i);
			if (c == ',' || Character.isWhitespace(c)) {
				i++;
				continue;
			}
			StringBuilder value = new StringBuilder();
			if (c == '\'' || c == '"') {
				i++;
				while (i < n) {
					char d = ids.charAt(i++);
					if (d == c) {
						if (i < n && ids.charAt(i) == c) {
							value.append(c);
							i++;
						} else {
							break;
						}
					} else {
						value.append(d);
					}
				}
				while (i < n && ids.charAt(i) != ',')
					i++;
			} else {
				int end = ids.indexOf(',', i);
				if (end < 0)
					end = n;
				value.append(ids.substring(i, end).trim());
				i = end;
			}
			values.add(value.toString());
		}
		return values;
	}
	
   /**
    * Filters on the "id" column, not the "_id" row key, and DISTINCT drops duplicate rows.
    */
   public Cursor fetchdrugdetail(String drugid) throws SQLException {
		Cursor mCursor = mDb.query(true, DATABASE_TABLE,
				new String[] { Id, Col_id, Col_drugA,
						Col_drugB,Col_result }, Col_id
						+ " = ?", new String[] { drugid }, null, null,
				null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Creates a fresh helper on each call; close() closes that helper but leaves mDb assigned.
	 */
	public DrugResultDBAdapter Open() throws SQLException {
		mDbhelper = new DataBaseHelper(mCtx);
	    mDb = mDbhelper.getWritableDatabase(passphrase);
	    return this;
	}
	public DrugResultDBAdapter ReadOpen() throws SQLException {
		mDbhelper = new DataBaseHelper(mCtx);
	    mDb = mDbhelper.getReadableDatabase(passphrase);
	    return this;
	}
	public void close() {
		mDbhelper.close();
	}
	

 /**
  * True when at least one row with that id was removed.
  */
 public boolean deleteDrugByID(String drugid) {
		return mDb.delete(DATABASE_TABLE, Col_id +"=?",
				new String[] { drugid }) > 0;
    }
 /**
  * Returns the new row id, or -1 if the insert fails.
  */
 public long insertdata(String drugMid, String drugaMname, String drugbMname, String drugresult) {

		ContentValues initialValues = new ContentValues();
		
		initialValues.put(Col_id, drugMid);
		initialValues.put(Col_drugA, drugaMname);
		initialValues.put(Col_drugB, drugbMname);
		initialValues.put(Col_result, drugresult);
		
		return mDb.insert(DATABASE_TABLE, null, initialValues);

    }
 
 public Cursor fetchAllNewsLetter() {
		return mDb.query(DATABASE_TABLE, new String[] { Id,
				Col_id, Col_drugA,Col_drugB,Col_result }, null, null,
				null, null, null,null);
 }
 
 /**
  * Limit "1" with no ORDER BY returns whichever row the table yields first.
  */
 public Cursor fetchAllFirstNewsLetter() {
		Cursor c = mDb.query(DATABASE_TABLE, new String[] { Id,
				Col_id, Col_drugA,Col_drugB,Col_result }, null, null,
				null, null, null,"1");
		return c;
 }
 
 
public boolean deleteAllNews() {
	return mDb.delete(DATABASE_TABLE, null, null) > 0;
	
}

/**
 * Updates by the "_id" row key and can change the id column too, while updateSyncDrugs below
 * matches on the id column and leaves it as it is.
 */
public boolean updateDrugs(String rowId, String drugMid, String drugaMname, String drugbMname, String drugresult) {
	
	ContentValues args = new ContentValues();
    args.put(Col_id, drugMid);
    args.put(Col_drugA, drugaMname);    
    args.put(Col_drugB, drugbMname); 
    args.put(Col_result, drugresult);
    return mDb.update(DATABASE_TABLE, args, Id + "=?", new String[] { rowId }) > 0;
}
public boolean updateSyncDrugs(String drugMid, String drugaMname, String drugbMname, String drugresult) {
	
	ContentValues args = new ContentValues();
 
    args.put(Col_drugA, drugaMname);
    
    args.put(Col_drugB, drugbMname); 
    args.put(Col_result, drugresult);
    return mDb.update(DATABASE_TABLE, args, Col_id + "=?", new String[] { drugMid }) > 0;
}

}
