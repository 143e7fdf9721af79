/*
 * Binds each GoodsItem of an order to one item_list_order_goods row. A row shows the position, the
 * fixed-type icon, the agent mark, the name, the owner or category, the batch, an optional source
 * code, the quantity columns, the commission and the subtotal. The isFixed code picks which of
 * count, weight, tare and price get values; the others stay "-". The rounding fields start from
 * SystemSettingsUtils, and setCountParam replaces them and redraws every row. Delete taps go to
 * the host as child clicks.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OrderGoodsAdapter(data: List<GoodsItem>?) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_list_order_goods, data) {

    /**
     * Read once, when the adapter is built; later changes reach it only through setCountParam.
     */
    var rounding_type: String? = SystemSettingsUtils.getRoundingType()
    var rounding_method: String? = SystemSettingsUtils.getRoundingMethod()
    var precision: String? = SystemSettingsUtils.getPrecision()

    //修改交易计量的相关设置
    fun setCountParam(rounding_type: String, rounding_method: String, precision: String) {
        this.rounding_type = rounding_type
        this.rounding_method = rounding_method
        this.precision = precision
        // Rebinds every visible row so that rows already drawn are refreshed as well.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        val ivFlag = helper.getView<ImageView>(R.id.iv_flag)
        val ivAgent = helper.getView<ImageView>(R.id.iv_agent)
        val tvGoodsName = helper.getView<TextView>(R.id.tv_goods_name)
        val tvPos = helper.getView<TextView>(R.id.tv_pos)
        val tvFilter = helper.getView<TextView>(R.id.tv_filter)
        val tvNumber = helper.getView<TextView>(R.id.tv_number)
        val tvSourceCode = helper.getView<TextView>(R.id.tv_source_code)
        val tvCount = helper.getView<TextView>(R.id.tv_count)
        val tvWeight = helper.getView<TextView>(R.id.tv_weight)
        val tvTare = helper.getView<TextView>(R.id.tv_tare)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val tvCommission = helper.getView<TextView>(R.id.tv_commission)
        val tvTotalPrice = helper.getView<TextView>(R.id.tv_total_price)
        // Shows a 1-based index: adapter position 0 is displayed as "(1)".
        tvPos.text = String.format("(%s)", helper.adapterPosition + 1)
        GoodUtil.setGoodIcon(item.isFixed, ivFlag)
        ivAgent.visibility = if (item.isAgent) View.VISIBLE else View.GONE
        tvGoodsName.text = item.name?.trim()
        // Agent rows label the owner and the others label the category; a null value prints an
        // empty label value rather than "null".
        val filterDesc: String = if (item.isAgent) {
            String.format("货主：%s", item.ownerName ?: "")
        } else {
            String.format("分类：%s", item.catName ?: "")
        }
        tvFilter.text = filterDesc
        val numberDesc = if (item.isAgent) {
            String.format("代卖批次：%s", if (item.containerNo.isNullOrBlank()) "" else item.containerNo)
        } else {
            String.format("自营批次：%s", if (item.batchNumber.isNullOrBlank()) "" else item.batchNumber)
        }
        tvNumber.text = numberDesc
        // TextUtils.isEmpty treats both null and "" as missing, which hides the line. The text is
        // still set below, so a hidden row may hold "null".
        tvSourceCode.visibility = if (TextUtils.isEmpty(item.sourceCode)) View.GONE else View.VISIBLE
        tvSourceCode.text = String.format("溯源码：%s", item.sourceCode)

        var count = "-"
        var weight = "-"
        var tare = "-"
        var price = "-"
        // The branches are tested in order and the first match wins. A code that matches none
        // falls to else, which fills all four columns.
        when {
            TransformUtil.isFixedMultiUnit(item.isFixed) -> {
                // Count is formatted with scale argument 0, while weight, tare and price go
                // through toStringDecimal.
                count = NumberUtils.toString(item.packageValue, 0)
                price = NumberUtils.toStringDecimal(item.price)
            }
            TransformUtil.isBulk(item.isFixed) -> {
                weight = NumberUtils.toStringDecimal(item.weightWithUnit)
                tare = NumberUtils.toStringDecimal(item.tareWithUnit)
                // Bulk and fallback rows pass the price through UnitUtils.getPriceWithUnit(false,
                // …). Fixed and fixed-multi-unit rows show item.price as stored.
                price = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))
            }
            TransformUtil.isFixed(item.isFixed) -> {
                count = NumberUtils.toString(item.packageValue, 0)
                weight = NumberUtils.toStringDecimal(item.weightWithUnit)
                tare = NumberUtils.toStringDecimal(item.tareWithUnit)
                price = NumberUtils.toStringDecimal(item.price)
            }
            else -> {
                count = NumberUtils.toString(item.packageValue, 0)
                weight = NumberUtils.toStringDecimal(item.weightWithUnit)
                tare = NumberUtils.toStringDecimal(item.tareWithUnit)
                price = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))
            }
        }
        tvCount.text = count
        tvWeight.text = weight
        tvTare.text = tare
        tvPrice.text = price

        // Tare visibility follows the sales setting alone, even when the column would only show
        // "-".
        tvTare.visibility = if (SalesSettingsUtils.isOpenTare()) View.VISIBLE else View.GONE

        // Commission is hidden only when commission is off and the row is not an agent item. Agent
        // rows always show it.
        if (!item.OpenCommission() && !item.isAgent) {
            tvCommission.visibility = View.GONE
            tvCommission.text = String.format("销售佣金：¥%s", "0")
        } else {
            tvCommission.visibility = View.VISIBLE
            tvCommission.text = String.format("销售佣金：¥%s", num2str(item.getTotalCommission()))
        }
        // The subtotal uses 2 as the scale argument, separately from the DEFAULT_SCALE used for
        // commission.
        tvTotalPrice.text = String.format("小计：¥%s", NumberUtils.toString(item.amount, 2))
        // Registers iv_delete so that taps reach the host's item-child click listener instead of
        // being handled here.
        helper.addOnClickListener(R.id.iv_delete)
    }

    /**
     * Shared formatter for commission, using Constant.DEFAULT_SCALE as the scale.
     */
    fun num2str(value: Number): String {
        return NumberUtils.toString(value, Constant.DEFAULT_SCALE)
    }
}
