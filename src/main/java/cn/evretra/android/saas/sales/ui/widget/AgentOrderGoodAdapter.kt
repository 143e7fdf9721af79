/*
 * Binds each GoodsItem of an agent order into item_agent_order_good, showing the name, quantity,
 * suggested sales price and two commission lines. Each item's own isFixed value chooses both the
 * quantity format and the unit word after the price, so rows in one list can differ.
 * getComUnitString turns the commission unit tags into display text. The isCabinet flag hides the
 * agent commission line.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AgentOrderGoodAdapter(data: List<GoodsItem>?) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_agent_order_good, data) {
    /**
     * This flag is read on every bind, so rows already on screen change only after the caller
     * refreshes the list. When false, the agent commission line is shown.
     */
    var isCabinet = false

    override fun convert(helper: BaseViewHolder, item: GoodsItem?) {
        val tvPackage = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_package)
        val tvAgentCom = helper.getView<TextView>(R.id.tv_agent_com)
        val tvSuggestPrice = helper.getView<TextView>(R.id.tv_suggest_price)
        val tvSellCom = helper.getView<TextView>(R.id.tv_sell_com)

        // For a null item nothing is set, so a recycled row keeps whatever text it held from its
        // previous binding.
        item?.let {
            helper.setText(com.iyuhu.trade.erp.R.id.tv_goods_name, item.name)

            // This stays as the piece word in the two fixed branches and becomes the configured
            // weight unit only in the bulk and fallback branches. The price line then reads per
            // piece or per weight to match.
            var weightUnit = "件"
            var quantity: String
            if (TransformUtil.isFixedMultiUnit(item.isFixed)) {
                quantity = NumberUtils.toString(item.packageValue,0) + "件"
            }else if (TransformUtil.isBulk(item.isFixed)) {
                quantity = NumberUtils.toStringDecimal(item.weightWithUnit) + SystemSettingsUtils.getWeightUnit()
                weightUnit = SystemSettingsUtils.getWeightUnit()
            } else if (TransformUtil.isFixed(item.isFixed)) {
                quantity = NumberUtils.toString(item.packageValue,0) + "件"
            } else {
                // The fallback shows the piece count followed directly by the weight and its unit,
                // with no separator between them.
                quantity = NumberUtils.toString(item.packageValue,0) + "件" + NumberUtils.toStringDecimal(item.weightWithUnit) + SystemSettingsUtils.getWeightUnit()
                weightUnit = SystemSettingsUtils.getWeightUnit()
            }
            tvPackage.text = "数量：" + quantity


            // The first argument is true exactly when weightUnit stayed as the piece word, so
            // price conversion and the price's unit label follow the same rule.
            val price = UnitUtils.getPriceWithUnit(TransformUtil.isFixedMultiUnit(item.isFixed) ||
                    TransformUtil.isFixed( item.isFixed), item.price)
            tvSuggestPrice.text = "销售指导价：" + NumberUtils.toStringDecimal(price) + "元/" + weightUnit

            val ownerUnitShow = getComUnitString(item.ownerCommissionUnit)
            val customUnitShow = getComUnitString(item.customCommissionUnit)

            if (!isCabinet) {
                tvAgentCom.visibility = View.VISIBLE
                val agentCom: String
                // When the tag equals "3", the raw ownerCommission is printed directly followed by
                // its unit text, with no 元/ prefix. Any other tag uses ownerCommissionWithUnit
                // with 元/ before the unit text.
                if (item.ownerCommissionUnit == "3") {
                    agentCom = String.format("代卖佣金：%s%s", item.ownerCommission, ownerUnitShow)
                } else {
                    agentCom = String.format("代卖佣金：%s元/%s", item.ownerCommissionWithUnit, ownerUnitShow)
                }

                tvAgentCom.text = agentCom
            } else {
                // INVISIBLE rather than GONE keeps the line's space, so the row height does not
                // change between the two modes.
                tvAgentCom.visibility = View.INVISIBLE
            }

            val sellCom: String
            // This follows the same "3" rule as the agent line, using the custom commission
            // fields, but it is shown whether or not isCabinet is set.
            if (item.customCommissionUnit == "3") {
                sellCom = String.format("销售佣金：%s%s", item.customCommission, customUnitShow)
            } else {
                sellCom = String.format("销售佣金：%s元/%s", item.customCommissionWithUnit, customUnitShow)
            }


            tvSellCom.text = sellCom

        }

    }

    /**
     * Maps a commission unit tag to display text. Null or empty gives an empty string. The three
     * Constant tags give the piece word, the configured weight unit or a percent-of-sales phrase.
     * Any other tag also gives an empty string, so the line then ends right after 元/.
     */
    private fun getComUnitString (tag: String?):String {
        if (TextUtils.isEmpty(tag)) {
            return ""
        }

        var ownerUnitShow = ""
        if (tag == Constant.PACKAGE_) {
            ownerUnitShow = "件"
        } else if (tag == Constant.KG) {
            ownerUnitShow = SystemSettingsUtils.getWeightUnit()
        } else if (tag == Constant.PERCENT) {
            ownerUnitShow = "% * 销售额"
        }

        return ownerUnitShow
    }


}
