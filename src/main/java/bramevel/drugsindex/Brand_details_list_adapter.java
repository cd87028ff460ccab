/*
 * Binds Brand_Details_Items to one brand_details_row layout that holds a view for each cell type,
 * and shows only the view for the row's type. Recycled views keep their holder in the tag, and
 * every bind resets all five visibilities and the divider, so a row reused for another type shows
 * nothing of its old content.
 */
package bramevel.drugsindex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the rows of Brand_Details by cell_type: TG a section title (tag_title), DF a dosage form
 * (tag_title), DS a pack or route (brand_pack) with its price or strength (brand_strength), PL plain
 * text (plain_text) and CN a drug of the brand (content_text), which Brand_Details opens on a tap.
 * A row's divider is hidden when hidedivider is set.
 */
public class Brand_details_list_adapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    private List<Brand_Details_Items> items;

    public Brand_details_list_adapter(Context context, List<Brand_Details_Items> items) {
        mContext = context;
        this.items = items;
        inflater = LayoutInflater.from(mContext);
    }

    public class ViewHolder {
        TextView tag, form, pack, strength, plain, content;
        View pack_row, divider;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Brand_Details_Items getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the list positions.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.brand_details_row, parent, false);
            holder = new ViewHolder();
            holder.tag = (TextView) view.findViewById(R.id.brand_tag);
            holder.form = (TextView) view.findViewById(R.id.brand_form);
            holder.pack_row = view.findViewById(R.id.brand_pack_row);
            holder.pack = (TextView) view.findViewById(R.id.brand_pack);
            holder.strength = (TextView) view.findViewById(R.id.brand_strength);
            holder.plain = (TextView) view.findViewById(R.id.brand_plain);
            holder.content = (TextView) view.findViewById(R.id.brand_content);
            holder.divider = view.findViewById(R.id.brand_divider);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Brand_Details_Items item = items.get(position);
        String type = item.cell_type;
        // A known type shows exactly one of the five views; an unknown cell_type hides all of them
        // and leaves only the divider.
        holder.tag.setVisibility(type.equals("TG") ? View.VISIBLE : View.GONE);
        holder.form.setVisibility(type.equals("DF") ? View.VISIBLE : View.GONE);
        holder.pack_row.setVisibility(type.equals("DS") ? View.VISIBLE : View.GONE);
        holder.plain.setVisibility(type.equals("PL") ? View.VISIBLE : View.GONE);
        holder.content.setVisibility(type.equals("CN") ? View.VISIBLE : View.GONE);
        // Also reset on each bind, because a recycled row may carry the previous row's divider
        // setting.
        holder.divider.setVisibility(item.hidedivider ? View.GONE : View.VISIBLE);

        // Only the visible view gets new text; the hidden ones keep old text that is never seen.
        if (type.equals("TG")) {
            holder.tag.setText(item.tag_title);
        } else if (type.equals("DF")) {
            // DF reuses tag_title, so a dosage form row and a section title read the same field.
            holder.form.setText(item.tag_title);
        } else if (type.equals("DS")) {
            holder.pack.setText(item.brand_pack);
            holder.strength.setText(item.brand_strength);
        } else if (type.equals("PL")) {
            holder.plain.setText(item.plain_text);
        } else if (type.equals("CN")) {
            holder.content.setText(item.content_text);
        }
        return view;
    }
}
