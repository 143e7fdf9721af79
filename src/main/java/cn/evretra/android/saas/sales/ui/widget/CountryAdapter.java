/*
 * Lists countries grouped by the first letter of each one's pinyin and shows the letter header
 * only on the first row of each group. Rows must already be sorted by pinyin, because the header
 * test looks for the first row with a matching letter.
 */
package cn.evretra.android.saas.sales.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.event.CountryEvent;

public class CountryAdapter extends SimpleOneViewHolderBaseAdapter<CountryEvent.Country> {
    private Context mContext;

    public CountryAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Scans linearly for the first row whose uppercased pinyin starts with the char code section,
     * and returns -1 if there is none. For example, section 'B' (66) over pinyin baxi, bolan
     * returns the baxi row. Every pinyin must be non-empty for charAt(0).
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).getPinyin().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    public int getSectionForPosition(int position) {
        // Returns the first pinyin char as stored, without the uppercasing used in
        // getPositionForSection.
        return getItem(position).getPinyin().charAt(0);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_lv_area_first;
    }

    @Override
    public View getView(int position, View convertView, ViewHolder viewHolder) {
        final CountryEvent.Country item = getItem(position);
        LinearLayout sortKeyLayout = viewHolder.getView(R.id.ll_area_sort_key);
        TextView sortKey = viewHolder.getView(R.id.tv_area_sort_key);
        TextView name = viewHolder.getView(R.id.tv_area_name);

        // Each bind scans from the top of the list, so binding a row costs up to its position in
        // comparisons.
        if (position == getPositionForSection(item.getPinyin().toUpperCase().charAt(0))) {
            sortKeyLayout.setVisibility(View.VISIBLE);
        } else {
            sortKeyLayout.setVisibility(View.GONE);
        }

        sortKey.setText(getItem(position).getPinyin());
        name.setText(getItem(position).getName());
        return convertView;
    }

}
