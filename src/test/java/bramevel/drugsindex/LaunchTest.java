package bramevel.drugsindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
