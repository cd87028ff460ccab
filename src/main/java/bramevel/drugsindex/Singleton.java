/*
 * Holds process-wide static state: four shared database adapters and brand data loaded from text
 * assets. initInstance creates each adapter, probes it with fetch calls and, when probing fails,
 * rebuilds that database file before reopening it. The getters then return the same shared
 * adapters, creating one from the stored context only if it is still null. The asset path runs
 * decryptAssets first, which reads each region's file and XORs it into a string field. FillJson
 * then parses those strings into the JSONArray fields.
 */
package bramevel.drugsindex;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Singleton {
    /**
     * Assigned at the end of initInstance. The getters use it to build an adapter lazily when the
     * field is still null.
     */
    public static Context mContext;
    /**
     * Has no instance state of its own. getInstance returns null until initInstance has run once.
     */
    private static Singleton instance;

    /**
     * Brand lists per region, read from the "brandlist" key by FillJson. Each stays null if its
     * text fails to parse.
     */
    public static JSONArray m_in_array;
    public static JSONArray m_us_array;
    public static JSONArray m_eu_array;
    public static JSONArray m_can_array;

    /**
     * Assignment lists, read from the "assignlist" key. Only the India and US variants exist.
     */
    public static JSONArray m_in_ass_array;
    public static JSONArray m_us_ass_array;

    /**
     * Decrypted asset text per region, set by decryptAssets and parsed by FillJson.
     */
    public static String min;
    public static String mus;
    public static String mcan;
    public static String meu;

    /**
     * mus_assign is read from the US assignment file, which loadJSONFromAssetAssign also uses for
     * eu and can.
     */
    public static String min_assign;
    public static String mus_assign;

    /**
     * Once a field is non-null, initInstance skips the whole setup for it, so a second call
     * neither reopens nor reprobes.
     */
    public static DrugsDBAdapter mDrugDbHelper;
    public static New_Brands_Adapter mDrugBrandDbHelper1;
    public static DrugResultDBAdapterNew mDrugResultDbHelper;
    public static DrugDosingAdapter mDrugDoseDbHelper;


    /**
     * Sets up each adapter once per process. If Open or any probe fetch throws, the database file
     * is treated as unusable. The adapter is then closed, and the file deleted, recreated by its
     * manager and reopened. mContext is assigned only at the end, so a getter called before this
     * finishes builds adapters with whatever context was stored earlier.
     */
    public static void initInstance(Context mmContext)
    {
        // Creating the instance is independent of adapter setup and happens on every first call,
        // even if setup later throws.
        if (instance == null)
        {
            instance = new Singleton();
        }

        if(mDrugDbHelper==null)
        {
            boolean needtoupdate = false;
            mDrugDbHelper = new DrugsDBAdapter(mmContext);

            try {
                mDrugDbHelper.Open();

                // The fetch results are discarded. Only whether any of these calls throws matters,
                // and the first exception skips the remaining probes.
                mDrugDbHelper.fetchAllFirstCategories();
                mDrugDbHelper.fetchAllFirstDrugs();
                mDrugDbHelper.fetchAllFirstSynonyms();
                mDrugDbHelper.fetchAllFirstDrugAssignments();
                mDrugDbHelper.fetchAllFirstGFRImpair();
                mDrugDbHelper.fetchAllFirstGFRTherapy();
                mDrugDbHelper.fetchAllFirstHepatic();


            } catch (Exception e) {
                needtoupdate = true;
            }

            if (needtoupdate == true) {
                // The adapter whose probe failed is closed before its file is deleted. A failed
                // delete is ignored. createDataBase decides whether setup can go on.
                if (mDrugDbHelper.IsOpen()) mDrugDbHelper.close();
                try {
                    mmContext.deleteDatabase("drugs_index_jul20.db");
                } catch (Exception e) {
                }

                DrgusIndexDBManager mdbmgr = new DrgusIndexDBManager(mmContext);
                try {
                    mdbmgr.createDataBase();
                } catch (IOException mioe) {
                    // The IOException becomes an Error, which leaves initInstance before mContext
                    // is assigned and leaves the field holding the closed adapter.
                    throw new Error("Unable to create database");
                }
                mdbmgr.close();

                // A new adapter replaces the failed one. It is not probed again after the rebuild.
                mDrugDbHelper = new DrugsDBAdapter(mmContext);
                if (!mDrugDbHelper.IsOpen())
                    mDrugDbHelper.Open();

            }

        }

        if(mDrugBrandDbHelper1==null)
        {
            boolean needtoupdate = false;
            mDrugBrandDbHelper1 = new New_Brands_Adapter(mmContext);

            try {
                mDrugBrandDbHelper1.Open();

                // Only these two brand lists are probed for this database.
                mDrugBrandDbHelper1.fetchAllBrandsInfirst();
                mDrugBrandDbHelper1.fetchAllBrandsUsfirst();




            } catch (Exception e) {
                needtoupdate = true;
            }

            if (needtoupdate == true) {
                if (mDrugBrandDbHelper1.IsOpen()) mDrugBrandDbHelper1.close();
                try {
                    mmContext.deleteDatabase("drg_brand.db");
                } catch (Exception e) {
                }

                New_Brands_Manager mdbmgr = new New_Brands_Manager(mmContext);
                try {
                    mdbmgr.createDataBase();
                } catch (IOException mioe) {
                    throw new Error("Unable to create database");
                }
                mdbmgr.close();

                mDrugBrandDbHelper1 = new New_Brands_Adapter(mmContext);
                if (!mDrugBrandDbHelper1.IsOpen())
                    mDrugBrandDbHelper1.Open();

            }
        }

        if(mDrugResultDbHelper==null)
        {
            boolean needtoupdate = false;
            mDrugResultDbHelper = new DrugResultDBAdapterNew(mmContext);

            try {
                mDrugResultDbHelper.Open();

                // A single fetch serves as the probe for this database.
                mDrugResultDbHelper.fetchAllFirstNewsLetter();


            } catch (Exception e) {
                needtoupdate = true;
            }

            if (needtoupdate == true) {
                if (mDrugResultDbHelper.IsOpen()) mDrugResultDbHelper.close();
                try {
                    mmContext.deleteDatabase("drug_inter_may19.db");
                } catch (Exception e) {
                }

                DrgusResultDBManagerNew mdbmgr = new DrgusResultDBManagerNew(mmContext);
                try {
                    mdbmgr.createDataBase();
                } catch (IOException mioe) {
                    throw new Error("Unable to create database");
                }
                mdbmgr.close();

                mDrugResultDbHelper = new DrugResultDBAdapterNew(mmContext);
                if (!mDrugResultDbHelper.IsOpen())
                    mDrugResultDbHelper.Open();

            }



        }

        if (mDrugDoseDbHelper == null)
        {
            boolean needtoupdate = false;
            mDrugDoseDbHelper = new DrugDosingAdapter(mmContext);

            try {
                mDrugDoseDbHelper.Open();

                mDrugDoseDbHelper.fetchAllNotes();


            } catch (Exception e) {
                needtoupdate = true;
            }

            if (needtoupdate == true) {
                if (mDrugDoseDbHelper.IsOpen()) mDrugDoseDbHelper.close();
                // Three file names are deleted, each in its own try, so one failing delete does
                // not stop the others.
                try {
                    mmContext.deleteDatabase("drug_dosing.db");
                } catch (Exception e) {
                }
                try {
                    mmContext.deleteDatabase("drug_dosing_dec18.db");
                } catch (Exception e) {
                }
                try {
                    mmContext.deleteDatabase("drug_dosing_mar19.db");
                } catch (Exception e) {
                }

                DrugDosingDBManager mdbmgr = new DrugDosingDBManager(mmContext);
                try {
                    mdbmgr.createDataBase();
                } catch (IOException mioe) {
                    throw new Error("Unable to create database");
                }
                mdbmgr.close();

                mDrugDoseDbHelper = new DrugDosingAdapter(mmContext);
                if (!mDrugDoseDbHelper.IsOpen())
                    mDrugDoseDbHelper.Open();

            }
        }

        mContext = mmContext;

    }


    /**
     * Returns null if initInstance has not been called yet.
     */
    public static Singleton getInstance()
    {
        return instance;
    }

    private Singleton()
    {

    }

    /**
     * Returns the shared adapter. When the field is null it builds one from mContext but skips the
     * Open call, probe and rebuild that initInstance performs.
     */
    public static DrugsDBAdapter getmDrugDbHelper() {
        if(mDrugDbHelper==null)
        {
            mDrugDbHelper = new DrugsDBAdapter(mContext);
            return mDrugDbHelper;
        }
        else
        {
            return mDrugDbHelper;
        }

    }

    /**
     * Same lazy pattern as getmDrugDbHelper, for the brand adapter.
     */
    public static New_Brands_Adapter getmDrugBrandDbHelper1() {
        if(mDrugBrandDbHelper1==null)
        {
            mDrugBrandDbHelper1 = new New_Brands_Adapter(mContext);
            return mDrugBrandDbHelper1;
        }
        else
        {
            return mDrugBrandDbHelper1;
        }

    }

    /**
     * Same lazy pattern, for the result adapter.
     */
    public static DrugResultDBAdapterNew getmDrugResultDbHelper() {

        if(mDrugResultDbHelper==null)
        {
            mDrugResultDbHelper = new DrugResultDBAdapterNew(mContext);
            return mDrugResultDbHelper;
        }
        else
        {
            return mDrugResultDbHelper;
        }
    }

    /**
     * Same lazy pattern, for the dosing adapter.
     */
    public static DrugDosingAdapter getmDrugDoseDbHelper() {
        if(mDrugDoseDbHelper==null)
        {
            mDrugDoseDbHelper = new DrugDosingAdapter(mContext);
            return mDrugDoseDbHelper;
        }
        else
        {
            return mDrugDoseDbHelper;
        }

    }

    // XORs each character with the repeating key; applying it twice restores the input
    public static String EncryptOrDecrypt(String data) {

        String KEY = "XOR_KEY_PLACEHOLDER";
        String xorKey = KEY;



        int xorLen = xorKey.length();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length(); ++i)
        {
            // The key index wraps with i % xorLen. With a key of length 5, i = 7 uses key
            // character 2. Each result is cast back to char, so the output has the same length as
            // the input.
            char temp = (char) ((int) data.charAt(i) ^ (int) xorKey.charAt(i % xorLen));
            sb.append(temp);
        }

        return sb.toString();
    }


    /**
     * Each array is parsed only while it is still null, so later calls skip arrays that are
     * already filled and retry those that failed. A JSONException is printed and leaves that array
     * null.
     */
    public static void FillJson(Context mContext)
    {
        if(m_in_array==null)
        {
            try
            {
                JSONObject json= new JSONObject(min);
                m_in_array = json.getJSONArray("brandlist");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if(m_us_array==null)
        {
            try
            {
                JSONObject json= new JSONObject(mus);
                m_us_array = json.getJSONArray("brandlist");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if(m_can_array==null)
        {
            try
            {
                JSONObject json= new JSONObject(mcan);
                m_can_array = json.getJSONArray("brandlist");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if(m_eu_array==null)
        {
            try
            {
                JSONObject json= new JSONObject(meu);
                m_eu_array = json.getJSONArray("brandlist");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // The assignment strings use the "assignlist" key instead of "brandlist".
        if(m_in_ass_array==null)
        {
            try
            {
                JSONObject json= new JSONObject(min_assign);
                m_in_ass_array = json.getJSONArray("assignlist");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if(m_us_ass_array==null)
        {
            try
            {
                JSONObject json= new JSONObject(mus_assign);
                m_us_ass_array = json.getJSONArray("assignlist");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }




    }

    /**
     * Must run before FillJson, which parses the six strings set here. Each asset is read and then
     * passed through the XOR routine.
     */
    public static void decryptAssets(Context context)
    {
        min= EncryptOrDecrypt(loadJSONFromAsset("in",context));
        mus= EncryptOrDecrypt(loadJSONFromAsset("us",context));
        mcan= EncryptOrDecrypt(loadJSONFromAsset("can",context));
        meu= EncryptOrDecrypt(loadJSONFromAsset("eu",context));

        // Only two assignment strings are loaded, from the "in" and "us" files.
        min_assign= EncryptOrDecrypt(loadJSONFromAssetAssign("in",context));
        mus_assign= EncryptOrDecrypt(loadJSONFromAssetAssign("us",context));
    }

    /**
     * Maps a country code, compared in lower case, to a brand asset file and reads the whole file
     * as UTF-8 text. Returns null if opening or reading throws an IOException.
     */
    public static String loadJSONFromAsset(String country,Context context) {
        String json = null;
        String filename="";

        if(country.toLowerCase().equals("in"))
        {
            filename="in_brand.txt";
        }
        else if(country.toLowerCase().equals("us"))
        {
            filename="us_brand.txt";
        }
        else if(country.toLowerCase().equals("eu"))
        {
            filename="eu_brand.txt";
        }
        else if(country.toLowerCase().equals("can"))
        {
            filename="can_brand.txt";
        }
        try {
            InputStream is = context.getAssets().open(filename);

            // The buffer is sized from available() and filled by a single read call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    public static String loadJSONFromAssetAssign(String country,Context context) {
        String json = null;
        String filename="";

        // "in" has its own assignment file, while us, eu and can all map to the US file.
        if(country.toLowerCase().equals("in"))
        {
            filename="in_brand_assign.txt";
        }
        else if(country.toLowerCase().equals("us") || country.toLowerCase().equals("eu") || country.toLowerCase().equals("can"))
        {
            filename="us_brand_assign.txt";
        }
        try {
            InputStream is = context.getAssets().open(filename);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }


}
