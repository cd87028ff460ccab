package bramevel.drugsindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void freshInstallStartsFromTheLauncherAtStartupScreen() throws Exception {
        // a fresh process: Singleton's stores as AppAnaylitics.onCreate opens them, not a former test's
        Stores.resetSingleton();
        Singleton.initInstance(RuntimeEnvironment.getApplication());
        Activity first = AppStart.launch();
        assertEquals(splash.class, first.getClass());

        Activity next = AppStart.next(first, 60);

        assertTrue(first.isFinishing());
        assertEquals(StartupScreen.class, next.getClass());
        assertTrue(next.findViewById(R.id.btn_signin).isShown());
        // the stores are in place and the search list is filled from them
        assertTrue(next.getDatabasePath("drugs_index_jul20.db").exists());
        assertFalse(((AppAnaylitics) next.getApplication()).Analyticarraylist.isEmpty());
    }

    /**
     * Push messages with these page codes arrive, each notification replacing the one before, and
     * the one shown is tapped: splash opens with its page.
     */
    private static Activity tapPush(String... pages) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (String page : pages)
            Robolectric.buildService(MyFirebaseMessagingService.class,
                    new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("page", page)).create().startCommand(0, 1);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0).contentIntent.send();
        return AppStart.next(AppStart.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()), 60);
    }

    @Test
    public void aSignedInLaunchWithPageDIOpensTheInteractionCheckerAndTakesTheRemoteConfigCountries() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Stores.resetSingleton();
        Singleton.initInstance(app);
        StubServer.start();
        RepairDB repair = new RepairDB(app); // the stores as an earlier launch left them
        repair.RepairLoginDB();
        repair.CreateDB();
        assertEquals(HomeFragment.class, SignInTest.signIn(app).getClass());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("country_code", "[]").commit();

        assertEquals(DrugInteraction.class, tapPush("DI").getClass());
        // the Remote Config default (the same list as the bundled country_json) replaces the stored one
        assertEquals(app.getString(R.string.country_json), PreferenceManager.getDefaultSharedPreferences(app).getString("country_code", null));
    }

    @Test
    public void theShownPushOpensItsPageWhateverItsCaseOnlyOnceSignedInAndAnUnknownOneGoesHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Stores.resetSingleton();
        Singleton.initInstance(app);
        StubServer.start();
        assertEquals(StartupScreen.class, tapPush("DI").getClass());
        assertEquals(HomeFragment.class, SignInTest.signIn(app).getClass());

        assertEquals(MyAccount.class, tapPush("DI", "lg").getClass());
        assertEquals(HomeFragment.class, tapPush("XX").getClass());
    }
}
