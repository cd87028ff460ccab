/*
 * Tests the brand screens in Robolectric: the all-brands list with its country spinner, a drug's
 * brand tabs, a brand's details list, the disclaimer gate, the recent-search store and the brand
 * JSON adapter. Every test starts from the stores and Singleton data that startedApp builds. Each
 * screen is opened from the intent the previous screen started, so every step from one screen to
 * the next is checked through that intent's class and extras. Loading that finishes later is
 * awaited with waitFor, which idles the main looper between checks. List rows are tapped only
 * after a forced layout.
 */
package bramevel.drugsindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BrandsTest {

    /**
     * Set before every test; the adapters and intents built in the tests use it as their context.
     */
    private Context app;

    @Before
    public void startedApp() {
        // what splash prepares before any screen: the stores and the decrypted brand assets
        app = RuntimeEnvironment.getApplication();
        // Runs before any store is touched, ahead of the repair steps and the Singleton set-up.
        Stores.resetSingleton();
        // The four repair calls keep this order; DataLayerTest checks that the same order leaves
        // every store with tables, which the drug, brand and recent-search queries below depend
        // on.
        RepairDB repair = new RepairDB(app);
        repair.RepairLoginDB();
        repair.TransferProfileDB();
        repair.CreateDB();
        repair.RepairALLDB();
        // initInstance comes before decryptAssets and FillJson, and the tests later read what
        // these fill, such as Singleton.m_in_ass_array and the drug helper.
        Singleton.initInstance(app);
        Singleton.decryptAssets(app);
        Singleton.FillJson(app);
    }

    /**
     * Polls at most 200 times with a 25 ms sleep, about five seconds, idling the main looper after
     * each sleep so that results posted from background work reach the views.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a state reached on the last idle
        // still passes; a condition that never held fails the test here.
        assertTrue(done.call());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checking the target class first makes a screen that started the wrong activity fail with
        // a clear message rather than later in a cast.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays the whole list out, so that each row has its view, and taps a row. */
    private static void tap(ListView list, int position) {
        // The 8000-pixel height leaves room to lay out every row these tests tap (up to position
        // 7), because the click needs the row's view.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 8000);
        shadowOf(list).performItemClick(position);
        // Idling lets work posted by the click run, such as a started activity or a dialog, before
        // the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> brands(ListView list) {
        List<String> names = new ArrayList<>();
        // Reads the adapter rather than the views, so rows that are not laid out are counted too;
        // every item must be a BrandDetails_RowItem or the cast throws.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((BrandDetails_RowItem) list.getAdapter().getItem(i)).getBrandName());
        return names;
    }

    private List<String> recentBrands() {
        List<String> names = new ArrayList<>();
        // Opens its own adapter and closes both the cursor and the adapter before returning, so a
        // test can call it again between actions.
        RecentDBAdapter recent = new RecentDBAdapter(app).Open();
        Cursor c = recent.fetchallBrandSearches();
        // Order is whatever fetchallBrandSearches returns; aFullRecentListGivesUpItsOldestBrand
        // expects the newest brand first.
        for (boolean row = c.moveToFirst(); row; row = c.moveToNext())
            names.add(c.getString(c.getColumnIndex(RecentDBAdapter.BrandNames)));
        c.close();
        recent.close();
        return names;
    }

    private static void agree() {
        // The latest alert dialog is taken as the disclaimer, and it must be showing before its
        // positive button is pressed.
        AlertDialog disclaimer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(disclaimer.isShowing());
        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the agreed action, such as starting the next activity, run before the test
        // reads the started intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static All_Brand_Names showCountry(All_Brand_Names screen, int position) throws Exception {
        ((Spinner) screen.findViewById(R.id.brndspinner)).setSelection(position);
        // The wait ends when listdata is visible again. In these tests, position 1 gives the
        // Indian brands and position 3 the Canadian ones.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> screen.findViewById(R.id.listdata).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static View tab(BrandTabStripFragment screen, int position) {
        // Uses the tag format "android:switcher:" + pager id + ":" + position that
        // FragmentPagerAdapter gives its pages; a page not yet created has no fragment under that
        // tag, and the getView call then throws.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    private static ListView tabList(BrandTabStripFragment screen, int position) {
        return (ListView) tab(screen, position).findViewById(R.id.art_list);
    }

    private static List<String> tabTitles(BrandTabStripFragment screen) {
        List<String> titles = new ArrayList<>();
        // The first child of the tabs view holds one TextView per tab; texts such as "Prescribed
        // (3)" carry the brand counts the tests compare.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++)
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        return titles;
    }

    private static Brand_Details details(Intent intent) throws Exception {
        Brand_Details screen = open(Brand_Details.class, intent);
        // layout_brand_detail turning visible is the sign used here that the brand's data has
        // loaded.
        waitFor(() -> screen.findViewById(R.id.layout_brand_detail).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Rows of the details list as the adapter shows them: section titles, forms, "pack | price", text. */
    private static List<String> rows(Brand_Details screen) {
        List<String> rows = new ArrayList<>();
        ListView list = (ListView) screen.findViewById(R.id.druglist);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Brand_Details_Items row = (Brand_Details_Items) list.getAdapter().getItem(i);
            // A "DS" row joins pack and strength, giving for example "Route: Oral | 200 mg / 500
            // mg"; every other row joins its three text fields.
            rows.add(row.cell_type.equals("DS") ? row.brand_pack + " | " + row.brand_strength
                    : row.tag_title + row.plain_text + row.content_text);
        }
        return rows.subList(0, rows.size() - 1); // the disclaimer closes every list
    }

    private static int flag(Brand_Details screen) {
        // The flag is identified by the resource it was created from, e.g. R.drawable.canada_flag
        // for a brand whose country is "can".
        return shadowOf(((ImageView) screen.findViewById(R.id.flag)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void allBrandsListsEachCountrysBrandsSortedAndATappedBrandOpensItsDetails() throws Exception {
        // Tapping Home's brand entry shows the disclaimer first; All_Brand_Names is started only
        // after agree().
        HomeFragment home = Robolectric.setupActivity(HomeFragment.class);
        home.findViewById(R.id.drug_brand_window).performClick();
        agree();
        All_Brand_Names screen = open(All_Brand_Names.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> screen.findViewById(R.id.listdata).getVisibility() == View.VISIBLE);
        ListView list = (ListView) screen.findViewById(R.id.art_list);
        // 25 is the count shown before any country is chosen.
        assertEquals(25, list.getAdapter().getCount());

        // India chosen while all 25 are shown: the shown list keeps its rows until India's come
        ((Spinner) screen.findViewById(R.id.brndspinner)).setSelection(1);
        // The loop waits only while the looper is idle, that is, until the reload has queued work,
        // so the next assertion sees the list before that work runs.
        screen.populatelist();
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
            Thread.sleep(10);
        assertEquals(25, list.getAdapter().getCount());
        showCountry(screen, 1);
        assertEquals(Arrays.asList("Amlovia 5", "Amoxira 500", "Aspiloc 75", "Calmapar 500", "Ciprodel 500", "Ibrufin 400",
                "Ibrupar", "Warfanil 5"), brands(list));
        // The quick-scroll letter matches the first brand, "Amlovia 5".
        assertEquals("A", ((TextView) screen.findViewById(R.id.quickscroll)).getText().toString());
        showCountry(screen, 3);
        assertEquals(Arrays.asList("Amoxican", "Ibucan", "Paracan Duo", "Warfacan"), brands(list));

        // Position 2 of the Canadian list is "Paracan Duo"; its extras carry id, name, maker,
        // country code and the mixture flag.
        tap(list, 2);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Arrays.asList("603", "Paracan Duo", "Maple Generics", "can", "True"), Arrays.asList(opened.getStringExtra("brand_id"),
                opened.getStringExtra("brand_name"), opened.getStringExtra("brand_manuf"),
                opened.getStringExtra("brand_country"), opened.getStringExtra("brand_mixture")));
        // The tap itself records the brand in the recent store, before its details screen is
        // opened.
        assertEquals(Arrays.asList("Paracan Duo"), recentBrands());
        Brand_Details details = details(opened);
        assertEquals(R.drawable.canada_flag, flag(details));
        assertEquals(Arrays.asList("Dosage Form", "Tablet", "Route: Oral | 200 mg / 500 mg", "Ingredients",
                "Ibuprofen 200 mg + Acetaminophen 500 mg", "Contents", "Ibuprofen(Isobutylphenylpropanoic acid)",
                "Paracetamol(Acetaminophen)"), rows(details));
    }

    @Test
    public void aDrugsBrandsAreListedByTabWithTheirCountsAndForTheCountryChosen() throws Exception {
        // Drug 103 is Ibuprofen; an empty catname is passed as the screen receives it from a list.
        Intent drug = new Intent(app, DrugDetails.class).putExtra("drugid", "103").putExtra("drugname", "Ibuprofen").putExtra("catname", "");
        DrugDetails drugScreen = open(DrugDetails.class, drug);
        waitFor(() -> drugScreen.findViewById(R.id.brand_layout) != null);
        assertEquals("6 brands with this drug", ((TextView) drugScreen.findViewById(R.id.txt_brand_name)).getText().toString());
        drugScreen.findViewById(R.id.brand_layout).performClick();
        BrandTabStripFragment all = open(BrandTabStripFragment.class, shadowOf(drugScreen).getNextStartedActivity());
        // 3 prescribed plus 3 mixture brands make up the 6 shown on the drug screen; the generic
        // tab shows its empty-list text instead of a list.
        waitFor(() -> tabTitles(all).equals(Arrays.asList("Prescribed (3)", "Generic (0)", "Mixture (3)")));
        assertEquals(Arrays.asList("Ibrufin 400", "Ibucan", "Ibuvane"), brands(tabList(all, 0)));
        assertEquals("No generic brands are available for this drug.",
                ((TextView) tab(all, 1).findViewById(R.id.txt_nobrands)).getText().toString());

        ((Spinner) all.findViewById(R.id.brndspinner)).setSelection(2);
        // Choosing another country finishes this screen and starts a fresh BrandTabStripFragment
        // for that country rather than filtering in place.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(all.isFinishing());
        BrandTabStripFragment usa = open(BrandTabStripFragment.class, shadowOf(all).getNextStartedActivity());
        waitFor(() -> tabTitles(usa).equals(Arrays.asList("Prescribed (1)", "Generic (0)", "Mixture (1)")));
        assertEquals(Arrays.asList("Duoprofen"), brands(tabList(usa, 2)));

        // Tapping in the Mixture tab (position 2) opens Brand_Details with the brand's id, country
        // and mixture flag, and records the brand in the recent store.
        tap(tabList(usa, 2), 0);
        Intent opened = shadowOf(usa).getNextStartedActivity();
        assertEquals(Brand_Details.class.getName(), opened.getComponent().getClassName());
        assertEquals(Arrays.asList("506", "us", "True"), Arrays.asList(opened.getStringExtra("brand_id"),
                opened.getStringExtra("brand_country"), opened.getStringExtra("brand_mixture")));
        assertEquals(Arrays.asList("Duoprofen"), recentBrands());
    }

    @Test
    public void brandDetailsShowPacksIngredientsAndContainedDrugsThatOpenTheirDetails() throws Exception {
        // as the Mixture tab opens an Indian mixture
        Brand_Details screen = details(new Intent(app, Brand_Details.class).putExtra("brand_id", "5").putExtra("brand_name", "Ibrupar")
                .putExtra("brand_manuf", "Lotus Remedies").putExtra("brand_country", "in").putExtra("brand_mixture", "True"));
        assertEquals(R.drawable.india_flag, flag(screen));
        assertEquals(Arrays.asList("Dosage Form", "Tablet", "Package: 15 tablets | \u20B9 30.00", "Ingredients",
                "Ibuprofen 400 mg + Paracetamol 325 mg", "Contents", "Ibuprofen(Isobutylphenylpropanoic acid)",
                "Paracetamol(Acetaminophen)"), rows(screen));

        // Row 7 is "Paracetamol(Acetaminophen)", the second contained drug: tapping it opens that
        // drug's details as id 104 and saves it as a recent drug search.
        tap((ListView) screen.findViewById(R.id.druglist), 7);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(DrugDetails.class.getName(), opened.getComponent().getClassName());
        assertEquals("104", opened.getStringExtra("drugid"));
        RecentDBAdapter recent = new RecentDBAdapter(app).Open();
        assertEquals(1, recent.CheckDrugSearches("Paracetamol(Acetaminophen)").getCount());
        recent.close();
    }

    @Test
    public void aContainedDrugWithABlankNameDoesNotTakeThePreviousDrugsName() throws Exception {
        // Links brand 5 to a new drug 199 whose name is a single space, so the details list gains
        // a contained drug after Paracetamol.
        Singleton.m_in_ass_array.put(new JSONObject().put("pid", "5").put("did", "199"));
        Singleton.getmDrugDbHelper().insertDrug("199", " ", "", "", "", "", "", "", "", "1", "1", "0");
        List<String> rows = rows(details(new Intent(app, Brand_Details.class).putExtra("brand_id", "5").putExtra("brand_name", "Ibrupar")
                .putExtra("brand_manuf", "Lotus Remedies").putExtra("brand_country", "in").putExtra("brand_mixture", "True")));
        // The blank-named drug's row must be empty instead of repeating the name of the row above
        // it.
        assertEquals(Arrays.asList("Paracetamol(Acetaminophen)", ""), rows.subList(rows.size() - 2, rows.size()));
    }

    @Test
    public void aBrandTappedBeforeTheDisclaimerIsAgreedOpensOnlyAfterAgreeing() throws Exception {
        // a "DB" notification opens the brand list without Home's disclaimer
        All_Brand_Names screen = open(All_Brand_Names.class, new Intent(app, All_Brand_Names.class));
        // Opened directly without agree(), so a tap meets the disclaimer on this screen.
        ListView list = (ListView) showCountry(screen, 2).findViewById(R.id.art_list);

        tap(list, 0);
        AlertDialog disclaimer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Declining starts nothing and leaves the screen not agreed.
        disclaimer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isAgree());

        tap(list, 0);
        // After agreeing, the brand tapped before the dialog opens; the next tap opens its brand
        // with no second dialog.
        agree();
        assertEquals("Amlocor", shadowOf(screen).getNextStartedActivity().getStringExtra("brand_name"));
        tap(list, 1);
        assertEquals("Amoxicillin", shadowOf(screen).getNextStartedActivity().getStringExtra("brand_name"));
    }

    @Test
    public void aDrugWithNoBrandsOffersNoBrandEntry() throws Exception {
        Intent drug = new Intent(app, DrugDetails.class).putExtra("drugid", "106").putExtra("drugname", "Lisinopril").putExtra("catname", "");
        DrugDetails screen = open(DrugDetails.class, drug);
        // The layout exists but is hidden: drug 106 has no brands, as getbrdcount("106") returning
        // 0 in DataLayerTest also shows.
        waitFor(() -> screen.findViewById(R.id.brand_layout) != null);
        assertEquals(View.GONE, screen.findViewById(R.id.brand_layout).getVisibility());
    }

    @Test
    public void aFullRecentListGivesUpItsOldestBrand() {
        RecentDBAdapter recent = new RecentDBAdapter(app).Open();
        recent.insertdata("103", "Ibuprofen");
        recent.insertBrand("Ibrupar", "5", "in", "Lotus Remedies", "True");
        recent.insertBrand("Ibucan", "602", "can", "Maple Generics", "False");
        recent.insertBrand("Duoprofen", "506", "us", "Redwood Pharmaceuticals", "True");
        // With one drug and three brands inserted, two brands remain: the oldest, Ibrupar, is
        // dropped and the drug is kept.
        assertEquals(Arrays.asList("Duoprofen", "Ibucan"), recentBrands());
        assertEquals(1, recent.fetchallDrugSearches().getCount());

        // with only drugs stored there is no brand to give way: the brand is added
        recent.deleteAllBrand();
        recent.insertdata("104", "Paracetamol");
        recent.insertdata("101", "Amoxicillin");
        recent.insertBrand("Ibucan", "602", "can", "Maple Generics", "False");
        assertEquals(Arrays.asList("Ibucan"), recentBrands());
        // Three drugs are stored and the brand is still added, with no drug removed.
        assertEquals(3, recent.fetchallDrugSearches().getCount());
        recent.close();
    }

    @Test
    public void theMixtureFilterKeepsTheGenericFilter() {
        BrandJsonAdapter adapter = new BrandJsonAdapter(app);
        List<String> names = new ArrayList<>();
        // For drug 101 with these flags, both the "all" query and the "us" query return only the
        // US brand Amoxicillin.
        for (BrandDetails_RowItem b : adapter.fetchbrandsbydruglist(101, "all", "True", "False", true))
            names.add(b.getBrandName() + "/" + b.getBrandCountry());
        for (BrandDetails_RowItem b : adapter.fetchbrandsbydruglist(101, "us", "True", "False", true))
            names.add(b.getBrandName() + "/" + b.getBrandCountry());
        assertEquals(Arrays.asList("Amoxicillin/us", "Amoxicillin/us"), names);
    }
}
