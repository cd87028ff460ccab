/*
 * Builds the list of brand rows for one drug id, and counts that drug's brand links, reading only
 * JSON arrays held in static fields of Singleton. Association arrays map a drug id ("did") to a
 * brand id ("pid"). The in, us, can and eu brand arrays hold "id", "nm", "man" and "mx", and the
 * last three also hold "gn". fetchbrandsbydruglist first gathers the pids linked to the drug, then
 * keeps the brand records whose id is among them, narrows them by the generic and mx filters, and
 * wraps each one in a BrandDetails_RowItem. Those static arrays must be loaded before either
 * method is called, since both call length() on them directly.
 */
package bramevel.drugsindex;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandJsonAdapter {

    Context context;
    public BrandJsonAdapter(Context context) {
        this.context = context;
    }


    /**
     * did is matched against the association "did" strings. ctry picks the region set. gn is a
     * string flag compared with "true" and "false" in any case. mcf turns on the case-insensitive
     * match of each record's "mx" against mx. ctry and gn must not be null because both are
     * lowercased on entry, and mx is lowercased whenever mcf is set and a record reaches that
     * check. A record with a missing key is skipped through the JSONException handlers. A
     * non-numeric "id" throws NumberFormatException, which those handlers do not catch.
     */
    public ArrayList<BrandDetails_RowItem> fetchbrandsbydruglist(int did,String ctry,String gn,String mx,boolean mcf){
        // Rows are appended in array order, region by region. In the "all" branch the order is in,
        // then us, then can, then eu. A brand id found in two regions gives two rows, one for each
        // region.
        ArrayList<BrandDetails_RowItem> brdlist_local = new ArrayList<BrandDetails_RowItem>();
        // The region is compared after lowercasing, so "ALL" and "All" also take this branch. Here
        // every region is searched, and each row's country is set from a lowercase literal.
        if(ctry.toLowerCase().equals("all")) {

            ArrayList<String> brdids_in_local = new ArrayList<String>();
            // Each "did" is compared as text with the decimal form of did. For example, did 7
            // matches "7" but not "07". A pid that repeats does not repeat rows, because it is
            // only tested with contains later.
            JSONArray in_ass_array_local = Singleton.m_in_ass_array;
            for (int i1 = 0; i1 < in_ass_array_local.length(); i1++) {
                try {
                    JSONObject brd_obj2 = in_ass_array_local.getJSONObject(i1);
                    String did_str = brd_obj2.getString("did");
                    String pid_str = brd_obj2.getString("pid");
                    if (did_str.equals(String.valueOf(did))) {
                        // collect the brand ids linked to this drug
                        brdids_in_local.add(pid_str);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // These us association ids are also the ones tested for the can and eu records below.
            // The in ids gathered above are used only for the in array.
            ArrayList<String> brdids_us_local = new ArrayList<String>();
            JSONArray us_ass_array_local = Singleton.m_us_ass_array;
            for (int i1 = 0; i1 < us_ass_array_local.length(); i1++) {
                try {
                    JSONObject brd_obj2 = us_ass_array_local.getJSONObject(i1);
                    String did_str = brd_obj2.getString("did");
                    String pid_str = brd_obj2.getString("pid");
                    if (did_str.equals(String.valueOf(did))) {
                        brdids_us_local.add(pid_str);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // In records are added only when gn is "false". So a call with gn "true", or any other
            // text, returns no in rows even in the "all" branch.
            if (gn.toLowerCase().equals("false")) {
                JSONArray in_array_local = Singleton.m_in_array;
                for (int i1 = 0; i1 < in_array_local.length(); i1++) {
                    try {
                        JSONObject brd_obj = in_array_local.getJSONObject(i1);
                        // The id is read as a string and parsed, then turned back into a string
                        // for the lookup. For example, an "id" of "0012" becomes 12, and "12" then
                        // has to be among the pids.
                        int id = Integer.parseInt(brd_obj.getString("id"));
                        String mx_str = brd_obj.getString("mx");
                        String nm = brd_obj.getString("nm");
                        String man = brd_obj.getString("man");
                        String ctr = "in";
                        boolean b = brdids_in_local.contains(String.valueOf(id));
                        boolean add_flag = b;
                        // In records are never checked against "gn", only against mx when mcf is
                        // set. For example, with mx "Tablet", a record whose mx is "TABLET" is
                        // kept, because both sides lowercase to "tablet".
                        if (mcf && b) {
                            if ((mx_str.toLowerCase()).equals(mx.toLowerCase())) {
                                add_flag = true;
                            }
                            else
                            {
                                add_flag = false;
                            }
                        }
                        if (add_flag) {

                            brdlist_local.add(new BrandDetails_RowItem(id, nm, ctr, man));

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The us array is scanned whatever gn holds. Only the exact text "true", in any case,
            // narrows it to generic records; "false" or any other value leaves it unfiltered.
            JSONArray us_array_local = Singleton.m_us_array;
            for (int i1 = 0; i1 < us_array_local.length(); i1++) {
                try {
                    JSONObject brd_obj = us_array_local.getJSONObject(i1);
                    int id = Integer.parseInt(brd_obj.getString("id"));
                    String nm = brd_obj.getString("nm");
                    String man = brd_obj.getString("man");
                    String genric = brd_obj.getString("gn");
                    String mx_str = brd_obj.getString("mx");

                    String ctr = "us";
                    boolean b = brdids_us_local.contains(String.valueOf(id));
                    boolean add_flag = b;
                    // The record's own "gn" is compared as text too. With gn "TRUE", a linked
                    // record whose gn is "False" has add_flag cleared, while one with "true" stays
                    // a candidate for the mx check below.
                    if (gn.toLowerCase().equals("true") && b) {
                        if (genric.toLowerCase().equals("true")) {
                            add_flag = true;
                        }
                        else {
                            add_flag = false;
                        }
                    }
                    // This runs after the gn check, on records that passed it. With mcf set, such a
                    // record stays only when its mx matches as well.
                    if (mcf && add_flag) {
                        if ((mx_str.toLowerCase()).equals(mx.toLowerCase())) {
                            add_flag = true;
                        }
                        else
                        {
                            add_flag = false;
                        }
                    }
                    if (add_flag) {

                        brdlist_local.add(new BrandDetails_RowItem(id, nm, ctr, man));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Can records are matched against the us association ids, not against an association
            // list of their own. A can brand appears only if its id was listed for this drug in
            // m_us_ass_array.
            JSONArray can_array_local = Singleton.m_can_array;
            for (int i1 = 0; i1 < can_array_local.length(); i1++) {
                try {
                    JSONObject brd_obj = can_array_local.getJSONObject(i1);
                    int id = Integer.parseInt(brd_obj.getString("id"));
                    String nm = brd_obj.getString("nm");
                    String man = brd_obj.getString("man");
                    String genric = brd_obj.getString("gn");
                    String mx_str = brd_obj.getString("mx");

                    String ctr = "can";
                    // The lookup, the gn filter and the mx filter below work exactly as in the us
                    // loop. Only the source array and the "can" label differ.
                    boolean b = brdids_us_local.contains(String.valueOf(id));
                    boolean add_flag = b;
                    if (gn.toLowerCase().equals("true") && b) {
                        if (genric.toLowerCase().equals("true")) {
                            add_flag = true;
                        }
                        else {
                            add_flag = false;
                        }
                    }
                    if (mcf && add_flag) {
                        if ((mx_str.toLowerCase()).equals(mx.toLowerCase())) {
                            add_flag = true;
                        }
                        else
                        {
                            add_flag = false;
                        }
                    }
                    if (add_flag) {

                        brdlist_local.add(new BrandDetails_RowItem(id, nm, ctr, man));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Eu records also use the us association ids, with the same gn and mx rules as us and
            // can.
            JSONArray eu_array_local = Singleton.m_eu_array;
            for (int i1 = 0; i1 < eu_array_local.length(); i1++) {
                try {
                    JSONObject brd_obj = eu_array_local.getJSONObject(i1);
                    int id = Integer.parseInt(brd_obj.getString("id"));
                    String nm = brd_obj.getString("nm");
                    String man = brd_obj.getString("man");
                    String genric = brd_obj.getString("gn");
                    String mx_str = brd_obj.getString("mx");

                    String ctr = "eu";
                    boolean b = brdids_us_local.contains(String.valueOf(id));
                    boolean add_flag = b;
                    if (gn.toLowerCase().equals("true") && b) {
                        if (genric.toLowerCase().equals("true")) {
                            add_flag = true;
                        }
                        else {
                            add_flag = false;
                        }
                    }
                    if (mcf && add_flag) {
                        if ((mx_str.toLowerCase()).equals(mx.toLowerCase())) {
                            add_flag = true;
                        }
                        else
                        {
                            add_flag = false;
                        }
                    }
                    if (add_flag) {

                        brdlist_local.add(new BrandDetails_RowItem(id, nm, ctr, man));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // The four region tests are separate ifs, but they compare against different literals,
            // so at most one runs. A region outside in, us, can, eu and all leaves the list empty.
            if (ctry.toLowerCase().equals("in")) {

                // The in branch produces rows only when gn is "false". For example, ctry "in" with
                // gn "true" returns an empty list without scanning anything.
                if (gn.toLowerCase().equals("false")) {

                    ArrayList<String> brdids_in_local = new ArrayList<String>();
                    JSONArray in_ass_array_local = Singleton.m_in_ass_array;
                    for (int i1 = 0; i1 < in_ass_array_local.length(); i1++) {
                        try {
                            JSONObject brd_obj2 = in_ass_array_local.getJSONObject(i1);
                            String did_str = brd_obj2.getString("did");
                            String pid_str = brd_obj2.getString("pid");
                            if (did_str.equals(String.valueOf(did))) {
                                // collect the brand ids linked to this drug
                                brdids_in_local.add(pid_str);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    JSONArray in_array_local = Singleton.m_in_array;
                    for (int i1 = 0; i1 < in_array_local.length(); i1++) {
                        try {
                            JSONObject brd_obj = in_array_local.getJSONObject(i1);
                            int id = Integer.parseInt(brd_obj.getString("id"));
                            String mx_str = brd_obj.getString("mx");
                            String nm = brd_obj.getString("nm");
                            String man = brd_obj.getString("man");
                            // Unlike the "all" branch, the row's country is the caller's ctry text
                            // as passed. So "IN" yields rows labelled "IN", not "in".
                            String ctr = ctry;
                            boolean b = brdids_in_local.contains(String.valueOf(id));
                            boolean add_flag = b;
                            // The mx test here runs only on linked records, the same as in the
                            // "all" branch.
                            if (mcf && b) {
                                if ((mx_str.toLowerCase()).equals(mx.toLowerCase())) {
                                    add_flag = true;

                                }
                                else
                                {
                                    add_flag = false;
                                }
                            }
                            if (add_flag) {

                                brdlist_local.add(new BrandDetails_RowItem(id, nm, ctr, man));
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // This us branch repeats the "all" branch's us pass: it gathers us association ids for
            // did, then applies the gn and mx filters.
            if(ctry.toLowerCase().equals("us")) {

                ArrayList<String> brdids_us_local = new ArrayList<String>();
                JSONArray us_ass_array_local = Singleton.m_us_ass_array;
                for (int i1 = 0; i1 < us_ass_array_local.length(); i1++) {
                    try {
                        JSONObject brd_obj2 = us_ass_array_local.getJSONObject(i1);
                        String did_str = brd_obj2.getString("did");
                        String pid_str = brd_obj2.getString("pid");
                        if (did_str.equals(String.valueOf(did))) {
                            brdids_us_local.add(pid_str);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                JSONArray us_array_local = Singleton.m_us_array;
                for (int i1 = 0; i1 < us_array_local.length(); i1++) {
                    try {
                        JSONObject brd_obj = us_array_local.getJSONObject(i1);
                        int id = Integer.parseInt(brd_obj.getString("id"));
                        String nm = brd_obj.getString("nm");
                        String man = brd_obj.getString("man");
                        String genric = brd_obj.getString("gn");
                        String mx_str = brd_obj.getString("mx");
                        String ctr = ctry;
                        boolean b = brdids_us_local.contains(String.valueOf(id));
                        boolean add_flag = b;
                        // A gn of "true" keeps only records whose own gn is "true". For example, a
                        // linked record with gn "false" is dropped before the mx check is reached.
                        if ( gn.toLowerCase().equals("true") && b) {
                            if (genric.toLowerCase().equals("true")) {
                                add_flag = true;

                            }
                            else
                            {
                                add_flag = false;
                            }
                        }

                        if (mcf && add_flag) {
                            if ((mx_str.toLowerCase()).equals(mx.toLowerCase())) {
                                add_flag = true;

                            }
                            else {
                                add_flag = false;
                            }
                        }
                        if (add_flag) {

                            brdlist_local.add(new BrandDetails_RowItem(id, nm, ctr, man));
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if(ctry.toLowerCase().equals("can")) {

                // The can branch gathers its ids from the us association array, just as the "all"
                // branch does for can records.
                ArrayList<String> brdids_us_local = new ArrayList<String>();
                JSONArray us_ass_array_local = Singleton.m_us_ass_array;
                for (int i1 = 0; i1 < us_ass_array_local.length(); i1++) {
                    try {
                        JSONObject brd_obj2 = us_ass_array_local.getJSONObject(i1);
                        String did_str = brd_obj2.getString("did");
                        String pid_str = brd_obj2.getString("pid");
                        if (did_str.equals(String.valueOf(did))) {
                            brdids_us_local.add(pid_str);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                JSONArray can_array_local = Singleton.m_can_array;
                for (int i1 = 0; i1 < can_array_local.length(); i1++) {
                    try {
                        JSONObject brd_obj = can_array_local.getJSONObject(i1);
                        int id = Integer.parseInt(brd_obj.getString("id"));
                        String nm = brd_obj.getString("nm");
                        String man = brd_obj.getString("man");
                        String genric = brd_obj.getString("gn");
                        String mx_str = brd_obj.getString("mx");
                        String ctr = ctry;
                        boolean b = brdids_us_local.contains(String.valueOf(id));
                        boolean add_flag = b;
                        if (gn.toLowerCase().equals("true") && b) {
                            if (genric.toLowerCase().equals("true")) {
                                add_flag = true;

                            }
                            else
                            {
                                add_flag = false;
                            }
                        }
                        // The mx filter runs only when add_flag survived the gn filter. So with
                        // both filters on, a record must be linked, generic and matching in mx.
                        if (mcf && add_flag) {
                            if ((mx_str.toLowerCase()).equals(mx.toLowerCase())) {
                                add_flag = true;

                            } else {
                                add_flag = false;

                            }

                        }
                        if (add_flag) {

                            brdlist_local.add(new BrandDetails_RowItem(id, nm, ctr, man));
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            if(ctry.toLowerCase().equals("eu")) {

                // Eu lookups also use m_us_ass_array, so eu rows depend on us associations for
                // this drug.
                ArrayList<String> brdids_us_local = new ArrayList<String>();
                JSONArray us_ass_array_local = Singleton.m_us_ass_array;
                for (int i1 = 0; i1 < us_ass_array_local.length(); i1++) {
                    try {
                        JSONObject brd_obj2 = us_ass_array_local.getJSONObject(i1);
                        String did_str = brd_obj2.getString("did");
                        String pid_str = brd_obj2.getString("pid");
                        if (did_str.equals(String.valueOf(did))) {
                            brdids_us_local.add(pid_str);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                JSONArray eu_array_local = Singleton.m_eu_array;
                for (int i1 = 0; i1 < eu_array_local.length(); i1++) {
                    try {
                        JSONObject brd_obj = eu_array_local.getJSONObject(i1);
                        int id = Integer.parseInt(brd_obj.getString("id"));
                        String nm = brd_obj.getString("nm");
                        String man = brd_obj.getString("man");
                        String genric = brd_obj.getString("gn");
                        String mx_str = brd_obj.getString("mx");
                        String ctr = ctry;
                        boolean b = brdids_us_local.contains(String.valueOf(id));
                        boolean add_flag = b;
                        // This has the same gn rule as the us and can branches: the caller's gn
                        // and the record's gn are both lowercased before being compared with
                        // "true".
                        if (gn.toLowerCase().equals("true") && b) {
                            if (genric.toLowerCase().equals("true")) {
                                add_flag = true;

                            }
                            else
                            {
                                add_flag = false;
                            }
                        }
                        if (mcf && add_flag) {
                            if ((mx_str.toLowerCase()).equals(mx.toLowerCase())) {
                                add_flag = true;

                            } else {
                                add_flag = false;

                            }

                        }
                        if (add_flag) {

                            brdlist_local.add(new BrandDetails_RowItem(id, nm, ctr, man));
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        // The list is a new local list on every call, so it is never null. It may be empty when no
        // region matches, nothing is linked, or the filters remove every record.
        return brdlist_local;

    }

    /**
     * Counts association entries in the in and us arrays whose "did" equals did as text. Unlike
     * fetchbrandsbydruglist, it takes the id as a string and applies no gn, mx or region filter.
     */
    public int getbrdcount(String did){

        // One counter is shared by both loops, so the result is the in count plus the us count.
        int c =0;

        JSONArray in_ass_array_local = Singleton.m_in_ass_array;
        JSONArray us_ass_array_local = Singleton.m_us_ass_array;

        // The try encloses the whole loop, so an entry that is not an object stops counting the
        // rest of the in array; an entry without "did" is passed over. Entries counted before it
        // are kept, and the us array is still scanned.
        try {
            for (int i1 = 0; i1 < in_ass_array_local.length(); i1++) {

                JSONObject brd_obj2 = in_ass_array_local.getJSONObject(i1);
                // optString is used instead of getString, so a missing "did" does not throw. Only
                // a non-object entry ends the loop.
                String did_str = brd_obj2.optString("did");
                // The comparison is exact text. For example, did "7" does not count entries stored
                // as "07".
                if (did_str.equals(did))
                {
                    c++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same rule for the us array: an entry that is not an object ends this loop, but the count
        // gathered so far is returned.
        try {

        for (int i1 = 0; i1 < us_ass_array_local.length(); i1++) {

                JSONObject brd_obj2 = us_ass_array_local.getJSONObject(i1);
                String did_str = brd_obj2.optString("did");
                if (did_str.equals(did))
                {
                    c++;
                }
        }
        } catch (JSONException e) {
        e.printStackTrace();
    }

        // The total counts association entries, not brand rows. A pid listed twice is counted
        // twice, and a link whose brand is not in any brand array still counts, so the total can
        // differ from the size of the fetched list.
        return c;
    }




}
