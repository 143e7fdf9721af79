/*
 * Lists the last level of the area picker inside AreaSelectActivity, where every row is a final
 * choice. A tap puts the area's id and name into AREA_ID and AREA_NAME, sets result code 0x1107
 * and finishes the activity, so the result goes back to the activity that started it.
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

public class AreaThirdAdapter extends ArrayAdapter<AreaEvent.AreaThird> {

    /**
     * Used to inflate rows and, cast to AreaSelectActivity, to set the result, so it must be that
     * activity.
     */
    private Context mContext;

    public AreaThirdAdapter(Context context) {
        super(context, R.layout.item_lv_area);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AreaEvent.AreaThird areaThird = getItem(position);

        ViewHolder holder = null;
        // New rows are inflated without a parent; recycled rows carry their ViewHolder as the tag
        // set in its constructor.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_area, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvAreaName.setText(areaThird.getN());
        // Rebound on every call so the listener captures this position's area rather than one
        // shown earlier in the same recycled view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int areaId = areaThird.getK();
                final String areaName = areaThird.getN();

                //选择区域
                Intent resultIntent = new Intent();
                resultIntent.putExtra("AREA_ID", areaId);
                resultIntent.putExtra("AREA_NAME", areaName);
                ((AreaSelectActivity) mContext).setResult(0x1107, resultIntent);
                ((AreaSelectActivity) mContext).finish();
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView tvAreaName;

        private ViewHolder(View v) {
            tvAreaName = (TextView) v.findViewById(R.id.tv_area_name);
            v.setTag(this);
        }
    }
}
