package bramevel.drugsindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void freshInstallStartsFromTheLauncherAtStartupScreen() throws Exception {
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
