/*
 * Binds each stock adjustment history record to a row showing counterparty, state, product,
 * quantity, warehouse, business date and creator. The type field chooses the in-stock or out-stock
 * label.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.common.util.NumberUtils
import com.iyuhu.trade.erp.R
import cn.evretra.android.saas.sales.entity.AdjustHistoryEntity
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 库存调整历史列表
 */
class AdjustHistoryAdapter(data: List<AdjustHistoryEntity>) : BaseQuickAdapter<AdjustHistoryEntity, BaseViewHolder>(cn.evretra.android.saas.sales.R.layout.item_adjust_history, data) {
    var type = 0

    override fun convert(helper: BaseViewHolder, item: AdjustHistoryEntity?) {
        if (item != null) {
            // If no name is given, a role label is used instead: dealUserType "3" shows 货主 and any
            // other value shows 顾客.
            val dealUser = if (item.dealUserName.isNullOrEmpty()) {
                if (item.dealUserType == "3") "货主" else "顾客"
            } else {
                item.dealUserName
            }
            // Count and weight are joined with no separator. For example, 5 packages give 5件
            // followed by the converted weight and the configured weight unit.
            val count = NumberUtils.toStringDecimal(item.totalPackage) + "件"
            val weight = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.totalWeight)) + SystemSettingsUtils.getWeightUnit()
            helper.setText(R.id.tv_owner_name, dealUser)
            helper.setText(R.id.tv_status, item.stateText)
                    .setText(R.id.tv_good_name, "商品：" + item.productName)
                    .setText(R.id.tv_number, "${if (type == 1) "入库" else "出库"}数量：$count$weight")
                    .setText(R.id.tv_warehouse_name, "仓库：${item.warehouseName}")
                    .setText(R.id.tv_date, "业务日期：${item.tdate}" + "  制单人：" + "${item.createUserName}")
        }
    }
}
