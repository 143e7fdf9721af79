/*
 * Binds Stock rows into a selectable list and marks rows that already appear among the selected
 * goods. convert fills the image, type icon, agent flag, name, SKU and a batch or container line,
 * plus quantity and weight texts chosen by the stock's isFixed type. It then uses queryIndex
 * against selectedList to show or hide the select marker. selectedList is shared state:
 * setCheckStates swaps it and redraws every row, and while it is null the marker is left as it
 * was.
 */
package cn.evretra.android.saas.sales.ui.module.assembly.adapter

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
 * selectedList may be null; showBatch defaults to true and decides whether tvNumber is written.
 */
class GoodsAssemblyRightAdapter(data: List<Stock>?, private var selectedList: List<SplitSelectedGoods>?, private var showBatch: Boolean = true) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right_split, data) {

    override fun convert(helper: BaseViewHolder, item: Stock) {
        val ivPic = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_pic)
        val ivFlag = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_flag)
        val ivAgent = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_agent)
        val tvGoodsName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_goods_name)
        val tvCode = helper.getView<TextView>(R.id.tv_code)
        val tvNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_number)
        val tvCount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_count)
        val tvWeight = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_weight)
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        // Loads imgUrl into the picture, falling back to ic_stock_image_default on error.
        ImageLoader.getInstance().load(item.imgUrl)
                .errorId(R.mipmap.ic_stock_image_default)
                .into(ivPic)
        GoodUtil.setGoodIcon(item.isFixed, ivFlag)
        ivAgent.visibility = if (item.isAgent) View.VISIBLE else View.GONE
        tvGoodsName.text = item.name.trim()
        tvCode.text = String.format("编号：%s",item.sku)
        // When showBatch is false tvNumber is never written, so it keeps the layout's or a
        // recycled row's text. Agent stock shows its containerNo under the batch label instead of
        // batchNumber.
        if (showBatch) {
            if(item.isAgent){
                tvNumber.text = String.format("批次：%s",item.containerNo)
            }else{
                tvNumber.text = String.format("批次：%s",item.batchNumber)
            }
        }
        val weightUnit = SystemSettingsUtils.getWeightUnit()
        // Fixed and fixed multi-unit stock show the count from stockPackageShow and a dash for
        // weight. Bulk hides the count and shows weightWithUnit with the configured unit. Any
        // other type shows packageValue with the piece label and the weight.
        if (TransformUtil.isFixedMultiUnit(item.isFixed) || TransformUtil.isFixed(item.isFixed)) {
            tvCount.visibility = View.VISIBLE
            tvWeight.visibility = View.VISIBLE
            tvWeight.text = "重量:-"
            tvCount.text = String.format("数量：%s",item.stockPackageShow)
        } else if (TransformUtil.isBulk(item.isFixed)) {
            tvCount.visibility = View.GONE
            tvWeight.visibility = View.VISIBLE
            tvWeight.text = String.format("重量：%s" + weightUnit,item.weightWithUnit)
            // The text is still set even though the view is hidden.
            tvCount.text = String.format("数量：%s","-")
        }else{
                tvCount.visibility = View.VISIBLE
                tvWeight.visibility = View.VISIBLE
                val countStr = NumberUtils.toStringDecimal(item.packageValue) + "件"
                tvWeight.text = String.format("重量：%s" + weightUnit,item.weightWithUnit)
                tvCount.text = String.format("数量：%s",countStr)

        }

        // The marker is visible only when queryIndex finds a match, that is an index of 0 or more.
        selectedList?.let {
            val index = queryIndex(item, it)
            if (index >= 0) {
                ivSelect.visibility = View.VISIBLE
            } else {
                ivSelect.visibility = View.GONE
            }
        }

    }

    /**
     * Index in [list] of the last selected entry with the same product and the same
     * container (agent goods) or batch (other goods) as [item], or -1.
     */
    fun queryIndex(item: Stock, list: List<SplitSelectedGoods>): Int {
        // Stays -1 unless a match is found, and each later match overwrites it, so the last one
        // wins. list.indexOf gives the first position of an element equal to the match, one more
        // linear scan per candidate.
        var i = -1
        list.asSequence().filter {
            it.productId == item.productId
        }.forEach {
            // Agent and non-agent entries never match each other; agent pairs compare containerNo
            // only.
            if (it.isAgent() && item.isAgent) {
                if (it.containerNo == item.containerNo) {
                    i = list.indexOf(it)
                }
            } else if (!it.isAgent() && !item.isAgent && it.batchNumber == item.batchNumber) {
                i = list.indexOf(it)
            }
        }

        return i;
    }

    /**
     * Keeps the given list reference without copying it and calls notifyDataSetChanged, so every
     * visible row re-runs convert and refreshes its marker.
     */
    fun setCheckStates(selectedList: List<SplitSelectedGoods>) {

        this.selectedList = selectedList
        notifyDataSetChanged()
    }

}
