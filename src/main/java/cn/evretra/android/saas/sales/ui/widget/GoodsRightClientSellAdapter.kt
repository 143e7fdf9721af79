/*
 * Shows each Stock of a goods list as a row with its picture, type flag, agent badge, name, code,
 * batch, and count or weight text, where the stock's isFixed value picks the count/weight layout.
 * The row's check mark is driven by a separate list of ClientSellGoodEntity. A row is marked when
 * GoodUtil.isSameGood matches any entry in that list. Selection changes only appear once
 * setCheckStates swaps the list in and redraws the rows.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 主营客户的商品右侧适配器
 */
class GoodsRightClientSellAdapter(data: List<Stock>?,private var salesOrderItemList: List<ClientSellGoodEntity>)
    : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right_loss, data) {

    /**
     * Within this adapter this is the only call that refreshes rows for a selection change, and
     * every row is redrawn because any row's check mark may flip.
     */
    fun setCheckStates(salesOrderItemList:List<ClientSellGoodEntity>){
        this.salesOrderItemList = salesOrderItemList
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Stock) {

        val mIvPic = helper.getView<ImageView>(R.id.iv_pic)
        val mIvFlag = helper.getView<ImageView>(R.id.iv_flag)
        val mIvAgent = helper.getView<ImageView>(R.id.iv_agent)
        val tvGoodsName = helper.getView<TextView>(R.id.tv_goods_name)
        val mTvCode = helper.getView<TextView>(R.id.tv_code)
        val mTvNumber = helper.getView<TextView>(R.id.tv_number)
        val mTvCount = helper.getView<TextView>(R.id.tv_count)
        val mTvWeight = helper.getView<TextView>(R.id.tv_weight)
        val mIvCheck = helper.getView<ImageView>(R.id.iv_select)


        ImageLoader.getInstance().load(item.imgUrl).into(mIvPic)
        GoodUtil.setGoodIcon(item.isFixed, mIvFlag)
        mIvAgent.visibility = if (item.isAgent()) View.VISIBLE else View.GONE

        tvGoodsName.text = item.name.trim()

        mTvCode.text = String.format("编号：%s", item.sku)
        // Agent stock is tracked by containerNo and own stock by batchNumber, so the batch label
        // reads a different field in each case.
        if (item.isAgent()) {
            //委托批次
            mTvNumber.text = String.format("代卖批次：%s", item.containerNo)
        } else {
            //自营
            mTvNumber.text = String.format("自营批次：%s", item.batchNumber)
        }

        var mTvCountText: String? = ""

        // Fixed multi-unit stock shows only the count, taken from stockPackageShow. Bulk stock
        // shows only the weight, and its count text is "0" but hidden. All other stock shows both,
        // with the count built from packageValue: if NumberUtils.toStringDecimal gives "3", the
        // text becomes "数量：3件".
        if (TransformUtil.isFixedMultiUnit(item.isFixed)) {
            mTvCount.visibility = View.VISIBLE
            mTvWeight.visibility = View.GONE
            mTvCountText = item!!.stockPackageShow
        } else if (TransformUtil.isBulk(item.isFixed)) {
            mTvCount.visibility = View.GONE
            mTvWeight.visibility = View.VISIBLE
            mTvCountText = "0"
        } else {
            mTvCount.visibility = View.VISIBLE
            mTvWeight.visibility = View.VISIBLE
            mTvCountText = NumberUtils.toStringDecimal(item.packageValue) + "件"
        }

        //数量
        mTvWeight.text = String.format("重量：%s" + SystemSettingsUtils.getWeightUnit(), item.weightWithUnit)
        // The weight text is filled in even when its view is hidden, so switching visibility alone
        // is enough to show it.
        mTvCount.text = String.format("数量：%s", mTvCountText)

        //select
        var isselect: Boolean = false
        // This is a linear scan of the selection for each bound row, and it stops at the first
        // match, so duplicate entries do not change the result.
        for (item2: ClientSellGoodEntity in salesOrderItemList) {
            if (GoodUtil.isSameGood(item2, item)) {
                isselect = true
                break
            }
        }
        // Both branches set the visibility explicitly because a recycled row view still carries
        // the previous row's check state.
        if (isselect) {
            mIvCheck.visibility = View.VISIBLE
        } else {
            mIvCheck.visibility = View.GONE
        }

    }

}
