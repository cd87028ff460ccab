/*
 * Tests the recent-search history kept by RecentDBAdapter, on a store that RecentDBManager creates
 * before each test. Each test reads the history back as the drug-name column of
 * fetchMixedSearches. The tests check that a repeated drug is listed once, that seven searches
 * leave the newest five, and that drugs and brands together fill the same five places.
 */
package bramevel.drugsindex;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentSearchesTest {

    private RecentDBAdapter recent;

    @Before
    public void copyAsset() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RecentDBManager manager = new RecentDBManager(context);
        // The store file is created before the adapter opens it, and the manager is closed first
        // so only the adapter's connection stays open.
        manager.createDataBase();
        manager.close();
        recent = new RecentDBAdapter(context).Open();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        Cursor c = recent.fetchMixedSearches();
        // No move call comes before the first read, so the first row is read where the cursor
        // stands when it is returned; a cursor with no rows gives an empty list.
        for (boolean row = c.getCount() > 0; row; row = c.moveToNext())
            names.add(c.getString(c.getColumnIndex(RecentDBAdapter.DrugName)));
        c.close();
        return names;
    }

    @Test
    public void searchedDrugsAreStoredOnceAndListed() {
        recent.insertdata("7", "Amoxicillin");
        recent.insertdata("3", "Ibuprofen");
        recent.insertdata("7", "Amoxicillin");

        // The second insert of id 7 adds no row, so the list keeps the order of first insertion.
        assertEquals(Arrays.asList("Amoxicillin", "Ibuprofen"), names());
    }

    @Test
    public void onlyTheFiveNewestSearchesStay() {
        for (int i = 1; i <= 7; i++)
            recent.insertdata(String.valueOf(i), "Drug" + i);

        // Seven inserts with a cap of five: Drug1 and Drug2 are dropped and Drug3 to Drug7 remain.
        assertEquals(Arrays.asList("Drug3", "Drug4", "Drug5", "Drug6", "Drug7"), names());
    }

    @Test
    public void aDrugAddedToAFullHistoryEndingInABrandReplacesTheOldestDrug() {
        recent.insertBrand("Ibrupar", "5", "in", "Lotus Remedies", "True");
        recent.insertBrand("Ibucan", "602", "can", "Maple Generics", "False");
        recent.insertBrand("Duoprofen", "506", "us", "Redwood Pharmaceuticals", "True");
        for (int i = 1; i <= 3; i++)
            recent.insertdata(String.valueOf(i), "Drug" + i);

        List<String> names = names();
        // Only which five rows remain is checked, not their order, so the names are sorted before
        // the comparison.
        Collections.sort(names);
        assertEquals(Arrays.asList("Drug2", "Drug3", "Duoprofen", "Ibrupar", "Ibucan"), names);
    }
}
