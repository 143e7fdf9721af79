/*
 * Binds one sales order to a list row, filling every view from the SalesOrder fields each time the
 * row is bound. Package count and weight are merged into one bold line whose label depends only on
 * the package count. The sign and online-pay tags share one flag container. The state code picks
 * both a text and a color, and the product line lists at most five names.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 销售单
 *
 */
class SalesOrderAdapter(list: List<SalesOrder>) : BaseQuickAdapter<SalesOrder, BaseViewHolder>(R.layout.item_rv_sales_order, list) {

    //左侧条是否显示
    var showLeftView: Boolean = false

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: SalesOrder) {
        helper.getView<TextView>(R.id.tv_name).text = item.customName

        var num: String = ""
        if (NumberUtils.toDouble(item.totalPackage) > 0) {
            num = NumberUtils.toStringDecimal(item.totalPackage) + "件"
        }

        var weight: String = ""
        if (NumberUtils.toDouble(item.totalNetWeight) > 0) {
            // The weight goes through UnitUtils before formatting, and its unit suffix comes from
            // the system settings, not from the order.
            weight = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.totalNetWeight)) + SystemSettingsUtils.getWeightUnit()
        }
        // The parts are joined with no separator: 3 packages and a weight of 12.5 give "3件12.5"
        // followed by the unit, and both at zero give an empty text.
        val nums: String = "$num$weight"
        val tv_number_weight: TextView = helper.getView(R.id.tv_number_weight)
        val tv_weight_label: TextView = helper.getView(R.id.tv_weight_label)
        // The label checks only the package count, so a row with both packages and weight is
        // labelled 数量 even though the weight follows.
        if (NumberUtils.toDouble(item.totalPackage) > 0) {
            tv_weight_label.text = "数量："
        } else {
            tv_weight_label.text = "重量："
        }
        tv_number_weight.text = nums
        tv_number_weight.paint.isFakeBoldText = true

        helper.getView<TextView>(R.id.tv_account).text = item.accountName

        helper.getView<TextView>(R.id.orderReturn).visibility = if (item.isReturn) View.VISIBLE else View.GONE

        val flag = helper.getView<View>(R.id.view_flag)
        // Online state needs both payStatus and isOnlineOrder equal to "1"; a paid offline order
        // or an unpaid online order counts as not online.
        val isOnlineState = item.payStatus == "1" && item.isOnlineOrder == "1"
        // The whole flag area is hidden only when neither tag applies; otherwise each tag follows
        // its own condition, so a signed online-paid order shows both.
        if (!item.isSign && !isOnlineState) {
            flag.visibility = View.GONE
        } else {
            flag.visibility = View.VISIBLE
            helper.setGone(R.id.tv_flag_online_pay, isOnlineState)
            helper.setGone(R.id.tv_flag_sign, item.isSign)
        }

        helper.getView<TextView>(R.id.tv_warehouse).text = "仓库：${item.warehouseName}"

        val tv_amount: TextView = helper.getView(R.id.tv_amount)
        tv_amount.text = item.totalAmount.formatMoneyText(true, 1f)

        helper.getView<TextView>(R.id.tv_seller).text = "销售员：${item.sellUserName}"

        val tv_owe_amount: TextView = helper.getView(R.id.tv_owe_amount)
        tv_owe_amount.text = item.totalOwedAmount.formatMoneyText(true, 1f)

        tv_amount.paint.isFakeBoldText = true
        tv_owe_amount.paint.isFakeBoldText = true

        helper.getView<TextView>(R.id.tv_tdate).text = "业务日期：${item.tdate}"

        helper.getView<TextView>(R.id.tv_trace_no).text = item.traceNo

        val tv_state: TextView = helper.getView(R.id.tv_state)
        // Only the codes "0", "3" and "10" have their own text and color; any other value, null
        // included, is shown as 已撤销 in color_6b7280.
        if (item.state == "0") {
            tv_state.text = "已销售"
            tv_state.setTextColor(mContext.resources.getColor(R.color.color_26))
        } else if (item.state == "3") {
            tv_state.text = "草稿"
            tv_state.setTextColor(mContext.resources.getColor(R.color.color_ec0000))
        } else if (item.state == "10") {
            tv_state.text = "预售"
            tv_state.setTextColor(mContext.resources.getColor(R.color.color_FF9C00))
        } else {
            tv_state.text = "已撤销"
            tv_state.setTextColor(mContext.resources.getColor(R.color.color_6b7280))
        }


        var productName: String = ""
        // Collects the names of the first five products, each with a trailing comma, so seven
        // products still show five names; the lambda's item shadows the order.
        item.products.forEachIndexed { index, item ->
            if (index < 5) {
                productName += "${item.defineName},"
            }
        }
        // Drops the last comma; the guard keeps substring from running on an empty string, so an
        // order with no products shows just "商品：".
        if (productName.isNotEmpty()) {
            productName = productName.substring(0, productName.length - 1)
        }
        helper.getView<TextView>(R.id.tv_product_name).text = "商品：${productName}"

        helper.setText(R.id.tv_print_num, item.printNum)
    }
}
