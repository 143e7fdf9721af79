/*
 * Shows stock rows for picking goods into an allotment, and finds where a picked stock already
 * sits in a list of order goods. convert always hides the select marker, loads the picture, and
 * labels the batch with containerNo for agent stock or batchNumber otherwise. It then shows count,
 * weight or both depending on how TransformUtil classifies isFixed. queryIndexFormItemList applies
 * the same agent/batch rule to decide whether an order line already holds the same product and
 * batch.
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

class AllotCommodityChoiceAdapter(data: MutableList<Stock>?) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right_check, data) {
    override fun convert(helper: BaseViewHolder, item: Stock) {
        val ivPic = helper.getView<ImageView>(R.id.iv_pic)
        val ivFlag = helper.getView<ImageView>(R.id.iv_flag)
        val ivAgent = helper.getView<ImageView>(R.id.iv_agent)
        val tvGoodsName = helper.getView<TextView>(R.id.tv_goods_name)
        val tvCode = helper.getView<TextView>(R.id.tv_code)
        val tvNumber = helper.getView<TextView>(R.id.tv_number)
        val tvCount = helper.getView<TextView>(R.id.tv_count)
        val tvWeight = helper.getView<TextView>(R.id.tv_weight)
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        ivSelect.visibility = View.GONE
        ImageLoader.getInstance().load(item.imgUrl).into(ivPic)
        GoodUtil.setGoodIcon(item.isFixed, ivFlag)
        ivAgent.visibility = if (item.isAgent()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Leading and trailing whitespace is stripped from the name before display.
        tvGoodsName.text = (item.name as CharSequence).trim().toString()
        tvCode.text = String.format("编号：%s", item.sku)
        tvNumber.text = if (item.isAgent()) {
            String.format("代卖批次：%s", item.containerNo)
        } else {
            String.format("自营批次：%s", item.batchNumber)
        }

        // The three cases: fixed multi-unit shows only the count, bulk shows only the weight, and
        // any other value shows both. Both texts are still filled below whatever is visible.
        if (TransformUtil.isFixedMultiUnit(item.isFixed)) {
            tvCount.visibility = View.VISIBLE
            tvWeight.visibility = View.GONE
        } else if (TransformUtil.isBulk(item.isFixed)) {
            tvCount.visibility = View.GONE
            tvWeight.visibility = View.VISIBLE
        } else {
            tvCount.visibility = View.VISIBLE
            tvWeight.visibility = View.VISIBLE
        }
        tvCount.text = String.format("数量：%s件", NumberUtils.toString(item.packageValue, 0))
        // The weight unit from settings is joined onto the format string itself, so the unit
        // follows the number with no space.
        tvWeight.text = String.format("重量：%s" + SystemSettingsUtils.getWeightUnit(), item.getWeightWithUnit())
    }

    /**
     * 查找相同商品相同批次
     * @param item :新商品
     * @param list ：商品集合
     * @return int  -1：不存在  >=0 ：存在
     */
    fun queryIndexFormItemList(item: Stock, list: List<AllotOrderGoods>): Int {
        // Stays -1 when nothing matches. The whole list is scanned, so a later match overwrites an
        // earlier one. For example, with list [A(p1,b1), B(p2,b1), C(p1,b2)] and a non-agent item
        // (p1,b2), only A and C pass the filter, C matches, and the result is 2.
        var index = -1
        list.asSequence()
                .filter { it.productId == item.productId }
                .forEach {
                    // The comparison field is chosen by the new item's isAgent, not by the list
                    // entry's.
                    if (item.isAgent()) {
                        if (it.containerNo == item.containerNo) {
                            //存在商品
                            index = list.indexOf(it)
                        }
                    } else if (it.batchNumber == item.batchNumber) {
                        //存在商品
                        index = list.indexOf(it)
                    }
                }
        return index
    }
}
