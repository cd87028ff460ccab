/*
 * Binds each row of a drug details list to database content. For a row whose type is "Generic", it
 * reads the drug record and dosing rows through helpers held by Singleton, checks promo sections
 * through PromoDBAdapter, and builds a title from the drug name and its synonyms. It then hides
 * every section entry and shows again only those whose data is present. Each entry, when tapped,
 * starts a screen with the row's drug name and id, and with a key naming the section. Child views
 * are cached in a ViewHolder kept as the row's tag, and each cursor opened during a bind is closed
 * before the row is returned.
 */
package bramevel.drugsindex;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * ArrayAdapter over DrugDetails_RowItem that inflates R.layout.drug_details itself in getView, so
 * the base class is given 0 instead of a layout resource.
 */
public class DrugDetails_Custom_Adapter  extends ArrayAdapter<DrugDetails_RowItem> {

    /**
     * Used here to get the LayoutInflater and to build BrandJsonAdapter; intents and
     * PromoDBAdapter use getContext() from the base class instead.
     */
    Context context;

    String brand_id;

    /**
     * The list getView indexes by position; the same list is passed to the ArrayAdapter base,
     * which supplies the count.
     */
    private List<DrugDetails_RowItem> items;


    /**
     * Keeps context and items for getView; rows are built in getView, not from a resource id.
     */
    public DrugDetails_Custom_Adapter(Context context, int resourceId,List<DrugDetails_RowItem> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    /*view holder class*/
    public class ViewHolder {
        /**
         * Of these text views, getView writes only drug_name (the title) and txt_brand_name (the
         * brand count).
         */
        TextView drug_name, mechanism,indication,contradiction,dosing,adverse_effect,interaction,txt_brand_name,dosing_form,txt_renal_name,txt_hepatic_name;
        /**
         * Section entries that getView hides or shows for each drug and that open a detail screen
         * when tapped.
         */
        LinearLayout mechanism_layout,indication_layout,contradiction_layout,dosing_layout,
        adverse_effect_layout,interaction_layout,dosing_form_layout,brand_layout,description_layout,hepatic_layout,renal_layout;
        /**
         * Its visibility is never changed in this class; its listener is set on every bind.
         */
        LinearLayout show_all_layout;
    }

    /**
     * Child views are looked up only when a new row view is inflated here; binding and click
     * wiring run for every position, on a new or a recycled row.
     */
    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {



        // Final so the click listeners below capture this position's item.
        final DrugDetails_RowItem rowItem = items.get(position);
        View vi=convertView;
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Final so the brand listener can read the title text from drug_name at click time.
        final ViewHolder holder;
        // A null convertView means no row is being recycled, so a new view is inflated and its
        // children are looked up once.
        if (convertView == null) {
            // Inflated with a null parent, so layout parameters on the layout's root element are
            // not applied.
            vi = mInflater.inflate(R.layout.drug_details, null);
            // The row root is neither clickable nor focusable; taps are handled by the listeners
            // set on its child layouts.
            vi.setClickable(false);
            vi.setFocusable(false);

            holder = new ViewHolder();
            holder.drug_name = (TextView) vi.findViewById(R.id.txt_drug_name);
            holder.mechanism = (TextView) vi.findViewById(R.id.txt_meachanism_name);
            holder.indication = (TextView) vi.findViewById(R.id.txt_indiaction_name);
            holder.contradiction = (TextView) vi.findViewById(R.id.txt_contradiction_name);
            holder.dosing = (TextView) vi.findViewById(R.id.txt_dosing_name);
            holder.adverse_effect = (TextView) vi.findViewById(R.id.txt_adverse_effect_name);
            holder.interaction = (TextView) vi.findViewById(R.id.txt_interaction_name);
            holder.dosing_form = (TextView) vi.findViewById(R.id.txt_dosing_form);
            holder.txt_brand_name = (TextView) vi.findViewById(R.id.txt_brand_name);
            holder.txt_renal_name = (TextView) vi.findViewById(R.id.txt_renal_name);
            holder.txt_hepatic_name = (TextView) vi.findViewById(R.id.txt_hepatic_name);
            holder.mechanism_layout = (LinearLayout) vi.findViewById(R.id.mechanism_layout);
            holder.indication_layout = (LinearLayout) vi.findViewById(R.id.indication_layout);
            holder.contradiction_layout = (LinearLayout) vi.findViewById(R.id.contradiction_layout);
            holder.dosing_layout = (LinearLayout) vi.findViewById(R.id.dosing_layout);
            holder.adverse_effect_layout = (LinearLayout) vi.findViewById(R.id.adverse_effect_layout);
            holder.interaction_layout = (LinearLayout) vi.findViewById(R.id.interaction_layout);
            holder.dosing_form_layout = (LinearLayout) vi.findViewById(R.id.dosing_form_layout);
            holder.brand_layout = (LinearLayout) vi.findViewById(R.id.brand_layout);
            holder.description_layout = (LinearLayout) vi.findViewById(R.id.description_layout);
            holder.renal_layout = (LinearLayout) vi.findViewById(R.id.renal_layout);
            holder.hepatic_layout = (LinearLayout) vi.findViewById(R.id.hepatic_layout);
            holder.show_all_layout = (LinearLayout) vi.findViewById(R.id.show_all_layout);
            // Stores the holder so a later call that recycles this view can skip the findViewById
            // lookups.
            vi.setTag(holder);
        }
        else{
            holder = (ViewHolder) vi.getTag();
        }

            // Shared helpers obtained from Singleton; this method only queries them and never
            // opens or closes them.
            DrugsDBAdapter mDrugDbHelper = Singleton.getmDrugDbHelper();

            String type = rowItem.getType();
            int drug_id = rowItem.getDrugId();

            // Cursor over the drug's record, read by column name for the title and for each
            // section check below.
            Cursor c = mDrugDbHelper.fetchDrugByDrugidint(rowItem.getDrugId());

            DrugDosingAdapter mDrugDoseDbHelperHelper = Singleton.getmDrugDoseDbHelper();

            // Dosing rows for the drug; they are only walked when the DDH check below succeeds,
            // and the cursor is closed after the Generic branch.
            Cursor ddhcursor = mDrugDoseDbHelperHelper.fetchDrugByDrugidint(rowItem.getDrugId());


            // Only Generic rows are bound from the database; type must be non-null, because equals
            // is called on it.
            if(type.equals("Generic")){
                // A recycled row's title is cleared first, back to the layout's empty default.
                holder.drug_name.setText("");

                   // A null drugname skips the whole title step, which leaves the title cleared.
                   String english_name =  c.getString(c.getColumnIndex("drugname"));
                if (english_name!=null){

                    // Synonyms are joined with "/", each trimmed; for example " A " and "B" become
                    // "A/B".
                    String synonymnames = "";
                    Cursor synonym_cursor = mDrugDbHelper.fetchSynonymByDrugIDint(rowItem.getDrugId());
                    if(synonym_cursor.getCount()!=0){
                        synonym_cursor.moveToFirst();
                        for(int f= 0;f<synonym_cursor.getCount();f++){

                            // An empty result means no synonym has been added yet, so the first
                            // one goes in without a separator; a first synonym that trims to ""
                            // leaves it empty, so the next one also gets no leading "/".
                            if(synonymnames.equals("")){
                                synonymnames = synonym_cursor.getString(synonym_cursor.getColumnIndex("synonym")).trim();
                            }else{
                                synonymnames = synonymnames + "/"  + synonym_cursor.getString(synonym_cursor.getColumnIndex("synonym")).trim();
                            }
                            synonym_cursor.moveToNext();
                        }
                    }
                    synonym_cursor.close();
                    // The title is drugname(A/B) when both exist, drugname alone without synonyms,
                    // or the synonyms alone when drugname is blank. With neither, drug_name stays
                    // empty, its layout default.
                    if(! english_name.trim().equals("")){

                        if (!synonymnames.equals("")){
                            holder.drug_name.setVisibility(View.VISIBLE);
                            // For drugname "X" and synonyms "A/B" this shows "X(A/B)"; the name is
                            // shown untrimmed, although the blank test above trims it.
                            holder.drug_name.setText(c.getString(c.getColumnIndex("drugname")) + "(" + synonymnames + ")" );

                        }else{

                            holder.drug_name.setVisibility(View.VISIBLE);
                            holder.drug_name.setText(c.getString(c.getColumnIndex("drugname")) );

                        }
                    }else{
                        if (!synonymnames.equals("")) {
                            holder.drug_name.setVisibility(View.VISIBLE);
                            holder.drug_name.setText(synonymnames );
                        }
                    }

                }

                // the dosing form entry is only offered to accounts with the DDH promo section
                boolean ddh_status = false;

                // A new helper is created for every bind; it must be opened before the checks
                // below and is closed after both of them.
                PromoDBAdapter mPromoDBHelper = new PromoDBAdapter(getContext());
                mPromoDBHelper.Open();

                // ddh_status becomes true only when the account is valid, the DDH section
                // validates, and that section's details cursor has at least one row.
                if(mPromoDBHelper.ValidPromoAccount()) {
                    Log.d("valid","1");
                if (mPromoDBHelper.ValidatePromoAccountSection("DDH")) {
                    Log.d("valid","2");
                    Cursor cursor = mPromoDBHelper.GetPromoAccountSectionDetails("DDH");

                    if (cursor.getCount() != 0) {
                        Log.d("valid","3");
                        ddh_status = true;
                    }
                    cursor.close();
                }
                }

                if(mPromoDBHelper.ValidPromoAccount()) {
                    Log.d("valid","1");
                    if (mPromoDBHelper.ValidatePromoAccountSection("DBH")) {
                        Log.d("valid","2");
                        Cursor cursor = mPromoDBHelper.GetPromoAccountSectionDetails("DBH");

                        if (cursor.getCount() != 0) {
                            Log.d("valid","3");
                        }
                        cursor.close();
                    }
                }
                // Closed before any binding, so nothing after this point uses the promo helper.
                mPromoDBHelper.close();


                // Every database-driven section is hidden first, so a recycled row keeps no
                // visibility from its previous drug; brand_layout is reset separately, below.
                holder.mechanism_layout.setVisibility(View.GONE);
                holder.indication_layout.setVisibility(View.GONE);
                holder.contradiction_layout.setVisibility(View.GONE);
                holder.dosing_layout.setVisibility(View.GONE);
                holder.adverse_effect_layout.setVisibility(View.GONE);
                holder.interaction_layout.setVisibility(View.GONE);
                holder.description_layout.setVisibility(View.GONE);
                holder.dosing_form_layout.setVisibility(View.GONE);
                holder.renal_layout.setVisibility(View.GONE);
                holder.hepatic_layout.setVisibility(View.GONE);
                // The dosing form entry is shown only when DDH access holds and at least one
                // dosing row's formid resolves to a form name.
                if(ddhcursor.getCount()!=0) {
                    if(ddh_status) {
                        String mye = "";
                        for (int k = 0; k < ddhcursor.getCount(); k++) {
                            // Rows are visited by absolute position, 0 to count-1, so the cursor's
                            // earlier position does not matter.
                            ddhcursor.moveToPosition(k);

                            String form_id = ddhcursor.getString(ddhcursor.getColumnIndex("formid"));
                            Log.d("Formmid", form_id);

                            String strength_value = ddhcursor.getString(ddhcursor.getColumnIndex("strength_value"));
                            Log.d("Drugdetailsstrength", strength_value);

                            // Looks up the form name for each row; mye keeps the last name found
                            // and is used only in the log line.
                            Cursor cursor = mDrugDoseDbHelperHelper.fetchFormName(form_id);
                            if(cursor.getCount()!=0){

                                cursor.moveToFirst();

                                String form_name = cursor.getString(cursor.getColumnIndex("dosingform"));
                                Log.d("Drugdetailsformname", form_name);
                                holder.dosing_form_layout.setVisibility(View.VISIBLE);
                                mye = form_name;
                            }
                            cursor.close();

                            Log.d("detaisDoseform", strength_value + " " + mye);

                        }
                    }

                }



                // Each text section is shown only when its column is non-null and not blank after
                // trimming; a value of "  " leaves the entry hidden.
                if(c.getString(c.getColumnIndex("mechanism"))!=null&&(!c.getString(c.getColumnIndex("mechanism")).trim().equals(""))){
                    holder.mechanism_layout.setVisibility(View.VISIBLE);
                }

                if(c.getString(c.getColumnIndex("Indication"))!=null&&(!c.getString(c.getColumnIndex("Indication")).trim().equals(""))) {
                    holder.indication_layout.setVisibility(View.VISIBLE);
                }

                if(c.getString(c.getColumnIndex("Contrdiction"))!=null&&(!c.getString(c.getColumnIndex("Contrdiction")).trim().equals(""))) {
                    holder.contradiction_layout.setVisibility(View.VISIBLE);
                }

                if(c.getString(c.getColumnIndex("dosing"))!=null&&(!c.getString(c.getColumnIndex("dosing")).trim().equals(""))) {
                    holder.dosing_layout.setVisibility(View.VISIBLE);
                }

                if(c.getString(c.getColumnIndex("adv_effect"))!=null&&(!c.getString(c.getColumnIndex("adv_effect")).trim().equals(""))) {
                    holder.adverse_effect_layout.setVisibility(View.VISIBLE);
                }

                if(c.getString(c.getColumnIndex("interaction"))!=null&&(!c.getString(c.getColumnIndex("interaction")).trim().equals(""))) {
                    holder.interaction_layout.setVisibility(View.VISIBLE);
                }

                // Shows the description entry under the same rule; the drug name and description
                // are read here, but only the name is logged.
                if(c.getString(c.getColumnIndex("drug_desc"))!=null&&(!c.getString(c.getColumnIndex("drug_desc")).trim().equals(""))) {
                    String adapter_name = c.getString(c.getColumnIndex("drugname"));
                    Log.d("adapter_drug_name",adapter_name);
                    String adapter_desc = c.getString(c.getColumnIndex("drug_desc"));
                    holder.description_layout.setVisibility(View.VISIBLE);
                }


                // Brand count from BrandJsonAdapter, keyed by the drug id as a string; a count of
                // 3 shows "3 brands with this drug".
                int ddhgetbrandcount = new BrandJsonAdapter(context).getbrdcount(String.valueOf(rowItem.getDrugId()));
                if(ddhgetbrandcount!=0){
                    holder.brand_layout.setVisibility(View.VISIBLE);
                    holder.txt_brand_name.setText( ddhgetbrandcount + " brands with this drug");

                }else{
                    // Set explicitly because brand_layout is not in the reset list above, so a
                    // recycled row could otherwise keep its previous state.
                    holder.brand_layout.setVisibility(View.GONE);
                }


                // Three more per-drug queries; each is null-checked and closed after its row count
                // is read.
                Cursor hepcursor = mDrugDbHelper.fetchHepaticmByDrugID(rowItem.getDrugId());
                Cursor imparcursor = mDrugDbHelper.fetchImpairmByDrugID(rowItem.getDrugId());
                Cursor therapycursor = mDrugDbHelper.fetchThearpymByDrugID(rowItem.getDrugId());


                if(hepcursor!=null){
                    if(hepcursor.getCount()!=0) {
                        holder.hepatic_layout.setVisibility(View.VISIBLE);
                    }
                    hepcursor.close();
                }
                // The renal entry is shown when either the impairment query or the therapy query
                // returns rows; the hepatic entry depends only on the hepatic query.
                if(imparcursor!=null){

                    if(imparcursor.getCount()!=0){
                        holder.renal_layout.setVisibility(View.VISIBLE);
                    }
                    imparcursor.close();
                }

                if(therapycursor!=null){
                    if(therapycursor.getCount()!=0){
                        holder.renal_layout.setVisibility(View.VISIBLE);
                    }
                    therapycursor.close();
                }

            } else{

                // Non-Generic rows show a short toast each time they are bound; their section
                // visibility is not set in this method.
                Toast.makeText(getContext(),"Not Generic",Toast.LENGTH_SHORT).show();
            }

            // Both cursors are closed before returning; the listeners below use only rowItem and
            // holder, never these cursors.
            ddhcursor.close();
            c.close();

            // Listeners are set on every bind, replacing those of the row's previous item, so each
            // tap uses this position's rowItem.
            holder.dosing_form_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // "show" set to "notshow" together with a "temp" section name asks
                    // Web_Drug_Details for that single section; the drug id is passed as a string.
                    Bundle b = new Bundle();
                    b.putString("show", "notshow");
                    b.putString("temp", "dosing_form");
                    // String.valueOf turns a null drug name into the text "null".
                    b.putString("drug_name", String.valueOf(rowItem.getDrugName()));
                    b.putString("drug_id", String.valueOf(rowItem.getDrugId()));

                    Intent startdruginfointent = new Intent(getContext(), Web_Drug_Details.class);
                    startdruginfointent.putExtras(b);
                    getContext().startActivity(startdruginfointent);
                }
            });

            // Same extras as the dosing form entry, with "temp" set to "mechanism".
            holder.mechanism_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("show", "notshow");
                    b.putString("temp", "mechanism");
                    b.putString("drug_name", String.valueOf(rowItem.getDrugName()));
                    b.putString("drug_id", String.valueOf(rowItem.getDrugId()));

                    Intent startdruginfointent = new Intent(getContext(), Web_Drug_Details.class);
                    startdruginfointent.putExtras(b);
                    getContext().startActivity(startdruginfointent);
                }
            });

            // Opens the indication section, using the same bundle layout.
            holder.indication_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("show", "notshow");
                    b.putString("temp", "indication");
                    b.putString("drug_name", String.valueOf(rowItem.getDrugName()));
                    b.putString("drug_id", String.valueOf(rowItem.getDrugId()));

                    Intent startdruginfointent = new Intent(getContext(), Web_Drug_Details.class);
                    startdruginfointent.putExtras(b);
                    getContext().startActivity(startdruginfointent);
                }
            });

            // Opens the section keyed "contradiction".
            holder.contradiction_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("show", "notshow");
                    b.putString("temp", "contradiction");
                    b.putString("drug_name", String.valueOf(rowItem.getDrugName()));
                    b.putString("drug_id", String.valueOf(rowItem.getDrugId()));

                    Intent startdruginfointent = new Intent(getContext(), Web_Drug_Details.class);
                    startdruginfointent.putExtras(b);
                    getContext().startActivity(startdruginfointent);
                }
            });

            // Opens the dosing section.
            holder.dosing_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("show", "notshow");
                    b.putString("temp", "dosing");
                    b.putString("drug_name", String.valueOf(rowItem.getDrugName()));
                    b.putString("drug_id", String.valueOf(rowItem.getDrugId()));

                    Intent startdruginfointent = new Intent(getContext(), Web_Drug_Details.class);
                    startdruginfointent.putExtras(b);
                    getContext().startActivity(startdruginfointent);
                }
            });

            // Opens the section keyed "adverse_effect".
            holder.adverse_effect_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("show", "notshow");
                    b.putString("temp", "adverse_effect");
                    b.putString("drug_name", String.valueOf(rowItem.getDrugName()));
                    b.putString("drug_id", String.valueOf(rowItem.getDrugId()));

                    Intent startdruginfointent = new Intent(getContext(), Web_Drug_Details.class);
                    startdruginfointent.putExtras(b);
                    getContext().startActivity(startdruginfointent);
                }
            });

            // Opens the interaction section.
            holder.interaction_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("show", "notshow");
                    b.putString("temp", "interaction");
                    b.putString("drug_name", String.valueOf(rowItem.getDrugName()));
                    b.putString("drug_id", String.valueOf(rowItem.getDrugId()));

                    Intent startdruginfointent = new Intent(getContext(), Web_Drug_Details.class);
                    startdruginfointent.putExtras(b);
                    getContext().startActivity(startdruginfointent);
                }
            });

            // Sets the dosing form listener a second time with the same extras; this one is the
            // listener that stays on the view.
            holder.dosing_form_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("show", "notshow");
                    b.putString("temp", "dosing_form");
                    b.putString("drug_name", String.valueOf(rowItem.getDrugName()));
                    b.putString("drug_id", String.valueOf(rowItem.getDrugId()));

                    Intent startdruginfointent = new Intent(getContext(), Web_Drug_Details.class);
                    startdruginfointent.putExtras(b);
                    getContext().startActivity(startdruginfointent);
                }
            });



            // The brand entry opens BrandTabStripFragment instead of Web_Drug_Details, with
            // different extras.
            holder.brand_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Bundle b = new Bundle();
                    // The id is passed as an int here, whereas every other entry passes it as a
                    // string.
                    b.putInt("drug_id", rowItem.getDrugId());
                    // Uses the title shown on screen, so it may include synonyms, such as
                    // "X(A/B)", or be empty, instead of rowItem's drug name.
                    b.putString("drug_name", holder.drug_name.getText().toString());

                    Intent startdruginfointent = new Intent(getContext(), BrandTabStripFragment.class);
                    startdruginfointent.putExtras(b);
                    getContext().startActivity(startdruginfointent);

                }
            });

            // Opens the description section.
            holder.description_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("show", "notshow");
                    b.putString("temp", "description");
                    b.putString("drug_name", String.valueOf(rowItem.getDrugName()));
                    b.putString("drug_id", String.valueOf(rowItem.getDrugId()));

                    Intent startdruginfointent = new Intent(getContext(), Web_Drug_Details.class);
                    startdruginfointent.putExtras(b);
                    getContext().startActivity(startdruginfointent);
                }
            });

            // Opens the section keyed "renal".
            holder.renal_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle b = new Bundle();
                    b.putString("show", "notshow");
                    b.putString("temp", "renal");
                    b.putString("drug_name", String.valueOf(rowItem.getDrugName()));
                    b.putString("drug_id", String.valueOf(rowItem.getDrugId()));

                    Intent startdruginfointent = new Intent(getContext(), Web_Drug_Details.class);
                    startdruginfointent.putExtras(b);
                    getContext().startActivity(startdruginfointent);
                }
            });

            // Opens the section keyed "hepatic".
            holder.hepatic_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle b = new Bundle();
                    b.putString("show", "notshow");
                    b.putString("temp", "hepatic");
                    b.putString("drug_name", String.valueOf(rowItem.getDrugName()));
                    b.putString("drug_id", String.valueOf(rowItem.getDrugId()));

                    Intent startdruginfointent = new Intent(getContext(), Web_Drug_Details.class);
                    startdruginfointent.putExtras(b);
                    getContext().startActivity(startdruginfointent);
                }
            });

            // Show-all passes "show" and no "temp" key, so no single section is named.
            holder.show_all_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("show", "show");
                    b.putString("drug_name", String.valueOf(rowItem.getDrugName()));
                    b.putString("drug_id", String.valueOf(rowItem.getDrugId()));


                    Intent startdruginfointent = new Intent(getContext(), Web_Drug_Details.class);
                    startdruginfointent.putExtras(b);
                    getContext().startActivity(startdruginfointent);
                }
            });


        // Returns either the new view or the recycled one, rebound for this position.
        return vi;
    }
}
