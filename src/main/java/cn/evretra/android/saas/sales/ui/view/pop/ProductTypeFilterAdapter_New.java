/*
 * Lists goods categories by name and marks the one whose catId equals that of the category passed
 * to setCategory with the accent colour and img_select.
 */
package cn.evretra.android.saas.sales.ui.view.pop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evretra.android.common.util.UiUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.GoodsCategory;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 商品类别
 */
public class ProductTypeFilterAdapter_New extends BaseQuickAdapter<GoodsCategory, BaseViewHolder> {

    /**
     * Selected category, matched by catId rather than by reference; null marks no row.
     */
    private GoodsCategory category;

    public void setCategory(GoodsCategory category) {
        this.category = category;
    }

    public ProductTypeFilterAdapter_New(List<GoodsCategory> data) {
        super(R.layout.item_list_text2, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GoodsCategory category) {
        TextView name = baseViewHolder.getView(R.id.name);
        ImageView imgSelect = baseViewHolder.getView(R.id.img_select);
        name.setText(category.getName());
        // Each row's getCatId() must not be null while a category is set; both branches restyle
        // because holders are recycled.
        if (this.category == null || !category.getCatId().equals(this.category.getCatId())) {
            name.setTextColor(UiUtils.getColor(R.color.color_line_value));
            imgSelect.setVisibility(View.GONE);
        } else {
            name.setTextColor(UiUtils.getColor(R.color.colorAccent));
            imgSelect.setVisibility(View.VISIBLE);
        }
        // Keeps the divider on every row except the one at the last data index.
        baseViewHolder.setGone(com.iyuhu.trade.erp.R.id.view_line, baseViewHolder.getLayoutPosition() != getData().size() - 1);
    }
}
