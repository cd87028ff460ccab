package bramevel.drugsindex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Base of the drawer screens. It sets the drawer layout whose content frame the screens fill
 * (they add their view at index 0, beneath the search panel), the drawer's section list, the
 * common menu with its search panel, and the promo banner of a section.
 */
public class MainActivity extends AppCompatActivity {

	DrawerLayout mDrawerLayout;
	ActionBarDrawerToggle mDrawerToggle;
	ListView mDrawerList;
	MenuItem menuSearch;
	MenuItem menuSync;

	// Search panel over the content frame, opened by menuSearch
	RelativeLayout mainsearch;
	EditText editsearch;
	ListView list;
	ListViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer);
		mDrawerList = (ListView) findViewById(R.id.main_drawer_list);
		mainsearch = (RelativeLayout) findViewById(R.id.mainsearch);
		editsearch = (EditText) findViewById(R.id.editsearch);
		list = (ListView) findViewById(R.id.searchlist);

		mDrawerList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, getResources()
						.getStringArray(R.array.main_drawer_items)));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mDrawerLayout.closeDrawer(mDrawerList);
				openSection(position);
			}
		});

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Screens replace this toggle with their own; Home keeps it and its drawer indicator.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.string.drawer_open, R.string.drawer_close) {

			@Override
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(
						getResources().getString(R.string.app_name));
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		editsearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (adapter != null) {
					adapter.filter(s.toString(), "All");
				}
			}
		});
	}

	/**
	 * Drawer entries in the order of main_drawer_items: home, drug index, brands, interactions,
	 * notifications, update, settings, account.
	 */
	void openSection(int position) {
		Intent intent;
		switch (position) {
		case 0:
			intent = new Intent(this, HomeFragment.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case 1:
			intent = new Intent(this, DrugTabStripFragment.class);
			break;
		case 2:
			intent = new Intent(this, All_Brand_Names.class);
			break;
		case 3:
			intent = new Intent(this, DrugInteraction.class);
			break;
		case 4:
			intent = new Intent(this, InAppNotificationsList.class);
			break;
		case 5:
			intent = new Intent(this, SyncActivity.class);
			break;
		case 6:
			intent = new Intent(this, Settings.class);
			break;
		default:
			// As the "LG" notification code: login while a login row has no details yet
			if (checkDetails()) {
				intent = new Intent(this, login.class);
			} else {
				intent = new Intent(this, MyAccount.class);
			}
			break;
		}
		// The drug sections are behind the same disclaimer as on Home
		if (position >= 1 && position <= 3) {
			openAgreed(intent);
		} else {
			startActivity(intent);
		}
	}

	/**
	 * Opens a drug screen at once when the disclaimer was agreed to, else after agreeing to it;
	 * cancel opens nothing. Also used by DrugCardFragment's tabs.
	 */
	void openAgreed(final Intent intent) {
		if (isAgree()) {
			startActivity(intent);
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.drug_disclaim_title))
				.setCancelable(false)
				.setMessage(getResources().getString(R.string.drug_disclaim_text))
				.setPositiveButton(getResources().getString(R.string.drug_agree),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								changeAgree("true");
								startActivity(intent);
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs whichever toggle the screen left in mDrawerToggle
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Screens call this first and then hide menuSearch or menuSync. Search and sync answer through
	 * their own click listeners, so they work on screens with their own onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		menuSearch = menu.findItem(R.id.action_search);
		menuSync = menu.findItem(R.id.action_sync);
		menuSearch.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				toggleSearch();
				return true;
			}
		});
		menuSync.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				startActivity(new Intent(MainActivity.this, SyncActivity.class));
				return true;
			}
		});
		return true;
	}

	/**
	 * Shows or hides the search panel. The adapter gets a copy of the application's search list,
	 * because its filter clears the list it was given.
	 */
	void toggleSearch() {
		if (mainsearch.getVisibility() == View.VISIBLE) {
			mainsearch.setVisibility(View.GONE);
			return;
		}
		if (adapter == null) {
			adapter = new ListViewAdapter(this, new ArrayList<SearchAppObject>(
					((AppAnaylitics) getApplication()).Analyticarraylist));
			list.setAdapter(adapter);
		}
		editsearch.setText("");
		mainsearch.setVisibility(View.VISIBLE);
		editsearch.requestFocus();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
		case R.id.action_settings:
			startActivity(new Intent(this, Settings.class));
			return true;
		case R.id.action_about:
			startActivity(new Intent(this, About.class));
			return true;
		case R.id.action_rate:
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getActiveNetworkInfo() != null) {
				SharedPreferences.Editor editor = getSharedPreferences("apprater1", 0).edit();
				editor.putBoolean("dontshowagain", true);
				editor.commit();
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=bramevel.drugsindex")));
			} else {
				Toast.makeText(this, getResources().getString(R.string.Connectivity_unavailable),
						Toast.LENGTH_SHORT).show();
			}
			return true;
		case R.id.action_share:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ShareMailSubject));
			share.putExtra(Intent.EXTRA_TEXT, getString(R.string.Share_Mail_Text));
			share.setType("text/plain");
			startActivity(Intent.createChooser(share, "Share This"));
			return true;
		case R.id.action_send_feedback:
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("text/email");
			email.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@drugcenter.example" });
			email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to Sample Clinic - Drug Center Android App");
			email.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(email, "Send Feedback:"));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the stored banner of the first valid promo key whose sections hold this section code
	 * (DHH, DLH, DLI, DBH, DIH, DII), in the orientation's type (P or L). Without one the banner
	 * stays hidden.
	 */
	public void setBanner(String section) {
		PromoDBManager promoManager = new PromoDBManager(this);
		AdvtImageManager imageManager = new AdvtImageManager(this);
		try {
			promoManager.createDataBase();
			imageManager.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		promoManager.close();
		imageManager.close();

		PromoDBAdapter promo = new PromoDBAdapter(this);
		promo.Open();
		if (promo.ValidPromoAccount() && promo.ValidatePromoAccountSection(section)) {
			Cursor promoCursor = promo.GetPromoAccountSectionDetails(section);
			if (promoCursor.getCount() != 0) {
				String key = promoCursor.getString(promoCursor.getColumnIndex("promo_key"));
				String type = getResources().getConfiguration().orientation
						== Configuration.ORIENTATION_LANDSCAPE ? "L" : "P";
				AdvtImageDBAdapter images = new AdvtImageDBAdapter(this);
				images.Open();
				Cursor img = images.fetchImageByTypeCode(type, key);
				if (img.getCount() != 0) {
					img.moveToFirst();
					showBanner(img.getBlob(img.getColumnIndex("Image")),
							img.getString(img.getColumnIndex("ImageClick")),
							img.getString(img.getColumnIndex("ImageURL")),
							img.getString(img.getColumnIndex("ImageClickIn")));
				}
				img.close();
				images.close();
			}
			promoCursor.close();
		}
		promo.close();
	}

	/**
	 * A clickable banner ("True") opens its URL, inside the app when ImageClickIn is "True".
	 */
	private void showBanner(byte[] image, final String click, final String url,
			final String clickIn) {
		ImageView banner = (ImageView) findViewById(R.id.main_banner);
		banner.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
		banner.setVisibility(View.VISIBLE);
		if (!"true".equalsIgnoreCase(click)) {
			return;
		}
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if ("true".equalsIgnoreCase(clickIn)) {
					intent = new Intent(MainActivity.this, NotiWebPage.class);
					intent.putExtra("title", getResources().getString(R.string.app_name));
					intent.putExtra("weburl", url);
					intent.putExtra("hdcolor", "#ff869212");
					intent.putExtra("notiid", "");
				} else {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * Only the stored string "true" counts as agreed; a missing key reads as "false".
	 */
	public boolean isAgree() {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		return sharedPreferences.getString("drug_disclaim", "false").equals("true");
	}

	public void changeAgree(String _agree) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(this).edit();
		editor.putString("drug_disclaim", _agree);
		editor.commit();
	}

	/**
	 * True only when the legacy login table has a row and the new login details table is empty.
	 */
	public boolean checkDetails() {
		boolean flag = false;
		NewLoginManager dbTransfer = new NewLoginManager(this);
		try {
			dbTransfer.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		dbTransfer.close();
		LoginDBAdapter mDbHelper = new LoginDBAdapter(this);
		mDbHelper.Open();
		Cursor cursor = mDbHelper.fetchalllogin();
		if (cursor.getCount() != 0) {
			NewLoginDBAdapter mNewDbHelper = new NewLoginDBAdapter(this);
			mNewDbHelper.Open();
			Cursor cr = mNewDbHelper.fetchallLoginDetails();
			if (cr.getCount() == 0) {
				flag = true;
			}
			cr.close();
			mNewDbHelper.close();
		}
		cursor.close();
		mDbHelper.close();
		return flag;
	}

	/**
	 * Capitalises the first letter of every word and lower-cases the rest.
	 */
	public String MakeCaps(String str) {
		StringBuilder returnset = new StringBuilder();
		try {
			String[] words = str.split(" ");
			for (int it = 0; it < words.length; it++) {
				if (it > 0) {
					returnset.append(" ");
				}
				if (words[it].length() > 0) {
					returnset.append(Character.toUpperCase(words[it].charAt(0))
							+ words[it].substring(1).toLowerCase());
				}
			}
		} catch (Exception e) {
			returnset.append(str);
		}
		return returnset.toString();
	}
}
