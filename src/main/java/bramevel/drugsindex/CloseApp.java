package bramevel.drugsindex;

import android.app.Activity;
import android.os.Build;

/**
 * Ends the app from its last screen: every activity of the task finishes, and from Lollipop on the
 * task also leaves the recent apps list.
 */
public class CloseApp {

	public static void exitApplicationAnRemoveFromRecent(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.finishAndRemoveTask();
		} else {
			activity.finishAffinity();
		}
	}
}
