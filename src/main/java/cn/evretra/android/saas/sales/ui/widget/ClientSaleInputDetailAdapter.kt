/*
 * Binds one detailed client sale record: a header of client, batch and board, the date, sale
 * quantity, unit price, sale amount, and the outsourced commission's unit price and amount. An
 * edit button is registered as a child click. The quantity text, price and price unit are chosen
 * by the goods kind reported by TransformUtil. After the text is set, SpanUtil colors the amount
 * label.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ClientSaleInputDetailAdapter(sellGoodLists: List<ClientSellGoodEntity>?) :
        BaseQuickAdapter<ClientSellGoodEntity, BaseViewHolder>(R.layout.item_client_sale_input_detail, sellGoodLists) {
    override fun convert(helper: BaseViewHolder, item: ClientSellGoodEntity?) {
        // Each of these is assigned in every branch of the kind chain below, before being used in
        // the setText chain.
        var unitName: String
        var price: String
        var goodNumber: String
        val tvAmount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_amount)
        if (item != null) {
            var batchNU = if (item.board_number.isNullOrEmpty()) {
                ""
            } else {
                "板号：" + item.board_number
            }

            // Parts are joined with spaces, and a missing board still leaves its separator. For
            // example, client "A" with batch "B1" and board "7" gives "A B1 板号：7", while the same
            // item with no board gives "A B1 ".
            batchNU = if ( item.batch_number.isNullOrEmpty()) {
                batchNU
            } else {
                item.batch_number + " " + batchNU
            }
            batchNU = if ( item.client_name.isNullOrEmpty()) {
                batchNU
            } else {
                item.client_name + " " + batchNU
            }
            // Multi-unit goods use the item's own unit_name for both quantity and price unit, and
            // plain fixed goods use the piece unit. Bulk and other kinds use the configured weight
            // unit, with the price converted by UnitUtils.getPriceWithUnit(false, ...).
            if (TransformUtil.isFixedMultiUnit(item.is_fixed)) {
                goodNumber = NumberUtils.toStringDecimal(item.packageValue) + item.unit_name
                price = item.price ?: ""
                unitName = item.unit_name ?: ""
            } else if (TransformUtil.isFixed(item.is_fixed)) {
                goodNumber = NumberUtils.toStringDecimal(item.packageValue) + "件"
                price = item.price ?: ""
                unitName = "件"
            } else if (TransformUtil.isBulk(item.is_fixed)) {
                goodNumber = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
                price = UnitUtils.getPriceWithUnit(false, item.price)
                unitName = SystemSettingsUtils.getWeightUnit()
            } else {
                goodNumber = NumberUtils.toStringDecimal(item.packageValue) + "件" + NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
                price = UnitUtils.getPriceWithUnit(false, item.price)
                unitName = SystemSettingsUtils.getWeightUnit()
            }
            // The span call below comes after this chain, so it acts on the amount text that has
            // just been set.
            helper.setText(com.iyuhu.trade.erp.R.id.tv_name, item.product_name)
                    .setText(com.iyuhu.trade.erp.R.id.tv_batch_number, batchNU)
                    .setText(com.iyuhu.trade.erp.R.id.tv_tdate, item.tdate)
                    .setText(com.iyuhu.trade.erp.R.id.tv_number, "销售数量：" + goodNumber)
                    .setText(R.id.tv_client_com_price, "委外佣金单价：" + NumberUtils.toStringDecimal(item.client_commission) + getComUnitString(item.client_commission_unit))
                    .setText(R.id.tv_client_com_amount, "委外佣金金额：¥" + NumberUtils.toStringDecimal(item.client_commission_amount))
                    .setText(com.iyuhu.trade.erp.R.id.tv_price, "销售单价：" + NumberUtils.toStringDecimal(price) + "元/" + unitName)
                    .setText(com.iyuhu.trade.erp.R.id.tv_amount, "销售金额：¥" + NumberUtils.toStringDecimal(item.amount))
                    .addOnClickListener(R.id.iv_edit)
            // colors the amount label prefix
            SpanUtil.setTextColorSpan(tvAmount, ContextCompat.getColor(mContext, R.color.color_ff0000), "销售金额：¥")
        }
    }

    /**
     * Converts a commission unit tag into the suffix shown after the commission unit price. A
     * null, empty or unrecognized tag gives an empty string.
     */
    private fun getComUnitString(tag: String?): String {

        if (TextUtils.isEmpty(tag)) {
            return ""
        }

        return if (tag == Constant.PACKAGE_) {
            "元/件"
        } else if (tag == Constant.KG) {
            "元/" + SystemSettingsUtils.getWeightUnit()
        } else if (tag == Constant.PERCENT) {
            "%"
        } else {
            ""
        }
    }
}
