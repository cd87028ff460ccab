/*
 * Drives the Settings screen under Robolectric after rebuilding the app's stores the way a first
 * launch does, adding a login row when a test needs to be signed in. Tests read the labels
 * Settings fills in, follow the intent each row's click starts, and check how stored promo rows
 * become the account-state line and how font-size and notification choices are stored and reused.
 * The update, feedback and subscription tests run after StubServer.start(). They wait for the
 * worker thread's dialog through answer(), and received() reads the lines logged for one request
 * name.
 */
package bramevel.drugsindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * SyncTest reuses this account for its own login row.
     */
    static final String EMAIL = "doctor@sample-clinic.example";
    private Context app;

    @Before
    public void firstLaunchStores() {
        app = RuntimeEnvironment.getApplication();
        // The reset has to come before initInstance so that Singleton reopens its adapters on this
        // test's fresh data folder rather than keeping those of an earlier test.
        Stores.resetSingleton();
        Singleton.initInstance(app);
        // splash's order on a first launch
        RepairDB repair = new RepairDB(app);
        repair.RepairLoginDB();
        repair.TransferProfileDB();
        repair.CreateDB();
        repair.RepairALLDB();
    }

    /** Signed in as the login screen leaves it: the email in the login store. */
    private void signIn() {
        LoginDBAdapter login = new LoginDBAdapter(app).Open();
        login.insertdata(EMAIL, 1);
        login.close();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits (bounded) for the answer dialog a background thread puts up after its progress dialog. */
    static AlertDialog answer() throws InterruptedException {
        // Each pass waits 50 ms, so 300 passes give about fifteen seconds before the test fails.
        for (int i = 0; i < 300; i++) {
            // Idling runs whatever the worker thread posted to the main thread, which is how its
            // dialog gets shown.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            // ProgressDialog is itself an AlertDialog, so it must be excluded by name; the
            // isShowing check skips a dialog that is already dismissed.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing())
                return (AlertDialog) d;
            Thread.sleep(50);
        }
        throw new AssertionError("no answer came");
    }

    private Intent clickAndFollow(Settings screen, int row) {
        screen.findViewById(row).performClick();
        // The looper is idled so that work posted by the click finishes before the started intent
        // is taken off Robolectric's queue; since it is taken off, each call sees only the intent
        // of its own click.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void withNoLoginSettingsOpensLogin() {
        Settings screen = Robolectric.setupActivity(Settings.class);
        // With no login row, Settings starts the login screen instead of showing the account.
        assertEquals(login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowsTheAccountAndItsStateAndEachRowOpensItsScreen() {
        signIn();
        Settings screen = Robolectric.setupActivity(Settings.class);
        assertEquals(EMAIL, text(screen, R.id.txtAppLoginName));
        // Fresh stores hold no promo row and no sync date, so both lines show their not-set text.
        assertEquals(app.getString(R.string.Not_Activated), text(screen, R.id.txtAppLoginProName));
        assertEquals(app.getString(R.string.Last_Updated_Not_Updated), text(screen, R.id.txtApplastupdate));

        Intent feedback = clickAndFollow(screen, R.id.LayoutAppFeedback);
        assertEquals(PostFeedback.class.getName(), feedback.getComponent().getClassName());
        // The feedback screen receives its title as an extra; the same title later shows up in the
        // logged request.
        assertEquals("Send Feedback", feedback.getStringExtra("title"));
        assertEquals(NewsSubscribe.class.getName(), clickAndFollow(screen, R.id.LayoutAppSubscribe).getComponent().getClassName());
        assertEquals(SyncActivity.class.getName(), clickAndFollow(screen, R.id.LayoutAppContent).getComponent().getClassName());
        assertEquals(Promo.class.getName(), clickAndFollow(screen, R.id.AppLoginProLayout).getComponent().getClassName());
        // signed in, the account's details not fetched yet: GetInfo fetches them for My Account
        Intent account = clickAndFollow(screen, R.id.AppLoginLayout);
        assertEquals(GetInfo.class.getName(), account.getComponent().getClassName());
        assertEquals("MA", account.getStringExtra("frmPage"));
        // The rate row's intent is compared by its data string.
        assertEquals("market://details?id=bramevel.drugsindex", clickAndFollow(screen, R.id.LayoutAppRate).getDataString());
        Intent share = clickAndFollow(screen, R.id.LayoutAppShare);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share starts a chooser, so the shared text is read from the inner intent carried in
        // EXTRA_INTENT.
        assertEquals(app.getString(R.string.Share_Mail_Text), ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anExpiredCodeIsShownExpiredOnItsDate() {
        signIn();
        PromoDBAdapter promo = new PromoDBAdapter(app).Open();
        // The till date is stored as month-day-year with dashes and shown as abbreviated month,
        // day and year, followed by a period.
        promo.insertPromo("EXPIRED-TEST", "01-01-2020", "01-31-2020", "0", "DHH", "True", "True");
        promo.close();
        Settings screen = Robolectric.setupActivity(Settings.class);
        assertEquals(app.getString(R.string.Account_expired_on) + "Jan 31, 2020.", text(screen, R.id.txtAppLoginProName));
    }

    @Test
    public void aTillDateThatDoesNotParseIsShownAsStored() {
        signIn();
        PromoDBAdapter promo = new PromoDBAdapter(app).Open();
        // A till date written with slashes does not fit the dashed form, so it is shown exactly as
        // stored, followed by a period.
        promo.insertPromo("ODD-DATE", "01-01-2020", "12/31/2020", "0", "DHH", "True", "True");
        assertEquals(app.getString(R.string.Account_expired_on) + "12/31/2020.", text(Robolectric.setupActivity(Settings.class), R.id.txtAppLoginProName));
        // A second row is added while the first stays, and the screen is expected to show the
        // state of this later row; note that the activated text has a space before the date and
        // the expired text has none.
        promo.insertPromo("ODD-DATE-2", "01-01-2020", "12/31/2099", "1", "DHH", "True", "True");
        promo.close();
        assertEquals(app.getString(R.string.Acc_activated_expire_on) + " 12/31/2099.", text(Robolectric.setupActivity(Settings.class), R.id.txtAppLoginProName));
    }

    @Test
    public void theFontSizeAndNotificationChoicesAreStoredAndUsed() {
        signIn();
        Settings screen = Robolectric.setupActivity(Settings.class);
        screen.findViewById(R.id.LayoutAppFont).performClick();
        // Index 3 is the fourth choice, which the label then shows as Extra_Large.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        assertEquals(app.getString(R.string.Extra_Large), text(screen, R.id.txtAppFontSize));
        // a drug section as DrugDetails opens it is written in the chosen size
        Intent section = new Intent(app, Web_Drug_Details.class).putExtra("show", "notshow")
                .putExtra("temp", "mechanism").putExtra("drug_name", "Amlodipine").putExtra("drug_id", "105");
        // The section screen is built with the extras DrugDetails passes, and its page must use
        // the 20px size that goes with Extra Large.
        Web_Drug_Details details = Robolectric.buildActivity(Web_Drug_Details.class, section).setup().get();
        assertTrue(shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("font-size:20px"));

        // on and off in one visit, then on: each state is stored and the next visit shows it
        ToggleButton noti = (ToggleButton) screen.findViewById(R.id.notibutton);
        noti.performClick();
        noti.performClick();
        // After an on click and an off click the store holds False, so each click is written at
        // once rather than when the screen is left.
        assertEquals("False", storedNoti());
        noti.performClick();
        assertEquals("True", storedNoti());
        // A new Settings instance sets the toggle from the stored value and not from the old
        // instance.
        assertTrue(((ToggleButton) Robolectric.setupActivity(Settings.class).findViewById(R.id.notibutton)).isChecked());
    }

    private String storedNoti() {
        NewLoginDBAdapter store = new NewLoginDBAdapter(app).Open();
        Cursor c = store.fetchallSettingsDetails();
        // The column is read by name straight from the cursor as returned, with no move call, so
        // the value comes from its first row.
        String noti = c.getString(c.getColumnIndex("noti"));
        c.close();
        store.close();
        return noti;
    }

    @Test
    public void theUpdateCheckComparesTheInstalledVersionWithTheServers() throws Exception {
        StubServer.start();
        signIn();
        Settings screen = Robolectric.setupActivity(Settings.class);
        // installed 12 (the manifest), server 12 (its data)
        screen.findViewById(R.id.LayoutAppUpdate).performClick();
        assertEquals(app.getString(R.string.App_uptodate_no_new_version), shadowOf(answer()).getMessage());

        // an older install, 11: the newer version is offered with the store's page
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 11;
        screen.findViewById(R.id.LayoutAppUpdate).performClick();
        AlertDialog offer = answer();
        assertEquals(app.getString(R.string.new_app_version_available_download), shadowOf(offer).getMessage());
        // The positive button of the offer opens the store page, which the next started intent
        // carries as its data.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=bramevel.drugsindex", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedbackAndSubscriptionReachTheServerAndEmptyFieldsAreRefused() throws Exception {
        StubServer.start();
        signIn();
        Settings screen = Robolectric.setupActivity(Settings.class);

        PostFeedback feedback = (PostFeedback) AppStart.open(clickAndFollow(screen, R.id.LayoutAppFeedback));
        // With the field empty the click only shows a toast and sends no request.
        feedback.findViewById(R.id.btnSendFeedback).performClick();
        assertEquals(app.getString(R.string.acc_enter_feedback), ShadowToast.getTextOfLatestToast());
        // nanoTime makes the message unique, so matching the last logged line proves it was this
        // request and not a line left by an earlier run.
        String message = "Please add renal doses for Azithromycin (" + System.nanoTime() + ").";
        ((EditText) feedback.findViewById(R.id.edtFeedback)).setText(message);
        feedback.findViewById(R.id.btnSendFeedback).performClick();
        AlertDialog sent = answer();
        assertEquals(app.getString(R.string.acc_feedback_sent), shadowOf(sent).getMessage());
        // The server logs a feedback request as email, title and message joined by vertical bars.
        assertEquals(EMAIL + "|Send Feedback|" + message, last(received("feedback")));
        sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feedback.isFinishing());

        NewsSubscribe news = (NewsSubscribe) AppStart.open(clickAndFollow(screen, R.id.LayoutAppSubscribe));
        EditText email = (EditText) news.findViewById(R.id.edtNewsEmail);
        assertEquals(EMAIL, email.getText().toString());
        // A single space counts as empty and is refused.
        email.setText(" ");
        news.findViewById(R.id.btnSubscribe).performClick();
        assertEquals(app.getString(R.string.acc_enter_valid_email), ShadowToast.getTextOfLatestToast());
        // The count is taken before the valid subscribe so that exactly one new logged line can be
        // checked.
        int before = received("news_subscribe").size();
        email.setText(EMAIL);
        news.findViewById(R.id.btnSubscribe).performClick();
        assertEquals(app.getString(R.string.acc_subscribed), shadowOf(answer()).getMessage());
        assertEquals(before + 1, received("news_subscribe").size());
        assertEquals(EMAIL, last(received("news_subscribe")));
    }

    /** What the server replacement was sent, one line a request. */
    private static List<String> received(String name) throws Exception {
        // The path is relative to the working directory; a missing file gives an empty list, so a
        // first run counts 0 requests.
        File f = new File("target/stubserver/" + name + ".txt");
        return f.exists() ? Files.readAllLines(f.toPath()) : Collections.<String>emptyList();
    }

    private static String last(List<String> lines) {
        // An empty list makes get(-1) throw IndexOutOfBoundsException, so this is only called once
        // a request is known to be logged.
        return lines.get(lines.size() - 1);
    }
}
