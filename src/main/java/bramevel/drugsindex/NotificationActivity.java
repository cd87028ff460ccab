/*
 * After the parent's onCreate, cancels the system notification whose id comes in the
 * NOTIFICATION_ID int extra (-1 when absent), then calls onBackPressed at once.
 */
package bramevel.drugsindex;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

public class NotificationActivity extends MainActivity {
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(getIntent().getIntExtra(NOTIFICATION_ID, -1));

        onBackPressed();
    }
}
