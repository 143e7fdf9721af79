/*
 * Binds each Stock row of the split goods picker: picture, type flag, agent badge, name, code, a
 * batch line, and a count/weight pair chosen by the stock's isFixed kind. After that it shows the
 * select mark when queryIndex finds the row in selectedList. selectedList comes from the
 * constructor and is replaced through setCheckStates, which redraws all rows so the marks follow
 * the new selection.
 */
package cn.evretra.android.saas.sales.ui.widget.split

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * selectedList may be null, and then binding leaves the select mark untouched; showBatch defaults
 * to true.
 */
class GoodsSplitRightAdapter(data: List<Stock>?, private var selectedList: List<SplitSelectedGoods>?, private var showBatch: Boolean = true) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right_split, data) {

    override fun convert(helper: BaseViewHolder, item: Stock) {
        val ivPic = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_pic)
        val ivFlag = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_flag)
        val ivAgent = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_agent)
        val tvGoodsName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_goods_name)
        val tvCode = helper.getView<TextView>(cn.evretra.android.saas.sales.R.id.tv_code)
        val tvNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_number)
        val tvCount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_count)
        val tvWeight = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_weight)
        val ivSelect = helper.getView<ImageView>(cn.evretra.android.saas.sales.R.id.iv_select)
        ImageLoader.getInstance().load(item.imgUrl).into(ivPic)

        GoodUtil.setGoodIcon(item.isFixed, ivFlag)

        ivAgent.visibility = if (item.isAgent()) View.VISIBLE else View.GONE

        tvGoodsName.text = item.name.trim()
        tvCode.text = String.format("编号：%s", item.sku)
        // With showBatch false, tvNumber is never written, so it keeps whatever text the layout or
        // a recycled row left.
        if (showBatch) {
            // Agent stock is labeled by containerNo and other stock by batchNumber, the same
            // fields queryIndex compares.
            if (item.isAgent()) {
                tvNumber.text = String.format("代卖批次：%s", item.containerNo)
            } else {
                tvNumber.text = String.format("自营批次：%s", item.batchNumber)
            }
        }
        val weightUnit = SystemSettingsUtils.getWeightUnit()
        // Fixed and multi-unit kinds show a dash for weight and the preformatted stockPackageShow
        // as the count.
        if (TransformUtil.isFixedMultiUnit(item.isFixed) || TransformUtil.isFixed(item.isFixed)) {
            tvCount.visibility = View.VISIBLE
            tvWeight.visibility = View.VISIBLE
            tvWeight.text = "重量:-"
            val unit = item.stockPackageShow

            tvCount.text = String.format("数量：%s", unit)
        } else {
            if (TransformUtil.isBulk(item.isFixed)) {
                // Bulk stock hides the count; its dash text is still set but is not visible.
                tvCount.visibility = View.GONE
                tvWeight.visibility = View.VISIBLE
                tvWeight.text = String.format("重量：%s" + weightUnit, item.getWeightWithUnit())
                tvCount.text = String.format("数量：%s", "-")
            } else {
                tvCount.visibility = View.VISIBLE
                tvWeight.visibility = View.VISIBLE
                // All other kinds show both values: packageValue with a piece label, and the
                // weight followed by weightUnit.
                val pieceUnit = NumberUtils.toStringDecimal(item.packageValue) + "件"
                tvWeight.text = String.format("重量：%s" + weightUnit, item.getWeightWithUnit())
                tvCount.text = String.format("数量：%s", pieceUnit)
            }
        }
        // Any index of zero or more counts as selected.
        selectedList?.let {
            val index = queryIndex(item, it)
            if (index >= 0) { //被选中，显示
                ivSelect.visibility = View.VISIBLE
            } else { //未被选中，隐藏
                ivSelect.visibility = View.GONE
            }
        }
    }

    /**
     * Matches on the same productId and the same agent status, then on containerNo for agent items
     * or batchNumber otherwise, and returns -1 if nothing matches. The whole list is scanned and
     * each hit overwrites index, so the last match wins. Example: for [p1/b1, p2/b1, p1/b2] and a
     * self-run item p1/b2, the result is 2.
     */
    fun queryIndex(item: Stock, list: List<SplitSelectedGoods>): Int {

        var index = -1
        list.asSequence().filter { (it.productId == item.productId) }.forEach {
            if (it.isAgent() && item.isAgent()) {
                if (it.containerNo == item.containerNo) {
                    index = list.indexOf(it)
                }
            } else if (!it.isAgent() && !item.isAgent()) {
                if (it.batchNumber == item.batchNumber) {
                    index = list.indexOf(it)
                }
            }
        }
        return index
    }

    /**
     * Replaces the selection and calls notifyDataSetChanged so every row re-runs convert and
     * updates its mark.
     */
    fun setCheckStates(selectedList: List<SplitSelectedGoods>) {
        this.selectedList = selectedList
        notifyDataSetChanged()
    }
}
