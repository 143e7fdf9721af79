/*
 * Binds each Stock row of a check-tool list, filling the picture, type icon, agent mark, name,
 * SKU, batch line and count or weight, and marks the row as selected when checkStates holds a
 * matching CheckGoods. queryIndexFormItemList does the matching by productId, then by containerNo
 * for agent stock or batchNumber for own stock. setCheckStates swaps the list and redraws every
 * row.
 */
package cn.evretra.android.saas.sales.ui.widget.checkx

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.checkx.CheckGoods
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * @Description: 盘点工具右边单据详情列表
 */
class GoodsRightCheckAdapter(data: List<Stock>?, private var checkStates: List<CheckGoods>)
    : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_product_right_check, data) {

    override fun convert(helper: BaseViewHolder, item: Stock) {
        val ivPic: ImageView = helper.getView(R.id.iv_pic)
        val ivFlag: ImageView = helper.getView(R.id.iv_flag)
        val ivAgent: ImageView = helper.getView(R.id.iv_agent)
        val tvGoodsName: TextView = helper.getView(R.id.tv_goods_name)
        val tvCode: TextView = helper.getView(R.id.tv_code)
        val tvNumber: TextView = helper.getView(R.id.tv_number)
        val tvCount: TextView = helper.getView(R.id.tv_count)
        val tvWeight: TextView = helper.getView(R.id.tv_weight)
        val ivSelect: ImageView = helper.getView(R.id.iv_select)
        ImageLoader.getInstance()
                .load(item.imgUrl)
                .into(ivPic)
        GoodUtil.setGoodIcon(item.isFixed, ivFlag)
        ivAgent.visibility = if (item.isAgent()) View.VISIBLE else View.GONE
        // Leading and trailing whitespace of the name is dropped before display.
        tvGoodsName.text = (item.name as CharSequence).trim().toString()
        tvCode.text = String.format("编号：%s", item.sku)
        // Agent stock shows its container number and own stock its batch number, the same split
        // used when matching check states.
        if (item.isAgent()) {
            tvNumber.text = String.format("代卖批次：%s", item.containerNo)

        } else {
            tvNumber.text = String.format("自营批次：%s", item.batchNumber)
        }
        // The isFixed type picks both the visible fields and the count text: fixed multi-unit
        // shows only the count (stockPackageShow), bulk shows only weight (the "0" is set on a
        // hidden view), and anything else shows both, e.g. a packageValue formatted as 12 gives
        // "数量：12件".
        val count = when {
            //定量多单位
            TransformUtil.isFixedMultiUnit(item.isFixed) -> {
                tvCount.visibility = View.VISIBLE
                tvWeight.visibility = View.GONE
                item.stockPackageShow
            }
            //散称
            TransformUtil.isBulk(item.isFixed) -> {
                tvCount.visibility = View.GONE
                tvWeight.visibility = View.VISIBLE
                "0"
            }
            else -> {
                tvCount.visibility = View.VISIBLE
                tvWeight.visibility = View.VISIBLE
                NumberUtils.toStringDecimal(item.packageValue) + "件"
            }
        }
        // The weight label ends with the unit from system settings, appended after weightWithUnit.
        val weightUnit = SystemSettingsUtils.getWeightUnit()
        tvWeight.text = String.format("重量：%s$weightUnit", item.weightWithUnit)
        tvCount.text = String.format("数量：%s", count)
        // Any match, at any index, makes the select mark visible; -1 hides it.
        val index = queryIndexFormItemList(item, checkStates)
        if (index >= 0) {
            ivSelect.visibility = View.VISIBLE
        } else {
            ivSelect.visibility = View.GONE
        }
    }

    /**
     * A full redraw is needed because any visible row may gain or lose its select mark.
     */
    fun setCheckStates(checkStates: List<CheckGoods>) {
        this.checkStates = checkStates
        notifyDataSetChanged()
    }


    /**
     * Scans only entries with the item's productId and keeps the last match's index from
     * list.indexOf, so it returns -1 for an empty list or no match. Example: [A(p1,b1), B(p2,b1),
     * C(p1,b2)] with own-stock item p1/b2 filters to A and C, A fails on batch, C matches, so the
     * result is 2.
     */
    fun queryIndexFormItemList(item: Stock, list: List<CheckGoods>): Int {
        var i = -1
        list.asSequence().filter {
            it.productId == item.productId
        }.forEach {
            if (item.isAgent() && it.containerNo == item.containerNo) {
                i = list.indexOf(it)
            } else if (!item.isAgent() && it.batchNumber == item.batchNumber) {
                i = list.indexOf(it)
            }
        }
        return i
    }
}
