/*
 * Shows owners as filter labels, drawing the one whose owner id equals the value passed to
 * setOwnerInfo in orange on white and the rest in dark text on color_f0.
 */
package cn.evretra.android.saas.sales.ui.view.pop;

import android.widget.TextView;

import cn.evretra.android.common.util.UiUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.OwnerInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OwnerFilterAdapter_New extends BaseQuickAdapter<OwnerInfo, BaseViewHolder> {

    /**
     * Owner id to highlight; null highlights none.
     */
    private String owner_id;

    public void setOwnerInfo(String owner_id) {
        this.owner_id = owner_id;
    }

    public OwnerFilterAdapter_New(List<OwnerInfo> data) {
        super(R.layout.item_list_common_text_filter, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, OwnerInfo ownerInfo) {
        TextView tvName = holder.getView(com.iyuhu.trade.erp.R.id.tv_name);
        tvName.setText(ownerInfo.getName());
        // When owner_id is set, each row's getOwnerId() must not be null; both branches restyle
        // because rows are recycled.
        if (owner_id == null || !ownerInfo.getOwnerId().equals(owner_id)) {
            tvName.setTextColor(UiUtils.getColor(R.color.color_text_dark));
            tvName.setBackgroundResource(R.color.color_f0);
        } else {
            tvName.setTextColor(UiUtils.getColor(R.color.color_orange_fe6e00));
            tvName.setBackgroundResource(R.color.white);
        }
    }
}
