/*
 * Fills one sale-order row: BaseQuickAdapter calls convert for each bound row, and convert writes
 * every text view from one SellSummaryOrder. The weight unit from SystemSettingsUtils goes into
 * the weight-price text and the weight label. The item's fixed flag decides whether the price line
 * shows piece count times price or weight times per-unit price. Every view is set on each call, so
 * a recycled holder keeps nothing from an earlier order.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SellSummaryOrder
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SellSummaryOrderAdapter(list: List<SellSummaryOrder>) : BaseQuickAdapter<SellSummaryOrder, BaseViewHolder>(R.layout.item_list_sell_summary_order, list) {
    override fun convert(helper: BaseViewHolder, item: SellSummaryOrder) {
        val tvOrderNo = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_order_no)
        val tvTypeName = helper.getView<TextView>(R.id.tv_type_name)
        val tvPriceLabel = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_price_label)
        val tvPrice = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_price)
        val tvTotalPrice = helper.getView<TextView>(R.id.tv_total_price)
        val tvQuantity = helper.getView<TextView>(R.id.tv_quantity)
        val tvWeightLabel = helper.getView<TextView>(R.id.tv_weight_label)
        val tvWeight = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_weight)
        val tvCustomer = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_customer)
        val tvWarehouse = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_warehouse)
        val tvShop = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_shop)
        val tvUser = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_user)
        val tvDate = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_date)
        // The unit is read once here and then concatenated into the weight-price pattern below.
        val weightUnit = SystemSettingsUtils.getWeightUnit()
        tvOrderNo.text = String.format("销售单号：%s", item.order_no)
        tvTypeName.text = item.order_type_name
        // The `!!` needs is_fixed to be non-null, or binding throws NullPointerException. The
        // branch chooses between a per-piece price line and a per-weight price line.
        if (TransformUtil.isFixed(item.is_fixed!!)) {
            tvPriceLabel.text = "数量单价"
            tvPrice.text = String.format("%1\$s(件)　*　¥%2\$s ", NumberUtils.toInt(item.packageValue), item.price)
        } else {
            tvPriceLabel.text = "重量单价"
            tvPrice.text = String.format("%1\$s(" + weightUnit + ")　*　¥%2\$s ", item.weightWithUnit, item.priceWithUnit)
        }
        tvTotalPrice.text = String.format("%s", item.amount)
        // The second argument 0 is passed to NumberUtils.toString for the quantity text.
        tvQuantity.text = NumberUtils.toString(item.packageValue, 0)
        // The label shows the current unit in parentheses, so it matches the unit used in the
        // price line.
        tvWeightLabel.text = String.format("销售重量(%s)", SystemSettingsUtils.getWeightUnit())
        tvWeight.text = item.weightWithUnit
        tvCustomer.text = String.format("客户：%s", item.custom_name)
        tvWarehouse.text = String.format("仓　库：%s", item.warehouse_name)
        tvShop.text = String.format("门店：%s", item.shop_name)
        tvUser.text = String.format("销售员：%s", item.create_user_name)
        tvDate.text = item.tdate
    }
}
