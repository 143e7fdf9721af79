/*
 * Shows the top level of an area picker as a list grouped by the first letter of each area's sort
 * key, with a letter header above the first row of each group. getView asks getPositionForSection
 * where the row's letter group starts and shows the header only on that row. Tapping a row records
 * the area's name on the hosting AreaSelectActivity. It then starts that activity again for a
 * result, passing the area's child list under AREAS_SECOND with request code 0x1108.
 */
package cn.evretra.android.saas.sales.ui.widget.area;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.event.AreaEvent;
import cn.evretra.android.saas.sales.ui.module.area.AreaSelectActivity;
import cn.evretra.android.saas.sales.ui.widget.SimpleOneViewHolderBaseAdapter;

import java.io.Serializable;

public class AreaFirstAdapter extends SimpleOneViewHolderBaseAdapter<AreaEvent.Area> {
    /**
     * Kept from the constructor and cast to AreaSelectActivity on click, so the adapter must be
     * built with that activity or a tap throws ClassCastException.
     */
    private Context mContext;

    public AreaFirstAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Linear scan returning the first index whose sort key, upper-cased, starts with the character
     * section, or -1 when none does. Every sort key must be non-empty, or charAt(0) throws.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).getP();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public int getSectionForPosition(int position) {
        return (getItem(position).getP()).charAt(0);
    }

    @Override
    public View getView(int position, View convertView, ViewHolder holder) {
        final AreaEvent.Area area = getItem(position);

        LinearLayout ll_area_sort_key = (LinearLayout) holder.getView(R.id.ll_area_sort_key);
        TextView tv_area_sort_key = (TextView) holder.getView(R.id.tv_area_sort_key);
        TextView tv_area_name = (TextView) holder.getView(R.id.tv_area_name);

        // For sort keys A, A, B the header shows at positions 0 and 2 and is hidden at position 1.
        // Both branches set visibility so a recycled row never keeps an old header.
        if (position == getPositionForSection(area.getP().charAt(0))) {
            ll_area_sort_key.setVisibility(View.VISIBLE);
        } else {
            ll_area_sort_key.setVisibility(View.GONE);
        }

        tv_area_sort_key.setText(getItem(position).getP());
        tv_area_name.setText(getItem(position).getN());

        // The listener is set again on every bind so that a recycled row acts on the area it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                area.getK();
                final String areaName = area.getN();

                //选择区域
                ((AreaSelectActivity) mContext).setAreaName(areaName);

                Intent secondIntent = new Intent();
                secondIntent.setClass(mContext, AreaSelectActivity.class);
                secondIntent.putExtra("AREAS_SECOND", (Serializable) area.getC());
                ((AreaSelectActivity) mContext).startActivityForResult(secondIntent, 0x1108);
            }
        });
        return convertView;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_lv_area_first;
    }
}
