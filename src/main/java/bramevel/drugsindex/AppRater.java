/*
 * Counts app launches in preferences and, after enough launches and days, shows a dialog whose
 * three buttons open the store page, postpone the prompt, or stop it for good. app_launched is
 * meant to run once per launch and returns at once after dontshowagain has been set.
 */
package bramevel.drugsindex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app once it has been launched LAUNCHES_UNTIL_PROMPT times and
 * DAYS_UNTIL_PROMPT days have passed since the first launch. The counts live in the "apprater1"
 * preferences, where the menus' rate action also sets "dontshowagain".
 */
public class AppRater {

	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater1", 0);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();

		// The count is raised before the check, so the dialog can first appear on the seventh
		// call.
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored zero means no first launch has been recorded yet, so the first call saves the
		// current time.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// The 24L makes the product a long: 3 days is 259,200,000 ms after the first launch, and
		// both this and the launch count must hold.
		if (launch_count >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis()
				>= date_firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(mContext, editor);
		}
		// Saves the new count and date even while the dialog is open; the buttons later commit
		// again through the same editor.
		editor.commit();
	}

	private static void showRateDialog(final Context mContext,
			final SharedPreferences.Editor editor) {
		new AlertDialog.Builder(mContext)
				.setTitle(mContext.getResources().getString(R.string.rate_title))
				.setMessage(mContext.getResources().getString(R.string.rate_text))
				.setPositiveButton(mContext.getResources().getString(R.string.rate_now),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Set before leaving for the store page so that app_launched
								// returns early from then on.
								editor.putBoolean("dontshowagain", true);
								editor.commit();
								mContext.startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id=bramevel.drugsindex")));
							}
						})
				.setNeutralButton(mContext.getResources().getString(R.string.rate_later),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Counts the launches again from here
								editor.putLong("launch_count", 0);
								editor.commit();
							}
						})
				.setNegativeButton(mContext.getResources().getString(R.string.rate_never),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								editor.putBoolean("dontshowagain", true);
								editor.commit();
							}
						}).show();
	}
}
