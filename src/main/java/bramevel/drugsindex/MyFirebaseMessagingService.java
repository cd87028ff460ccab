package bramevel.drugsindex;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.util.Map;

/**
 * Push messages. A message whose data has a "page" code becomes a notification that opens splash
 * with that "page" extra, and splash routes to the page's screen. Nothing is posted while Settings'
 * notification switch is stored off.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String TAG = "MyFirebaseMsgService";

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Map<String, String> data = remoteMessage.getData();
		String page = data.get("page");
		Log.d(TAG, "page: " + page);
		if (page == null || notificationsOff()) {
			return;
		}
		String title = data.get("title");
		String message = data.get("message");
		if (title == null) {
			title = getResources().getString(R.string.app_name);
		}
		if (message == null) {
			message = getResources().getString(R.string.New_Drug_Center_news_alert_is_received);
		}

		Intent intent = new Intent(this, splash.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("page", page);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(message)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setAutoCancel(true)
				.setContentIntent(contentIntent);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(0, mBuilder.build());
	}

	/**
	 * Settings' switch as Settings stores it: "False" in the settings row turns it off. The store is
	 * copied first, as a push may come before splash has made it.
	 */
	private boolean notificationsOff() {
		NewLoginManager manager = new NewLoginManager(this);
		try {
			manager.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		manager.close();
		NewLoginDBAdapter model = new NewLoginDBAdapter(this);
		model.Open();
		Cursor settingcursor = model.fetchallSettingsDetails();
		boolean off = settingcursor.getCount() != 0
				&& settingcursor.getString(settingcursor.getColumnIndex(NewLoginDBAdapter.Noti)).equals("False");
		settingcursor.close();
		model.close();
		return off;
	}
}
