/*
 * Fills one product row of a sales summary. Image, flag and agent marker come from ImageLoader,
 * GoodUtil and the item's isAgent string. isAgent also picks which fields the row shows: an agent
 * item shows its container number and owner, and any other item shows its own batch number.
 * Amount, sell rate, piece count and weight are then written as formatted text, with the weight
 * label using the unit from SystemSettingsUtils.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SellSummaryProduct
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SellSummaryProductAdapter(list: MutableList<SellSummaryProduct>) :
        BaseQuickAdapter<SellSummaryProduct, BaseViewHolder>(R.layout.item_list_sell_summary_shop, list) {
    override fun convert(helper: BaseViewHolder, item: SellSummaryProduct) {
        val ivPic = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_pic)
        val ivFlag = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_flag)
        val ivAgent = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_agent)
        val tvGoodsName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_goods_name)
        val tvNumberName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_number_name)
        val tvFilterName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_filter_name)
        val tvAmount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_amount)
        val tvPercent = helper.getView<TextView>(R.id.tv_percent)
        val tvQuantity = helper.getView<TextView>(R.id.tv_quantity)
        val tvWeight = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_weight)
        // The picture is loaded asynchronously by URL into the row's image view.
        ImageLoader.getInstance()
                .load(item.imgUrl)
                .into(ivPic)
        GoodUtil.setGoodIcon(item.isFixed, ivFlag)
        // Only the exact string "1" counts as agent. Any other value, null included, hides the
        // marker.
        if (item.isAgent == "1") {
            ivAgent.visibility = View.VISIBLE
        } else {
            ivAgent.visibility = View.GONE
        }
        tvGoodsName.text = item.name
        // The same "1" test chooses the batch fields, so the marker and the texts always agree.
        if (item.isAgent == "1") {
            tvNumberName.text = String.format("代卖批次：%s", item.containerNo)
            tvFilterName.text = String.format("货主：%s", item.ownerName)
        } else {
            tvNumberName.text = String.format("自营批次：%s", item.batchNumber)
            // The owner text is cleared on purpose because a recycled holder could still show an
            // earlier agent row's owner.
            tvFilterName.text = ""
        }
        tvAmount.text = String.format("¥%s", item.amount)
        // sellRate is shown exactly as given, with no formatting added here.
        tvPercent.text = item.sellRate
        val weightUnit = SystemSettingsUtils.getWeightUnit()
        tvQuantity.text = String.format("销售数量(件)：%s", NumberUtils.toInt(item.packageValue))
        // The unit goes into the pattern through a string template, for example "销售重量(kg)：5".
        tvWeight.text = String.format("销售重量($weightUnit)：%s", item.weightWihtUnit)
    }
}
