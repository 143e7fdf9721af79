/*
 * Binds stock batch rows for allot selection and shows a check mark on rows that have a match in
 * checkStates. convert fills the image, kind icon, sku and batch number, plus a count and weight
 * pair whose visibility depends on the stock kind. It then asks queryIndexFormItemList whether the
 * batch is in checkStates. The adapter never changes checkStates itself; callers replace it
 * through setCheckStates, which redraws every row.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AllotOrderGoods
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * description：调拨的adapter
 */

class GoodsRightAllotAdapter(data: List<Stock>?) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right_check, data) {

    /**
     * 保存已经选择的数据
     */
    private var checkStates = ArrayList<AllotOrderGoods>()


    override fun convert(helper: BaseViewHolder, item: Stock) {
        val mImgIcon = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_pic)
        val nameTv = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_goods_name)
        val fixBtn = helper.getView<TextView>(R.id.tv_goods_fix)
        val codeTv = helper.getView<TextView>(R.id.tv_code)
        val nunberTv = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_number)
        val countTv = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_count)
        val weightTv = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_weight)
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)


        var goodAmount: String?

        ImageLoader.getInstance()
                .load(item.imgUrl)
                .errorId(R.mipmap.ic_stock_image_default).into(mImgIcon)


        GoodUtil.setGoodIcon(item.isFixed, fixBtn)

        nameTv.text = item.name.trim()
        codeTv.text = String.format("编号：%s", item.sku)
        // Both branches use the same label; only the batch key differs, containerNo for agent
        // stock and batchNumber for the rest.
        if (item.isAgent()) {
            nunberTv.text = String.format("批次号：%s", item.containerNo)

        } else {
            nunberTv.text = String.format("批次号：%s", item.batchNumber)
        }

        // Four kinds are handled. Fixed multi-unit and fixed single-unit stock show only the
        // count, bulk shows only the weight, and any other kind shows both.
        if (TransformUtil.isFixedMultiUnit(item.isFixed)) {
            countTv.visibility = View.VISIBLE
            weightTv.visibility = View.GONE

            // May be null here, unlike the other adapter; then the package count is shown instead.
            goodAmount = item.stockPackageShow ?: (NumberUtils.toStringDecimal(item.packageValue) + "件")
        } else if (TransformUtil.isBulk(item.isFixed)) {
            countTv.visibility = View.GONE
            weightTv.visibility = View.VISIBLE

            // Bulk rows hide the count view, so this value is never seen.
            goodAmount = "0"
        } else if (TransformUtil.isFixed(item.isFixed)) {
            countTv.visibility = View.VISIBLE
            weightTv.visibility = View.GONE

            goodAmount = NumberUtils.toStringDecimal(item.packageValue) + "件"
        } else {
            countTv.visibility = View.VISIBLE
            weightTv.visibility = View.VISIBLE

            goodAmount = NumberUtils.toStringDecimal(item.packageValue) + "件"
        }

        val weightUnit = SystemSettingsUtils.getWeightUnit()

        // The weight text is set even when the view is hidden. The unit is joined into the
        // pattern, so a weight "3" with unit "kg" gives "重量：3kg".
        weightTv.text = String.format("重量：%s$weightUnit", item.weightWithUnit)
        countTv.text = String.format("数量：%s", goodAmount)


        // A non-negative index means the batch is in checkStates; the mark is cleared otherwise,
        // so recycled holders do not keep an old selection.
        if (queryIndexFormItemList(item, checkStates) >= 0) {
            //选中
            ivSelect.visibility = View.VISIBLE
        } else {
            ivSelect.visibility = View.GONE
        }
    }

    /**
     * 更新选中状态
     */
    fun setCheckStates(checkStates: ArrayList<AllotOrderGoods>) {
        // The passed list itself is kept, so later changes by the caller show only after the next
        // bind or notify.
        this.checkStates = checkStates
        notifyDataSetChanged()
    }

    /**
     * 获取该商品的索引
     */
    fun queryIndexFormItemList(item: Stock, list: List<AllotOrderGoods>): Int {
        // Entries are first narrowed to the same productId, then matched on containerNo for agent
        // stock or batchNumber otherwise. The loop does not stop at a hit, so the last match wins.
        // For distinct entries [A(p1,b1), B(p2,b1), C(p1,b1)] and non-agent stock p1/b1, the index
        // goes to 0 for A and then 2 for C. With no match the result is -1.
        var index = -1
        for (data in list.asSequence().filter { it.productId == item.productId }) {
            if (item.isAgent()) {
                //代卖商品
                if (data.containerNo == item.containerNo) {
                    //批次一样并且商品id一样，同一商品
                    index = list.indexOf(data)
                }
            } else {
                if (data.batchNumber == item.batchNumber) {
                    //批次一样并且商品id一样，同一商品
                    index = list.indexOf(data)
                }
            }
        }
        return index
    }
}
