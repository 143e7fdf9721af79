/*
 * Lists shops in a selection dialog and highlights the shop whose id matches shop_id in a distinct
 * text colour.
 */
package cn.evretra.android.saas.sales.ui.widget;

import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.Shop;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShopDialogSelectAdapter extends BaseQuickAdapter<Shop, BaseViewHolder> {

    /**
     * Null until setShop_id is called; while it is null, no shop is highlighted.
     */
    private String shop_id;

    public ShopDialogSelectAdapter(List<Shop> data) {
        super(R.layout.item_lv_shop_dialog_selelct, data);
    }

    /**
     * Only stores the id; rows already shown keep their colours until they are bound again.
     */
    public void setShop_id(String weather) {
        shop_id = weather;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Shop shop) {
        TextView tv_name = helper.getView(com.iyuhu.trade.erp.R.id.tv_name);
        tv_name.setText(shop.getName());
        // The null check lets the dialog bind before any shop is selected. The else branch resets
        // the colour on recycled rows.
        if(shop_id != null && shop_id.equals(shop.getShopId())) {
            tv_name.setTextColor(mContext.getResources().getColor(R.color.colorAquamarine));
        } else {
            tv_name.setTextColor(mContext.getResources().getColor(R.color.colorMainBody));
        }
    }
}
