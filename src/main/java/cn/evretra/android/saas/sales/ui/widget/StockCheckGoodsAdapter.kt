/*
 * Binds one checked goods line to a row of a stock-check detail list. The row shows whether the
 * item is agent-purchased, and two fields that depend on that: owner and container, or category
 * and batch. It also shows an optional board number, gated by a system setting. Stock before the
 * check, stock counted, and their difference are built by GoodUtil from ifFixed and the item's
 * unit list. The difference and the profit-or-loss lines then get a colour span after their
 * separator.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.StockCheckGoods
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StockCheckGoodsAdapter(data: MutableList<StockCheckGoods>?)
    : BaseQuickAdapter<StockCheckGoods, BaseViewHolder>(R.layout.item_list_stock_check_goods, data) {

    /**
     * The item can be null. In that case nothing inside the let block runs, and the row keeps
     * whatever was bound to it before.
     */
    override fun convert(helper: BaseViewHolder, item: StockCheckGoods?) {
        val ivFlag = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_flag)
        val clAgent = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_agent)
        val goodsName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_goods_name)
        val batchLayout = helper.getView<LinearLayout>(com.iyuhu.trade.erp.R.id.ll_batch)
        val filterValue = helper.getView<TextView>(R.id.tv_filter_value)
        val numberValue = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_number_value)
        val boardNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_board_number)
        val beforeStockTv = helper.getView<TextView>(R.id.tv_before_stock)
        val checkStockTv = helper.getView<TextView>(R.id.tv_check_stock)
        val checkBalanceTv = helper.getView<TextView>(R.id.tv_check_balance)
        val profitAmountTv = helper.getView<TextView>(R.id.tv_profit_amount)

        item?.let {
            GoodUtil.setGoodIcon(it.ifFixed,ivFlag)
            goodsName.text = it.name?.trim()
            //是否代采
            if (it.isAgent()) {
                clAgent.visibility = View.VISIBLE
                if (it.ownerName.isNullOrEmpty() && it.containerNo.isNullOrEmpty() && (!SystemSettingsUtils.isOpenBoard() || it.boardNumber.isNullOrEmpty()))
                    batchLayout.visibility = View.GONE
                else
                    batchLayout.visibility = View.VISIBLE
                filterValue.text = it.ownerName
                numberValue.text = it.containerNo
            } else {
                clAgent.visibility = View.GONE
                if (it.catName.isNullOrEmpty() && it.batchNumber.isNullOrEmpty() && (!SystemSettingsUtils.isOpenBoard() || it.boardNumber.isNullOrEmpty()))
                    batchLayout.visibility = View.GONE
                else
                    batchLayout.visibility = View.VISIBLE
                filterValue.text = it.catName
                numberValue.text = it.batchNumber
            }
            // This uses the same board condition as the hide checks above. When boards are turned
            // off, the board number never shows, even if it is present.
            if (SystemSettingsUtils.isOpenBoard() && !it.boardNumber.isNullOrEmpty()) {
                boardNumber.visibility = View.VISIBLE
                boardNumber.text = "板号：${it.boardNumber}"
            } else
                boardNumber.visibility = View.GONE
            beforeStockTv.text = String.format("当前库存: %s", GoodUtil.getCheckBeforeStockAttr(it.ifFixed, it.beforePackage, it.beforeWeight, it.unitList))
            checkStockTv.text = String.format("盘点库存: %s", GoodUtil.getCheckStockAttr(it.ifFixed, it.packageValue, it.weight, it.unitList))
            // The balance helper gets both the before values and the counted values for packages
            // and weight. It works out the difference itself instead of reading a stored field.
            checkBalanceTv.text = String.format("盘点差额: %s", GoodUtil.getCheckBalanceStockAttr(it.ifFixed, it.beforePackage, it.packageValue, it.beforeWeight, it.weight, it.unitList))
            // changeAmount goes through NumberUtils.toStringDecimal and then gets a ¥ prefix.
            profitAmountTv.text = String.format("盈亏金额: ¥%s", NumberUtils.toStringDecimal(it.changeAmount))
            // Both calls run after the text is set and are given the ": " separator that these two
            // format strings contain. The current-stock and counted-stock lines get no span.
            SpanUtil.setTextColorSpanAfter(checkBalanceTv, mContext.resources.getColor(R.color.color_24), ": ")
            SpanUtil.setTextColorSpanAfter(profitAmountTv, mContext.resources.getColor(R.color.color_24), ": ")
        }
    }
}
