/*
 * Tests the activation-code rules kept in PromoDBAdapter, on a fresh copy of the bundled promo
 * store. With no code there is no access. An expired code is switched off when its validity is
 * checked, the user is notified, and the search list falls back to the free index. The Promo
 * screen lists stored codes and, when the stub server refuses a new one, stores nothing.
 */
package bramevel.drugsindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PromoRulesTest {

    private Context app;
    private PromoDBAdapter promo;

    @Before
    public void copyPromoStore() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Stores.resetSingleton();
        Singleton.initInstance(app);
        // createDataBase copies the bundled promo store in place. The adapter opened afterwards is
        // the one every test shares.
        PromoDBManager manager = new PromoDBManager(app);
        manager.createDataBase();
        manager.close();
        promo = new PromoDBAdapter(app).Open();
    }

    @Test
    public void withNoCodeThereIsNoAccountAndNoDrugIndexAccess() {
        assertFalse(promo.ValidPromoAccount());
        assertFalse(promo.ValidDrugIndexAccess());
        assertTrue(promo.GetPromoAccountSections().isEmpty());
    }

    @Test
    public void anExpiredCodeIsDeactivatedAndTheUserIsTold() {
        // The dates read month first, so this code ran from 01-01-2020 to 01-31-2020 and has
        // ended. It is inserted still marked active ("1").
        promo.insertPromo("EXPIRED-TEST", "01-01-2020", "01-31-2020", "1", "DHH,DLI", "True", "True");

        // These validity checks on the ended code are what the following assertions look at: its
        // flag has turned to "0", the search list has shrunk and a notification has been posted.
        assertFalse(promo.ValidPromoAccount());
        assertFalse(promo.ValidDrugIndexAccess());
        Cursor c = promo.fetchPromoByKey("EXPIRED-TEST");
        assertEquals("0", c.getString(c.getColumnIndex("Activated")));
        c.close();
        // the search list falls back to the free index: 4 categories, 8 drugs, 3 synonyms
        assertEquals(15, ((AppAnaylitics) app).Analyticarraylist.size());
        // The expiry notice is posted under id 1, and tapping it opens the codes screen.
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Activation Code Expired", shadowOf(notice).getContentTitle());
        assertEquals(Promo.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theCodesScreenListsStoredCodesAndStoresNoNewOne() throws Exception {
        StubServer.start();
        promo.insertPromo("EXPIRED-TEST", "01-01-2020", "01-31-2020", "0", "DHH", "True", "True");
        Promo screen = Robolectric.setupActivity(Promo.class);
        // Each list entry reads key, state and end date, here "expired" for a code stored with
        // Activated "0".
        assertEquals("EXPIRED-TEST: expired, valid till 01-31-2020", ((ListView) screen.findViewById(R.id.promo_list)).getAdapter().getItem(0));

        ((EditText) screen.findViewById(R.id.promo_code)).setText("NEW-CODE-1");
        screen.findViewById(R.id.promo_send).performClick();
        TextView message = (TextView) screen.findViewById(R.id.promo_message);
        // Polls for up to about 10 s while the screen still shows its checking text, so the
        // server's reply can arrive.
        for (int i = 0; i < 200 && message.getText().toString().equals(screen.getString(R.string.promo_checking)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the activation server refuses the code asked, in its own words, and nothing is stored
        assertEquals("The activation key NEW-CODE-1 is not valid.", message.getText().toString());
        // The refused code was not added, so the store still holds only the expired one.
        assertEquals(1, promo.fetchAllPromos().getCount());
        assertFalse(promo.ValidPromoAccount());
    }
}
