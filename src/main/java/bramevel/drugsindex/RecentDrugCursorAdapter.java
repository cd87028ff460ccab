package bramevel.drugsindex;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Shows rows shaped like fetchMixedSearches: the cursor needs _id, DrugName, DrugID, type,
 * tblprefix, brand_manuf and brand_mix columns.
 */
public class RecentDrugCursorAdapter extends CursorAdapter {
    public RecentDrugCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.recentdruglist, parent, false);
    }

    // The bindView method is used to bind all data to a given view
    // such as setting the text on a TextView.
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Find fields to populate in inflated template
        TextView tvBody = (TextView) view.findViewById(R.id.drugname);
        TextView did = (TextView) view.findViewById(R.id.drugid);
        TextView type = (TextView) view.findViewById(R.id.type);

        TextView tblprefix = (TextView) view.findViewById(R.id.tblprefix);
        TextView manf = (TextView) view.findViewById(R.id.manf);
        TextView mix = (TextView) view.findViewById(R.id.mix);
        // Extract properties from cursor
        String body = cursor.getString(cursor.getColumnIndex("DrugName"));
        String drugid = cursor.getString(cursor.getColumnIndex("DrugID"));
        String drugtype = cursor.getString(cursor.getColumnIndex("type"));
        String prefix = cursor.getString(cursor.getColumnIndex("tblprefix"));
        // Populate fields with extracted properties
        tvBody.setText(body.toUpperCase().trim());
        // The remaining fields take the raw values; setText shows a null as empty.
        did.setText(drugid);
        type.setText(drugtype);
        tblprefix.setText(prefix);

        String brand_manuf = cursor.getString(cursor.getColumnIndex("brand_manuf"));
        String brand_mix = cursor.getString(cursor.getColumnIndex("brand_mix"));
        manf.setText(brand_manuf);
        mix.setText(brand_mix);


    }
}
