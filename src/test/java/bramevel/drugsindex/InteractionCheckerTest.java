/*
 * Drives the drug interaction checker the way a user would, with Robolectric. Before each test a
 * stub server is started and the local stores are rebuilt as the app's own launch leaves them.
 * Drugs are picked through the autocomplete field and the result button is pressed. The HTML that
 * the started result page loads is then inspected, along with the recent-checks list and its
 * store. The screen does its lookups on worker threads behind a "Please Wait" ProgressDialog, so
 * every step that triggers one is followed by waitWhileBusy, which keeps idling the main looper
 * until the dialog goes. The assertions depend on the drugs and interaction pairs in the bundled
 * data.
 */
package bramevel.drugsindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InteractionCheckerTest {

    private Context app;

    @Before
    public void installedAndStarted() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The singleton is reset before it is initialised, so each test opens its own stores
        // rather than keeping those a previous test in the same JVM left open.
        Stores.resetSingleton();
        Singleton.initInstance(app);
        // the stores as splash prepares them before Home
        RepairDB repair = new RepairDB(app);
        repair.RepairLoginDB();
        repair.TransferProfileDB();
        repair.CreateDB();
        repair.RepairALLDB();
    }

    /** Runs the main looper while the screen's "Please Wait" dialog is up (its worker thread runs). */
    private static void waitWhileBusy() throws InterruptedException {
        // Allows at most 300 rounds of about 50 ms, roughly 15 s. If the dialog is still up after
        // that, the method returns anyway and the assertion that follows is what fails.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            // No dialog at all (null fails instanceof), a dialog of another kind, or a dismissed
            // progress dialog all count as not busy.
            if (!(d instanceof ProgressDialog) || !d.isShowing()) return;
            Thread.sleep(50);
        }
    }

    /** Types part of a name and takes the first name offered. */
    private static void choose(DrugInteraction screen, String typed) throws InterruptedException {
        AutoCompleteTextView field = (AutoCompleteTextView) screen.findViewById(R.id.txtDrugs);
        field.requestFocus();
        field.setText(typed);
        // the names are filtered on a thread of their own; then the offered list drops down
        for (int i = 0; i < 100 && !field.getAdapter().getItem(0).toString().startsWith(typed.toUpperCase()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The popup list has to be shown, and the looper idled, before a selection can be set on
        // it. performCompletion then hands entry 0 to the screen, and the screen's handling may
        // raise the wait dialog.
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        field.setListSelection(0);
        field.performCompletion();
        waitWhileBusy();
    }

    private static View row(ListView list, int position) {
        // A ListView creates its child views only when laid out. Fixed 1000×2000 bounds make the
        // first rows exist, so getChildAt finds them by visible position.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(position);
    }

    private static String label(DrugInteraction screen) {
        return ((Button) screen.findViewById(R.id.btnResult)).getText().toString();
    }

    private static String shown(Intent result) {
        // setup() runs the result activity through its lifecycle with the given intent. The page
        // text is whatever was last passed to loadDataWithBaseURL.
        DrugIntResults page = Robolectric.buildActivity(DrugIntResults.class, result).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    private int storedChecks() {
        // Counts the rows the recent-interaction store returns, closing the cursor so later reads
        // see no open handle.
        Cursor c = new RecentDBAdapter(app).Open().fetchallInterSearches();
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void threeDrugsWithOnePairShowThatPairAndStoreTheCheck() throws Exception {
        HomeFragment home = Robolectric.buildActivity(HomeFragment.class).setup().get();
        // Enters the checker the way Home does. The click shows a confirming dialog, and only its
        // positive button starts the screen.
        home.findViewById(R.id.drug_inter_menu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the button's handler queue the start intent that the next line reads back.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<DrugInteraction> controller =
                Robolectric.buildActivity(DrugInteraction.class, shadowOf(home).getNextStartedActivity()).setup();
        DrugInteraction screen = controller.get();
        waitWhileBusy();

        choose(screen, "ibu");
        choose(screen, "amox");
        choose(screen, "warf");
        // Of the three pairs among these drugs, only Ibuprofen + Warfarin is in the data, so the
        // button counts one.
        assertEquals("View 1 Interaction", label(screen));
        screen.findViewById(R.id.btnResult).performClick();
        waitWhileBusy();

        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(DrugIntResults.class.getName(), result.getComponent().getClassName());
        String page = shown(result);
        assertTrue(page, page.contains("Total 1 interaction found.") && page.contains("<b>Ibuprofen + Warfarin</b>")
                && page.contains("Raises the risk of bleeding"));
        // back on the checker, the check is listed among the recent ones
        controller.pause().resume();
        // Pausing and resuming makes the screen reload its recent list, where row 0 holds the
        // check just made.
        View recent = row((ListView) screen.findViewById(R.id.recent_inter_list), 0);
        // The stored names are joined with " + " and shown cut to their first 30 characters plus
        // "...": IBUPROFEN (9) + " + " (3) + AMOXICILLIN (11) + " + " (3) + WARF (4) = 30.
        assertEquals("IBUPROFEN + AMOXICILLIN + WARF...", ((TextView) recent.findViewById(R.id.intername)).getText().toString());
        assertEquals("1", ((TextView) recent.findViewById(R.id.intercount)).getText().toString());
    }

    @Test
    public void aRecentCheckReopensItsStoredResult() throws Exception {
        RecentDBAdapter recent = new RecentDBAdapter(app).Open();
        // The stored row already carries the result HTML and its count, so reopening it needs no
        // new lookup.
        recent.insertInteraction("IBUPROFEN + LISINOPRIL", "<b>Ibuprofen + Lisinopril</b><br />NSAIDs can reduce the antihypertensive effect.<br><br>", "1");
        DrugInteraction screen = Robolectric.buildActivity(DrugInteraction.class).setup().get();
        waitWhileBusy();

        ListView list = (ListView) screen.findViewById(R.id.recent_inter_list);
        // performItemClick needs the row view, its position and its id, all taken from the
        // laid-out list.
        list.performItemClick(row(list, 0), 0, list.getItemIdAtPosition(0));

        String page = shown(shadowOf(screen).getNextStartedActivity());
        assertTrue(page, page.contains("<b>Ibuprofen + Lisinopril</b>"));
    }

    @Test
    public void onlyTheThreeNewestChecksStayAndARepeatIsNotStoredAgain() {
        RecentDBAdapter recent = new RecentDBAdapter(app).Open();
        for (String names : new String[] {"A + B", "C + D", "A + B", "E + F", "G + H"})
            recent.insertInteraction(names, "result of " + names, "1");

        Cursor c = recent.fetchallInterSearches();
        StringBuilder kept = new StringBuilder();
        while (c.moveToNext())
            kept.append(c.getString(c.getColumnIndex(RecentDBAdapter.DrugNames))).append(';');
        c.close();
        // Traced: A + B and C + D are stored, the repeated A + B is skipped, E + F makes three,
        // and G + H pushes out the oldest (A + B). The remaining rows are read back newest first.
        assertEquals("G + H;E + F;C + D;", kept.toString());
    }

    @Test
    public void removingADrugRecountsAndFewerThanTwoOrNoPairAskNothingOfTheResultPage() throws Exception {
        DrugInteraction screen = Robolectric.buildActivity(DrugInteraction.class).setup().get();
        waitWhileBusy();
        choose(screen, "ibu");
        choose(screen, "warf");
        assertEquals("View 1 Interaction", label(screen));

        // Each drug row's second child is its remove control. Row 1 is Warfarin, so removing it
        // leaves Ibuprofen alone.
        ListView drugs = (ListView) screen.findViewById(R.id.listView_items);
        ((ViewGroup) row(drugs, 1)).getChildAt(1).performClick();
        waitWhileBusy();
        assertEquals(1, drugs.getCount());
        // With no interacting pair left, the button falls back to its plain label.
        assertEquals("Get Interaction", label(screen));
        // With fewer than two drugs the click only shows a toast and no wait dialog, so no
        // waitWhileBusy is needed.
        screen.findViewById(R.id.btnResult).performClick();
        assertEquals(app.getString(R.string.Enter_atleat_2_drug_for_result), ShadowToast.getTextOfLatestToast());

        choose(screen, "amox");
        // Ibuprofen and Amoxicillin have no pair in the data. The check ends in a toast, starts no
        // result page and stores nothing in the recent list.
        screen.findViewById(R.id.btnResult).performClick();
        waitWhileBusy();
        assertEquals(app.getString(R.string.No_Interactions_Found_with_select_drug), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, storedChecks());
    }

    @Test
    public void aDrugListedTwiceOrPastTheLimitIsRefused() throws Exception {
        DrugInteraction screen = Robolectric.buildActivity(DrugInteraction.class).setup().get();
        waitWhileBusy();
        choose(screen, "para");
        // Picking a drug already in the list is refused with a toast, and the list keeps one
        // entry.
        choose(screen, "para");
        assertEquals(app.getString(R.string.Selected_drug_already_add_list), ShadowToast.getTextOfLatestToast());

        // the data holds 8 drugs, fewer than the limit of 10 (25 with drug index access)
        assertEquals(10, screen.maxinters);
        // Lowering the public field to 1 makes the limit reachable with only Paracetamol listed.
        // The toast text shows the limit in use.
        screen.maxinters = 1;
        choose(screen, "aml");
        assertEquals("Maximum of 1 drugs can be added to the list.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) screen.findViewById(R.id.listView_items)).getCount());
    }

    @Test
    public void openedFromANotificationTheFirstResultWaitsForTheDisclaimer() throws Exception {
        // This intent names only the component and carries no extras, unlike the one Home sends.
        DrugInteraction screen = Robolectric.buildActivity(DrugInteraction.class, new Intent(app, DrugInteraction.class)).setup().get();
        waitWhileBusy();
        choose(screen, "cipro");
        choose(screen, "warf");
        screen.findViewById(R.id.btnResult).performClick();
        waitWhileBusy();

        // No result page is started before agreement. The press shows the disclaimer dialog
        // instead.
        assertNull(shadowOf(screen).getNextStartedActivity());
        AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.drug_disclaim_text), shadowOf(disclaimer).getMessage().toString());
        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, idling lets the deferred start of the result page run, and
        // the screen records the agreement.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isAgree());
        assertTrue(shown(shadowOf(screen).getNextStartedActivity()).contains("<b>Ciprofloxacin + Warfarin</b>"));
    }

    @Test
    public void theScreenCopiesAMissingInteractionStoreBeforeOpeningIt() throws Exception {
        // Deleting the interaction store file makes the screen find it missing when it opens.
        app.deleteDatabase("drug_inter_may19.db");

        DrugInteraction screen = Robolectric.buildActivity(DrugInteraction.class).setup().get();
        waitWhileBusy();

        // The screen has copied the store back and stayed open, and a lookup against the copy
        // finds Lisinopril.
        assertTrue(app.getDatabasePath("drug_inter_may19.db").exists());
        assertFalse(screen.isFinishing());
        choose(screen, "lisi");
        assertEquals(1, ((ListView) screen.findViewById(R.id.listView_items)).getCount());
    }
}
