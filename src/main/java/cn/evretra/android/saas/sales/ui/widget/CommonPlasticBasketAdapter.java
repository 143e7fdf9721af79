/*
 * Binds CommonPlasticBasketEntity rows to the item_owner_setting layout, showing the name and
 * using the state to choose both the background and the status icon.
 */
package cn.evretra.android.saas.sales.ui.widget;

import android.widget.ImageView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.CommonPlasticBasketEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommonPlasticBasketAdapter extends BaseQuickAdapter<CommonPlasticBasketEntity, BaseViewHolder> {

    public CommonPlasticBasketAdapter(List<CommonPlasticBasketEntity> data) {
        super(R.layout.item_owner_setting, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonPlasticBasketEntity item) {
        helper.setText(com.iyuhu.trade.erp.R.id.tv_name, item.getName());
        // State 0 gets the shape_rect_fill_dc_r8 background and the ic_sale_hide icon; every other
        // state, not only 1, gets the white background and ic_sale_open.
        helper.getView(R.id.rl_layout).setBackgroundResource(item.getState() == 0 ? R.drawable.shape_rect_fill_dc_r8
                : R.drawable.shape_rect_fill_white_radius_8);
        ((ImageView) helper.getView(R.id.iv_status)).setImageResource(item.getState() == 0 ? R.mipmap.ic_sale_hide : R.mipmap.ic_sale_open);
    }
}
