/*
 * Keeps three short recent-search histories (drugs, drug interactions and brands) in an SQLite
 * file and hands them to list screens as cursors. Callers construct the adapter, call Open or
 * ReadOpen to set mDb, then use the fetch, insert, update and delete methods, and finish with
 * close. insertdata, insertInteraction and insertBrand skip a name that is already stored and
 * otherwise cap the history by deleting the row with the lowest _id before inserting. The drug and
 * brand caps are checked against fetchMixedSearches, which unions both tables into one cursor, so
 * drugs and brands share one count.
 */
package bramevel.drugsindex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RecentDBAdapter {

    /**
     * All three id constants name the same _id column, the column name android's CursorAdapter
     * requires in any cursor it is given.
     */
    public static final String ID1 = "_id";
    public static final String ID2 = "_id";
    public static final String ID3 = "_id";
    public static final String DrugID = "DrugID";
    public static final String DrugName = "DrugName";
    public static final String type = "type";
    public static final String DrugNames = "DrugNames";
    public static final String Results = "Results";
    public static final String BrandNames = "brandname";
    public static final String BrandId = "brandid";
    public static final String InterCount = "InterCount";
    public static final String TblPrefix = "tblprefix";
    /**
     * Same file name that RecentDBManager uses, so both classes open the same database file.
     */
    private static final String DATABASE_NAME = "RecentSearchBrand20.db";
    private static final String DATABASE_TABLE1 = "RecentDrugs";
    private static final String DATABASE_TABLE2 = "RecentInteractions";
    private static final String DATABASE_TABLE3 = "RecentBrands";
    private static final int DATABESE_VERSION = 1;
    public static final String brand_manuf = "brand_manuf";
    public static final String brand_mix = "brand_mix";
    private final Context mCtx;
    private static final String TAG = "RecentDBAdapter";
    private RecentDBAdapter.DataBaseHelper mDbhelper;
    private SQLiteDatabase mDb;

    private static class DataBaseHelper extends SQLiteOpenHelper {

        DataBaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABESE_VERSION);
        }

        /**
         * Creates no tables, so the three tables must already exist in the file, or every query
         * below fails with an SQLException.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {/* DO NOTHING */

        }


        /**
         * Runs only when the stored version is below DATABESE_VERSION; because onCreate is empty,
         * tables and rows are left as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");

            onCreate(db);
        }
    }

    public RecentDBAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Must be called before any other method, since every query goes through mDb.
     */
    public RecentDBAdapter Open() throws SQLException {
        mDbhelper = new RecentDBAdapter.DataBaseHelper(mCtx);
        mDb = mDbhelper.getWritableDatabase();
        return this;
    }

    /**
     * Like Open, but asks for a readable database; SQLiteOpenHelper may still return a writable
     * one when it can.
     */
    public RecentDBAdapter ReadOpen() throws SQLException {
        mDbhelper = new RecentDBAdapter.DataBaseHelper(mCtx);
        mDb = mDbhelper.getReadableDatabase();
        return this;
    }

    /**
     * Closes the helper's database; mDb must not be used again until Open or ReadOpen is called.
     */
    public void close() {
        mDbhelper.close();
    }

    // Codes for Drug Search
    public Cursor fetchallDrugSearches() {
        // Newest first: new rows normally get a higher _id, so sorting it descending puts the
        // latest search on top and the oldest at the end.
        return mDb.query(DATABASE_TABLE1, new String[]{ID1, DrugID, DrugName}, null, null, null, null, ID1 + " desc");
    }

    public Cursor CheckDrugSearches(String sName) {

        // Bound-argument match on DrugName; insertdata treats any returned row as a duplicate and
        // inserts nothing.
        return mDb.query(DATABASE_TABLE1, new String[]{ID1, DrugID, DrugName}, DrugName + "=?", new String[]{String.valueOf(sName)}, null, null, null);

    }


    /**
     * Inserts without the duplicate check or size cap of insertdata; returns the new row id, or -1
     * if SQLite rejects the insert.
     */
    public long singleinsertdata(String drugID, String drugName) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(DrugID, drugID);
        initialValues.put(DrugName, drugName);
        return mDb.insert(DATABASE_TABLE1, null, initialValues);
    }

    /**
     * Adds a drug unless a row with the same name exists; the cap counts drugs and brands
     * together. Example: 3 drugs and 2 brands give a combined count of 5, so the drug with the
     * lowest _id is removed before the new one is inserted.
     */
    public void insertdata(String drugID, String drugName) {
        Cursor c1mixed;

        Cursor c1 = this.CheckDrugSearches(drugName);

        if (c1.getCount() == 0)//if records not present then insert in db
        {
            c1mixed = this.fetchMixedSearches();
            // The UNION keeps every row, because rows from the two tables differ in their type
            // column and rows within one table differ by _id, so getCount equals drugs plus
            // brands.
            if (c1mixed.getCount() < 5) {
                ContentValues initialValues = new ContentValues();
                initialValues.put(DrugID, drugID);
                initialValues.put(DrugName, drugName);
                mDb.insert(DATABASE_TABLE1, null, initialValues);
            }
            else//history already holds 5 or more records: delete the oldest drug, then insert the new one.
            {
                // With 5 combined rows, one is removed and one added, so the combined count stays
                // at 5. fetchallDrugSearches lists the highest _id first, so its last row is the oldest.
                Cursor oldest = this.fetchallDrugSearches();
                oldest.moveToLast();// here select the oldest drug
                this.deleteDrugByID(oldest.getLong(oldest.getColumnIndex(ID1)));//delete it
                ContentValues initialValues = new ContentValues();//then insert new record.
                initialValues.put(DrugID, drugID);
                initialValues.put(DrugName, drugName);
                mDb.insert(DATABASE_TABLE1, null, initialValues);
            }
        }
    }

    /**
     * Overwrites both data columns of the row whose _id equals rowId; returns false when no row
     * matches.
     */
    public boolean updateDrug(long rowId, String drugID, String drugName) {
        ContentValues args = new ContentValues();
        args.put(DrugID, drugID);
        args.put(DrugName, drugName);
        return mDb.update(DATABASE_TABLE1, args, ID1 + "=" + rowId, null) > 0;
    }

    /**
     * True only if at least one row was removed, so an already empty table returns false.
     */
    public boolean deleteAllDrugs() {
        return mDb.delete(DATABASE_TABLE1, null, null) > 0;
    }


    /**
     * Used by insertdata to evict the oldest drug; returns false when rowId matches nothing.
     */
    public boolean deleteDrugByID(long rowId) {
        return mDb.delete(DATABASE_TABLE1, ID1 + "=" + rowId, null) > 0;
    }


    // Codes for Inter Search
    public Cursor fetchallInterSearches() {
        // Newest first, as with the drug list; insertInteraction relies on the last row being the
        // oldest.
        return mDb.query(DATABASE_TABLE2, new String[]{ID2, DrugNames, Results, InterCount}, null, null, null, null, ID2 + " desc");
    }

    /**
     * Matches on the DrugNames text only; Results and InterCount play no part in the duplicate
     * check.
     */
    public Cursor CheckInterSearches(String sName) {
        return mDb.query(DATABASE_TABLE2, new String[]{ID2, DrugNames, Results, InterCount}, DrugNames + "=?", new String[]{String.valueOf(sName)}, null, null, null);
    }

    /**
     * Parameter names differ from the columns they fill: brandname goes to DrugNames, tblPrefix to
     * Results and brandid to InterCount. No duplicate check or cap.
     */
    public long insertSingleInteraction(String brandname, String tblPrefix, String brandid) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(DrugNames, brandname);
        initialValues.put(Results, tblPrefix);
        initialValues.put(InterCount, brandid);
        return mDb.insert(DATABASE_TABLE2, null, initialValues);
    }

    /**
     * Keeps at most 3 interactions, counted on this table alone. Example: with rows _id 7, 8 and
     * 9, adding a new list deletes 7, the last row of the descending cursor, and inserts the new
     * one, leaving 3.
     */
    public void insertInteraction(String drugNames, String results, String interCount) {
        Cursor c2mixed;

        Cursor c2 = this.CheckInterSearches(drugNames);

        if (c2.getCount() == 0)//if records not present then insert in db
        {
            c2mixed = this.fetchallInterSearches();
            if (c2mixed.getCount() < 3) {
                ContentValues initialValues = new ContentValues();
                initialValues.put(DrugNames, drugNames);
                initialValues.put(Results, results);
                initialValues.put(InterCount, interCount);
                mDb.insert(DATABASE_TABLE2, null, initialValues);
            } else//history already holds 3 or more records: delete the last record, then insert the new one.
            {
                c2mixed.moveToLast();// here select last record
                this.deleteInteractionByID(c2mixed.getLong(c2mixed.getColumnIndex(ID2)));//delete last record
                ContentValues initialValues = new ContentValues();//then insert new record.
                initialValues.put(DrugNames, drugNames);
                initialValues.put(Results, results);
                initialValues.put(InterCount, interCount);
                mDb.insert(DATABASE_TABLE2, null, initialValues);
            }
        }
    }

    /**
     * Replaces all three data columns of the row with this _id; false when no row matches.
     */
    public boolean updateInteraction(long rowId, String drugnames, String results, String interCount) {
        ContentValues args = new ContentValues();
        args.put(DrugNames, drugnames);
        args.put(Results, results);
        args.put(InterCount, interCount);

        return mDb.update(DATABASE_TABLE2, args, ID2 + "=" + rowId, null) > 0;
    }

    public boolean deleteAllInteractions() {
        return mDb.delete(DATABASE_TABLE2, null, null) > 0;
    }

    public boolean deleteInteractionByID(long rowId) {
        return mDb.delete(DATABASE_TABLE2, ID2 + "=" + rowId, null) > 0;
    }


    // Codes for Brand Search
    public Cursor fetchallBrandSearches() {
        // Returns all six columns so a brand entry can be shown again from history; newest first.
        return mDb.query(DATABASE_TABLE3, new String[]{ID3, BrandNames, BrandId, TblPrefix, brand_manuf, brand_mix}, null, null, null, null, ID3 + " desc");
    }

    /**
     * A brand counts as already stored only when both name and tblprefix match, so the same name
     * under two prefixes gives two rows.
     */
    public Cursor CheckBrandSearches(String sName, String tblPrefix) {

        return mDb.query(DATABASE_TABLE3, new String[]{ID3, BrandNames, BrandId, TblPrefix, brand_manuf, brand_mix}, BrandNames + "=?" + " and " + TblPrefix + "=?", new String[]{String.valueOf(sName), String.valueOf(tblPrefix)}, null, null, null);
    }

    /**
     * Fills only name and id; tblprefix, brand_manuf and brand_mix are left unset.
     */
    public long insertSingleBrand(String brandname, String brandid) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(BrandNames, brandname);
        initialValues.put(BrandId, brandid);
        return mDb.insert(DATABASE_TABLE3, null, initialValues);
    }


    /**
     * Adds a brand unless the same name and prefix exist. The cap of 3 is checked against drugs
     * and brands combined, but only a brand is ever removed here. Example: 2 drugs and 1 brand
     * give 3, so the brand with the lowest _id is deleted and the new one inserted; with no brands
     * stored, nothing is deleted and the insert still runs.
     */
    public void insertBrand(String brandname, String brandid, String tblprefix, String manf, String mix) {
        Cursor c3mixed;

        Cursor c3 = this.CheckBrandSearches(brandname, tblprefix);
        if (c3.getCount() == 0)//if records not present then insert in db
        {
            c3mixed = this.fetchMixedSearches();
            if (c3mixed.getCount() < 3) {
                ContentValues initialValues = new ContentValues();
                initialValues.put(BrandNames, brandname);
                initialValues.put(BrandId, brandid);
                initialValues.put(TblPrefix, tblprefix);
                initialValues.put(brand_manuf, manf);
                initialValues.put(brand_mix, mix);
                mDb.insert(DATABASE_TABLE3, null, initialValues);
            } else//history already holds 3 or more records: delete the oldest brand, if any, then insert the new one.
            {
                Cursor oldest = this.fetchallBrandSearches();
                if (oldest.moveToLast())// here select the oldest brand (highest _id first)
                    this.deleteBrandByID(oldest.getLong(oldest.getColumnIndex(ID3)));//delete it
                ContentValues initialValues = new ContentValues();//then insert new record.
                initialValues.put(BrandNames, brandname);
                initialValues.put(BrandId, brandid);
                initialValues.put(TblPrefix, tblprefix);
                initialValues.put(brand_manuf, manf);
                initialValues.put(brand_mix, mix);
                mDb.insert(DATABASE_TABLE3, null, initialValues);
            }
        }

    }

    /**
     * Updates name, id and prefix only; brand_manuf and brand_mix keep their stored values.
     */
    public boolean updateBrand(long rowId, String brandnames, String tblprefix, String brandid) {
        ContentValues args = new ContentValues();
        args.put(BrandNames, brandnames);
        args.put(BrandId, brandid);
        args.put(TblPrefix, tblprefix);
        return mDb.update(DATABASE_TABLE3, args, ID3 + "=" + rowId, null) > 0;
    }

    public boolean deleteAllBrand() {
        return mDb.delete(DATABASE_TABLE3, null, null) > 0;
    }

    /**
     * Used by insertBrand to evict the oldest brand.
     */
    public boolean deleteBrandByID(long rowId) {
        return mDb.delete(DATABASE_TABLE3, ID3 + "=" + rowId, null) > 0;
    }


    //Code for select result from two tables recently search only brands and drugs
    public Cursor fetchMixedSearches() {

        // Both SELECTs must yield the same seven columns: drug rows get type 'D', tblprefix '0'
        // and empty manufacturer and mix, while brand rows rename brandid and brandname to DrugID
        // and DrugName and get type 'B'. One cursor then serves the recent list and the counts in
        // insertdata and insertBrand.
        Cursor c = mDb.rawQuery("select _id, DrugID, " + DrugName + ", 'D' as type, '0' as tblprefix" + ", '' as " + brand_manuf + ", '' as " + brand_mix + " from " + DATABASE_TABLE1 +
                " union " +
                "select _id, " + BrandId + " as DrugID, " + BrandNames + " as DrugName, 'B' as type, " + TblPrefix + ", " + brand_manuf + ", " + brand_mix + " from " + DATABASE_TABLE3, new String[]{});
        if (c != null) {
            // Leaves the cursor on its first row; getCount does not depend on the position, so
            // callers that only count get the same result.
            c.moveToFirst();
        }
        return c;
    }

    public Cursor fetchDrugSearches() {

        // Same drug columns as fetchMixedSearches but without tblprefix, brand_manuf and
        // brand_mix; RecentDrugCursorAdapter reads those three, so it needs the mixed cursor
        // instead.
        Cursor c = mDb.rawQuery("select _id, DrugID, " + DrugName + ", 'D' as type" +
                " from " + DATABASE_TABLE1, new String[]{});
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }


}
