package bramevel.drugsindex;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.andraskindler.quickscroll.Scrollable;

/**
 * Shows all drugs from A to Z (fetchAllDrugs or fetchAllPromoDrugs); the cursor needs _id, drug_id
 * and drugname. Drugs_A_To_Z reads the name and id back from R.id.title and R.id.drugid. The fast
 * scroller shows the first letter of the row's drug name.
 */
public class DrugA_ZCursorAdapter extends CursorAdapter implements Scrollable {
    public DrugA_ZCursorAdapter(Context context, Cursor cursor) {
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

    @Override
    public String getIndicatorForPosition(int childposition, int groupposition) {
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToPosition(childposition))
            return "";
        String name = cursor.getString(cursor.getColumnIndex("drugname"));
        if (name == null || name.trim().length() == 0)
            return "";
        return name.trim().substring(0, 1).toUpperCase();
    }

    @Override
    public int getScrollPosition(int childposition, int groupposition) {
        return childposition;
    }
}
