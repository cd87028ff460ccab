package bramevel.drugsindex;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Shows drug categories (fetchAllCategories or fetchAllPromoCategories); the cursor needs _id,
 * catid and cat_name. Drugs_By_Category reads the name and id back from R.id.title and R.id.catid.
 */
public class DrugCategoryCursorAdapter extends CursorAdapter {
    public DrugCategoryCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.drug_cat_row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView catid = (TextView) view.findViewById(R.id.catid);
        title.setText(cursor.getString(cursor.getColumnIndex("cat_name")));
        catid.setText(cursor.getString(cursor.getColumnIndex("catid")));
    }
}
