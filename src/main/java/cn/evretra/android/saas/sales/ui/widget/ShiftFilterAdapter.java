/*
 * Lists shifts for a shift filter popup. Each row shows a 1-based sequence number, the creator's
 * name and the shift's start–end time range, and a check icon marks the row whose duty id matches
 * dutyId.
 */
package cn.evretra.android.saas.sales.ui.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.ShiftFilterEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 查班弹窗列表 适配
 */
public class ShiftFilterAdapter extends BaseQuickAdapter<ShiftFilterEntity, BaseViewHolder> {

    /**
     * Id of the shift to mark; null or empty means no row is marked.
     */
    private String dutyId;

    /**
     * Only stores the id; visible rows show the new selection after they are rebound.
     */
    public void setDutyId(String dutyId) {
        this.dutyId = dutyId;
    }

    public ShiftFilterAdapter(List<ShiftFilterEntity> data) {
        super(R.layout.item_shift_filter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShiftFilterEntity item) {
        // The sequence number is the layout position plus one, so the first row shows "1".
        helper.setText(R.id.tv_sort_num, String.valueOf(helper.getLayoutPosition() + 1))
                .setText(R.id.tv_shift_name, item.getCreateUserName())
                .setText(R.id.tv_shift_time, String.format("%s 至 %s", item.getDutyStartTime(), item.getDutyEndTime()));
        ImageView ivSelect = helper.getView(R.id.iv_shift_select);
        // The empty check comes before equals, so a null dutyId never throws and no row matches.
        // Both branches set visibility, so recycled rows drop an old check mark.
        if (!TextUtils.isEmpty(dutyId) && dutyId.equals(item.getDutyId())) {
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            ivSelect.setVisibility(View.GONE);
        }
    }
}
