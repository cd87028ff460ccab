/*
 * Robolectric tests that drive the drug index screens through taps, dialogs and menu clicks. They
 * check the intents those screens start, the list rows they show and the HTML the section pages
 * load. Each test begins from the same store setup done in the @Before method. Small helpers pump
 * the main looper after each action, wait for lists filled off the main thread, and agree to the
 * disclaimer when it shows. They also build the next screen from the intent the previous one
 * started, asserting its target class first.
 */
package bramevel.drugsindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The drug index, drug details, search and the common menu, run as the user runs them. */
@RunWith(RobolectricTestRunner.class)
public class DrugIndexTest {

    /**
     * Category titles in the order the category lists must show them; compared with assertEquals,
     * so both order and count matter.
     */
    private static final List<String> CATEGORIES = Arrays.asList("Analgesics", "Antibiotics", "Anticoagulants", "Cardiovascular");
    /**
     * All drug titles in A-to-Z order; position 2 is Aspirin, 4 Ibuprofen and 7 Warfarin, the rows
     * the tests tap.
     */
    private static final List<String> DRUGS = Arrays.asList("Amlodipine", "Amoxicillin", "Aspirin", "Ciprofloxacin", "Ibuprofen",
            "Lisinopril", "Paracetamol", "Warfarin");

    /**
     * The Robolectric application for the current test, used to build intents and open the stores.
     */
    private Context app;

    @Before
    public void storesAsSplashLeavesThem() {
        app = RuntimeEnvironment.getApplication();
        // Clears the shared store state before initInstance binds it to this test's application.
        Stores.resetSingleton();
        Singleton.initInstance(app);
        // splash's first launch: every store copied, the brand lists decoded
        RepairDB repair = new RepairDB(app);
        // The tables every assertion below reads (categories, drugs, synonyms, brands) come from
        // these steps.
        repair.RepairLoginDB();
        repair.TransferProfileDB();
        repair.CreateDB();
        repair.RepairALLDB();
        Singleton.decryptAssets(app);
        Singleton.FillJson(app);
    }

    /**
     * Runs the tasks queued on the paused main looper, so clicks, dialog callbacks and posted
     * adapter updates take effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list once the screen has filled it (some screens read their rows on a thread). */
    private static ListView loaded(Activity screen, int id) throws InterruptedException {
        ListView list = (ListView) screen.findViewById(id);
        // Polls up to 100 times at 50 ms, about five seconds, while no adapter is set, pumping the
        // looper each round so a background load can post its result. If none arrives, the list is
        // still returned and the caller's getAdapter() use then throws.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        // A last idle lets work posted along with the adapter finish, even when the adapter was
        // already set on the first check.
        idle();
        return list;
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // Builds each row fresh from the adapter with no convert view and reads the TextView with
        // the given id, so rows off screen are read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        return texts;
    }

    private static void tap(ListView list, int position) {
        // Fires the list's item click with a freshly built row, its position and its adapter id,
        // then idles so any dialog or started activity is recorded.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** Agrees to the disclaimer if it shows, and returns the screen the tap opened. */
    private static Intent agreed(Activity screen) {
        // The newest alert dialog Robolectric saw; when the disclaimer was agreed to before, none
        // is showing and the started intent is returned directly.
        AlertDialog disclaimer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (disclaimer != null && disclaimer.isShowing()) {
            disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        // Pops the next started intent from the screen's queue, so each call consumes one; null if
        // nothing was started.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once when the intent targets another screen; setup() then creates, starts and
        // resumes the activity with that intent so it reads the same extras.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private DrugDetails details(String drugid, String drugname) {
        // catname is empty because these details are opened outside any category.
        return open(DrugDetails.class, new Intent(app, DrugDetails.class).putExtra("drugid", drugid).putExtra("drugname", drugname).putExtra("catname", ""));
    }

    private static View detailsRow(DrugDetails details) throws InterruptedException {
        return loaded(details, R.id.dug_details_list).getChildAt(0);
    }

    private static String title(Activity screen) {
        // Assumes an AppCompatActivity with a support action bar; a plain Activity throws
        // ClassCastException here.
        return ((AppCompatActivity) screen).getSupportActionBar().getTitle().toString();
    }

    /** Taps a section row of the details and opens the page it starts. */
    private static Web_Drug_Details section(DrugDetails details, View row, int id) {
        // The click must start Web_Drug_Details; open() asserts that before building the page.
        row.findViewById(id).performClick();
        return open(Web_Drug_Details.class, shadowOf(details).getNextStartedActivity());
    }

    private static String html(Web_Drug_Details page) {
        // The HTML last passed to loadDataWithBaseURL on the page's WebView, where the section
        // pages put their text.
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    private static boolean shown(View row, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theDrawersDrugIndexHasACategoryTabAndAnAToZTab() throws Exception {
        // The by-category screen is built only to reach its drawer; drawer row 1 must lead,
        // through the disclaimer, to the tabbed index.
        Drugs_By_Category screen = Robolectric.setupActivity(Drugs_By_Category.class);
        tap((ListView) screen.findViewById(R.id.main_drawer_list), 1);
        DrugTabStripFragment index = open(DrugTabStripFragment.class, agreed(screen));

        // Tab titles come from the pager adapter in tab order and are checked against string
        // resources, not literals.
        PagerAdapter tabs = ((ViewPager) index.findViewById(R.id.pager)).getAdapter();
        assertEquals(Arrays.asList(index.getString(R.string.Drugs_By_Category), index.getString(R.string.Drugs_A_Z)),
                Arrays.asList(tabs.getPageTitle(0).toString(), tabs.getPageTitle(1).toString()));
        // Both tab lists are loaded and checked before any tap, since the taps use their adapters.
        ListView categories = loaded(index, R.id.cat_list);
        assertEquals(CATEGORIES, texts(categories, R.id.title));
        ListView aToZ = loaded(index, R.id.art_list);
        assertEquals(DRUGS, texts(aToZ, R.id.title));

        // Row 1 is Antibiotics. No disclaimer is handled here because it was already agreed to on
        // the drawer step.
        tap(categories, 1);
        Intent drugNames = shadowOf(index).getNextStartedActivity();
        assertEquals(Arrays.asList(DrugNames.class.getName(), "1", "Antibiotics"),
                Arrays.asList(drugNames.getComponent().getClassName(), drugNames.getStringExtra("catid"), drugNames.getStringExtra("catname")));
        // Row 4 of the A-to-Z tab is Ibuprofen, whose drug id in the seeded data is 103.
        tap(aToZ, 4);
        Intent ibuprofen = shadowOf(index).getNextStartedActivity();
        assertEquals(Arrays.asList(DrugDetails.class.getName(), "103"), Arrays.asList(ibuprofen.getComponent().getClassName(), ibuprofen.getStringExtra("drugid")));
    }

    @Test
    public void aToZListsTheDrugsAndOpensOneOnlyOnceTheDisclaimerIsAgreed() throws Exception {
        Drugs_A_To_Z aToZ = Robolectric.setupActivity(Drugs_A_To_Z.class);
        ListView list = loaded(aToZ, R.id.art_list);
        assertEquals(DRUGS, texts(list, R.id.title));
        TextView letter = (TextView) aToZ.findViewById(R.id.quickscroll);
        // The quick-scroll letter shows the first row's initial when the list opens.
        assertEquals("A", letter.getText().toString());
        long now = SystemClock.uptimeMillis();
        // A touch one pixel above the letter view's bottom edge must jump to the last letter, W
        // for Warfarin.
        letter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, letter.getHeight() - 1, 0));
        assertEquals("W", letter.getText().toString());

        // Row 2 is Aspirin; refusing the disclaimer must close it and start nothing.
        tap(list, 2);
        AlertDialog disclaimer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        disclaimer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(disclaimer.isShowing());
        assertNull(shadowOf(aToZ).getNextStartedActivity());

        tap(list, 2);
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The second tap builds a new dialog rather than reshowing the refused one.
        assertNotSame(disclaimer, again);
        Intent aspirin = agreed(aToZ);
        assertEquals(Arrays.asList("108", "Aspirin"), Arrays.asList(aspirin.getStringExtra("drugid"), aspirin.getStringExtra("drugname")));
        assertEquals(DrugDetails.class.getName(), aspirin.getComponent().getClassName());

        // agreeing is remembered: the next drug opens at once
        tap(list, 7);
        // The latest dialog is still the one already agreed to, so none was shown for Warfarin.
        assertSame(again, ShadowAlertDialog.getLatestDialog());
        assertEquals("107", shadowOf(aToZ).getNextStartedActivity().getStringExtra("drugid"));
        // Both drugs opened above must now be in the recent-searches store.
        RecentDBAdapter recent = new RecentDBAdapter(app).Open();
        Cursor c = recent.fetchMixedSearches();
        List<String> names = new ArrayList<>();
        // Reads the current row before moving, so the cursor must come back already on its first
        // row; an empty cursor adds nothing.
        for (boolean row = c.getCount() > 0; row; row = c.moveToNext())
            names.add(c.getString(c.getColumnIndex(RecentDBAdapter.DrugName)));
        c.close();
        recent.close();
        // containsAll rather than equals, because the store may hold other entries and order is
        // not checked; the list is printed on failure.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Aspirin", "Warfarin")));
    }

    @Test
    public void aCategoryListsItsDrugsAndSynonymsAndASynonymOpensItsDrug() throws Exception {
        Drugs_By_Category byCategory = Robolectric.setupActivity(Drugs_By_Category.class);
        ListView categories = loaded(byCategory, R.id.cat_list);
        assertEquals(CATEGORIES, texts(categories, R.id.title));

        // Row 2 is Anticoagulants; its drug screen takes the category name as its title.
        tap(categories, 2);
        DrugNames names = open(DrugNames.class, agreed(byCategory));
        assertEquals("Anticoagulants", title(names));
        ListView drugs = loaded(names, R.id.drug_list);
        // Drug names and synonyms are sorted together, so the synonym Acetylsalicylic acid comes
        // first.
        assertEquals(Arrays.asList("Acetylsalicylic acid", "Aspirin", "Warfarin"), texts(drugs, R.id.title));

        // Tapping the synonym opens Aspirin's details, whose name row shows the drug with the
        // synonym in brackets; the category name is passed on.
        tap(drugs, 0);
        DrugDetails details = open(DrugDetails.class, agreed(names));
        assertEquals("Anticoagulants", details.getIntent().getStringExtra("catname"));
        assertEquals("Aspirin(Acetylsalicylic acid)", ((TextView) detailsRow(details).findViewById(R.id.txt_drug_name)).getText().toString());
    }

    @Test
    public void detailsShowTheNameWithSynonymsOnlyTheSectionsWithDataAndTheBrandCount() throws Exception {
        // Paracetamol, id 104, has a synonym, six brands, hepatic and dosing data but no renal
        // dose.
        View paracetamol = detailsRow(details("104", "Paracetamol"));
        assertEquals("Paracetamol(Acetaminophen)", ((TextView) paracetamol.findViewById(R.id.txt_drug_name)).getText().toString());
        assertEquals("6 brands with this drug", ((TextView) paracetamol.findViewById(R.id.txt_brand_name)).getText().toString());
        assertTrue(shown(paracetamol, R.id.hepatic_layout) && shown(paracetamol, R.id.dosing_layout));
        assertFalse(shown(paracetamol, R.id.renal_layout));

        // no synonyms, no brands, no hepatic dose; a renal dose
        View lisinopril = detailsRow(details("106", "Lisinopril"));
        assertEquals("Lisinopril", ((TextView) lisinopril.findViewById(R.id.txt_drug_name)).getText().toString());
        assertTrue(shown(lisinopril, R.id.renal_layout));
        // A details row shows only the sections that have data for its drug.
        assertFalse(shown(lisinopril, R.id.hepatic_layout) || shown(lisinopril, R.id.brand_layout) || shown(lisinopril, R.id.dosing_form_layout));
    }

    @Test
    public void aSectionOpensItsTextWithBoldMarksAtTheFontSizeChosenInSettings() throws Exception {
        Settings settings = Robolectric.setupActivity(Settings.class);
        // Picks the fourth size, Extra Large, from the settings dialog list; the detail pages read
        // that choice later.
        settings.findViewById(R.id.LayoutAppFont).performClick();
        ListView sizes = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        sizes.performItemClick(sizes.getAdapter().getView(3, null, sizes), 3, 3);
        idle();
        assertEquals(settings.getString(R.string.Extra_Large), ((TextView) settings.findViewById(R.id.txtAppFontSize)).getText().toString());

        DrugDetails details = details("104", "Paracetamol");
        View row = detailsRow(details);
        Web_Drug_Details dosing = section(details, row, R.id.dosing_layout);
        assertEquals("Dosing", title(dosing));
        // Extra Large is expected to give a 20px font, and the bold markers in the text must come
        // out as <b> tags.
        assertTrue(html(dosing), html(dosing).contains("font-size:20px;'><p><b>Adults:</b> 500-1000 mg every 4-6 hours, at most 4 g/day. <b>Children:</b> 15 mg/kg"));

        // The show-all page takes the name in capitals as its title and joins every section with
        // data.
        Web_Drug_Details all = section(details, row, R.id.show_all_layout);
        assertEquals("PARACETAMOL(ACETAMINOPHEN)", title(all));
        String page = html(all);
        for (String part : new String[] { "Mechanism", "Indication", "Contraindication", "<b>Adults:</b>", "Adverse effect", "Interaction",
                "Hepatic dose </b></span><br />Use at most 2 g/day" })
            assertTrue(part, page.contains(part));
        // No renal heading, since Paracetamol has no renal dose, and no raw -bold- marker left
        // unconverted.
        assertFalse(page.contains("Renal dose") || page.contains("-bold-"));
    }

    @Test
    public void theDescriptionRowShowsTheDrugsDescription() throws Exception {
        DrugDetails details = details("106", "Lisinopril");
        // Lisinopril's description row opens a page titled Description with the text as a
        // paragraph.
        Web_Drug_Details description = section(details, detailsRow(details), R.id.description_layout);

        assertEquals("Description", title(description));
        assertTrue(html(description), html(description).contains("<p>An ACE inhibitor.</p>"));
    }

    @Test
    public void searchListsMatchesPrefixFirstAndAResultOpensItsScreen() throws Exception {
        // splash fills the search list (categories, drugs, synonyms and brands) on each start
        AppStart.next(AppStart.launch(), 60);
        DrugTabStripFragment screen = Robolectric.setupActivity(DrugTabStripFragment.class);
        // Results are read right after each setText with no idle, so the list must update as the
        // text changes.
        screen.findViewById(R.id.action_search).performClick();
        idle();
        assertTrue(screen.findViewById(R.id.mainsearch).isShown());
        EditText text = (EditText) screen.findViewById(R.id.editsearch);
        ListView results = (ListView) screen.findViewById(R.id.searchlist);

        assertEquals(0, results.getCount());
        text.setText("ibu");
        // Matching ignores case; here all three names start with the query.
        assertEquals(Arrays.asList("IBUPROFEN", "IBUCAN", "IBUVANE"), texts(results, R.id.typename));
        text.setText("AC");
        // Names starting with the query come before those only containing it, so ACETAMINOPHEN and
        // ACETYLSALICYLIC ACID lead.
        assertEquals(Arrays.asList("ACETAMINOPHEN", "ACETYLSALICYLIC ACID", "CIPROFLOXACIN", "PARACETAMOL", "ISOBUTYLPHENYLPROPANOIC ACID"),
                texts(results, R.id.typename));
        text.setText("anti");
        assertEquals(Arrays.asList("ANTIBIOTICS", "ANTICOAGULANTS"), texts(results, R.id.typename));
        // Empty text clears the list rather than listing everything.
        text.setText("");
        assertEquals(0, results.getCount());

        // Each entry holds the query, the screen its first result must open, the extra carrying
        // the id, and that id's expected value.
        String[][] opens = { { "acetam", DrugDetails.class.getName(), "drugid", "104" }, { "anticoag", DrugNames.class.getName(), "catid", "4" },
                { "ibuv", Brand_Details.class.getName(), "brand_id", "504" } };
        for (String[] result : opens) {
            text.setText(result[0]);
            // The first result's row view is clicked directly, so its own click listener does the
            // routing.
            results.getAdapter().getView(0, null, results).performClick();
            idle();
            Intent opened = agreed(screen);
            assertEquals(Arrays.asList(result[1], result[3]), Arrays.asList(opened.getComponent().getClassName(), opened.getStringExtra(result[2])));
        }
    }

    @Test
    public void theCommonMenuOnEachDrugScreen() throws Exception {
        Intent page = new Intent(app, Web_Drug_Details.class).putExtra("show", "notshow").putExtra("temp", "mechanism")
                .putExtra("drug_name", "Aspirin").putExtra("drug_id", "108");
        // Six screens are each checked for the same five menu actions; feedback holds each
        // screen's expected address, index for index.
        Activity[] screens = { Robolectric.setupActivity(DrugTabStripFragment.class), Robolectric.setupActivity(Drugs_A_To_Z.class),
                Robolectric.setupActivity(Drugs_By_Category.class),
                open(DrugNames.class, new Intent(app, DrugNames.class).putExtra("catid", "4").putExtra("catname", "Anticoagulants")),
                details("108", "Aspirin"), open(Web_Drug_Details.class, page) };
        String[] feedback = { "feedback@drugcenter.example", "feedback@drugcenter.example", "feedback@drugcenter.example",
                "feedback@drugapp.example", "feedback@acmehealth.example", "feedback@app.example" };

        for (int i = 0; i < screens.length; i++) {
            Activity screen = screens[i];
            String name = screen.getClass().getSimpleName();
            shadowOf(screen).clickMenuItem(R.id.action_settings);
            assertEquals(name, Settings.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            shadowOf(screen).clickMenuItem(R.id.action_about);
            assertEquals(name, About.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            shadowOf(screen).clickMenuItem(R.id.action_share);
            // Share and feedback go through a chooser, so the real intent is read from
            // EXTRA_INTENT.
            Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(name, screen.getString(R.string.Share_Mail_Text), share.getStringExtra(Intent.EXTRA_TEXT));
            shadowOf(screen).clickMenuItem(R.id.action_send_feedback);
            Intent email = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(name, Arrays.asList(Intent.ACTION_SEND, feedback[i]), Arrays.asList(email.getAction(), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]));
            shadowOf(screen).clickMenuItem(R.id.action_rate);
            assertEquals(name, "market://details?id=bramevel.drugsindex", shadowOf(screen).getNextStartedActivity().getDataString());
        }

        // With no active network, Rate must show the connectivity toast and start nothing on every
        // screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (Activity screen : screens) {
            // Toasts are reset per screen so each assertion sees only that screen's toast.
            ShadowToast.reset();
            shadowOf(screen).clickMenuItem(R.id.action_rate);
            assertEquals(screen.getString(R.string.Connectivity_unavailable), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void aDetailsRowRecycledForAnotherDrugShowsAndOpensThatDrug() throws Exception {
        DrugDetails details = details("104", "Paracetamol");
        ListView list = loaded(details, R.id.dug_details_list);
        // An adapter built over two rows lets the test hand the first row back for the second, as
        // a scrolling list would.
        DrugDetails_Custom_Adapter adapter = new DrugDetails_Custom_Adapter(details, R.layout.drug_details, Arrays.asList(
                new DrugDetails_RowItem(104, "Generic", 0, 0, "Paracetamol", "", ""), new DrugDetails_RowItem(106, "Generic", 0, 0, "Lisinopril", "", "")));
        // the list scrolls and hands the first drug's row back for the second
        View row = adapter.getView(1, adapter.getView(0, null, list), list);

        // Everything the first drug set on the row must be redone: the name, the shown sections,
        // and the drug id the section clicks carry.
        assertEquals("Lisinopril", ((TextView) row.findViewById(R.id.txt_drug_name)).getText().toString());
        assertTrue(shown(row, R.id.renal_layout));
        assertFalse(shown(row, R.id.hepatic_layout) || shown(row, R.id.brand_layout));
        row.findViewById(R.id.description_layout).performClick();
        // The description click must carry 106, not the 104 bound when the row was first built.
        assertEquals("106", shadowOf(details).getNextStartedActivity().getStringExtra("drug_id"));
    }
}
