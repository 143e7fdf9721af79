/*
 * Binds ProductManager rows into a product summary list item showing picture, name, fixed-goods
 * marker and SKU code. BaseQuickAdapter inflates the item layout and calls convert once per
 * visible row.
 */
package cn.evretra.android.saas.sales.ui.widget;

import android.widget.ImageView;
import android.widget.TextView;

import cn.evretra.android.common.util.image.ImageLoader;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.ProductManager;
import cn.evretra.android.saas.sales.util.GoodUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GoodsSummaryRightAdapter extends BaseQuickAdapter<ProductManager, BaseViewHolder>{

    public GoodsSummaryRightAdapter( List<ProductManager> data) {
        super(R.layout.item_list_goods_right_summary, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductManager item) {
        ImageView iv_pic=helper.getView(com.iyuhu.trade.erp.R.id.iv_pic);
        TextView tv_goods_name=helper.getView(com.iyuhu.trade.erp.R.id.tv_goods_name);
        TextView tv_code=helper.getView(R.id.tv_code);
        TextView tv_goods_fix= helper.getView(R.id.tv_goods_fix);
        // GoodUtil decides how the fixed-goods marker text view looks from the item's fixed flag.
        GoodUtil.setGoodIcon(item.isFixed(),tv_goods_fix);
        // A failed or empty image URL leaves the default stock image in place of the product
        // picture.
        ImageLoader.getInstance().load(item.getImgUrl()).
                errorId(R.mipmap.ic_stock_image_default).into(iv_pic);
        // Trimming requires a non-null name; a null name throws here.
        tv_goods_name.setText(item.getName().trim());
        // The SKU is shown after a fixed label through the format string.
        tv_code.setText(String.format("编号：%s", item.getSku()));
    }
}
