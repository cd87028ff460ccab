/*
 * Robolectric tests for the home screen as splash opens it. They cover its tiles behind the
 * disclaimer, recent searches and in-app notifications routing to their screens, the profile
 * completeness dialog, back twice to exit and the rate prompt. Setup clears the singleton and
 * reruns the store repair steps. Each test then seeds the stores or preferences it needs before
 * home() builds the activity, because home reads them as it starts. The helpers pump the main
 * looper and pop the next started intent, so each check consumes one intent in order.
 */
package bramevel.drugsindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private Context app;

    @Before
    public void installedApp() {
        app = RuntimeEnvironment.getApplication();
        Stores.resetSingleton();
        Singleton.initInstance(app);
        // the stores as splash leaves them
        RepairDB repair = new RepairDB(app);
        repair.RepairLoginDB();
        repair.TransferProfileDB();
        repair.CreateDB();
        repair.RepairALLDB();
    }

    /** Home as splash opens it. */
    private HomeFragment home() {
        Intent intent = new Intent(app, HomeFragment.class);
        intent.putExtra("count", "7");
        HomeFragment home = Robolectric.buildActivity(HomeFragment.class, intent).setup().get();
        // Idling after setup lets work home posts at start, such as its dialogs, appear before the
        // test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** A tap on a list's row. */
    static void tap(ListView list, int position) {
        // Uses the list's own id for the row, then idles so the click's work is recorded.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String started(android.app.Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Short class names of classes in the app's package start with a dot, as the expected
        // values show; null when nothing was started.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    private void signIn(String email) {
        LoginDBAdapter login = new LoginDBAdapter(app).Open();
        // A login row for this email, which the profile tests add before home checks completeness.
        login.insertdata(email, 1);
        login.close();
    }

    @Test
    public void theTilesOpenTheirScreensBehindTheDisclaimerTheFirstTime() {
        HomeFragment home = home();

        // The first tile tap shows the disclaimer; refusing must start nothing.
        home.findViewById(R.id.drug_generic_window).performClick();
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.drug_disclaim_title), shadowOf(disclaimer).getTitle());
        disclaimer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(home));

        home.findViewById(R.id.drug_generic_window).performClick();
        // Agreeing on the second tap opens the A-to-Z list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(".Drugs_A_To_Z", started(home));

        // agreed once: the other tiles open at once
        List<String> screens = new ArrayList<>();
        for (int tile : new int[] { R.id.drug_brand_window, R.id.drug_index_menu, R.id.drug_inter_menu }) {
            home.findViewById(tile).performClick();
            screens.add(started(home));
        }
        assertEquals(Arrays.asList(".All_Brand_Names", ".Drugs_By_Category", ".DrugInteraction"), screens);
    }

    @Test
    public void recentSearchesOpenTheDrugOrTheBrandAndNotificationsRouteByCode() throws Exception {
        // Each store is created before rows go into it.
        new RecentDBManager(app).createDataBase();
        RecentDBAdapter recent = new RecentDBAdapter(app).Open();
        // Recent row 0 is this drug and row 1 the brand inserted next.
        recent.insertdata("103", "Ibuprofen");
        recent.insertBrand("Ibuvane", "506", "us", "Vane Pharma", "False");
        new NotificationsInAppDBManager(app).createDataBase();
        NotificationsInAppDBAdapter store = new NotificationsInAppDBAdapter(app).Open();
        // One notification per route code; ZZ matches none of the others and is expected to open
        // home, like HM.
        String[] codes = { "HM", "DL", "DI", "ST", "UD", "LG", "NT", "WP", "ZZ" };
        for (int i = 0; i < codes.length; i++) {
            String code = codes[i];
            // Only WP carries a web address; ids run from 2001 to 2009.
            store.insertdata(String.valueOf(2001 + i), "Header " + code, "Text", code, "", "0", "0", "0", "0", "0",
                    code.equals("WP") ? "https://www.drugcenter.example/page.html" : "", "True", "", "", "");
        }
        // the disclaimer was agreed to before
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("drug_disclaim", "true").commit();
        HomeFragment home = home();

        ListView searches = home.findViewById(R.id.drug_list);
        tap(searches, 0);
        Intent drug = shadowOf(home).getNextStartedActivity();
        // Names are stored in mixed case but passed on in capitals.
        assertEquals(Arrays.asList(DrugDetails.class.getName(), "103", "IBUPROFEN"),
                Arrays.asList(drug.getComponent().getClassName(), drug.getStringExtra("drugid"), drug.getStringExtra("drugname")));
        tap(searches, 1);
        Intent brand = shadowOf(home).getNextStartedActivity();
        assertEquals(Arrays.asList(Brand_Details.class.getName(), "506", "IBUVANE", "us", "Vane Pharma", "False"),
                Arrays.asList(brand.getComponent().getClassName(), brand.getStringExtra("brand_id"), brand.getStringExtra("brand_name"),
                        brand.getStringExtra("brand_country"), brand.getStringExtra("brand_manuf"), brand.getStringExtra("brand_mixture")));

        // newest first: ZZ (row 9) down to HM (row 1)
        ListView notifications = home.findViewById(R.id.noti_list);
        List<String> screens = new ArrayList<>();
        // Rows are tapped in list order, newest first, so i == 1 is the WP row.
        for (int i = 0; i < notifications.getCount(); i++) {
            tap(notifications, i);
            Intent next = shadowOf(home).getNextStartedActivity();
            screens.add(next.getComponent().getShortClassName());
            if (i == 1) {
                assertEquals("https://www.drugcenter.example/page.html", next.getStringExtra("weburl"));
                assertEquals("Header WP", next.getStringExtra("title"));
                // the id NotiWebPage cancels the system notification by
                assertEquals(8, next.getIntExtra("NotifID", -1));
            }
        }
        assertEquals(Arrays.asList(".HomeFragment", ".NotiWebPage", ".InAppNotificationsList", ".MyAccount", ".SyncActivity",
                ".Settings", ".DrugInteraction", ".DrugTabStripFragment", ".HomeFragment"), screens);
        // Tapping each notification marks it read, so none stay active.
        Cursor read = store.fetchActiveDisplays();
        assertEquals(0, read.getCount());
        read.close();

        // The view-all control opens the full notifications list.
        home.findViewById(R.id.view_noti).performClick();
        assertEquals(".InAppNotificationsList", started(home));
    }

    @Test
    public void anIncompleteProfileBringsTheCompletenessDialogOncePerRun() throws Exception {
        signIn("ravi@sample-clinic.example");
        ProfileDBAdapter profile = new ProfileDBAdapter(app).Open();
        // a doctor with 4 of 7 fields: no image, profession or speciality
        profile.insertDetailData("1001", "Dr.", "Ravi Kumar", "", "ravi@sample-clinic.example", "9876500000", "", "", "", "", "India", "91",
                "False", "True", "", "", "False", "", "", "", "", "Ravi", "Kumar");
        profile.close();

        // A doctor's 4 of 7 fields gives 57.1%, shown as 57.
        HomeFragment home = home();
        Dialog dialog = profileDialog();
        assertEquals("57 % Complete", ((TextView) dialog.findViewById(R.id.myTextProgress)).getText().toString());
        // Skip closes the dialog and starts nothing.
        dialog.findViewById(R.id.alert_skip).performClick();
        assertFalse(dialog.isShowing());
        assertNull(started(home));

        ShadowDialog.reset();
        // A second home in the same run must not show the dialog again.
        home();
        assertNull(profileDialog());

        // the next run of the app
        ((AppAnaylitics) app).setShow_profile_dialog(false);
        home = home();
        profileDialog().findViewById(R.id.alert_continue).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(New_Personal_Details.class.getName(), next.getComponent().getClassName());
        // Continue passes the percentage as a bare number string, without the % sign.
        assertEquals("57", next.getStringExtra("percentage"));
    }

    @Test
    public void aParentProfileWithNoImageBringsTheDialogToo() throws Exception {
        signIn("asha@sample-clinic.example");
        ProfileDBAdapter profile = new ProfileDBAdapter(app).Open();
        // a parent with 2 of 5 fields, the image column empty (null) as an older profile store leaves it
        profile.insertDetailData("1002", "", "Asha", "", "asha@sample-clinic.example", "", "", "", "", "", "", "", "False", "True", "", null,
                "true", "", "", "", "", "Asha", "");
        profile.close();
        home();
        // A parent's 2 of 5 fields gives exactly 40; the null image column still counts as
        // missing.
        assertEquals("40 % Complete", ((TextView) profileDialog().findViewById(R.id.myTextProgress)).getText().toString());
    }

    /** The dialog Home's profile thread shows, waited for a little; null when none comes. */
    private static Dialog profileDialog() throws InterruptedException {
        // Waits up to 40 rounds of 25 ms, about one second; a dialog that exists but is not
        // showing is reported as none.
        for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        HomeFragment home = home();
        // The first back only shows the exit toast.
        home.onBackPressed();
        assertEquals(app.getString(R.string.Press_Back_again_to_exit), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // 2.1 s later the two-second window has passed, so this back starts a new window instead
        // of leaving.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // 1.5 s after the previous back, inside the window, so home finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theRatePromptComesAfterSevenLaunchesOverThreeDays() {
        // six launches, the first four days ago
        app.getSharedPreferences("apprater1", 0).edit().putLong("launch_count", 6)
                .putLong("date_firstlaunch", System.currentTimeMillis() - Duration.ofDays(4).toMillis()).commit();

        // This launch brings the count to seven, with the first launch four days back, so the
        // prompt shows.
        HomeFragment home = home();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rate_title), shadowOf(prompt).getTitle());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing opens the app's store page.
        assertEquals("market://details?id=bramevel.drugsindex", shadowOf(home).getNextStartedActivity().getDataString());

        ShadowAlertDialog.reset();
        // After agreeing, a later launch shows no prompt.
        home();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
