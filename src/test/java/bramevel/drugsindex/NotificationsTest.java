/*
 * Exercises the app's notification paths under Robolectric, against a stub server and freshly
 * rebuilt stores. NotificationServiceManager runs a loop that hands NotificationTask passes to
 * AsyncTask. The AsyncTask executor is swapped for a PausedExecutorService, so each pass() runs
 * exactly one pass and the test sets the service's timing. A pass stores the server's
 * notifications, and for a signed-in user it also posts them to the system, checks activation
 * codes, and after enough passes announces waiting data. Whether a login row exists, added by
 * signIn, decides whether anything is posted. Other tests cover Firebase pushes, gated by the
 * Settings switch, that open splash with a page code.
 */
package bramevel.drugsindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private Context app;
    private NotificationManager system;
    /**
     * Holds every task submitted to it until runNext is called, so nothing runs behind the test's
     * back.
     */
    private final PausedExecutorService tasks = new PausedExecutorService();

    @Before
    public void installedApp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        system = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The singleton is reset so each test gets new stores. The four repairs then rebuild them
        // as the app's startup does.
        Stores.resetSingleton();
        Singleton.initInstance(app);
        RepairDB repair = new RepairDB(app);
        repair.RepairLoginDB();
        repair.TransferProfileDB();
        repair.CreateDB();
        repair.RepairALLDB();
        // the service's NotificationTask runs when the test lets it, one pass at a time
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    /** A signed-in user as the login screen stores one. */
    private void signIn() {
        LoginDBAdapter login = new LoginDBAdapter(app).Open();
        login.insertdata("doctor@sample-clinic.example", 1);
        login.close();
    }

    /** Starts the service as splash does. */
    private void startService() {
        Robolectric.buildService(NotificationServiceManager.class, new Intent(app, NotificationServiceManager.class))
                .create().startCommand(0, 1);
    }

    /** Lets the service's loop run its next NotificationTask; between two, it sleeps a minute. */
    private void pass() throws InterruptedException {
        // Polls for up to about 2 s for the service's thread to queue its next task. runNext
        // returns false when nothing is queued, which fails the assertion. Idling afterwards runs
        // the work the task posts back to the main thread.
        for (int i = 0; i < 200 && !tasks.hasQueuedTasks(); i++)
            Thread.sleep(10);
        assertTrue(tasks.runNext());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent opens(Notification n) {
        // Reads the intent behind the notification's PendingIntent, which is what a tap would
        // start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private Notification titled(String title) {
        // Returns the first notification with exactly this title, or null. It is used where a
        // notification's id is not asserted.
        for (Notification n : shadowOf(system).getAllNotifications())
            if (title.equals(shadowOf(n).getContentTitle()))
                return n;
        return null;
    }

    private List<String> headers(ListView list) {
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            headers.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_noti_header)).getText().toString());
        return headers;
    }

    @Test
    public void onePassBringsTheServersNotificationsToTheStoreTheSystemAndBothLists() throws Exception {
        signIn();
        startService();
        pass();

        List<String> expected = Arrays.asList("Renal dosing guide", "Drug data update", "Interaction checker");
        NotificationsInAppDBAdapter store = new NotificationsInAppDBAdapter(app).Open();
        Cursor unposted = store.fetchActiveNotifications();
        // No row is left waiting to be posted, so one pass posted all three.
        assertEquals(0, unposted.getCount());
        unposted.close();
        // posted under their row ids
        List<Notification> posted = Arrays.asList(shadowOf(system).getNotification(1), shadowOf(system).getNotification(2),
                shadowOf(system).getNotification(3));

        HomeFragment home = Robolectric.buildActivity(HomeFragment.class, new Intent(app, HomeFragment.class)).setup().get();
        // Home's list and the full list show the same headers in the same order. That order is the
        // reverse of the ids: Renal dosing guide has id 3 and Interaction checker has id 1.
        assertEquals(expected, headers((ListView) home.findViewById(R.id.noti_list)));
        home.findViewById(R.id.view_noti).performClick();
        InAppNotificationsList list = (InAppNotificationsList) AppStart.open(shadowOf(home).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.not_list);
        assertEquals(expected, headers(rows));

        // the page notification: its web page, read, and no longer in the system's list
        HomeScreenTest.tap(rows, 0);
        // Row 0 is the page notification, and opening it loads its web page under its header.
        NotiWebPage page = (NotiWebPage) AppStart.open(shadowOf(list).getNextStartedActivity());
        assertEquals("Renal dosing guide", page.getSupportActionBar().getTitle());
        assertEquals("https://www.drugcenter.example/android_apps/notify/pages/1003.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Reading the page cancels its system notification, id 3, and leaves two of the three
        // unread in the store.
        assertNull(shadowOf(system).getNotification(3));
        Cursor unread = store.fetchActiveDisplays();
        assertEquals(2, unread.getCount());
        unread.close();
        HomeScreenTest.tap(rows, 2);
        // Row 2, Interaction checker, opens the checker screen rather than a web page.
        assertEquals(DrugInteraction.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // the list's rate action opens this app's store page, as every other screen's does
        shadowOf(list).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=bramevel.drugsindex", shadowOf(list).getNextStartedActivity().getDataString());
        // and its Send feedback opens the e-mail chooser
        shadowOf(list).clickMenuItem(R.id.action_send_feedback);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // a tap on each system notification opens its screen
        List<String> screens = new ArrayList<>();
        for (Notification n : posted)
            screens.add(AppStart.open(opens(n)).getClass().getSimpleName());
        // Ids 1, 2 and 3 open the checker, the sync screen and the web page, in that order.
        assertEquals(Arrays.asList("DrugInteraction", "SyncActivity", "NotiWebPage"), screens);
    }

    @Test
    public void theCodesFollowTheRefusalAndDataWaitingIsAnnouncedOnTheServicesOwnTiming() throws Exception {
        signIn();
        PromoDBAdapter promo = new PromoDBAdapter(app).Open();
        promo.insertPromo("DRUG-2024-TEST", "01-01-2024", "12-31-2099", "1", "DHH", "True", "True");
        // the counts as SyncActivity leaves them after an update
        AppUpdateDBAdapter counts = new AppUpdateDBAdapter(app).Open();
        // Sets the stored update counts to the values SyncActivity writes after an update.
        counts.updateNote("1", "June 1, 2025 , 10:00 AM", "0", "0", "0", "0");
        counts.close();
        startService();

        // After the first pass the stored code has Activated set to "0" and its Till_date moved to
        // 01-01-2000. Notification id 0 tells the user and opens the codes screen.
        pass();
        Cursor code = promo.fetchPromoByKey("DRUG-2024-TEST");
        assertEquals(Arrays.asList("0", "01-01-2000"), Arrays.asList(code.getString(code.getColumnIndex("Activated")),
                code.getString(code.getColumnIndex("Till_date"))));
        code.close();
        Notification deactivated = shadowOf(system).getNotification(0);
        assertEquals(app.getString(R.string.Activation_Code_deactivated), shadowOf(deactivated).getContentTitle());
        assertEquals(Promo.class.getName(), opens(deactivated).getComponent().getClassName());

        // the page notification's second button dismisses it
        Notification.Action dismiss = shadowOf(system).getNotification(3).actions[1];
        assertEquals("Dismiss", dismiss.title);
        // Starting the Dismiss action's saved intent cancels notification 3.
        AppStart.open(shadowOf(dismiss.actionIntent).getSavedIntent());
        assertNull(shadowOf(system).getNotification(3));

        pass(); // a minute later: the first update check is 70 s after the first pass
        // After the second pass no data notification has been posted yet. After the third it has,
        // and it opens the sync screen.
        assertNull(titled(app.getString(R.string.Drug_Index_Data_Updated)));
        pass();
        Notification waiting = titled(app.getString(R.string.Drug_Index_Data_Updated));
        assertEquals(SyncActivity.class.getName(), opens(waiting).getComponent().getClassName());
    }

    @Test
    public void signedOutTheNotificationsAreStoredButNeitherPostedNorIsDataAnnounced() throws Exception {
        startService();
        pass();
        pass();
        pass();

        NotificationsInAppDBAdapter store = new NotificationsInAppDBAdapter(app).Open();
        Cursor waiting = store.fetchActiveNotifications();
        // All three fetched notifications are still waiting to be posted, and the system shows
        // none.
        assertEquals(3, waiting.getCount());
        waiting.close();
        assertTrue(shadowOf(system).getAllNotifications().isEmpty());
    }

    @Test
    public void aPushWithAPageOpensSplashWhichGoesToThatPageWhileSettingsLetNotificationsThrough() throws Exception {
        signIn();
        ProfileDBAdapter profile = new ProfileDBAdapter(app).Open();
        profile.insertDetailData("101", "Dr.", "Asha Rao", "", "doctor@sample-clinic.example", "9876543210", "Pediatrics", "", "", "",
                "India", "91", "True", "True", "", "", "False", "", "Doctor", "", "", "Asha", "Rao");
        profile.close();
        // The first message carries a title but no page code yet.
        Intent message = new Intent(app, MyFirebaseMessagingService.class).setAction("com.google.firebase.MESSAGING_EVENT");
        message.putExtra("title", "New drugs");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // Before the Settings switch has been used at all, the push posts nothing.
        assertTrue(shadowOf(system).getAllNotifications().isEmpty());

        // Settings' switch turned on, then off: the push posts nothing; on again, it is posted
        ToggleButton noti = (ToggleButton) Robolectric.setupActivity(Settings.class).findViewById(R.id.notibutton);
        noti.performClick();
        noti.performClick();
        message.putExtra("page", "DG");
        // Each push gets its own start id, so the service handles it as a new command.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 2);
        assertTrue(shadowOf(system).getAllNotifications().isEmpty());
        noti.performClick();
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 3);
        // Pushes are posted under id 0, so each one replaces the one before. Its tap intent opens
        // splash with the message's page code.
        Notification push = shadowOf(system).getNotification(0);
        assertEquals("New drugs", shadowOf(push).getContentTitle());
        assertEquals(app.getString(R.string.New_Drug_Center_news_alert_is_received), shadowOf(push).getContentText());
        Intent opens = opens(push);
        assertEquals(Arrays.asList(splash.class.getName(), "DG"), Arrays.asList(opens.getComponent().getClassName(), opens.getStringExtra("page")));

        Activity next = AppStart.next(AppStart.open(opens), 60);
        // Splash reads the "DG" page code and goes on to the A-to-Z drugs screen.
        assertEquals(Drugs_A_To_Z.class, next.getClass());
    }
}
