/*
 * Binds BrandDetails_RowItem objects to brand_row views and supplies the quick-scroll indicator.
 * Views are recycled with a ViewHolder kept in each row's tag, so every bind rewrites every field
 * and the flag's visibility. getIndicatorForPosition and getScrollPosition use plain list
 * positions, since the list has no groups.
 */
package bramevel.drugsindex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.andraskindler.quickscroll.Scrollable;

import java.util.ArrayList;

/**
 * Shows brand rows. The brand id, country code and mixture flag ("True"/"False") are kept in hidden
 * views, which All_Brand_Names and BrandCardFragment read back on a tap. Rows whose showicon is set
 * (the "ALL" list, where regions are mixed) show their country's flag. The fast scroller shows the
 * first letter of the row's brand name.
 */
public class Brand_Names_adapter extends BaseAdapter implements Scrollable {

    Context mContext;
    LayoutInflater inflater;
    private ArrayList<BrandDetails_RowItem> items;

    public Brand_Names_adapter(Context context, ArrayList<BrandDetails_RowItem> items) {
        mContext = context;
        this.items = items;
        inflater = LayoutInflater.from(mContext);
    }

    public class ViewHolder {
        TextView title, title_manf, drugid, brandcountry, txtmix;
        ImageView flag;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BrandDetails_RowItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when none is recycled; otherwise the holder in its tag saves the
        // findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.brand_row, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.title_manf = (TextView) view.findViewById(R.id.title_manf);
            holder.drugid = (TextView) view.findViewById(R.id.drugid);
            holder.brandcountry = (TextView) view.findViewById(R.id.brandcountry);
            holder.txtmix = (TextView) view.findViewById(R.id.txtmix);
            holder.flag = (ImageView) view.findViewById(R.id.flag);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        BrandDetails_RowItem item = items.get(position);
        holder.title.setText(item.getBrandName());
        holder.title_manf.setText(item.getBrandManf());
        holder.drugid.setText(String.valueOf(item.getBrandId()));
        holder.brandcountry.setText(item.getBrandCountry());
        holder.txtmix.setText(item.getBrandMixture() ? "True" : "False");

        // Zero means no flag. The country is compared in lower case, so "US" and "us" both pick
        // usa_flag, and any code other than in, us, eu or can leaves zero.
        int flag = 0;
        if (item.getShowIcon()) {
            String country = item.getBrandCountry().toLowerCase();
            if (country.equals("in"))
                flag = R.drawable.india_flag;
            else if (country.equals("us"))
                flag = R.drawable.usa_flag;
            else if (country.equals("eu"))
                flag = R.drawable.europe_flag;
            else if (country.equals("can"))
                flag = R.drawable.canada_flag;
        }
        // Hiding the image when there is no flag keeps a recycled row from showing the flag of the
        // row it showed before.
        if (flag != 0) {
            holder.flag.setImageResource(flag);
            holder.flag.setVisibility(View.VISIBLE);
        } else {
            holder.flag.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public String getIndicatorForPosition(int childposition, int groupposition) {
        // A null or blank name gives an empty indicator; otherwise leading spaces are trimmed
        // first, so " paracetamol" shows "P".
        String name = items.get(childposition).getBrandName();
        if (name == null || name.trim().length() == 0)
            return "";
        return name.trim().substring(0, 1).toUpperCase();
    }

    @Override
    public int getScrollPosition(int childposition, int groupposition) {
        // The group position is ignored, and the child position is used directly as the list
        // position.
        return childposition;
    }
}
