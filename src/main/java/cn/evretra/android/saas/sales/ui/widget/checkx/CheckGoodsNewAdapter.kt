/*
 * Binds each stocktake goods row in a list. It does this by reading one CheckGoods item in
 * convert. First a check flag is derived from the item's isFixed type. The flag then decides both
 * the row's background colour and whether counted stock and balance are shown or a pending
 * placeholder appears. Owner or category, batch and board labels are shown or hidden
 * independently. Their container is hidden only when all of them would be empty. Every view gets
 * an explicit visibility or text on each call so that recycled rows never keep a previous item's
 * state.
 */
package cn.evretra.android.saas.sales.ui.widget.checkx

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.evretra.android.saas.sales.entity.checkx.CheckGoods
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 盘点商品列表适配器
 */
class CheckGoodsNewAdapter(data: List<CheckGoods>?) : BaseQuickAdapter<CheckGoods, BaseViewHolder>(R.layout.item_list_check_goods, data) {

    override fun convert(helper: BaseViewHolder, item: CheckGoods) {
        //商品信息
        val ivFlag: ImageView = helper.getView(com.iyuhu.trade.erp.R.id.iv_flag)
        val ivAgent: ImageView = helper.getView(com.iyuhu.trade.erp.R.id.iv_agent)
        val tvGoodsName = helper.itemView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_goods_name)
        //批次信息
        val llBatch: LinearLayout = helper.getView(com.iyuhu.trade.erp.R.id.ll_batch)
        val tvOwner: TextView = helper.getView(com.iyuhu.trade.erp.R.id.tv_owner)
        val tvBatchNumber: TextView = helper.getView(com.iyuhu.trade.erp.R.id.tv_batch_number)
        val tvBoardNumber = helper.itemView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_board_number)
        //库存信息
        val tvBeforeStock = helper.itemView.findViewById<TextView>(R.id.tv_before_stock)
        val tvCheckStock = helper.itemView.findViewById<TextView>(R.id.tv_check_stock)
        val tvCheckBalance = helper.itemView.findViewById<TextView>(R.id.tv_check_balance)
        val llChild = helper.getView<RoundLinearLayout>(R.id.ll_child)

        //是否盘点
        var isCheck = false
        //商品类型标识
        when (item.isFixed) {
            "1" -> {
                ivFlag.setImageResource(R.mipmap.ic_good_fixed)
                // Fixed-type goods count as checked once a package count is entered. Bulk ("2")
                // needs a weight instead.
                isCheck = !item.packageValue.isNullOrEmpty()
            }
            //散装商品
            "2" -> {
                ivFlag.setImageResource(R.mipmap.ic_good_bulk)
                isCheck = !item.weight.isNullOrEmpty()
            }
            "3" -> {
                ivFlag.setImageResource(R.mipmap.ic_good_multi_unit)
                //多单位商品，明细中有一个有值则算已盘点
                isCheck = item.unitList.any { !it.checkNumber.isNullOrEmpty() }
            }
            //其他类型需件数和重量都有值
            else -> {
                ivFlag.setImageResource(R.mipmap.ic_good_calibration)
                // Example: packageValue "5" with a null weight leaves this row unchecked. It then
                // gets the pending styling below.
                isCheck = !item.packageValue.isNullOrEmpty() && !item.weight.isNullOrEmpty()
            }
        }
        //代卖商品标识
        ivAgent.visibility = if (NumberUtils.toInt(item.agentSellId) > 0) View.VISIBLE else View.GONE
        tvGoodsName.text = item.name?.trim()
        if (item.isAgent) {
            //代卖商品显示货主、批次号
            llBatch.visibility = if (item.ownerName.isNullOrEmpty() and item.containerNo.isNullOrEmpty() and (!SystemSettingsUtils.isOpenBoard() or item.boardNumber.isNullOrEmpty())) View.GONE else View.VISIBLE
            if (!item.ownerName.isNullOrEmpty()) {
                tvOwner.visibility = View.VISIBLE
                tvOwner.text = "货主：".plus(item.ownerName)
            } else {
                tvOwner.visibility = View.GONE
            }
            if (!item.containerNo.isNullOrEmpty()) {
                tvBatchNumber.visibility = View.VISIBLE
                tvBatchNumber.text = "批次号：".plus(item.containerNo)
            } else {
                tvBatchNumber.visibility = View.GONE
            }
        } else {
            //普通商品显示分类、批次号
            llBatch.visibility = if (item.catName.isNullOrEmpty() and item.batchNumber.isNullOrEmpty() and (!SystemSettingsUtils.isOpenBoard() or item.boardNumber.isNullOrEmpty())) View.GONE else View.VISIBLE
            if (!item.catName.isNullOrEmpty()) {
                tvOwner.visibility = View.VISIBLE
                tvOwner.text = "分类：".plus(item.catName)
            } else {
                tvOwner.visibility = View.GONE
            }
            if (!item.batchNumber.isNullOrEmpty()) {
                tvBatchNumber.visibility = View.VISIBLE
                tvBatchNumber.text = "批次号：".plus(item.batchNumber)
            } else {
                tvBatchNumber.visibility = View.GONE
            }
        }
        // The board label depends only on the system setting and boardNumber, not on whether the
        // item is an agent item. That is why it sits outside the if/else.
        if (SystemSettingsUtils.isOpenBoard() and !item.boardNumber.isNullOrEmpty()) {
            tvBoardNumber.visibility = View.VISIBLE
            tvBoardNumber.text = "板号：".plus(item.boardNumber)
        } else {
            tvBoardNumber.visibility = View.GONE
        }
        //当前库存
        tvBeforeStock.text = String.format("当前库存: %s", GoodUtil.getCheckBeforeStockAttr(item.isFixed, item.beforePackage, item.beforeWeight, item.unitList))
        //盘点库存
        if (isCheck) {
            // Checked rows get the grey background. Unchecked rows get the reddish one in the else
            // branch.
            llChild.setRvBackgroundColor(mContext.resources.getColor(R.color.color_f3f4f6))
            tvCheckStock.text = String.format("盘点库存: %s", GoodUtil.getCheckStockAttr(item.isFixed, item.packageValue, item.weight, item.unitList))
            tvCheckBalance.text = String.format("盘点差额: %s", GoodUtil.getCheckBalanceStockAttr(item.isFixed, item.beforePackage, item.packageValue, item.beforeWeight, item.weight, item.unitList))
            SpanUtil.setTextColorSpanAfter(tvCheckBalance, mContext.resources.getColor(R.color.color_24), ": ")
        } else {
            llChild.setRvBackgroundColor(mContext.resources.getColor(R.color.color_ffece8))
            tvCheckStock.text = "盘点库存: 待盘点"
            // The balance text is cleared explicitly because a recycled view could still hold a
            // previous item's balance.
            tvCheckBalance.text = ""
            // The span is applied after the text is set. Here it targets tvCheckStock, because
            // tvCheckBalance is blank in this branch.
            SpanUtil.setTextColorSpanAfter(tvCheckStock, mContext.resources.getColor(R.color.color_24), ": ")
        }
    }
}
