/*
 * Covers the intro slides, signing up a new account through mobile verification, signing in to a
 * known account, and the My Account screens, each time after StubServer.start() and a reset of
 * Singleton. Static helpers type into fields, read labels, click and follow the next screen
 * through AppStart.next, wait for the next started intent, and confirm the worker thread's alert
 * dialog. The launch-based tests check which first screen a later AppStart.launch() reaches, which
 * shows what the sign-in steps left behind in the stores. The server's account data is shared
 * across the whole run.
 */
package bramevel.drugsindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/** The intro, signing in with a new and with a known account, and the account screens. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    // stubs/server/data/accounts.txt; the server keeps the account test's edits for the whole run
    static final String DOCTOR = "doctor@sample-clinic.example";
    /**
     * This account is used for the signed-in case where the login row exists but no profile
     * details are stored yet.
     */
    static final String PHARMACIST = "pharmacist@sample-clinic.example";

    private Context app;

    @Before
    public void freshProcess() throws Exception {
        // The Singleton reset comes before initInstance so the static adapters open this test's
        // data folder and not an earlier test's.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        Stores.resetSingleton();
        Singleton.initInstance(app);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks the view and opens the screen it starts (the server answers within ten seconds). */
    static Activity click(Activity screen, int id) throws InterruptedException {
        screen.findViewById(id).performClick();
        return AppStart.next(screen, 10);
    }

    /** The intent of the next screen the app starts, waiting up to ten seconds for it. */
    static Intent started() throws InterruptedException {
        // The application's shadow is polled so that a start from any activity is seen; peek
        // leaves the intent in the queue and the final get removes it, for at most 200 passes of
        // 50 ms, about ten seconds.
        for (int i = 0; i < 200 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the message the screen's worker thread shows, reads it and presses OK. */
    static String message() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            // ProgressDialog is itself an AlertDialog, so it is excluded by name, and a dismissed
            // dialog is skipped through isShowing.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                String message = String.valueOf(shadowOf((AlertDialog) d).getMessage());
                ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return message;
            }
            Thread.sleep(50);
        }
        // After about ten seconds with no dialog the method returns null rather than throwing, so
        // the caller's assertion is what fails.
        return null;
    }

    /** Signs the known account in on the password screen, as EnterEmailScreen opens it; lands on Home. */
    static Activity signIn(Context app) throws InterruptedException {
        Activity login = Robolectric.buildActivity(login.class, new Intent(app, login.class)
                .putExtra("email", DOCTOR).putExtra("UserTitle", "Dr.").putExtra("UserName", "Asha Rao")).setup().get();
        type(login, R.id.edtLoginPassword, "sample123");
        return click(login, R.id.btnLogin);
    }

    /** Types the four digits into Validate_OTP's four boxes. */
    static void enterCode(Activity otp, String code) {
        int[] boxes = { R.id.first, R.id.second, R.id.third, R.id.four };
        // Each box gets one character, from substring(i, i + 1), so the code must have at least
        // four characters.
        for (int i = 0; i < 4; i++)
            type(otp, boxes[i], code.substring(i, i + 1));
    }

    static String profile(Context app, String column) {
        ProfileDBAdapter profile = new ProfileDBAdapter(app).Open();
        Cursor c = profile.fetchallProfileDetails();
        // With no profile row the result is null; otherwise the column is read from the cursor as
        // returned, with no move call.
        String value = c.getCount() == 0 ? null : c.getString(c.getColumnIndex(column));
        c.close();
        profile.close();
        return value;
    }

    @Test
    public void introShowsFourSlidesSignsInOnlyWithANetworkAndBackTwiceLeaves() throws Exception {
        StartupScreen intro = Robolectric.setupActivity(StartupScreen.class);
        SliderLayout slider = (SliderLayout) intro.findViewById(R.id.slider);
        Set<String> slides = new HashSet<>();
        // The slider moves on only after each description is read, for four reads; a set is used
        // so order does not matter, but a repeated description would shrink it and fail the test.
        for (int i = 0; i < 4; i++, slider.moveNextPosition(false))
            slides.add(slider.getCurrentSlider().getDescription());
        assertEquals(new HashSet<>(Arrays.asList("Drug Center Home", "Drug Interaction", "Drug Index", "Drug Center")), slides);

        ConnectivityManager network = (ConnectivityManager) intro.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // Setting the active network to null makes the device look offline; the original info is
        // restored afterwards so the second click can go ahead.
        shadowOf(network).setActiveNetworkInfo(null);
        intro.findViewById(R.id.btn_signin).performClick();
        assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(intro).getNextStartedActivity());
        shadowOf(network).setActiveNetworkInfo(connected);
        intro.findViewById(R.id.btn_signin).performClick();
        assertEquals(EnterEmailScreen.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        // a press two seconds after the first only warns again; the next one leaves
        intro.onBackPressed();
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        // 2001 ms is just past the two-second window, so the press that follows counts as a first
        // press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        intro.onBackPressed();
        assertFalse(intro.isFinishing());
        intro.onBackPressed();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aNewAccountVerifiesItsMobileReachesHomeAndTheNextLaunchGoesStraightHome() throws Exception {
        // The launch gets up to 60 seconds to reach the intro before its sign-in button is
        // clicked.
        Activity screen = click(AppStart.next(AppStart.launch(), 60), R.id.btn_signin);
        type(screen, R.id.edtEmail, "new.doctor@sample-clinic.example");
        screen = click(screen, R.id.btnEmailNext);
        assertEquals(CreatePasswordUpdateNew.class, screen.getClass());
        type(screen, R.id.edtRegName, "Ravi Kumar");
        type(screen, R.id.edtRegMobile, "9123456780");
        type(screen, R.id.edtRegPassword, "secret1");
        type(screen, R.id.edtRegConfirm, "secret1");
        screen = click(screen, R.id.btnRegister);
        // The screen shows the ten typed digits with a +91- prefix.
        assertEquals("+91-9123456780", text(screen, R.id.txtVerifyMobile));
        assertEquals("Not verified", text(screen, R.id.txtVerifyMobileState));

        Activity otp = click(screen, R.id.btnVerifyMobile);
        enterCode(otp, "1111");
        otp.findViewById(R.id.confirm).performClick();
        // 1111 is not the server's code, so confirming shows the invalid-code message.
        assertEquals("The verification code is not valid.", message());
        otp.findViewById(R.id.continuenumber).performClick();
        assertTrue(message().startsWith("Verification code has been sent"));
        // Resending clears the boxes; joining the first and fourth box texts gives an empty string
        // only when both are empty.
        assertEquals("", text(otp, R.id.first) + text(otp, R.id.four));

        screen = click(otp, R.id.txtsmstag11);
        type(screen, R.id.edtNewMobile, "9000000001");
        otp = click(screen, R.id.btnSendNewCode);
        // After the number is changed, the new code screen shows the new number with the same
        // prefix.
        assertEquals("+91-9000000001", text(otp, R.id.txtsmstag1));
        enterCode(otp, "2468"); // stubs/server/data/mobile_code.txt
        screen = click(otp, R.id.confirm);
        assertEquals("+91-9000000001", text(screen, R.id.txtVerifyMobile));
        assertEquals("Verified", text(screen, R.id.txtVerifyMobileState));
        // Verification is also written to the profile store, which the later launch check depends
        // on.
        assertEquals("true", profile(app, "mobile_verify"));

        assertEquals(HomeFragment.class, click(screen, R.id.btnVerifyContinue).getClass());
        // The second launch skips the intro and opens Home.
        assertEquals(HomeFragment.class, AppStart.next(AppStart.launch(), 60).getClass());
    }

    @Test
    public void anAccountLeftUnverifiedReachesHomeButTheNextLaunchAsksForVerificationAgain() throws Exception {
        RepairDB repair = new RepairDB(app); // the stores as splash leaves them
        repair.RepairLoginDB();
        repair.CreateDB();
        Activity screen = Robolectric.buildActivity(CreatePasswordUpdateNew.class, new Intent(app, CreatePasswordUpdateNew.class)
                .putExtra("from", "newuser").putExtra("freshemail", "later@sample-clinic.example")).setup().get();
        type(screen, R.id.edtRegName, "Lata Iyer");
        type(screen, R.id.edtRegMobile, "9111111111");
        type(screen, R.id.edtRegPassword, "pw1");
        type(screen, R.id.edtRegConfirm, "pw1");
        screen = click(screen, R.id.btnRegister);
        // Continuing without verifying still reaches Home.
        assertEquals(HomeFragment.class, click(screen, R.id.btnVerifyContinue).getClass());

        screen = AppStart.next(AppStart.launch(), 60);
        // Since the profile is still unverified, the next launch opens the verification screen
        // with the stored number.
        assertEquals(VerificationScreen.class, screen.getClass());
        assertEquals("+91-9111111111", text(screen, R.id.txtVerifyMobile));
        assertEquals("Not verified", text(screen, R.id.txtVerifyMobileState));
    }

    @Test
    public void aKnownAccountSignsInWithItsPasswordAndForgotPasswordReturnsWithTheEmail() throws Exception {
        Activity email = click(AppStart.next(AppStart.launch(), 60), R.id.btn_signin);
        type(email, R.id.edtEmail, DOCTOR);
        Activity login = click(email, R.id.btnEmailNext);
        // The greeting joins the title and the name the server holds for the account.
        assertEquals("Welcome back, Dr. Asha Rao", text(login, R.id.txtLoginWelcome));
        // A password one character short of the right one is refused with a dialog.
        type(login, R.id.edtLoginPassword, "sample12");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("The password you entered is not correct.", message());

        Activity resend = click(login, R.id.txtForgotPassword);
        assertEquals(Resend_Email.class, resend.getClass());
        email = click(resend, R.id.backtologin);
        // Returning from the resend screen keeps the email in its field.
        assertEquals(DOCTOR, text(email, R.id.edtEmail));

        login = click(email, R.id.btnEmailNext);
        type(login, R.id.edtLoginPassword, "sample123");
        assertEquals(HomeFragment.class, click(login, R.id.btnLogin).getClass());
        // A successful sign-in stores the account's name in the profile.
        assertEquals("Asha Rao", profile(app, "username"));
    }

    /** The device's media store as a picked picture's document Uri is resolved: the file it names. */
    public static class Gallery extends ContentProvider {
        /**
         * A static field, so the test can set the path before Robolectric creates the provider
         * instance.
         */
        static String file;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, selection and order are ignored and one row is returned; that row has a
            // single value, so MatrixCursor rejects it unless the projection has exactly one
            // column.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] { file });
            return c;
        }

        /**
         * The remaining methods do nothing; only query is reached in this test.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void myAccountShowsTheRefreshedProfileEditsItWithAPictureAndLogOutReturnsToTheIntro() throws Exception {
        RepairDB repair = new RepairDB(app); // the stores as splash leaves them
        repair.RepairLoginDB();
        repair.CreateDB();
        LoginDBAdapter login = new LoginDBAdapter(app).Open();
        login.insertdata(PHARMACIST, 1); // signed in before the app kept the login details
        login.close();

        // Settings' account row goes to GetInfo because no details are stored yet, and GetInfo
        // then starts MyAccount.
        Activity getInfo = click(Robolectric.setupActivity(Settings.class), R.id.AppLoginLayout);
        assertEquals(GetInfo.class, getInfo.getClass());
        // MyAccount is built from the intent GetInfo starts, so its labels show what was fetched.
        ActivityController<MyAccount> account = Robolectric.buildActivity(MyAccount.class, started()).setup();
        assertEquals(Arrays.asList("Meera Shah", PHARMACIST, "+91-9822012345", "India", "Pharmacist", "Clinical Pharmacy"), Arrays.asList(
                text(account.get(), R.id.txtAccountName), text(account.get(), R.id.txtAccountEmail), text(account.get(), R.id.txtAccountMobile),
                text(account.get(), R.id.txtAccountCountry), text(account.get(), R.id.txtAccountProfession), text(account.get(), R.id.txtAccountSpeciality)));

        Activity details = click(account.get(), R.id.btnAccountEdit);
        type(details, R.id.edtLastName, "Shah-Iyer");
        details.findViewById(R.id.txtChangePicture).performClick();
        Intent pick = started();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 1200 by 800 picture: fitting its longer side to 300 pixels scales it by a quarter,
            // to 300 by 200, which the width check below expects.
            Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.file = photo.getPath();
        // Gallery is registered under the authority media so that the screen's query for the
        // picked Uri reaches it and gets the file path back.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // The result is delivered to the details screen as if the picker had returned this
        // document Uri.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A7")));
        details.findViewById(R.id.btnDetailsSave).performClick();
        // Saving runs on another thread; the loop waits for up to 200 passes of 50 ms for the
        // details screen to finish.
        for (int i = 0; i < 200 && !details.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Pausing and resuming makes MyAccount show the edited name and picture.
        account.pause().resume();
        assertEquals("Meera Shah-Iyer", text(account.get(), R.id.txtAccountName));
        // the picture is kept at most 300 pixels on its longer side
        assertEquals(300, ((BitmapDrawable) ((ImageView) account.get().findViewById(R.id.imgAccountPicture)).getDrawable()).getBitmap().getWidth());

        account.get().findViewById(R.id.btnAccountLogout).performClick();
        // Log out asks for confirmation first; message() presses OK, which leads to the intro.
        assertEquals("Do you want to log out of this account?", message());
        assertEquals(StartupScreen.class.getName(), started().getComponent().getClassName());
        // A fresh launch after logging out lands on the intro again.
        assertEquals(StartupScreen.class, AppStart.next(AppStart.launch(), 60).getClass());
    }
}
