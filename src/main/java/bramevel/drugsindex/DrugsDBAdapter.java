/*
 * Wraps an SQLCipher-encrypted SQLite file of drug data behind query, insert, update and delete
 * methods that return Cursors, row ids or booleans. Open or ReadOpen must be called first: each
 * builds a DataBaseHelper, unlocks the file with the passphrase field and stores the handle in
 * mDb, which every other method reads. The tables hold categories, drugs, drug-to-category
 * assignments, synonyms, renal GFR and therapy dosing and hepatic dosing, linked by drug_id and
 * cat_id. Many listing queries come in pairs, one hiding rows whose promo is '1' and a "Promo" one
 * keeping them, plus "First" variants capped at one row. close releases the helper when work is
 * done.
 */
package bramevel.drugsindex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Holds one helper and one database handle at a time; every query and write method goes through
 * mDb, so an open call must come before any of them.
 */
public class DrugsDBAdapter {

    /**
     * Column names carry a numeric suffix matching the DATABASE_TABLE constant they are used with;
     * several groups repeat the same string, such as _id, drug_id and status, so either constant
     * produces the same SQL.
     */
    public static final String PKId1 = "_id";
    public static final String Col_catid1 = "catid";
    public static final String Col_cat_name1 = "cat_name";
    public static final String Col_status1 = "status";
    public static final String Col_dose1 = "dose";

    public static final String PKId2 = "_id";
    public static final String Col_drug_id2 = "drug_id";
    public static final String Col_drugname2 = "drugname";
    public static final String Col_mechanism2 = "mechanism";
    public static final String Col_Indication2 = "Indication";
    public static final String Col_Contrdiction2 = "Contrdiction";
    public static final String Col_dosing2 = "dosing";
    public static final String Col_adv_effect2 = "adv_effect";
    public static final String Col_interaction2 = "interaction";
    public static final String Col_drug_desc2 = "drug_desc";
    public static final String Col_status2 = "status";
    public static final String Col_cat_id2 = "cat_id";
    public static final String Col_dose2 = "dose";


    public static final String PKId3 = "_id";
    public static final String Col_cat_assign_id3 = "cat_assign_id";
    public static final String Col_drug_id3 = "drug_id";
    public static final String Col_cat_id3 = "cat_id";
    /**
     * Although declared among the assignment columns, promo is only applied to the drugs table;
     * filters compare it to the text '1', and in SQL promo != '1' is not true for a NULL promo, so
     * such drugs also drop out of the non-promo lists.
     */
    public static final String Col_promo = "promo";
    public static final String PKId4= "_id";
    public static final String Col_Syn_id = "Syn_id";
    public static final String Col_drug_id4 = "drug_id";
    public static final String Col_Synonym = "synonym";
    public static final String PKId5= "_id";
    public static final String Col_gfrid = "gfrid";
    public static final String Col_drug_id5 = "drug_id";
    public static final String Col_gfr = "gfr";

    public static final String PKId6= "_id";
    public static final String Col_thearpy_id = "thearpy_id";
    public static final String Col_drug_id6 = "drug_id";
    public static final String Col_thearpy_name = "thearpy_name";

    public static final String PKId7= "_id";
    public static final String Col_hepatic_id = "hepatic_id";
    public static final String Col_drug_id7 = "drug_id";
    public static final String Col_hepatic_dose = "hepatic_dose";




    /**
     * Labels the log line written by onUpgrade.
     */
    private static final String TAG = "DrugsDBAdapter";
    /**
     * Null until Open or ReadOpen runs; close reaches the database through this helper.
     */
    private DataBaseHelper mDbhelper;
    /**
     * Null until Open or ReadOpen runs; every query, insert, update and delete uses this handle.
     */
    private SQLiteDatabase mDb;

    /**
     * File name given to the helper; since onCreate builds no tables, the file opened under this
     * name must already hold all seven tables for the queries to find them.
     */
    private static final String DATABASE_NAME = "drugs_index_jul20.db";
    private static final String DATABASE_TABLE1 = "Drug_Index_Categories";
    private static final String DATABASE_TABLE2 = "Drugs_Index";
    private static final String DATABASE_TABLE3 = "Assign_Drug_Index_Cat";
    private static final String DATABASE_TABLE4 = "Drugs_Index_Synonyms";
    private static final String DATABASE_TABLE5 = "Drugs_Index_Renal_GFR_Imapair";
    private static final String DATABASE_TABLE6 = "Drugs_Index_Renal_Thearpies";
    private static final String DATABASE_TABLE7 = "Drugs_Index_Hepatic";
    /**
     * Version passed to the helper; a file stored with a lower version triggers onUpgrade when it
     * is opened.
     */
    private static final int DATABESE_VERSION = 1;


    private final Context mCtx;

    /**
     * Opens the encrypted file through SQLCipher's helper, which compares the file's stored
     * version with DATABESE_VERSION and calls onCreate or onUpgrade as needed.
     */
    private static class DataBaseHelper extends SQLiteOpenHelper {
        DataBaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABESE_VERSION);
            // Loads SQLCipher's native libraries; this has to happen before getWritableDatabase or
            // getReadableDatabase, which Open and ReadOpen ensure by constructing the helper
            // first.
            SQLiteDatabase.loadLibs(context);
        }

        /**
         * Creates nothing, so queries rely on tables already present in the file.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Logs the version change and delegates to onCreate; the existing tables are left as
            // they are.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
                onCreate(db);

        }



    }

    /**
     * Stores the context only; no database is opened until Open or ReadOpen.
     */
    public DrugsDBAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Key handed to SQLCipher when unlocking the file; it has to match the key the file was
     * encrypted with, or opening fails.
     */
    String passphrase = "DB_PASSPHRASE_PLACEHOLDER";
    /**
     * Builds a new helper on each call and opens the file for writing; returns this so calls
     * chain, e.g. new DrugsDBAdapter(ctx).Open().fetchAllDrugs(). Insert, update, delete and
     * patchDB need this mode.
     */
    public DrugsDBAdapter Open() throws SQLException {
        mDbhelper = new DataBaseHelper(mCtx);

        mDb = mDbhelper.getWritableDatabase(passphrase);
        return this;
    }

    /**
     * Same as Open but asks for a readable handle, which is enough for the fetch methods.
     */
    public DrugsDBAdapter ReadOpen() throws SQLException {
        mDbhelper = new DataBaseHelper(mCtx);
        mDb = mDbhelper.getReadableDatabase(passphrase);
        return this;
    }

    /**
     * Returns false before either open method has run; otherwise reports whether the stored handle
     * is still open, e.g. false after close.
     */
    public boolean IsOpen() throws SQLException {
        if (mDb != null)
            return mDb.isOpen();
        else
            return false;
    }



    /**
     * Closes the helper and with it the database it opened; called before Open or ReadOpen it
     * throws NullPointerException because mDbhelper is still null.
     */
    public void close() {
        mDbhelper.close();
    }

    /**
     * Returns active categories (status 1) with at least one assignment to a drug whose status is
     * '1' and promo is not '1', sorted by cat_name. The nested IN subqueries walk from categories
     * to assignments to drugs, so a category whose drugs are all promo or inactive is hidden.
     */
    public Cursor fetchAllCategories() {

        return mDb.query(DATABASE_TABLE1, new String[]{PKId1, Col_catid1, Col_cat_name1, Col_status1}, Col_status1 + "=1 and " + Col_catid1 + " in(select " + Col_cat_id3 + " from " + DATABASE_TABLE3 + " where " + Col_drug_id3 + " in (select " + Col_drug_id2 + " from " + DATABASE_TABLE2 + " where " + Col_promo + " != '1' and " + Col_status2 + "='1'))", null, null, null, Col_cat_name1, null);
    }

    /**
     * Same filter as fetchAllCategories but limited to one row, the first by cat_name; an empty
     * cursor means no category qualifies.
     */
    public Cursor fetchAllFirstCategories() {

        return mDb.query(DATABASE_TABLE1, new String[]{PKId1, Col_catid1, Col_cat_name1, Col_status1}, Col_status1 + "=1 and " + Col_catid1 + " in(select " + Col_cat_id3 + " from " + DATABASE_TABLE3 + " where " + Col_drug_id3 + " in (select " + Col_drug_id2 + " from " + DATABASE_TABLE2 + " where " + Col_promo + " != '1' and " + Col_status2 + "='1'))", null, null, null, Col_cat_name1, "1");
    }

    /**
     * Drops the promo test from the drug subquery, so categories reachable only through promo
     * drugs are included too.
     */
    public Cursor fetchAllPromoCategories() {

        return mDb.query(DATABASE_TABLE1, new String[]{PKId1, Col_catid1, Col_cat_name1, Col_status1}, Col_status1 + "=1 and " + Col_catid1 + " in(select " + Col_cat_id3 + " from " + DATABASE_TABLE3 + " where " + Col_drug_id3 + " in (select " + Col_drug_id2 + " from " + DATABASE_TABLE2 + " where " + Col_status2 + "='1'))", null, null, null, Col_cat_name1, null);
    }

    /**
     * Every synonym row, unfiltered, ordered by synonym text.
     */
    public Cursor fetchAllSynonyms() {

        return mDb.query(DATABASE_TABLE4, new String[]{PKId4, Col_Syn_id, Col_drug_id4, Col_Synonym}, null, null, null, null, Col_Synonym, null);
    }

    /**
     * At most one synonym row, the first by synonym text.
     */
    public Cursor fetchAllFirstSynonyms() {

        return mDb.query(DATABASE_TABLE4, new String[]{PKId4, Col_Syn_id, Col_drug_id4, Col_Synonym}, null, null, null, null, Col_Synonym, "1");
    }

    /**
     * At most one GFR row ordered by gfrid; the dose column is named through Col_dose1, whose
     * string is simply "dose".
     */
    public Cursor fetchAllFirstGFRImpair() {

        return mDb.query(DATABASE_TABLE5, new String[]{PKId5, Col_gfrid, Col_drug_id5, Col_gfr,Col_dose1}, null, null, null, null, Col_gfrid, "1");
    }

    /**
     * At most one therapy row ordered by thearpy_id, with the same shared dose column.
     */
    public Cursor fetchAllFirstGFRTherapy() {

        return mDb.query(DATABASE_TABLE6, new String[]{PKId6, Col_thearpy_id, Col_drug_id6, Col_thearpy_name,Col_dose1}, null, null, null, null, Col_thearpy_id, "1");
    }

    /**
     * At most one hepatic row; unlike the other First queries it orders by drug_id rather than by
     * its own id column.
     */
    public Cursor fetchAllFirstHepatic() {

        return mDb.query(DATABASE_TABLE7, new String[]{PKId7, Col_hepatic_id, Col_drug_id7, Col_hepatic_dose}, null, null, null, null, Col_drug_id7, "1");
    }

    /**
     * Synonyms for searching: each must belong to a drug whose promo is not '1', and its trimmed
     * lower-case text must differ from every trimmed lower-case drug name. For example a synonym "
     * Aspirin" and a drug named "aspirin" both become "aspirin", so that synonym is left out and
     * the name is not listed twice. Drug status is not checked here.
     */
    public Cursor fetchAllSearchSynonyms() {

        return mDb.query(DATABASE_TABLE4, new String[]{PKId4, Col_Syn_id, Col_drug_id4, Col_Synonym}, Col_drug_id4 + " in(select " + Col_drug_id2 + " from " + DATABASE_TABLE2 + " where " + Col_promo + "!='1') and ltrim(rtrim(lower(" + Col_Synonym + "))) not in(select ltrim(rtrim(lower(" + Col_drugname2 + "))) from " + DATABASE_TABLE2 + ")", null, null, null, Col_Synonym, null);
    }

    /**
     * Same name-clash filter as fetchAllSearchSynonyms, without limiting to non-promo drugs.
     */
    public Cursor fetchAllSearchPromoSynonyms() {

        return mDb.query(DATABASE_TABLE4, new String[]{PKId4, Col_Syn_id, Col_drug_id4, Col_Synonym}," ltrim(rtrim(lower(" + Col_Synonym + "))) not in(select ltrim(rtrim(lower(" + Col_drugname2 + "))) from " + DATABASE_TABLE2 + ")", null, null, null, Col_Synonym, null);
    }

    /**
     * Looks up synonyms by Syn_id bound as a parameter; distinct removes identical rows. The
     * cursor is moved to its first row so columns can be read at once; on no match moveToFirst
     * returns false and the cursor has no rows, so callers need to check getCount before reading.
     */
    public Cursor fetchSynonymBySynID(String Syn_id) throws SQLException {

        Cursor mCursor = mDb.query(true, DATABASE_TABLE4, new String[]{PKId4,
                        Col_Syn_id, Col_drug_id4, Col_Synonym}, Col_Syn_id + "=?", new String[]{Syn_id},
                null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }
    /**
     * Same shape as fetchSynonymBySynID but filters on drug_id, so a drug with several synonyms
     * yields several rows, the first already selected.
     */
    public Cursor fetchSynonymByDrugID(String drug_id) throws SQLException {

        Cursor mCursor = mDb.query(true, DATABASE_TABLE4, new String[]{PKId4,
                        Col_Syn_id, Col_drug_id4, Col_Synonym}, Col_drug_id4 + "=?", new String[]{drug_id}, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * The int id is concatenated into the WHERE text, e.g. 42 gives drug_id=42, instead of being
     * bound; returns the drug's GFR rows with their dose, unsorted, positioned at the first.
     */
    public Cursor fetchImpairmByDrugID(int drug_id) throws SQLException {

        Cursor mCursor = mDb.query(true, DATABASE_TABLE5, new String[]{PKId5,
                        Col_gfrid, Col_drug_id5, Col_gfr,Col_dose1}, Col_drug_id5 + "=" + drug_id, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    } public Cursor fetchThearpymByDrugID(int drug_id) throws SQLException {

        // Therapy rows for one drug, with the id concatenated as in fetchImpairmByDrugID; the
        // cursor starts on the first row when there is one.
        Cursor mCursor = mDb.query(true, DATABASE_TABLE6, new String[]{PKId6,
                        Col_thearpy_id, Col_drug_id6, Col_thearpy_name,Col_dose1}, Col_drug_id6 + "=" + drug_id, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Hepatic dosing rows for one drug, with the same concatenated numeric filter and first-row
     * positioning.
     */
    public Cursor fetchHepaticmByDrugID(int drug_id) throws SQLException {

        Cursor mCursor = mDb.query(true, DATABASE_TABLE7, new String[]{PKId7,
                Col_hepatic_id, Col_drug_id7,Col_hepatic_dose}, Col_drug_id7 + "=" + drug_id, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }
    /**
     * Integer counterpart of fetchSynonymByDrugID; the number is written into the SQL text rather
     * than bound, so drug_id is compared against a numeric literal.
     */
    public Cursor fetchSynonymByDrugIDint(int drug_id) throws SQLException {

        Cursor mCursor = mDb.query(true, DATABASE_TABLE4, new String[]{PKId4,
                        Col_Syn_id, Col_drug_id4, Col_Synonym}, Col_drug_id4 + "=" + drug_id, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }


    /**
     * Category rows with the given catid, bound as a parameter, ordered by catid and positioned at
     * the first row.
     */
    public Cursor fetchCategoryByID(String catid) throws SQLException {

        Cursor mCursor = mDb.query(true, DATABASE_TABLE1, new String[]{PKId1,
                        Col_catid1, Col_cat_name1, Col_status1}, Col_catid1 + "=?", new String[]{catid},
                null, null, Col_catid1, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Exact-match lookup on cat_name, bound as a parameter, so a name containing quotes needs no
     * escaping.
     */
    public Cursor fetchCategoryByName(String cat_name) throws SQLException {

        Cursor mCursor = mDb.query(true, DATABASE_TABLE1, new String[]{PKId1,
                        Col_catid1, Col_cat_name1, Col_status1}, Col_cat_name1 + "=?",
                new String[]{cat_name}, null, null, Col_cat_name1, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Deletes by the local _id, not by catid; true when at least one row was removed.
     */
    public boolean deleteCategoryByID(String id) {

        return mDb.delete(DATABASE_TABLE1, PKId1 + "=?", new String[]{id}) > 0;

    }

    /**
     * Empties the category table; returns false if it was already empty, since no rows were
     * deleted.
     */
    public boolean deleteAllCategories() {

        return mDb.delete(DATABASE_TABLE1, null, null) > 0;

    }

    /**
     * Inserts one category row and returns its new row id, or -1 if the insert fails.
     */
    public long insertCategory(String catid, String cat_name, String status) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(Col_catid1, catid);
        initialValues.put(Col_cat_name1, cat_name);
        initialValues.put(Col_status1, status);

        return mDb.insert(DATABASE_TABLE1, null, initialValues);
    }

    /**
     * Inserts a synonym row; returns the new row id or -1 on failure.
     */
    public long insertSynonym(String Syn_id, String drug_id, String Synonym) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(Col_Syn_id, Syn_id);
        initialValues.put(Col_drug_id4, drug_id);
        initialValues.put(Col_Synonym, Synonym);

        return mDb.insert(DATABASE_TABLE4, null, initialValues);
    }

    /**
     * Rewrites catid, cat_name and status of the row whose _id matches; false when no row has that
     * _id.
     */
    public boolean updateCategory(String id, String catid, String catname, String status) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(Col_catid1, catid);
        initialValues.put(Col_cat_name1, catname);
        initialValues.put(Col_status1, status);

        return mDb.update(DATABASE_TABLE1, initialValues, PKId1 + "=?", new String[]{id}) > 0;


    }

    /**
     * Updates a synonym found by _id, overwriting all three data columns.
     */
    public boolean UpdateSynonym(String id, String Syn_id, String drug_id, String Synonym) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(Col_Syn_id, Syn_id);
        initialValues.put(Col_drug_id4, drug_id);
        initialValues.put(Col_Synonym, Synonym);

        return mDb.update(DATABASE_TABLE4, initialValues, PKId4 + "=?", new String[]{id}) > 0;


    }

    /**
     * Finds rows by Syn_id instead of _id and leaves Syn_id itself unchanged; every row sharing
     * that Syn_id is updated.
     */
    public boolean UpdateSynonymBySynID(String Syn_id, String drug_id, String Synonym) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(Col_drug_id4, drug_id);
        initialValues.put(Col_Synonym, Synonym);

        return mDb.update(DATABASE_TABLE4, initialValues, Col_Syn_id + "=?", new String[]{Syn_id}) > 0;


    }

    /**
     * Deletes every synonym row carrying the given Syn_id.
     */
    public boolean deleteSynBySynID(String Syn_id) {

        return mDb.delete(DATABASE_TABLE4, Col_Syn_id + "=?", new String[]{Syn_id}) > 0;

    }
    /**
     * Empties the synonym table; false when it held no rows.
     */
    public boolean deleteAllSynonyms() {

        return mDb.delete(DATABASE_TABLE4, null, null) > 0;

    }


    //*******************************************DRUGS TABLE*******
    public Cursor fetchAllDrugs() {

        // All active non-promo drugs with every column, sorted with NOCASE so "aspirin" and "Zinc"
        // come out in a-to-z order regardless of capital letters.
        return mDb.query(DATABASE_TABLE2, new String[]{PKId2, Col_drug_id2, Col_drugname2, Col_mechanism2, Col_Indication2, Col_Contrdiction2, Col_dosing2,
                Col_adv_effect2, Col_interaction2, Col_drug_desc2, Col_status2, Col_cat_id2, Col_promo}, Col_status2 + "=1 and " + Col_promo + "!='1'", null, null, null, "drugname COLLATE NOCASE", null);
    }

    /**
     * One row of the same filtered, case-insensitive listing: the alphabetically first drug.
     */
    public Cursor fetchAllFirstDrugs() {

        return mDb.query(DATABASE_TABLE2, new String[]{PKId2, Col_drug_id2, Col_drugname2, Col_mechanism2, Col_Indication2, Col_Contrdiction2, Col_dosing2,
                Col_adv_effect2, Col_interaction2, Col_drug_desc2, Col_status2, Col_cat_id2, Col_promo}, Col_status2 + "=1 and " + Col_promo + "!='1'", null, null, null, "drugname COLLATE NOCASE", "1");
    }

    /**
     * Active drugs including promo ones, with the same columns and case-insensitive order.
     */
    public Cursor fetchAllPromoDrugs() {

        return mDb.query(DATABASE_TABLE2, new String[]{PKId2, Col_drug_id2, Col_drugname2, Col_mechanism2, Col_Indication2, Col_Contrdiction2, Col_dosing2,
                Col_adv_effect2, Col_interaction2, Col_drug_desc2, Col_status2, Col_cat_id2, Col_promo}, Col_status2 + "=1", null, null, null, "drugname COLLATE NOCASE", null);
    }
    /**
     * Only _id, drug_id and drugname of active non-promo drugs; ordered by plain drugname without
     * the NOCASE collation used by fetchAllDrugs, so letter case can affect the order.
     */
    public Cursor fetchAllSearchDrugs() {

        return mDb.query(DATABASE_TABLE2, new String[]{PKId2, Col_drug_id2, Col_drugname2}, Col_status2 + "=1 and " + Col_promo + "!='1'", null, null, null, Col_drugname2, null);
    }

    /**
     * Promo-inclusive version of fetchAllSearchDrugs.
     */
    public Cursor fetchAllSearchPromoDrugs() {

        return mDb.query(DATABASE_TABLE2, new String[]{PKId2, Col_drug_id2, Col_drugname2}, Col_status2 + "=1", null, null, null, Col_drugname2, null);
    }

    /**
     * Joins drugs to assignments on drug_id and keeps rows whose assignment cat_id equals the
     * bound catid, so a drug assigned to several categories appears under each. The cat_id
     * returned is read from the drugs table, not from the assignment row. Promo and inactive drugs
     * are excluded and rows are ordered by drugname without NOCASE.
     */
    public Cursor fetchDrugByCatid(String catid) throws SQLException {

        Cursor mCursor = mDb.rawQuery("SELECT " + DATABASE_TABLE2 + "." + PKId2 + ", " + DATABASE_TABLE2 + "." + Col_drug_id2 + ", " + Col_drugname2 + ", " + Col_mechanism2 + ", " + Col_Indication2 + ", " + Col_Contrdiction2 + ", " + Col_dosing2 + ", " + Col_adv_effect2 + ", " + Col_interaction2 + ", " + Col_drug_desc2 + ", " + DATABASE_TABLE2 + "." + Col_status2 + ", " + DATABASE_TABLE2 + "." + Col_cat_id3 + ", " + DATABASE_TABLE2 + "." + Col_promo + " from " + DATABASE_TABLE2 + ", " + DATABASE_TABLE3 + " where " + Col_promo + " != '1' and " + Col_status2 + "='1' and " + DATABASE_TABLE2 + "." + Col_drug_id2 + " = " + DATABASE_TABLE3 + "." + Col_drug_id3 + " and " + DATABASE_TABLE3 + "." + Col_cat_id3 + "=? order by " + Col_drugname2, new String[]{catid});
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Same join as fetchDrugByCatid without the promo test.
     */
    public Cursor fetchPromoDrugByCatid(String catid) throws SQLException {

        Cursor mCursor = mDb.rawQuery("SELECT " + DATABASE_TABLE2 + "." + PKId2 + ", " + DATABASE_TABLE2 + "." + Col_drug_id2 + ", " + Col_drugname2 + ", " + Col_mechanism2 + ", " + Col_Indication2 + ", " + Col_Contrdiction2 + ", " + Col_dosing2 + ", " + Col_adv_effect2 + ", " + Col_interaction2 + ", " + Col_drug_desc2 + ", " + DATABASE_TABLE2 + "." + Col_status2 + ", " + DATABASE_TABLE2 + "." + Col_cat_id3 + ", " + DATABASE_TABLE2 + "." + Col_promo + " from " + DATABASE_TABLE2 + ", " + DATABASE_TABLE3 + " where " + Col_status2 + "='1' and " + DATABASE_TABLE2 + "." + Col_drug_id2 + " = " + DATABASE_TABLE3 + "." + Col_drug_id3 + " and " + DATABASE_TABLE3 + "." + Col_cat_id3 + "=? order by " + Col_drugname2, new String[]{catid});
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Builds one name list for a category: the first SELECT gives matching drugs, the second gives
     * synonyms of those same drugs aliased as drugname, and UNION merges them while dropping exact
     * duplicate rows. catid fills two placeholders, so it is passed twice. Example: drug 7
     * "Paracetamol" with synonym "Acetaminophen" yields two rows, both with drug_id 7. The _id
     * values come from two tables, so only drug_id reliably ties a row to its drug.
     */
    public Cursor fetchDrugWithSynoByCatid(String catid) throws SQLException {

        Cursor mCursor = mDb.rawQuery("SELECT " + DATABASE_TABLE2 + "." + PKId2 + " as _id, " + DATABASE_TABLE2 + "." + Col_drug_id2 + " as drug_id, " + Col_drugname2 + " from " + DATABASE_TABLE2 + ", " + DATABASE_TABLE3 + " where " + Col_promo + " != '1' and " + Col_status2 + "='1' and " + DATABASE_TABLE2 + "." + Col_drug_id2 + " = " + DATABASE_TABLE3 + "." + Col_drug_id3 + " and " + DATABASE_TABLE3 + "." + Col_cat_id3 + "=? union select " + DATABASE_TABLE4 + "." + PKId4 + " as _id, " + DATABASE_TABLE4 + "." + Col_drug_id4 + " as drug_id, " + Col_Synonym + " as drugname" + " from " + DATABASE_TABLE4 + " where " + DATABASE_TABLE4 + "." + Col_drug_id4 + " in(select " + DATABASE_TABLE2 + "." + Col_drug_id2 + " from " + DATABASE_TABLE2 + ", " + DATABASE_TABLE3 + " where " + Col_promo + " != '1' and " + Col_status2 + "='1' and " + DATABASE_TABLE2 + "." + Col_drug_id2 + " = " + DATABASE_TABLE3 + "." + Col_drug_id3 + " and " + DATABASE_TABLE3 + "." + Col_cat_id3 + "=?) order by drugname COLLATE NOCASE", new String[]{catid, catid});
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }
 /**
  * Promo-inclusive version of fetchDrugWithSynoByCatid; both halves drop the promo test, and catid
  * is still bound twice.
  */
 public Cursor fetchPromoDrugWithSynoByCatid(String catid) throws SQLException {

        Cursor mCursor = mDb.rawQuery("SELECT " + DATABASE_TABLE2 + "." + PKId2 + " as _id, " + DATABASE_TABLE2 + "." + Col_drug_id2 + " as drug_id, " + Col_drugname2 + " from " + DATABASE_TABLE2 + ", " + DATABASE_TABLE3 + " where " + Col_status2 + "='1' and " + DATABASE_TABLE2 + "." + Col_drug_id2 + " = " + DATABASE_TABLE3 + "." + Col_drug_id3 + " and " + DATABASE_TABLE3 + "." + Col_cat_id3 + "=? union select " + DATABASE_TABLE4 + "." + PKId4 + " as _id, " + DATABASE_TABLE4 + "." + Col_drug_id4 + " as drug_id, " + Col_Synonym + " as drugname" + " from " + DATABASE_TABLE4 + " where " + DATABASE_TABLE4 + "." + Col_drug_id4 + " in(select " + DATABASE_TABLE2 + "." + Col_drug_id2 + " from " + DATABASE_TABLE2 + ", " + DATABASE_TABLE3 + " where " + Col_status2 + "='1' and " + DATABASE_TABLE2 + "." + Col_drug_id2 + " = " + DATABASE_TABLE3 + "." + Col_drug_id3 + " and " + DATABASE_TABLE3 + "." + Col_cat_id3 + "=?) order by drugname COLLATE NOCASE", new String[]{catid, catid});
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Looks up a drug by drug_id bound as text; distinct, ordered by name and positioned at the
     * first row.
     */
    public Cursor fetchDrugByDrugid(String drugid) throws SQLException {

        Cursor mCursor = mDb.query(true, DATABASE_TABLE2, new String[]{PKId2, Col_drug_id2, Col_drugname2, Col_mechanism2, Col_Indication2, Col_Contrdiction2, Col_dosing2,
                Col_adv_effect2, Col_interaction2, Col_drug_desc2, Col_status2, Col_cat_id2, Col_promo}, Col_drug_id2 + "=?", new String[]{drugid}, null, null, Col_drugname2, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }
    /**
     * Same lookup as fetchDrugByDrugid with the id concatenated as a number into the filter.
     */
    public Cursor fetchDrugByDrugidint(int drugid) throws SQLException {

        Cursor mCursor = mDb.query(true, DATABASE_TABLE2, new String[]{PKId2, Col_drug_id2, Col_drugname2, Col_mechanism2, Col_Indication2, Col_Contrdiction2, Col_dosing2,
                Col_adv_effect2, Col_interaction2, Col_drug_desc2, Col_status2, Col_cat_id2, Col_promo}, Col_drug_id2 + "=" + drugid, null, null, null, Col_drugname2, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Deletes drugs by the cat_id column of the drugs table; assignment rows are not touched.
     */
    public boolean deleteDrugByCatid(String catid) {

        return mDb.delete(DATABASE_TABLE2, Col_cat_id2 + "=?", new String[]{catid}) > 0;

    }

    /**
     * Deletes by drug_id; the drug's synonyms, assignments and dosing rows stay in their own
     * tables.
     */
    public boolean deleteDrugByDrugid(String drugid) {

        return mDb.delete(DATABASE_TABLE2, Col_drug_id2 + "=?", new String[]{drugid}) > 0;

    }

    /**
     * Empties the drugs table; false when it was already empty.
     */
    public boolean deleteAllDrugs() {

        return mDb.delete(DATABASE_TABLE2, null, null) > 0;

    }

    /**
     * Inserts a full drug row from twelve values; returns the row id or -1.
     */
    public long insertDrug(String drugid, String drugname, String Mechanism, String Indication, String Contrdiction, String dosing, String adv_effect, String interaction, String drug_desc, String status, String catid, String promo) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(Col_drug_id2, drugid);
        initialValues.put(Col_drugname2, drugname);
        initialValues.put(Col_mechanism2, Mechanism);
        initialValues.put(Col_Indication2, Indication);
        initialValues.put(Col_Contrdiction2, Contrdiction);
        initialValues.put(Col_dosing2, dosing);
        initialValues.put(Col_adv_effect2, adv_effect);
        initialValues.put(Col_interaction2, interaction);
        initialValues.put(Col_drug_desc2, drug_desc);
        initialValues.put(Col_status2, status);
        initialValues.put(Col_cat_id2, catid);
        initialValues.put(Col_promo, promo);
        return mDb.insert(DATABASE_TABLE2, null, initialValues);

    }

    /**
     * Updates every column of the row with the given _id, including drug_id itself.
     */
    public boolean updateDrug(String id, String drugid, String drugname, String Mechanism, String Indication, String Contrdiction, String dosing, String adv_effect, String interaction, String drug_desc, String status, String catid, String promo) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(Col_drug_id2, drugid);
        initialValues.put(Col_drugname2, drugname);
        initialValues.put(Col_mechanism2, Mechanism);
        initialValues.put(Col_Indication2, Indication);
        initialValues.put(Col_Contrdiction2, Contrdiction);
        initialValues.put(Col_dosing2, dosing);
        initialValues.put(Col_adv_effect2, adv_effect);
        initialValues.put(Col_interaction2, interaction);
        initialValues.put(Col_drug_desc2, drug_desc);
        initialValues.put(Col_status2, status);
        initialValues.put(Col_cat_id2, catid);
        initialValues.put(Col_promo, promo);
        return mDb.update(DATABASE_TABLE2, initialValues, PKId2 + "=?", new String[]{id}) > 0;
    }

    /**
     * Writes the same twelve columns but finds the row by drug_id; the drug_id written back is the
     * value used to find the row, so it never changes. Returns false when no row has that drug_id.
     */
    public boolean updateSyncDrug(String drugid, String drugname, String Mechanism, String Indication, String Contrdiction, String dosing, String adv_effect, String interaction, String drug_desc, String status, String catid, String promo) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(Col_drug_id2, drugid);
        initialValues.put(Col_drugname2, drugname);
        initialValues.put(Col_mechanism2, Mechanism);
        initialValues.put(Col_Indication2, Indication);
        initialValues.put(Col_Contrdiction2, Contrdiction);
        initialValues.put(Col_dosing2, dosing);
        initialValues.put(Col_adv_effect2, adv_effect);
        initialValues.put(Col_interaction2, interaction);
        initialValues.put(Col_drug_desc2, drug_desc);
        initialValues.put(Col_status2, status);
        initialValues.put(Col_cat_id2, catid);
        initialValues.put(Col_promo, promo);
        return mDb.update(DATABASE_TABLE2, initialValues, Col_drug_id2 + "=?", new String[]{drugid}) > 0;
    }


    //***********************DRUG ASSIGNMENT TABLE****************
    public Cursor fetchAllDrugAssignments() {

        // All assignment rows ordered by drug_id.
        return mDb.query(DATABASE_TABLE3, new String[]{PKId3, Col_cat_assign_id3, Col_drug_id3, Col_cat_id3}, null, null, null, null, Col_drug_id3, null);
    }


    /**
     * At most one assignment row, the first by drug_id.
     */
    public Cursor fetchAllFirstDrugAssignments() {

        return mDb.query(DATABASE_TABLE3, new String[]{PKId3, Col_cat_assign_id3, Col_drug_id3, Col_cat_id3}, null, null, null, null, Col_drug_id3, "1");
    }


    /**
     * Finds assignments by cat_assign_id, not by the local _id; the cursor starts at the first
     * row.
     */
    public Cursor fetchAssignByAssignid(String id) throws SQLException {

        Cursor mCursor = mDb.query(true, DATABASE_TABLE3, new String[]{PKId3, Col_cat_assign_id3, Col_drug_id3, Col_cat_id3}, Col_cat_assign_id3 + "=?", new String[]{id}, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Removes all assignments of a category, leaving the category and drug rows in place.
     */
    public boolean deleteAssignByCatid(String catid) {

        return mDb.delete(DATABASE_TABLE3, Col_cat_id3 + "=?", new String[]{catid}) > 0;

    }

    /**
     * Removes every assignment of one drug.
     */
    public boolean deleteAssignByDrugid(String drugid) {

        return mDb.delete(DATABASE_TABLE3, Col_drug_id3 + "=?", new String[]{drugid}) > 0;

    }

    /**
     * Deletes by cat_assign_id.
     */
    public boolean deleteAssignByAssigngid(String assignid) {

        return mDb.delete(DATABASE_TABLE3, Col_cat_assign_id3 + "=?", new String[]{assignid}) > 0;

    }

    /**
     * Deletes by local _id.
     */
    public boolean deleteAssignByID(String id) {

        return mDb.delete(DATABASE_TABLE3, PKId3 + "=?", new String[]{id}) > 0;

    }

    /**
     * Empties the assignment table; false if already empty.
     */
    public boolean deleteAllAssignments() {

        return mDb.delete(DATABASE_TABLE3, null, null) > 0;

    }

    /**
     * Parameters come as cat_assign_id, catid, drugid; each is put under its own column name, so
     * the order only matters to callers. Returns the row id or -1.
     */
    public long insertAssign(String cat_assign_id, String catid, String drugid) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(Col_cat_assign_id3, cat_assign_id);
        initialValues.put(Col_cat_id3, catid);
        initialValues.put(Col_drug_id3, drugid);
        return mDb.insert(DATABASE_TABLE3, null, initialValues);
    }

    /**
     * Also writes _id with the same value used to find the row, so the key stays unchanged; catid
     * precedes drugid in the parameters.
     */
    public boolean updateAssign(String id, String cat_assign_id, String catid, String drugid) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(PKId3, id);
        initialValues.put(Col_cat_assign_id3, cat_assign_id);
        initialValues.put(Col_drug_id3, drugid);
        initialValues.put(Col_cat_id3, catid);
        return mDb.update(DATABASE_TABLE3, initialValues, PKId3 + "=?", new String[]{id}) > 0;
    }

    /**
     * Finds rows by cat_assign_id and changes only the drug and category ids; every row sharing
     * that cat_assign_id receives them.
     */
    public boolean updateAssignByAssignID(String cat_assign_id, String catid, String drugid) {
        ContentValues initialValues = new ContentValues();

        initialValues.put(Col_drug_id3, drugid);
        initialValues.put(Col_cat_id3, catid);
        return mDb.update(DATABASE_TABLE3, initialValues, Col_cat_assign_id3 + "=?", new String[]{cat_assign_id}) > 0;
    }
    /**
     * Rewrites the dosing text of drugs whose drugname equals 'Cefuroxime'; needs the writable
     * handle from Open. The count of updated rows is discarded, so no match goes unreported, and
     * running it again stores the same text.
     */
    public void patchDB(){
        ContentValues val=new ContentValues();
        // The embedded newline separates neonate and child dosing and is stored as part of the
        // text.
        val.put(Col_dosing2,"Neonates: 40-100 mg/kg/ 24hr divided 12 hrly IM/IV. \n" +
                "Children: 20-40mg/kg/24hr divided 8 hrly IM/ IV. Oral- 20-30mg/kg/day divided 8 hrly. Maximum of 1.5 gm/dose IV or 6 gm/day.");
        // The drug name is a quoted literal inside the SQL text, matched by equality, so other
        // spellings of the name are left unchanged.
        mDb.update(DATABASE_TABLE2,val,Col_drugname2+"='Cefuroxime'",null);
    }

}
