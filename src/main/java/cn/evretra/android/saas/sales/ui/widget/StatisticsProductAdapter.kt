/*
 * Binds one product row of a statistics detail list. It sets the name and batch label, then picks
 * quantity, weight and unit price by the product's unit type, then the amount. Which columns show
 * depends on a stored boolean. When it is set, each column follows its own setting, and commission
 * and payment (amount minus commission) are filled in. Otherwise the four basic columns show and
 * commission and payment are hidden.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.StatisticsDetail
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.util.StatisticsSettingUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StatisticsProductAdapter(productList: List<StatisticsDetail.Product>) :
    BaseQuickAdapter<StatisticsDetail.Product, BaseViewHolder>(R.layout.item_list_statistics_product, productList) {

    override fun convert(helper: BaseViewHolder, item: StatisticsDetail.Product) {
        val tvName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        val tvBatch = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_batch)
        val tvQuantity = helper.getView<TextView>(R.id.tv_quantity)
        val tvWeight = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_weight)
        val tvPrice = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_price)
        val tvAmount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_amount)
        val tvCommission = helper.getView<TextView>(R.id.tv_commission)
        val tvPayment = helper.getView<TextView>(R.id.tv_payment)

        tvName.text = item.productName
        // A null or empty batch shows a plain dash instead of a label with nothing after it.
        if (item.batchNumber.isNullOrEmpty()) {
            tvBatch.text = "-"
        } else {
            tvBatch.text = "批次：" + item.batchNumber
        }

        var quantity: String
        // Starts as a dash; only the last two branches replace it with a formatted weight.
        var weight = "-"
        var price: String
        // The checks run in order and the first match wins. isFixed must be non-null, or the !!
        // throws a NullPointerException before any branch runs.
        if (TransformUtil.isFixedMultiUnit(item.isFixed!!)) {
            quantity = NumberUtils.toStringDecimal(item.packageValue)//计件多单位
            // Here price!! throws on a null price, while the other branches pass the nullable
            // price on to getPriceWithUnit.
            price = NumberUtils.toStringDecimal(item.price!!)
        } else if (TransformUtil.isFixed(item.isFixed!!)) {
            quantity = item.packageValue!!
            // The only branch that calls getPriceWithUnit with true and rounds explicitly to two
            // decimals.
            price = NumberUtils.toString(UnitUtils.getPriceWithUnit(true, item.price), 2)
        } else if (TransformUtil.isBulk(item.isFixed!!)) {
            quantity = "-"//散装单位
            weight = NumberUtils.toStringDecimal(item.weightWithUnit)
            price = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))
        } else {
            quantity = item.packageValue!!
            weight = NumberUtils.toStringDecimal(item.weightWithUnit)
            price = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))
        }

        tvQuantity.text = quantity
        tvWeight.text = weight
        tvPrice.text = price.formatMoneyText()
        tvAmount.text = item.amount.formatMoneyText()

        val isSet = SpUtils.getBoolean("sp_statistics_set")
        // Each branch sets every visibility explicitly, so a reused holder never keeps another
        // row's state.
        if (isSet) {
            tvQuantity.visibility = if (StatisticsSettingUtils.isPackageSet()) View.VISIBLE else View.GONE
            tvWeight.visibility = if (StatisticsSettingUtils.isWeightSet()) View.VISIBLE else View.GONE
            tvPrice.visibility = if (StatisticsSettingUtils.isPriceSet()) View.VISIBLE else View.GONE
            tvAmount.visibility = if (StatisticsSettingUtils.isAmountSet()) View.VISIBLE else View.GONE
            tvCommission.visibility = if (StatisticsSettingUtils.isCommissionSet()) View.VISIBLE else View.GONE
            tvPayment.visibility = if (StatisticsSettingUtils.isGoodsPaymentSet()) View.VISIBLE else View.GONE
            tvCommission.text = item.totalCommission.formatMoneyText()
            // Payment is amount minus totalCommission, e.g. 100 and 12.5 give 87.50 before money
            // formatting.
            tvPayment.text = NumberUtils.toString(NumberUtils.sub(NumberUtils.toString(item.amount), NumberUtils.toString(item.totalCommission)), 2).formatMoneyText()

        } else {
            tvQuantity.visibility = View.VISIBLE
            tvWeight.visibility = View.VISIBLE
            tvPrice.visibility = View.VISIBLE
            tvAmount.visibility = View.VISIBLE
            // In this branch the commission and payment texts are not refreshed, only hidden.
            tvCommission.visibility = View.GONE
            tvPayment.visibility = View.GONE
        }

    }
}
