/*
 * Shows each sale-goods setting with its name, choosing the card background and status icon from
 * its state: 0 shows the hidden look and any other value shows the open look.
 */
package cn.evretra.android.saas.sales.ui.widget;

import android.widget.ImageView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.OwnerSettingEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 所售商品设置适配器
 *
 */

public class OwnerSettingAdapter extends BaseQuickAdapter<OwnerSettingEntity, BaseViewHolder> {

    public OwnerSettingAdapter(List<OwnerSettingEntity> data) {
        super(R.layout.item_owner_setting, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OwnerSettingEntity item) {
        helper.setText(com.iyuhu.trade.erp.R.id.tv_name, item.getName());
        // Both the background and the icon are reset on every bind, so recycled rows never keep
        // the previous item's state.
        helper.getView(R.id.rl_layout).
                setBackgroundResource(item.getState() == 0 ? R.drawable.shape_rect_fill_dc_r8 : R.drawable.shape_rect_fill_white_radius_8);
        ((ImageView) helper.getView(R.id.iv_status)).setImageResource(
                item.getState() == 0 ? R.mipmap.ic_sale_hide : R.mipmap.ic_sale_open
        );
    }
}
