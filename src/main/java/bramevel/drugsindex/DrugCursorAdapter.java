package bramevel.drugsindex;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Shows a category's drugs and synonyms (fetchDrugWithSynoByCatid); the cursor needs _id, drug_id
 * and drugname. DrugNames reads the name and id back from R.id.title and R.id.drugid.
 */
public class DrugCursorAdapter extends CursorAdapter {
    public DrugCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.drug_row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView drugid = (TextView) view.findViewById(R.id.drugid);
        title.setText(cursor.getString(cursor.getColumnIndex("drugname")));
        drugid.setText(cursor.getString(cursor.getColumnIndex("drug_id")));
    }
}
