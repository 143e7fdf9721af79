/*
 * Binds each replenishment goods record to a row of supplier, state, batch number, warehouse,
 * quantity and business date, all read directly from the item. Warehouse, quantity and date carry
 * fixed Chinese label prefixes.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ReplenishGoodItem
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 补货之商品选择列表adapter
 */
class ReplenishGoodAdapter(data: List<ReplenishGoodItem>) : BaseQuickAdapter<ReplenishGoodItem, BaseViewHolder>(R.layout.item_replenish_good, data) {
    override fun convert(helper: BaseViewHolder, item: ReplenishGoodItem) {
        val tvSupplierName = helper.getView<TextView>(R.id.tv_supplier_name)
        tvSupplierName.text = item.supplier_name
        val tvState = helper.getView<TextView>(R.id.tv_state)
        tvState.text = item.state_name
        val tvBatchName = helper.getView<TextView>(R.id.tv_batch_name)
        tvBatchName.text = item.batch_number
        val tvWarehouseName = helper.getView<TextView>(R.id.tv_warehouse_name)
        tvWarehouseName.text = "仓库: " + item.warehouse_name
        // The weight passes through UnitUtils.getWeightWithUnit, is formatted by
        // NumberUtils.toStringDecimal, and is then suffixed with the unit from
        // SystemSettingsUtils.getWeightUnit.
        val showWeight = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))
        // 重量单位
        val weightU = SystemSettingsUtils.getWeightUnit()
        val weightInfo = showWeight + weightU
        val tvNumber = helper.getView<TextView>(R.id.tv_number)
        // Count and weight share one line: a packageValue of "3" with a formatted weight of "12.5"
        // and a unit of "kg" gives "数量: 3件12.5kg".
        tvNumber.text = "数量: " + item.packageValue + "件" + weightInfo
        val tvTdate = helper.getView<TextView>(R.id.tv_tdate)
        tvTdate.text = "业务日期: " + item.tdate
    }
}
