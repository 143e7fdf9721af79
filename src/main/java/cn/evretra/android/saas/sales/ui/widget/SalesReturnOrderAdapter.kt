/*
 * Binds each sales return order to a RecyclerView row, filling customer, status, order number,
 * warehouse, package and weight totals, refund status, business date and amount. Format strings
 * come partly from resources and partly from literals, and the weight unit comes from the system
 * settings.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SalesOrderReturn
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 销售单退货单适配器
 */
class SalesReturnOrderAdapter(list: MutableList<SalesOrderReturn>) :
    BaseQuickAdapter<SalesOrderReturn, BaseViewHolder>(R.layout.item_rv_sales_order_return, list) {

    override fun convert(helper: BaseViewHolder, item: SalesOrderReturn) {
        helper.setText(R.id.name, item.customName)
        val tvStatus = helper.getView<TextView>(R.id.orderStatus)
        // The colour is set on every bind because a recycled row keeps the colour of its previous
        // item. State "0" uses colorAccent, "3" uses color_ec0000, and anything else uses
        // color_6b7280.
        when {
            item.state == "0" -> tvStatus.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            item.state == "3" -> tvStatus.setTextColor(mContext.resources.getColor(R.color.color_ec0000))
            else -> tvStatus.setTextColor(mContext.resources.getColor(R.color.color_6b7280))
        }
        // The status text comes from the item's own getStatus mapping of state, separately from
        // the colour choice above.
        helper.setText(R.id.orderStatus, item.getStatus(item.state))
        val strSn = mContext.getString(R.string.str_order_sn)
        val orderSn = String.format(strSn, item.orderNo)
        helper.setText(R.id.orderSn, orderSn)
        val strStock = mContext.getString(R.string.str_warehouse_name)
        val orderStock = String.format(strStock, item.warehouseName)
        helper.setText(R.id.orderStock, orderStock)
        // totalPackage goes through toStringDecimal, while totalWeightWithUnit below is inserted
        // as it is.
        val totalNum = String.format("退货数量：%s件", NumberUtils.toStringDecimal(item.totalPackage))
        helper.setText(R.id.totalPackage, totalNum)
        val totalWeight = String.format("退货重量：%1\$s %2\$s", item.totalWeightWithUnit, SystemSettingsUtils.getWeightUnit())
        helper.setText(R.id.totalWeight, totalWeight)
        helper.setText(R.id.tv_return_state, String.format("退款状态：%s", item.payStateText))
        helper.setText(R.id.orderCreateTime, "业务日期：" + item.tdate)
        // Money formatting is delegated to the formatMoneyText extension with its flag set to
        // true.
        helper.setText(R.id.orderPrice, item.totalAmount.formatMoneyText(true))
    }
}
