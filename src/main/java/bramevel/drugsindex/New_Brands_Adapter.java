/*
 * Reads brand records from an SQLCipher-encrypted database through the SQLiteOpenHelper nested
 * below. Callers construct the adapter, call Open or ReadOpen to unlock the database with the
 * passphrase field, run queries, and then call close. Every query method uses mDb, so one of the
 * open calls must come first. Indian lookups use one table, while "us", "can" and "eu" share the
 * other. The detail lookups return an empty string when no row matches.
 */
package bramevel.drugsindex;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class New_Brands_Adapter
{

    public static final String brand_name = "brand_name";

    public static final String brand_detailsin = "brand_details";

    /**
     * Both detail-column constants hold the same column name, so fetchbrandetail can read the
     * result through brand_detailsus whichever of the two tables it queried.
     */
    public static final String brand_detailsus = "brand_details";

    public static final String brandidin = "brand_id";

    public static final String brandidus = "brand_id";

    public static final String product_name = "product_name";

    public static final String mixture_ingred = "mixture_ingred";

    private static final String TAG = "New_Brands_Adapter";


    private DataBaseHelper mDbhelper;

    private SQLiteDatabase mDb;


    private static final String DATABASE_TABLE1 = "Drugs_Index_Brand_IN";

    private static final String DATABASE_TABLE3 = "Drugs_Index_Brand_US";

    private static final String DATABASE_NAME = "drg_brand.db";

    private static final int DATABESE_VERSION = 1;

    private final Context mCtx;

    /**
     * Passed to every open call, and it must match the key the database file was encrypted with.
     */
    String passphrase="PASSPHRASE_PLACEHOLDER";

    private static class DataBaseHelper extends SQLiteOpenHelper
    {
        DataBaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABESE_VERSION);
            // SQLCipher's native libraries must be loaded before any database is opened, so each
            // helper built by Open or ReadOpen loads them first.
            SQLiteDatabase.loadLibs(context);
        }

        /**
         * Creates nothing, so the tables queried below must already exist in the database file.
         */
        @Override
        public void onCreate(SQLiteDatabase db)
        {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {

            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            onCreate(db);
        }
    }



    public New_Brands_Adapter(Context ctx)
    {
        this.mCtx = ctx;
    }


    /**
     * Returns this so the open can be chained onto construction, for example new
     * New_Brands_Adapter(ctx).Open().
     */
    public New_Brands_Adapter Open() throws SQLException
    {
        mDbhelper = new DataBaseHelper(mCtx);
        mDb = mDbhelper.getWritableDatabase(passphrase);
        return this;
    }

    public New_Brands_Adapter ReadOpen() throws SQLException
    {
        mDbhelper = new DataBaseHelper(mCtx);
        mDb = mDbhelper.getReadableDatabase(passphrase);
        return this;
    }

    /**
     * mDb stays assigned after this, so IsOpen then depends on mDb.isOpen() rather than a null
     * check.
     */
    public void close()
    {
        mDbhelper.close();
    }

    public Cursor fetchAllBrandsInfirst()
    {
        // Orders case-insensitively by brand_name with a limit of "1", so the cursor holds at most
        // the alphabetically first brand ("aspirin" sorts before "Brufen").
        Cursor mCursor = mDb.query(DATABASE_TABLE1, new String[]
                        {    brandidin, brand_name,
                                brand_detailsin
                        }, null, null, null, null, brand_name
                        +  " COLLATE NOCASE",
                "1");
        return mCursor;
    }


    public Cursor fetchAllBrandsUsfirst()
    {
        // Same single-row lookup on the US table, ordered by product_name and also returning
        // mixture_ingred.
        Cursor mCursor = mDb.query(DATABASE_TABLE3, new String[]
                        {    brandidus, product_name,
                                mixture_ingred,brand_detailsus
                        }, null, null, null, null, product_name
                        + " COLLATE NOCASE",
                "1");
        return mCursor;
    }
    public String fetchbrandetail(String brandidus,String countryname)
    {
        String details_brand = "", query = "";
        String[] args = new String[]{};
        // Lowercasing lets "IN" and "in" take the same branch.
        if(countryname.toLowerCase().equals("in"))
        {
            query = "select brand_details from Drugs_Index_Brand_IN where brand_id = ?";
            args = new String[]{brandidus};
        }
        else if(countryname.toLowerCase().equals("us") || countryname.toLowerCase().equals("can") || countryname.toLowerCase().equals("eu"))
        {
            query = "select brand_details from Drugs_Index_Brand_US where brand_id = ?";
            args = new String[]{brandidus};
        }

        Cursor mCursor = mDb.rawQuery(query,args);

        if(mCursor != null)
        {
            int cnt = mCursor.getCount();
            boolean hasRow = mCursor.moveToFirst();
            Log.d("bdetails", cnt + "");
            if (hasRow) {
                // Only the first row is read, even when the logged count is higher.
                details_brand = mCursor.getString(mCursor.getColumnIndex(brand_detailsus));
            }
            mCursor.close();
        }
        return details_brand;
    }


    public String fetchbringred(String brandidus,String countryname)
    {

        String ingred = "", query = "";
        String[] args = new String[]{};
        if(countryname.toLowerCase().equals("in"))
        {
             // For "in" the countryname argument itself is returned and the database is not
             // queried.
             return countryname;

        }
        else if(countryname.toLowerCase().equals("us") || countryname.toLowerCase().equals("can") || countryname.toLowerCase().equals("eu"))
        {
            query = "select mixture_ingred from Drugs_Index_Brand_US where brand_id = ?";
            args = new String[]{brandidus};
        }

        Cursor mCursor = mDb.rawQuery(query,args);

        if(mCursor != null)
        {
            int cnt = mCursor.getCount();
            boolean hasRow = mCursor.moveToFirst();
            Log.d("bdetails", cnt + "");
            if (hasRow) {
                ingred = mCursor.getString(mCursor.getColumnIndex(mixture_ingred));
            }
            mCursor.close();
        }
        return ingred;
    }






    /**
     * Returns false before any open call, because mDb starts as null.
     */
    public boolean IsOpen()
            throws SQLException
    {
        boolean isopen = false;
        if (mDb != null)
        { isopen = mDb.isOpen();
        }
        return isopen;
    }

}
