/*
 * Backs the search result list. It keeps a full sorted copy of every searchable item and narrows
 * the visible list to items whose title matches typed text. It draws each row with an icon chosen
 * by the item's type code and opens a matching screen when a row is tapped. The constructor sorts
 * the caller's list in place and copies it into arraylist; filter reads that copy each time and
 * rewrites searchlist, the list that getCount, getItem and getView show. On a tap, an Intent is
 * built for the row's type code; it starts at once if the disclaimer preference is "true",
 * otherwise only after the user agrees in a dialog.
 */
package bramevel.drugsindex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ListViewAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    /**
     * The list the adapter displays. It is the caller's own list object, sorted in place by the
     * constructor and cleared and refilled by filter, so the caller sees these changes too.
     */
    private List<SearchAppObject> searchlist = null;
    /**
     * Full set of items, copied from searchlist after sorting; filter searches this copy so items
     * dropped from searchlist are found again on the next query.
     */
    private ArrayList<SearchAppObject> arraylist;
    private List<SearchAppObject> speedsearchlist1 = null;
    /**
     * Buckets filled by filter: the 1_x lists take titles that start with the query and the 2_x
     * lists take titles that only contain it, with suffixes 1 to 4 for types Dr, Drs, Drc and Br.
     * Each bucket keeps the sorted order of arraylist.
     */
    private List<SearchAppObject> speedsearchlist1_1 = null;
    private List<SearchAppObject> speedsearchlist1_2 = null;
    private List<SearchAppObject> speedsearchlist1_3 = null;
    private List<SearchAppObject> speedsearchlist1_4 = null;
    private List<SearchAppObject> speedsearchlist2 = null;
    private List<SearchAppObject> speedsearchlist2_1 = null;
    private List<SearchAppObject> speedsearchlist2_2 = null;
    private List<SearchAppObject> speedsearchlist2_3 = null;
    private List<SearchAppObject> speedsearchlist2_4 = null;
    /**
     * Parent view recorded when a row is inflated; its window token is used to hide the soft
     * keyboard on a tap. It stays null until getView has inflated at least one row.
     */
    View keyview = null;
	/**
	 * Holds the last result of isAgree; the stored preference, not this field, decides each check.
	 */
	boolean agree = false;

    /**
     * The given list is sorted in place with SearchAppObject.compare before arraylist copies it,
     * so both lists start in the same order.
     */
    public ListViewAdapter(Context context, List<SearchAppObject> searchlist) {
        mContext = context;
        this.searchlist = searchlist;
        this.speedsearchlist1 = new ArrayList<SearchAppObject>();
        this.speedsearchlist1_1 = new ArrayList<SearchAppObject>();
        this.speedsearchlist1_2 = new ArrayList<SearchAppObject>();
        this.speedsearchlist1_3 = new ArrayList<SearchAppObject>();
        this.speedsearchlist1_4 = new ArrayList<SearchAppObject>();
        this.speedsearchlist2 = new ArrayList<SearchAppObject>();
        this.speedsearchlist2_1 = new ArrayList<SearchAppObject>();
        this.speedsearchlist2_2 = new ArrayList<SearchAppObject>();
        this.speedsearchlist2_3 = new ArrayList<SearchAppObject>();
        this.speedsearchlist2_4 = new ArrayList<SearchAppObject>();
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<SearchAppObject>();
        Collections.sort(this.searchlist, new Comparator<SearchAppObject>() {
            public int compare(SearchAppObject WorkerA, SearchAppObject WorkerB) {
                return WorkerA.compare(WorkerB);
            }
        });
        // Copying after the sort matters: filter walks arraylist, so its order decides the order
        // within each result bucket.
        this.arraylist.addAll(searchlist);

    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        ImageView calimg;
        TextView typename;
        TextView subtypename;
        TextView typeid;
        TextView cattype;

    }

    @Override
    public int getCount() {
        // Counts the filtered searchlist, not arraylist, so the view shows only the current
        // matches.
        return searchlist.size();
    }

    @Override
    public SearchAppObject getItem(int position) {
        return searchlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever filter reorders or shrinks the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A null view means no recycled row is available: inflate one and store a new holder in
        // its tag; otherwise reuse the holder saved on the recycled row.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.listview_item, null);
            holder.calimg = (ImageView) view.findViewById(R.id.calimg);
            holder.typename = (TextView) view.findViewById(R.id.typename);
            holder.subtypename = (TextView) view.findViewById(R.id.subtypename);
            holder.typeid = (TextView) view.findViewById(R.id.typeid);
            holder.cattype = (TextView) view.findViewById(R.id.cattype);
            view.setTag(holder);
            // Recorded only when a row is inflated, not when one is reused.
            keyview = parent;
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Picks the row icon by type code: Dr and Drs share the drug icon, Drc gets the category
        // icon and Br the capsules icon. Any other code leaves the background untouched, so a
        // recycled row keeps its earlier icon.
        if (searchlist.get(position).getSrchType().equals("Dr")) {
            holder.calimg.setBackgroundResource(R.drawable.search_drug);
        } else if (searchlist.get(position).getSrchType().equals("Drs")) {
            holder.calimg.setBackgroundResource(R.drawable.search_drug);
        } else if (searchlist.get(position).getSrchType().equals("Drc")) {
            holder.calimg.setBackgroundResource(R.drawable.search_drug_cat);
        } else if (searchlist.get(position).getSrchType().equals("Br")) {
            holder.calimg.setBackgroundResource(R.drawable.drugs_capsules);
        }

        // Only brands show the manufacturer line
        if (searchlist.get(position).getSrchType().equals("Br")) {
            holder.subtypename.setVisibility(view.VISIBLE);
            holder.subtypename.setText(searchlist.get(position).getManufacturer());
        } else {
            holder.subtypename.setVisibility(view.GONE);
        }
        // typeid and cattype show the raw id and type code. The title is upper-cased for display
        // only; the click handler passes the title as stored.
        holder.typeid.setText(searchlist.get(position).getSrchID());
        holder.typename.setText(searchlist.get(position).getTitle().toUpperCase());
        holder.cattype.setText(searchlist.get(position).getSrchType());

        // Listview Clicklistener
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures the position bound in getView and reads the item's fields
                // from searchlist only when the row is tapped.
                final String Brd_Type = searchlist.get(position).getSrchType();
                final String ID = searchlist.get(position).getSrchID();
                final String Name = searchlist.get(position).getTitle();
                final String Brand_country = searchlist.get(position).getCountry();
                final String Brand_mixtr = searchlist.get(position).getSrchMixture();
                final String Brand_manuf = searchlist.get(position).getManufacturer();

                // Hides the soft keyboard before leaving the screen. Any exception, such as
                // keyview still being null, is caught and ignored so the tap goes on.
                try {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(keyview.getWindowToken(), 0);

                } catch (Exception e) {
                }
                // Each tap calls createDataBase on the drug database manager and then on the
                // recent database manager, closing each. An IOException from either ends the tap
                // with an Error and no screen opens.
                DrgusIndexDBManager myDbHelper = new DrgusIndexDBManager(
                        mContext);
                try {
                    myDbHelper.createDataBase();
                } catch (IOException ioe) {
                    throw new Error("Unable to create database");
                }

                myDbHelper.close();


                RecentDBManager myDbHelper1 = new RecentDBManager(
                        mContext);
                try {
                    myDbHelper1.createDataBase();
                } catch (IOException ioe) {
                    throw new Error("Unable to create database");
                }

                myDbHelper1.close();

                // At most one of the four type branches runs, because the codes differ. A code
                // other than Dr, Drs, Drc or Br does nothing on tap.
                if (Brd_Type.equals("Dr")) {
                    Cursor query = Singleton.getmDrugDbHelper().fetchDrugByDrugid(ID);
                    query.close();

                    // Only the Dr branch records the tap in the recent list, and it does so before
                    // the disclaimer check, so the entry is kept even if the user then cancels.
                    RecentDBAdapter recentDBAdapter = new RecentDBAdapter(mContext);
                    recentDBAdapter.Open();
                    recentDBAdapter.insertdata(ID, Name);
                    recentDBAdapter.close();

                    final Intent intent = new Intent(mContext, DrugDetails.class);
                    intent.putExtra("drugid", ID);
                    intent.putExtra("drugname", Name);
                    intent.putExtra("catname", "");
                    intent.putExtra("frmsrch", "y");

                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from mContext even when it is
                    // not an Activity context, since the adapter only holds a plain Context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // When the stored disclaimer preference is already true the screen opens at
                    // once; otherwise the dialog below must be accepted first.
                    if(isAgree())
                    {
                        mContext. startActivity(intent);
                    }
                    else
                    {

                        AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);

                        // set the message to display
                        alertbox.setTitle(mContext.getResources().getString(R.string.drug_disclaim_title));
                        // Not cancelable, so back or an outside tap cannot dismiss it; the user
                        // has to pick agree or cancel.
                        alertbox.setCancelable(false);
                        alertbox.setMessage(mContext.getResources().getString(R.string.drug_disclaim_text));

                        // add a positive button to the alert box and assign a click listener
                        alertbox.setPositiveButton(mContext.getResources().getString(R.string.drug_agree), new DialogInterface.OnClickListener() {
                            // click listener on the alert box
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Agreement is saved before the screen starts, so later taps in
                                // any branch skip the dialog. Cancel stores nothing, and the
                                // dialog appears again on the next tap.
                                changeAgree("true");
                                // the button was clicked
                                mContext. startActivity(intent);
                            }

                        });
                        alertbox.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        // show it
                        alertbox.show();

                    }
                }
                // Same flow and extras as the Dr branch, but without a recent-list entry.
                if (Brd_Type.equals("Drs")) {
                    Cursor query = Singleton.getmDrugDbHelper().fetchDrugByDrugid(ID);
                    query.close();
                    final Intent intent = new Intent(mContext, DrugDetails.class);
                    intent.putExtra("drugid", ID);
                    intent.putExtra("drugname", Name);
                    intent.putExtra("catname", "");
                    intent.putExtra("frmsrch", "y");

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if(isAgree())
                    {
                        mContext. startActivity(intent);
                    }
                    else
                    {

                        AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);

                        // set the message to display
                        alertbox.setTitle(mContext.getResources().getString(R.string.drug_disclaim_title));
                        alertbox.setCancelable(false);
                        alertbox.setMessage(mContext.getResources().getString(R.string.drug_disclaim_text));

                        // add a positive button to the alert box and assign a click listener
                        alertbox.setPositiveButton(mContext.getResources().getString(R.string.drug_agree), new DialogInterface.OnClickListener() {
                            // click listener on the alert box
                            public void onClick(DialogInterface arg0, int arg1) {
                                changeAgree("true");
                                // the button was clicked
                                mContext. startActivity(intent);
                            }

                        });
                        alertbox.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        // show it
                        alertbox.show();

                    }
                }
                // A Drc row opens DrugNames, passing the row's id and title as catid and catname.
                if (Brd_Type.equals("Drc")) {
                    final Intent intent = new Intent(mContext, DrugNames.class);
                    intent.putExtra("catid", ID);
                    intent.putExtra("catname", Name);
                    intent.putExtra("frmsrch", "y");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if(isAgree())
                    {
                        mContext. startActivity(intent);
                    }
                    else
                    {

                        AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);

                        // set the message to display
                        alertbox.setTitle(mContext.getResources().getString(R.string.drug_disclaim_title));
                        alertbox.setCancelable(false);
                        alertbox.setMessage(mContext.getResources().getString(R.string.drug_disclaim_text));

                        // add a positive button to the alert box and assign a click listener
                        alertbox.setPositiveButton(mContext.getResources().getString(R.string.drug_agree), new DialogInterface.OnClickListener() {
                            // click listener on the alert box
                            public void onClick(DialogInterface arg0, int arg1) {
                                changeAgree("true");
                                // the button was clicked
                                mContext. startActivity(intent);
                            }

                        });
                        alertbox.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        // show it
                        alertbox.show();

                    }
                }

                // A Br row passes its country, manufacturer and mixture along with its id and name
                // to Brand_Details.
                if (Brd_Type.equals("Br")) {
                    final Intent intent = new Intent(mContext, Brand_Details.class);

                    intent.putExtra("brand_id", ID);
                    intent.putExtra("brand_name", Name);
                    intent.putExtra("brand_country", Brand_country);
                    intent.putExtra("brand_manuf", Brand_manuf);
                    intent.putExtra("brand_mixture", Brand_mixtr);

                    intent.putExtra("frmsrch","y");

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if(isAgree())
                    {
                        mContext. startActivity(intent);
                    }
                    else
                    {

                        AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);

                        // set the message to display
                        alertbox.setTitle(mContext.getResources().getString(R.string.drug_disclaim_title));
                        alertbox.setCancelable(false);
                        alertbox.setMessage(mContext.getResources().getString(R.string.drug_disclaim_text));

                        // add a positive button to the alert box and assign a click listener
                        alertbox.setPositiveButton(mContext.getResources().getString(R.string.drug_agree), new DialogInterface.OnClickListener() {
                            // click listener on the alert box
                            public void onClick(DialogInterface arg0, int arg1) {
                                changeAgree("true");
                                // the button was clicked
                                mContext. startActivity(intent);
                            }

                        });
                        alertbox.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        // show it
                        alertbox.show();

                    }
                }

            }

            ;

        });
        return view;
    }

    /**
     * Rebuilds searchlist from arraylist for the typed text and the type filter edName, then tells
     * the list to redraw. Example: query "Asp" with edName "All", item "Aspirin" of type Dr and
     * "Baby aspirin" of type Drs. "Aspirin" lands in 1_1 and "Baby aspirin" in 2_2, so "Aspirin"
     * is listed first.
     */
    public void filter(String charText,String edName) {
        // The query and each title are both lowercased with the default locale, which makes the
        // match case-insensitive.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing searchlist also clears the caller's list, since it is the same object.
        searchlist.clear();
        this.speedsearchlist1.clear();
        this.speedsearchlist1_1.clear();
        this.speedsearchlist1_2.clear();
        this.speedsearchlist1_3.clear();
        this.speedsearchlist1_4.clear();
        this.speedsearchlist2.clear();
        this.speedsearchlist2_1.clear();
        this.speedsearchlist2_2.clear();
        this.speedsearchlist2_3.clear();
        this.speedsearchlist2_4.clear();

        // An empty query leaves the list empty rather than showing every item.
        if (charText.length() == 0) {
            searchlist.clear();
        } else {
            // Prefix matches are ranked ahead of substring matches
            for (SearchAppObject wp : arraylist) {
                // startsWith is tested first, so a title that starts with the query goes only to a
                // 1_x bucket and is never added twice. Items whose type is none of the four codes
                // are skipped.
                if (wp.getTitle()
                        .toLowerCase(Locale.getDefault()).startsWith(charText)) {
                    if (wp.getSrchType().equals("Dr")) {
                        speedsearchlist1_1.add(wp);
                    } else if (wp.getSrchType().equals("Drs")) {
                        speedsearchlist1_2.add(wp);
                    } else if (wp.getSrchType().equals("Drc")) {
                        speedsearchlist1_3.add(wp);
                    } else if (wp.getSrchType().equals("Br")) {
                        speedsearchlist1_4.add(wp);
                    }

                } else if (wp.getTitle()
                        .toLowerCase(Locale.getDefault()).contains(charText)) {
                    if (wp.getSrchType().equals("Dr")) {
                        speedsearchlist2_1.add(wp);
                    } else if (wp.getSrchType().equals("Drs")) {
                        speedsearchlist2_2.add(wp);
                    } else if (wp.getSrchType().equals("Drc")) {
                        speedsearchlist2_3.add(wp);
                    } else if (wp.getSrchType().equals("Br")) {
                        speedsearchlist2_4.add(wp);
                    }
                }

            }

            // The promo account check below decides whether brand titles that merely contain the
            // query appear under All. Brands whose titles start with the query are added under All
            // either way.
            PromoDBAdapter promoDbAdapter;
            Boolean is_durgrecord;
            promoDbAdapter = new PromoDBAdapter(mContext);
            promoDbAdapter.Open();
            is_durgrecord = promoDbAdapter.ValidPromoAccount();

            // edName selects which buckets are joined. All joins the four prefix buckets, then the
            // substring buckets. A single type code joins just that type's two buckets, and the Br
            // filter adds substring brand matches without the promo check. Any other value leaves
            // the list empty.
            if("All".equals(edName))
            {
                searchlist.addAll(speedsearchlist1_1);
                searchlist.addAll(speedsearchlist1_2);
                searchlist.addAll(speedsearchlist1_3);
                searchlist.addAll(speedsearchlist1_4);
                searchlist.addAll(speedsearchlist2_1);
                searchlist.addAll(speedsearchlist2_2);
                searchlist.addAll(speedsearchlist2_3);
                if (is_durgrecord) {
                    searchlist.addAll(speedsearchlist2_4);}
            }
            else if("Dr".equals(edName))
            {
                searchlist.addAll(speedsearchlist1_1);
                searchlist.addAll(speedsearchlist2_1);
            }
            else if("Drs".equals(edName))
            {
                searchlist.addAll(speedsearchlist1_2);
                searchlist.addAll(speedsearchlist2_2);
            }
            else if("Drc".equals(edName))
            {
                searchlist.addAll(speedsearchlist1_3);
                searchlist.addAll(speedsearchlist2_3);
            }
            else if("Br".equals(edName))
            {
                searchlist.addAll(speedsearchlist1_4);
                searchlist.addAll(speedsearchlist2_4);
            }

        }
        // Runs for both empty and non-empty queries, so the list redraws from the rebuilt
        // searchlist.
        notifyDataSetChanged();
    }
	
	
	/**
	 * Reads the drug_disclaim preference. Only the exact string "true" counts as agreed, and a
	 * missing key reads as "false".
	 */
	public boolean isAgree() {

		if(loadSavedPreferences("drug_disclaim").equals("true"))
		{
			agree = true;
		}
		else
		{
			agree = false;
		}
		return agree;
	}

	/**
	 * Stores the given text as the drug_disclaim preference; isAgree treats any value but "true"
	 * as not agreed.
	 */
	public void changeAgree(String _agree) {

		savePreferences("drug_disclaim", _agree);

	}

	private void savePreferences(String key, String value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit writes synchronously before returning, so the next isAgree call sees the new
		// value.
		editor.commit();
	}

	private String loadSavedPreferences(String key) {

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Returns "false" when the key has never been saved.
		String st = sharedPreferences.getString(key, "false");
		return st;
	}

}
