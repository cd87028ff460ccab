package bramevel.drugsindex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The app's start (README): {@code mvn -B -ntp test -Dtest=AppStart}. Its name keeps it out of the
 * normal test run. Robolectric creates AppAnaylitics, the launcher's activity starts as on a
 * device, with the server replacement running, and each screen the app opens is printed with its
 * visible text and drawn to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // the app leaves its database adapters open; keep their leak reports out of the output
        CloseGuard.setReporter((message, allocationSite) -> { });
        Activity screen = launch();
        for (int n = 1; screen != null; n++) {
            print(n, screen);
            // splash works on a thread before it opens the next screen
            screen = next(screen, screen instanceof splash ? 60 : 3);
        }
    }

    /** Starts the activity of the launcher's intent, as the device does. */
    static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Runs the main looper until the screen has started another activity, at most the seconds
     * given, and opens that one; null when it started none.
     */
    static Activity next(Activity screen, int seconds) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int i = 0; i < seconds * 20 && app.peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = app.getNextStartedActivity();
        return started == null ? null : open(started);
    }

    static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void print(int n, Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = screen.getClass().getSimpleName();
        System.out.println("== " + n + ". " + name);
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        try {
            File png = new File("target/start/" + n + "-" + name + ".png");
            png.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (screenshot " + png + ")");
        } catch (Exception | LinkageError e) {
            System.out.println("   (no screenshot: " + e + ")");
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
