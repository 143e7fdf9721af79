/*
 * Lists the second level of the area picker inside AreaSelectActivity, one name per row. A tap on
 * an area that has children records its name on the activity and opens the activity again for a
 * result, with the children under AREAS_THIRD and request code 0x1108. A tap on an area without
 * children returns its id and name as AREA_ID and AREA_NAME with result code 0x1107, then finishes
 * the activity. Rows are reused through a ViewHolder kept as the view's tag.
 */
package cn.evretra.android.saas.sales.ui.widget.area;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.event.AreaEvent;
import cn.evretra.android.saas.sales.ui.module.area.AreaSelectActivity;

import java.io.Serializable;

public class AreaSecondAdapter extends ArrayAdapter<AreaEvent.AreaSecond> {

    /**
     * Used to inflate rows and, cast to AreaSelectActivity, to set names and results, so it must
     * be that activity.
     */
    private Context mContext;

    public AreaSecondAdapter(Context context) {
        super(context, R.layout.item_lv_area);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AreaEvent.AreaSecond areaSecond = getItem(position);

        // A new row is inflated without a parent and tagged inside the ViewHolder constructor,
        // which is what lets a recycled convertView be read back with getTag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_area, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvAreaName.setText(areaSecond.getN());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int areaId = areaSecond.getK();
                final String areaName = areaSecond.getN();
                // The child list must be non-null; an empty list makes this area a final choice
                // instead of a step deeper.
                if (areaSecond.getC().size() > 0) {
                    //选择区域
                    ((AreaSelectActivity) mContext).setAreaName(areaName);

                    Intent secondIntent = new Intent();
                    secondIntent.setClass(mContext, AreaSelectActivity.class);
                    secondIntent.putExtra("AREAS_THIRD", (Serializable) areaSecond.getC());
                    ((AreaSelectActivity) mContext).startActivityForResult(secondIntent, 0x1108);
                } else {
                    //选择区域
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("AREA_ID", areaId);
                    resultIntent.putExtra("AREA_NAME", areaName);
                    ((AreaSelectActivity) mContext).setResult(0x1107, resultIntent);
                    ((AreaSelectActivity) mContext).finish();
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView tvAreaName;

        /**
         * Storing itself as the tag here is what the recycling branch of getView depends on.
         */
        private ViewHolder(View v) {
            tvAreaName = (TextView) v.findViewById(R.id.tv_area_name);
            v.setTag(this);
        }
    }
}
