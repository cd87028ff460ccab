package bramevel.drugsindex;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Shows rows from RecentInteractions; the cursor needs _id, DrugNames, Results and InterCount
 * columns.
 */
public class RecentInterCursorAdapter extends CursorAdapter {
    public RecentInterCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.recentinterlist, parent, false);
    }

    // The bindView method is used to bind all data to a given view
    // such as setting the text on a TextView.
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Find fields to populate in inflated template
        TextView tvBody = (TextView) view.findViewById(R.id.intername);
        TextView results = (TextView) view.findViewById(R.id.results);
        TextView interCount = (TextView) view.findViewById(R.id.intercount);
        // A 40-character list shows its first 30 characters plus "...", 33 in all; 30 characters
        // or fewer after trimming are shown whole. DrugNames must not be null.
        if (cursor.getString(cursor.getColumnIndex("DrugNames")).trim().length() > 30) {
            tvBody.setText(cursor.getString(cursor.getColumnIndex("DrugNames")).toUpperCase().trim().substring(0, 30) + "...");
        } else {
            tvBody.setText(cursor.getString(cursor.getColumnIndex("DrugNames")).toUpperCase().trim());
        }
        results.setText(cursor.getString(cursor.getColumnIndex("Results")));
        interCount.setText(cursor.getString(cursor.getColumnIndex("InterCount")));

    }
}
