/*
 * CursorAdapter over notification rows. newView inflates a noti_row layout, and bindView fills its
 * seven text views from the cursor's current row, looking each column up by name. Rows are
 * recycled, so bindView sets every view on each bind and leaves no stale value from an earlier
 * row.
 */
package bramevel.drugsindex;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Shows rows of the noti table (fetchAllNotifications, fetchRecentNotifications). Header and text
 * are shown; the row _id, artid, url, url-inside flag and code are kept in hidden views, which
 * HomeFragment and InAppNotificationsList read back on a tap.
 */
public class InAppNotificationCursorAdapter extends CursorAdapter {
    /**
     * The cursor must have an "_id" column, as CursorAdapter requires, plus every column bindView
     * reads.
     */
    public InAppNotificationCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The row is inflated against the parent for its layout params but not attached; the list
        // adds it itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.noti_row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView id = (TextView) view.findViewById(R.id.txt_id);
        TextView artid = (TextView) view.findViewById(R.id.txt_artid);
        TextView url = (TextView) view.findViewById(R.id.txt_noti_url);
        TextView urlInside = (TextView) view.findViewById(R.id.txt_noti_url_inside);
        TextView code = (TextView) view.findViewById(R.id.txt_noti_code);
        TextView text = (TextView) view.findViewById(R.id.txt_noti_text);
        TextView header = (TextView) view.findViewById(R.id.txt_noti_header);
        // Every column is read as text, including _id and artid, and the tap handlers read them
        // back as strings.
        id.setText(cursor.getString(cursor.getColumnIndex("_id")));
        artid.setText(cursor.getString(cursor.getColumnIndex("artid")));
        url.setText(cursor.getString(cursor.getColumnIndex("noti_url")));
        urlInside.setText(cursor.getString(cursor.getColumnIndex("noti_url_inside")));
        code.setText(cursor.getString(cursor.getColumnIndex("noti_code")));
        text.setText(cursor.getString(cursor.getColumnIndex("noti_text")));
        header.setText(cursor.getString(cursor.getColumnIndex("noti_header")));
    }
}
