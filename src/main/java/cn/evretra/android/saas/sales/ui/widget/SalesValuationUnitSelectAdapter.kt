/*
 * Lists price units for picking one, colours the unit whose unit_id matches selectUnitId, and
 * hides the view_one divider on the last row.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SalesPriceUnitManagementEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 计价单位选择，列表适配器
 */
class SalesValuationUnitSelectAdapter(
    list: MutableList<SalesPriceUnitManagementEntity>?
) :
    BaseQuickAdapter<SalesPriceUnitManagementEntity, BaseViewHolder>(R.layout.item_product_multi_unit_select, list) {
    /**
     * Must be set before the rows bind for the highlight to show; a null or empty value highlights
     * no row.
     */
    var selectUnitId: String? = null

    override fun convert(helper: BaseViewHolder, item: SalesPriceUnitManagementEntity?) {
        // Here data is the adapter's whole list, not the item. view_one is visible on every row
        // except the last one, where it is GONE.
        helper.setGone(R.id.view_one, helper.layoutPosition != (data.size - 1))
        val tvUnit = helper.getView<TextView>(R.id.tv_unit)
        item?.let { data ->
            tvUnit.text = data.unit_name

            // The colour is set in both branches, so recycled rows lose any stale highlight.
            if (!selectUnitId.isNullOrEmpty()&&selectUnitId==data.unit_id) {
                tvUnit.setTextColor(mContext.resources.getColor(R.color.color_26))
            } else {
                tvUnit.setTextColor(mContext.resources.getColor(R.color.color_2f))
            }

        }
    }
}
