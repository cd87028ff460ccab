/*
 * Shows the about layout with an action-bar title and an up arrow, fills in the installed version
 * name, and closes when the up arrow is tapped.
 */
package bramevel.drugsindex;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's name and installed version, opened from every screen's menu.
 */
public class About extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		getSupportActionBar().setTitle(getResources().getString(R.string.action_about));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		TextView version = (TextView) findViewById(R.id.about_version);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// The version name is appended directly to the Current_Version string, so any space
			// between them must come from the resource; if the lookup throws, the layout's own
			// text stays.
			version.setText(getResources().getString(R.string.Current_Version) + info.versionName);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
