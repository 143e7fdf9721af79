/*
 * Binds each stock row of the loss list, showing picture, name, code and batch, plus a count or
 * weight line chosen by the product kind in isFixed, and a selected marker when the row matches an
 * entry of salesOrderItemList. setCheckStates swaps in a new selection list and redraws every row,
 * so markers follow the latest order lines without rebuilding the stock data.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GoodsRightLossAdapter(data: List<Stock>?, private var salesOrderItemList: List<GoodsItem>)
    : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right_loss, data) {

    /**
     * Replaces the list used for selection markers, then refreshes all rows, because any row's
     * marker may change.
     */
    fun setCheckStates(salesOrderItemList: List<GoodsItem>) {
        this.salesOrderItemList = salesOrderItemList
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Stock) {
        val iv_pic = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_pic)
        val tvGoodsName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_goods_name)
        val tv_goods_fix = helper.getView<TextView>(R.id.tv_goods_fix)
        val tvCode = helper.getView<TextView>(R.id.tv_code)
        val tvNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_number)
        val tvCount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_count)
        val tvWeight = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_weight)
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)

        val batchNumber: String?
        val count: String?
        val weightUnit: String

        ImageLoader.getInstance().load(item.imgUrl).into(iv_pic)
        GoodUtil.setGoodIcon(item.isFixed, tv_goods_fix)
        tvGoodsName.text = item.name.trim()
        tvCode.text = String.format("编号：%s", item.sku)
        // Agent stock shows its container number as the batch; other stock shows its own batch
        // number, both under the same label.
        if (item.isAgent()) {
            batchNumber = item.containerNo
            tvNumber.text = String.format("批次号：%s", batchNumber)
        } else {
            batchNumber = item.batchNumber                //批次号
            tvNumber.text = String.format("批次号：%s", batchNumber)
        }
        // Bulk stock hides the count line and shows "0" there; multi-unit stock shows
        // stockPackageShow as is; fixed and other kinds show packageValue with the piece suffix,
        // e.g. 3.0 giving "3件" if toStringDecimal trims zeros.
        if (TransformUtil.isFixedMultiUnit(item.isFixed)) {//标品多单位商品
            tvCount.visibility = View.VISIBLE
            tvWeight.visibility = View.GONE
            count = item.stockPackageShow                  //数量 = 库存
        } else if (TransformUtil.isBulk(item.isFixed)) {//散户
            tvCount.visibility = View.GONE
            tvWeight.visibility = View.VISIBLE
            count = "0"
        } else if (TransformUtil.isFixed(item.isFixed)) {//标品
            tvCount.visibility = View.VISIBLE
            tvWeight.visibility = View.GONE
            count = NumberUtils.toStringDecimal(item.packageValue) + "件"
        } else {
            tvCount.visibility = View.VISIBLE
            tvWeight.visibility = View.VISIBLE
            count = NumberUtils.toStringDecimal(item.packageValue) + "件"
        }
        //增加重量单位
        weightUnit = SystemSettingsUtils.getWeightUnit()
        // Only stock that TransformUtil.isFixed accepts gets a dash for weight; every other kind
        // shows weightWithUnit followed by the unit read from system settings on each bind.
        if (TransformUtil.isFixed(item.isFixed)) {
            tvWeight.text = "重量：-"
        } else {
            tvWeight.text = String.format("重量：%s$weightUnit", item.weightWithUnit)
        }
        tvCount.text = String.format("数量：%s", count)

        //选中的商品
        var find = false
        // Linear scan that stops at the first order line GoodUtil.isSameGood matches; an empty
        // list leaves the marker hidden.
        for (good in salesOrderItemList) {
            if (GoodUtil.isSameGood(good, item)) {
                find = true
                break
            }
        }
        // Both branches set visibility because view holders are reused, so a marker left from an
        // earlier row would otherwise stay.
        if (find) {
            ivSelect.visibility = View.VISIBLE
        } else {
            ivSelect.visibility = View.GONE
        }
    }

}
