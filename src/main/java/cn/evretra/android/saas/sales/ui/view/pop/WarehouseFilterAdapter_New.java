/*
 * Shows each warehouse name in a filter row and sets the selected or unselected colours on every
 * bind, so a recycled row never keeps an old highlight.
 */
package cn.evretra.android.saas.sales.ui.view.pop;

import android.widget.TextView;

import cn.evretra.android.common.util.UiUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.Warehouse;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Warehouse filter list; the warehouse currently filtered on is highlighted.
 */
public class WarehouseFilterAdapter_New extends BaseQuickAdapter<Warehouse, BaseViewHolder> {

    /**
     * The warehouse to highlight, or null for none. Setting it does not refresh rows already on
     * screen.
     */
    private Warehouse warehouse;

    public WarehouseFilterAdapter_New(List<Warehouse> data) {
        super(R.layout.item_list_common_text_filter, data);
    }

    public void setWarehouse(Warehouse warehouse) {
        this.warehouse = warehouse;
    }

    @Override
    protected void convert(BaseViewHolder holder, Warehouse item) {
        TextView tvName = holder.getView(R.id.tv_name);
        tvName.setText(item.getName());
        // Rows are matched by warehouseId with equals, not by object identity, so a copy of the
        // selected warehouse still matches. A row with a null id never matches.
        if (warehouse == null || item.getWarehouseId() == null || !item.getWarehouseId().equals(warehouse.getWarehouseId())) {
            tvName.setTextColor(UiUtils.getColor(R.color.color_text_dark));
            tvName.setBackgroundResource(R.color.color_f0);
        } else {
            tvName.setTextColor(UiUtils.getColor(R.color.color_orange_fe6e00));
            tvName.setBackgroundResource(R.color.white);
        }
    }
}
