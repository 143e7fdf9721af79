/*
 * Binds price-unit entities to rows that show unit_name and registers the delete and edit icons as
 * child-click targets, so taps on them reach the adapter's child click listener; a null item
 * leaves the row unbound.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SalesPriceUnitManagementEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 价格单位管理，列表适配器
 */
class SalesPriceUnitManagementAdapter(
    list: MutableList<SalesPriceUnitManagementEntity>?
) :
    BaseQuickAdapter<SalesPriceUnitManagementEntity, BaseViewHolder>(R.layout.item_sales_price_unit_management, list) {
    override fun convert(helper: BaseViewHolder, item: SalesPriceUnitManagementEntity?) {
        item?.let { data ->
            helper.setText(R.id.tv_name, data.unit_name)
                .addOnClickListener(R.id.iv_delete, R.id.iv_edit)
        }
    }
}
