/*
 * Tests the content sync run by SyncActivity, from Settings' pending-update badge to the stores
 * the sync changes. The full test seeds pending counts, runs a sync against the server after
 * StubServer.start(), then checks the stored trigger ids, an added interaction, the rebuilt search
 * list, the Home redirect and Drugs A to Z. A second test feeds a built 67-record stage into
 * doSomeTasks2 to count its passes, and a third closes the screen during a run. SettingsTest
 * supplies the first-launch stores, its account and answer().
 */
package bramevel.drugsindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Document;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Test
    public void syncAppliesTheServersChangesAndDrugsAToZShowsThem() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // A new SettingsTest instance sets its own app field and rebuilds the stores on this
        // test's data folder.
        new SettingsTest().firstLaunchStores();
        LoginDBAdapter login = new LoginDBAdapter(app).Open();
        login.insertdata(SettingsTest.EMAIL, 1);
        login.close();
        // the counts the background check stores for the server's records after the seeded ids
        AppUpdateDBAdapter counts = new AppUpdateDBAdapter(app).Open();
        // The expected 11 in the sync text below equals 4 + 2 + 3 + 2 of the counts stored here.
        counts.updateNote("1", "-", "4", "2", "3", "2");
        counts.close();

        Settings settings = Robolectric.setupActivity(Settings.class);
        // With counts pending, Settings shows the badge; after the sync a new Settings hides it.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.NotiBadge).getVisibility());
        settings.findViewById(R.id.LayoutAppContent).performClick();
        SyncActivity sync = (SyncActivity) AppStart.open(shadowOf(settings).getNextStartedActivity());
        assertEquals(app.getString(R.string.Last_Updated_Not_Updated), text(sync, R.id.lastsynctime));
        assertEquals(app.getString(R.string.current_drug_content_not_updated) + 11
                + app.getString(R.string.drug_added_with_new_info_update_latest_version), text(sync, R.id.synctext));

        sync.findViewById(R.id.btnsync).performClick();
        AlertDialog done = SettingsTest.answer();
        assertEquals(app.getString(R.string.Drug_proc_succesfully_update), shadowOf(done).getMessage());

        // the last trigger id of each feed is kept for the next sync, with the date shown
        UpdateDBAdapter tracker = new UpdateDBAdapter(app).Open();
        Cursor t = tracker.fetchAllNotes();
        t.moveToFirst();
        // The expected values are the last trigger ids of the four feeds.
        assertEquals(Arrays.asList("1943", "293", "4136", "2"), Arrays.asList(t.getString(t.getColumnIndex("DrugTriggerID")),
                t.getString(t.getColumnIndex("DrugAssignTriggerID")), t.getString(t.getColumnIndex("InterTriggerID")),
                t.getString(t.getColumnIndex("DrugSynTriggerID"))));
        assertEquals(app.getString(R.string.Last_Updated) + t.getString(t.getColumnIndex("Last_sync_Date")), text(sync, R.id.lastsynctime));
        t.close();
        tracker.close();
        DrugResultDBAdapter inter = new DrugResultDBAdapter(app).Open();
        Cursor added = inter.fetchDrugResult("Clopidogrel", "Warfarin");
        // The description is read from column 0 of the cursor as returned, with no move call.
        assertEquals("Together they raise the risk of bleeding; monitor closely.", added.getString(0));
        added.close();
        // the search list is rebuilt from the changed store
        List<String> search = new ArrayList<>();
        for (SearchAppObject o : ((AppAnaylitics) app).Analyticarraylist)
            search.add(o.getTitle());
        assertTrue(search.containsAll(Arrays.asList("Azithromycin", "Clopidogrel", "Amlodipine Besylate", "Clopidogrel Bisulfate")));
        // Amoxicillin was deleted by the sync, so it must be gone from the search list.
        assertFalse(search.contains("Amoxicillin"));

        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the success dialog leads to Home.
        Intent home = shadowOf(sync).getNextStartedActivity();
        assertEquals(HomeFragment.class.getName(), home.getComponent().getClassName());

        // two added, one renamed, one deleted
        assertEquals(Arrays.asList("Amlodipine Besylate", "Aspirin", "Azithromycin", "Ciprofloxacin", "Clopidogrel",
                "Ibuprofen", "Lisinopril", "Paracetamol", "Warfarin"), drugsAToZ());
        assertEquals(View.GONE, Robolectric.setupActivity(Settings.class).findViewById(R.id.NotiBadge).getVisibility());
    }

    @Test
    public void aStageOf67RecordsAppliesEachBeforeItEnds() throws Exception {
        new SettingsTest().firstLaunchStores();
        SyncActivity sync = Robolectric.setupActivity(SyncActivity.class);
        StringBuilder xml = new StringBuilder("<Categories>");
        // 67 categories with ids 901 to 967, each with status 1.
        for (int i = 1; i <= 67; i++)
            xml.append("<Category><Catid>").append(900 + i).append("</Catid><Catname>Group ").append(i).append("</Catname><Status>1</Status></Category>");
        Document doc = new XMLParser().getDomElement(xml.append("</Categories>").toString());
        // as the run loop applies a stage: one record a pass, until 99 says the stage is done
        int passes = 1;
        // passes starts at 1 and grows only when a call does not return 99, so it ends equal to
        // the number of the call that returned 99; here that is the 67th, the call that applies
        // the last record; if 99 never comes the cap stops the loop at 100.
        while (passes < 100 && sync.doSomeTasks2(doc, null) != 99)
            passes++;
        assertEquals(67, passes);
    }

    @Test
    public void aRunThatEndsAfterItsScreenIsGoneShowsNoDialog() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        new SettingsTest().firstLaunchStores();
        ActivityController<SyncActivity> screen = Robolectric.buildActivity(SyncActivity.class).setup();
        screen.get().findViewById(R.id.btnsync).performClick();
        // The screen is destroyed while the sync thread is still running.
        screen.pause().stop().destroy();
        UpdateDBAdapter tracker = new UpdateDBAdapter(app).Open();
        String drugTrigger = "";
        // The tracker is polled for up to 200 passes of 50 ms, about ten seconds, until the drug
        // feed's last id shows that the run finished its work.
        for (int i = 0; i < 200 && !drugTrigger.equals("1943"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Cursor t = tracker.fetchAllNotes();
            t.moveToFirst();
            drugTrigger = t.getString(t.getColumnIndex("DrugTriggerID"));
            t.close();
        }
        tracker.close();
        assertEquals("1943", drugTrigger);
        Thread.sleep(2000); // the search list is rebuilt before the result is posted
        shadowOf(Looper.getMainLooper()).idle();
        // Even after the result has been posted, no dialog is showing on the destroyed screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The names Drugs A to Z lists once its loader thread has filled it. */
    private static List<String> drugsAToZ() throws InterruptedException {
        Drugs_A_To_Z screen = Robolectric.setupActivity(Drugs_A_To_Z.class);
        ListView list = (ListView) screen.findViewById(R.id.art_list);
        // The adapter is waited for over up to 200 passes of 20 ms, about four seconds; if it is
        // still null after that, the count call below throws.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item the adapter gives back is a cursor positioned on row i, so the name is
            // read from it directly.
            Cursor row = (Cursor) list.getAdapter().getItem(i);
            names.add(row.getString(row.getColumnIndex("drugname")));
        }
        return names;
    }
}
