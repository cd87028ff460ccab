/*
 * Gives access to an SQLCipher drug interaction database with two tables: Calc_DrugInter links two
 * drug ids to an interaction id (interid), and Calc_DrugNames holds the drug names. Open or
 * ReadOpen must come first, because every query uses the mDb they set; close closes the helper,
 * and IsOpen reports the state. The helper's onCreate creates nothing, so both tables must already
 * exist in the file. Every write touches only Calc_DrugInter. All fetch methods except
 * fetchDrugResult move their cursor to the first row.
 */
package bramevel.drugsindex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DrugResultDBAdapterNew {
    // Column
    public static final String Col_drugid= "drugid";
    public static final String Col_drugaid= "drugaid";
    public static final String Col_drugbid= "drugbid";
    public static final String Col_interid= "interid";

    public static final String Col_drug_name= "drug_name";
    public static final String Id="_id";

    private static final String TAG = "DrugResultDBAdapterNew";
    private static final String DATABASE_NAME = "drug_inter_may19.db";
    private static final String DATABASE_TABLE1 = "Calc_DrugInter";
    private static final String DATABASE_TABLE2 = "Calc_DrugNames";
    private static final int DATABESE_VERSION = 1;
    String passphrase ="";
    private final Context mCtx;
    /**
     * Loads the SQLCipher native libraries on each construction, so they are in place before the
     * database is opened.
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

    public DrugResultDBAdapterNew(Context ctx) {
        this.mCtx = ctx;
    }


    //get drug names from the table Calc_DrugNames
    public Cursor fetchAllDrugs() throws SQLException {
        // Names are upper-cased, de-duplicated without regard to case and sorted.
        Cursor mCursor = mDb.rawQuery(
                "select distinct upper(drug_name) collate nocase as drugname  from Calc_DrugNames order by drugname",
                new String[0]);
        if (mCursor != null)
            mCursor.moveToFirst();
        return mCursor;
    }
    /**
     * SQLite table names ignore case, so "Calc_druginter" reads the same table as DATABASE_TABLE1.
     */
    public Cursor fetchAllInters() throws SQLException {
        Cursor mCursor = mDb.rawQuery(
                "select drugaid, drugbid from Calc_druginter",
                new String[0]);
        if (mCursor != null)
            mCursor.moveToFirst();
        return mCursor;
    }



    /**
     * Matches the pair in either order; drugBid and drugAid resolve to drugbid and drugaid because
     * SQLite column names ignore case. Unlike the other fetch methods, the cursor is returned
     * still before its first row, so the caller has to move it.
     */
    public Cursor fetchDrugResult(String drugaid,String drugbid) throws SQLException {
        Cursor mCursor = mDb.rawQuery("select interid from Calc_DrugInter where (drugaid=? and drugbid=?) or (drugBid=? and drugAid=?)",
                new String[] { drugaid, drugbid, drugaid, drugbid });
        return mCursor;
    }



    /**
     * COLLATE NOCASE makes the name match ignore ASCII case, and SELECT * returns every column of
     * the matching rows.
     */
    public Cursor fetchdrugdetailbydrugname(String drugname) throws SQLException {
        String sql = "select * from Calc_DrugNames where drug_name=? collate nocase";
        Cursor mCursor =
                mDb.rawQuery(sql, new String[]{drugname});
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Filters on interid rather than the "_id" row key, and DISTINCT drops duplicate rows.
     */
    public Cursor fetchdrugdetail(String interid) throws SQLException {
        Cursor mCursor = mDb.query(true, DATABASE_TABLE1,
                new String[] { Id, Col_interid, Col_drugaid,
                               Col_drugbid }, Col_interid
                        + " = ?", new String[] { interid }, null, null,
                null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Creates a fresh helper on each call, replacing any earlier one.
     */
    public DrugResultDBAdapterNew Open() throws SQLException {
        mDbhelper = new DataBaseHelper(mCtx);
        mDb = mDbhelper.getWritableDatabase(passphrase);
        return this;
    }
    public DrugResultDBAdapterNew ReadOpen() throws SQLException {
        mDbhelper = new DataBaseHelper(mCtx);
        mDb = mDbhelper.getReadableDatabase(passphrase);
        return this;
    }
    public void close() {
        mDbhelper.close();
    }


    /**
     * True when at least one row with that interid was removed.
     */
    public boolean deleteDrugByID(String interid) {
        return mDb.delete(DATABASE_TABLE1, Col_interid +"=?",
                new String[] { interid }) > 0;
    }
    /**
     * Despite the parameter names, the values go into the drugaid and drugbid columns; the call
     * returns the new row id, or -1 if the insert fails.
     */
    public long insertdata(String interMid, String drugaMname, String drugbMname) {

        ContentValues initialValues = new ContentValues();

        initialValues.put(Col_interid, interMid);
        initialValues.put(Col_drugaid, drugaMname);
        initialValues.put(Col_drugbid, drugbMname);

        return mDb.insert(DATABASE_TABLE1, null, initialValues);

    }

    public Cursor fetchAllNewsLetter() {
        return mDb.query(DATABASE_TABLE1, new String[] { Id,
                        Col_interid, Col_drugaid,Col_drugbid}, null, null,
                null, null, null,null);
    }

    /**
     * Limit "1" with no ORDER BY returns whichever row the table yields first.
     */
    public Cursor fetchAllFirstNewsLetter() {
        Cursor c = mDb.query(DATABASE_TABLE1, new String[] { Id,
                        Col_interid, Col_drugaid,Col_drugbid}, null, null,
                null, null, null,"1");
        return c;
    }


    public boolean deleteAllNews() {
        return mDb.delete(DATABASE_TABLE1, null, null) > 0;

    }
    /**
     * Updates by the "_id" row key and can also change interid, while updateSyncDrugs below
     * matches on interid and leaves it as it is.
     */
    public boolean updateDrugs(String rowId, String drugMid, String drugaMname, String drugbMname) {

        ContentValues args = new ContentValues();
        args.put(Col_interid, drugMid);
        args.put(Col_drugaid, drugaMname);
        args.put(Col_drugbid, drugbMname);
        return mDb.update(DATABASE_TABLE1, args, Id + "=?", new String[] { rowId }) > 0;
    }
    public boolean updateSyncDrugs(String drugMid, String drugaMname, String drugbMname) {

        ContentValues args = new ContentValues();

        args.put(Col_drugaid, drugaMname);

        args.put(Col_drugbid, drugbMname);
        return mDb.update(DATABASE_TABLE1, args, Col_interid + "=?", new String[] { drugMid }) > 0;
    }

    /**
     * False before the first Open; after close() mDb is still assigned, but isOpen reports that
     * the database is closed.
     */
    public boolean IsOpen() throws SQLException {
        if (mDb !=null)
        {
            return mDb.isOpen();
        }
        return false;
    }
}
