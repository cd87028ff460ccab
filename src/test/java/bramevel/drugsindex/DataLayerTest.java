/*
 * Checks the storage layer under the screens: RepairDB's steps that create and repair the SQLite
 * stores, the update tracker's first row, the drug queries served through Singleton, the brand
 * data read from decrypted assets, and moving a profile from the old profile store to the new one.
 * Each test calls Stores.resetSingleton and then works on files under the Robolectric
 * application's database path. Some checks go through the app's adapters, and others open the
 * files directly with SQLiteDatabase.
 */
package bramevel.drugsindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private Context app;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        Stores.resetSingleton();
    }

    /**
     * Reads one named column from every row and then closes the cursor, so the caller must not use
     * the cursor afterwards.
     */
    private static List<String> column(Cursor c, String name) {
        List<String> values = new ArrayList<>();
        for (boolean row = c.moveToFirst(); row; row = c.moveToNext())
            values.add(c.getString(c.getColumnIndex(name)));
        c.close();
        return values;
    }

    /** Tables of a store other than the one SQLiteOpenHelper adds to any file it opens. */
    private int tables(String db) {
        // Opened read-only, so the check neither creates nor changes the file.
        SQLiteDatabase d = SQLiteDatabase.openDatabase(app.getDatabasePath(db).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // sqlite_sequence is made by SQLite for AUTOINCREMENT tables, so neither excluded name
        // proves the app built a schema; a count above zero does.
        Cursor c = d.rawQuery("select count(*) from sqlite_master where type='table' and name not in ('android_metadata','sqlite_sequence')", null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        d.close();
        return n;
    }

    @Test
    public void firstLaunchRepairLeavesEveryStoreReadableAndSingletonServesTheAssets() {
        // splash's order on a first launch, then RepairLoginDB once more as on the next launch
        RepairDB repair = new RepairDB(app);
        repair.RepairLoginDB();
        repair.TransferProfileDB();
        repair.CreateDB();
        repair.RepairALLDB();
        // Running RepairLoginDB again checks that repeating it on existing stores leaves them
        // readable.
        repair.RepairLoginDB();

        for (String db : new String[] { "drugs_index_jul20.db", "New_Drug_Result.db", "drug_inter_may19.db",
                "drug_dosing_mar19.db", "doseicon.db", "drg_brand.db", "login.db", "new_login.db", "pedi.db",
                "my_ped_profile.db", "ped_promo.db", "promo.db", "advt_banner_image.db", "ped_advt_banner_image.db",
                "background_update.db", "notify.db", "Country.db", "profile_image.db", "AppUpdate.db",
                "NewUpdateDBTracker_dec18.db", "RecentSearchBrand20.db" })
            assertTrue(db, tables(db) > 0);

        UpdateDBAdapter tracker = new UpdateDBAdapter(app).Open();
        Cursor c = tracker.fetchAllNotes();
        // The tracker holds exactly one row after the repairs; columns 1 to 4 and 7 are compared
        // by position.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(Arrays.asList("-", "1939", "290", "4134", "0"), Arrays.asList(c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(7)));
        c.close();
        tracker.close();

        Singleton.initInstance(app);
        DrugsDBAdapter drugs = Singleton.getmDrugDbHelper();
        assertEquals(Arrays.asList("Analgesics", "Antibiotics", "Anticoagulants", "Cardiovascular"), column(drugs.fetchAllCategories(), "cat_name"));
        assertEquals(Arrays.asList("Amlodipine", "Amoxicillin", "Aspirin", "Ciprofloxacin", "Ibuprofen", "Lisinopril", "Paracetamol", "Warfarin"),
                column(drugs.fetchAllDrugs(), "drugname"));
        assertEquals(Arrays.asList("Acetaminophen", "Acetylsalicylic acid", "Isobutylphenylpropanoic acid"), column(drugs.fetchAllSearchSynonyms(), "synonym"));
        // The drugname column of this query mixes in synonyms, as "Acetylsalicylic acid" appears
        // beside Aspirin and Warfarin.
        assertEquals(Arrays.asList("Acetylsalicylic acid", "Aspirin", "Warfarin"), column(drugs.fetchDrugWithSynoByCatid("4"), "drugname"));
    }

    @Test
    public void aBrokenOldProfileStoreIsRebuiltAndItsProfileMovesToTheNewStore() {
        // The first call creates the stores; dropping both tables then leaves the old profile
        // store broken.
        new RepairDB(app).TransferProfileDB();
        SQLiteDatabase old = SQLiteDatabase.openDatabase(app.getDatabasePath("my_ped_profile.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("drop table Vaccine_User_Profession");
        old.execSQL("drop table my_ped_profile");
        old.close();

        // This call must rebuild the old store, since the insert below has to succeed.
        new RepairDB(app).TransferProfileDB();

        ProfilePreviousDBAdapter previous = new ProfilePreviousDBAdapter(app).Open();
        assertTrue(previous.insertDetailData("7", "Dr", "Anna Maria Lee", "", "anna@example.com", "5550100", "Paediatrics", "", "", "",
                "India", "+91", "true", "true", "", "", "false", "", "Doctor", "", "") > 0);
        previous.close();

        // This third call moves the row: "Anna Maria Lee" is split at its first space into "Anna"
        // and "Maria Lee", and the old store is left empty.
        new RepairDB(app).TransferProfileDB();

        ProfileDBAdapter profile = new ProfileDBAdapter(app).Open();
        Cursor c = profile.fetchallProfileDetails();
        assertEquals(Arrays.asList("anna@example.com", "Anna", "Maria Lee"),
                Arrays.asList(c.getString(c.getColumnIndex("email")), c.getString(c.getColumnIndex("first_name")), c.getString(c.getColumnIndex("last_name"))));
        c.close();
        profile.close();
        previous = new ProfilePreviousDBAdapter(app).Open();
        assertEquals(0, previous.fetchallProfileDetails().getCount());
        previous.close();
    }

    @Test
    public void decryptedBrandAssetsGiveTheBrandsOfADrug() {
        Singleton.initInstance(app);
        Singleton.decryptAssets(app);
        Singleton.FillJson(app);
        // Row counts of the India, US, Canada and EU brand arrays, then of the India and US
        // drug-association arrays.
        assertEquals(Arrays.asList(8, 9, 4, 4, 9, 19), Arrays.asList(Singleton.m_in_array.length(), Singleton.m_us_array.length(),
                Singleton.m_can_array.length(), Singleton.m_eu_array.length(), Singleton.m_in_ass_array.length(), Singleton.m_us_ass_array.length()));

        BrandJsonAdapter brands = new BrandJsonAdapter(app);
        List<String> names = new ArrayList<>();
        for (BrandDetails_RowItem b : brands.fetchbrandsbydruglist(103, "all", "false", "", false))
            names.add(b.getBrandName() + "/" + b.getBrandCountry());
        // Brands of drug 103 come out grouped by country: India, then US, then Canada.
        assertEquals(Arrays.asList("Ibrufin 400/in", "Ibrupar/in", "Ibuvane/us", "Duoprofen/us", "Ibucan/can", "Paracan Duo/can"), names);
        names.clear();
        for (BrandDetails_RowItem b : brands.fetchbrandsbydruglist(104, "all", "false", "True", true))
            names.add(b.getBrandName());
        // With these flags only Paracetamol's (104) mixtures are returned.
        assertEquals(Arrays.asList("Ibrupar", "Duoprofen", "Paracan Duo"), names);
        assertEquals(0, brands.getbrdcount("106"));
        // The brand detail of 506 in the US is returned as text that includes the "brroute" field.
        assertTrue(Singleton.getmDrugBrandDbHelper1().fetchbrandetail("506", "us").contains("brroute"));
    }

    @Test
    public void anOldProfileThatCannotMoveLeavesTheNewStoresProfile() {
        new RepairDB(app).TransferProfileDB();
        ProfileDBAdapter profile = new ProfileDBAdapter(app).Open();
        // The new store already holds Ravi's profile, with first and last name as separate fields.
        profile.insertDetailData("8", "Dr", "Ravi Kumar", "", "ravi@example.com", "5550101", "Cardiology", "", "", "", "India", "+91",
                "true", "true", "", "", "false", "", "Doctor", "", "", "Ravi", "Kumar");
        profile.close();
        // an old profile row saved without a name
        ProfilePreviousDBAdapter previous = new ProfilePreviousDBAdapter(app).Open();
        previous.insertDetailData("7", "Dr", null, "", "anna@example.com", "5550100", "Paediatrics", "", "", "",
                "India", "+91", "true", "true", "", "", "false", "", "Doctor", "", "");
        previous.close();

        // The nameless old row does not move, and the new store still holds exactly Ravi's
        // profile.
        new RepairDB(app).TransferProfileDB();

        profile = new ProfileDBAdapter(app).Open();
        assertEquals(Arrays.asList("ravi@example.com"), column(profile.fetchallProfileDetails(), "email"));
        profile.close();
    }
}
