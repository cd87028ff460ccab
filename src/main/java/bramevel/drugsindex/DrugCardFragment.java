/*
 * Builds one page of the drug index: position 0 shows the category list, and any other position
 * shows the A to Z drug list with a letter scroller. onCreateView asks PromoDBAdapter whether the
 * promo lists apply and queries the shared Singleton DrugsDBAdapter. The A to Z cursor is read on
 * a worker thread while a spinner shows, and the list is attached on the UI thread. Taps read the
 * id and name back from the row's TextViews and pass them to DrugNames or DrugDetails through
 * MainActivity.openAgreed. A tapped drug is written to RecentDBAdapter first.
 */
package bramevel.drugsindex;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.andraskindler.quickscroll.QuickScroll;

/**
 * One tab of the drug index in DrugTabStripFragment. Position 0 lists the categories, as
 * Drugs_By_Category does; position 1 lists the drugs A to Z, as Drugs_A_To_Z does. A valid
 * drug-index promo switches both to their promo lists.
 */
public class DrugCardFragment extends Fragment {

	private static final String ARG_POSITION = "position";

	private int position;

	/**
	 * Stores the position in the arguments so that it is restored when the system re-creates the
	 * fragment.
	 */
	public static DrugCardFragment newInstance(int position) {
		DrugCardFragment f = new DrugCardFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate, before onCreateView needs it.
		position = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v;
		PromoDBAdapter mDbPromoHelper = new PromoDBAdapter(getActivity());
		mDbPromoHelper.Open();
		// One promo check per view creation picks the cursors for both tabs.
		final boolean promo = mDbPromoHelper.ValidDrugIndexAccess();
		final DrugsDBAdapter mDbHelper = Singleton.getmDrugDbHelper();

		// 0 is the category tab; 1, or any other value, is the A to Z tab.
		if (position == 0) {
			v = inflater.inflate(R.layout.drug_cat, container, false);
			ListView listView = (ListView) v.findViewById(R.id.cat_list);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// The category id and name are read from the TextViews that
				// DrugCategoryCursorAdapter bound for the tapped row.
				public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
					TextView nameTV = (TextView) myView.findViewById(R.id.title);
					TextView idTV = (TextView) myView.findViewById(R.id.catid);
					Intent intent = new Intent(getActivity(), DrugNames.class);
					intent.putExtra("catid", idTV.getText().toString());
					intent.putExtra("catname", nameTV.getText().toString());
					((MainActivity) getActivity()).openAgreed(intent);
				}
			});
			// The category query runs on the UI thread, unlike the drug query below.
			listView.setAdapter(new DrugCategoryCursorAdapter(getActivity(),
					promo ? mDbHelper.fetchAllPromoCategories() : mDbHelper.fetchAllCategories()));
		} else {
			v = inflater.inflate(R.layout.drug_a_z, container, false);
			final ListView listView = (ListView) v.findViewById(R.id.art_list);
			final QuickScroll quickscroll = (QuickScroll) v.findViewById(R.id.quickscroll);
			final RelativeLayout listdata = (RelativeLayout) v.findViewById(R.id.listdata);
			final RelativeLayout progressspinner = (RelativeLayout) v.findViewById(R.id.progressspinner);
			final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
			// The list stays hidden behind the spinner until the worker thread has attached the
			// adapter.
			progressspinner.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			listdata.setVisibility(View.GONE);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
					TextView nameTV = (TextView) myView.findViewById(R.id.title);
					TextView idTV = (TextView) myView.findViewById(R.id.drugid);
					// The drug is stored in the recent list before its details open, and the
					// adapter is closed at once.
					RecentDBAdapter recent = new RecentDBAdapter(myView.getContext());
					recent.Open();
					recent.insertdata(idTV.getText().toString(), nameTV.getText().toString());
					recent.close();
					Intent intent = new Intent(getActivity(), DrugDetails.class);
					intent.putExtra("drugid", idTV.getText().toString());
					intent.putExtra("drugname", nameTV.getText().toString());
					intent.putExtra("catname", "");
					((MainActivity) getActivity()).openAgreed(intent);
				}
			});
			// The drugs load off the UI thread while the spinner shows
			new Thread(new Runnable() {
				public void run() {
					// Runs on the worker thread; the Runnable below touches the views on the UI
					// thread.
					final Cursor cursor = promo ? mDbHelper.fetchAllPromoDrugs() : mDbHelper.fetchAllDrugs();
					if (cursor != null) {
						cursor.moveToFirst();
					}
					try {
						// getActivity() is null once the fragment is detached, and the call then
						// throws into the catch below.
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								// DrugA_ZCursorAdapter implements Scrollable, which gives
								// QuickScroll the first letter of each row.
								DrugA_ZCursorAdapter adapter = new DrugA_ZCursorAdapter(getActivity(), cursor);
								listView.setAdapter(adapter);
								quickscroll.init(3, listView, adapter, 1);
								quickscroll.setFixedSize(1);
								quickscroll.setPadding(0, 0, 0, 0);
								quickscroll.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);
								progressspinner.setVisibility(View.GONE);
								progressBar.setVisibility(View.GONE);
								listdata.setVisibility(View.VISIBLE);
							}
						});
					} catch (Exception e) {
						// detached before the drugs were read
					}
				}
			}).start();
		}
		return v;
	}
}
