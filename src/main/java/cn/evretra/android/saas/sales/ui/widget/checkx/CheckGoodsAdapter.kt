/*
 * Binds each goods line of a stock check to a row. The row shows a goods-type icon, an agent
 * badge, an owner or batch line, a board number and the stock before the count. When the item has
 * been counted, it also shows the counted stock and the difference. isFixed picks the icon and
 * decides which fields count as filled. The same isFixed value is passed to GoodUtil to format the
 * stock texts. The class is open so other adapters can subclass it.
 */
package cn.evretra.android.saas.sales.ui.widget.checkx

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.evretra.android.saas.sales.entity.checkx.CheckGoods
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

open class CheckGoodsAdapter(data: List<CheckGoods>?) :
    BaseQuickAdapter<CheckGoods, BaseViewHolder>(R.layout.item_list_check_goods, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: CheckGoods) {
        // 名称
        val tvGoods: TextView
        // 添加标记
        val ivFlag: ImageView
        // 是否代仓
        val ivAgent: ImageView
        // 货主
        val llBatch: LinearLayout
        val tvOwner: TextView
        val tvBatchNumber: TextView
        // 板号
        val tvBatchBoard: TextView
        // 盘点前
        val tvBeforeStock: TextView
        // 盘点库存
        val tvCheckStock: TextView
        // 盘点差额
        val tvCheckBalance: TextView

        // 赋值
        with(helper) {
            // Views are looked up both through itemView.findViewById and through helper.getView,
            // and both search the same row.
            val convertView = itemView
            tvGoods = convertView.findViewById(com.iyuhu.trade.erp.R.id.tv_goods_name)
            ivFlag = helper.getView(com.iyuhu.trade.erp.R.id.iv_flag)
            ivAgent = helper.getView(com.iyuhu.trade.erp.R.id.iv_agent)
            llBatch = helper.getView(com.iyuhu.trade.erp.R.id.ll_batch)

            tvOwner = helper.getView(com.iyuhu.trade.erp.R.id.tv_owner)
            tvBatchNumber = helper.getView(com.iyuhu.trade.erp.R.id.tv_batch_number)

            tvBatchBoard = convertView.findViewById(com.iyuhu.trade.erp.R.id.tv_board_number)
            tvBeforeStock = convertView.findViewById(R.id.tv_before_stock)
            tvCheckStock = convertView.findViewById(R.id.tv_check_stock)
            tvCheckBalance = convertView.findViewById(R.id.tv_check_balance)
        }

        // isFill decides whether the counted stock and the difference are shown, or the "待盘点"
        // placeholder.
        var isFill = false
        when (item.isFixed) {
            "1" -> {//定量
                ivFlag.setImageResource(R.mipmap.ic_good_fixed)
                // For fixed goods ("1"), the item is filled once packageValue is non-empty.
                isFill = item.packageValue.isNullOrEmpty().not()
            }
            "2" -> {//散装
                ivFlag.setImageResource(R.mipmap.ic_good_bulk)
                isFill = item.weight.isNullOrEmpty().not()
            }
            "3" -> {//多单位
                ivFlag.setImageResource(R.mipmap.ic_good_multi_unit)
                // For multi-unit goods, one unit with a checkNumber is enough; an empty unitList
                // gives false.
                isFill = item.unitList.any {
                    it.checkNumber.isNullOrEmpty().not()
                }
            }
            else -> {//称重
                // Any other isFixed value, null included, is treated as weighed goods and needs
                // both packageValue and weight.
                ivFlag.setImageResource(R.mipmap.ic_good_calibration)
                isFill = item.packageValue.isNullOrEmpty().not() && item.weight.isNullOrEmpty().not()
            }
        }
        // The agent badge shows only when agentSellId converts to a number above 0; for example,
        // "0" hides it.
        ivAgent.visibility = if (NumberUtils.toInt(item.agentSellId) > 0) View.VISIBLE else View.GONE
        tvGoods.text = item.name?.trim()
        // Agent items show owner and container number; other items show category and batch number
        // in the same two text views.
        if (item.isAgent) {
            // The line is hidden only when both texts are empty and no board number would show.
            // For example, empty owner and container with board on and boardNumber "A1" keeps it
            // visible. `and` and `or` evaluate both sides.
            llBatch.visibility =
                if ((item.ownerName.isNullOrEmpty() and item.containerNo
                        .isNullOrEmpty()) and (!SystemSettingsUtils.isOpenBoard() or (item.boardNumber
                        .isNullOrEmpty()))
                ) View.GONE else View.VISIBLE
            tvOwner.text = item.ownerName
            tvBatchNumber.text = item.containerNo
        } else {
            llBatch.visibility =
                if ((item.catName.isNullOrEmpty() and item.batchNumber
                        .isNullOrEmpty()) and (!SystemSettingsUtils.isOpenBoard() or (item.boardNumber
                        .isNullOrEmpty()))
                ) View.GONE else View.VISIBLE
            tvOwner.text = item.catName
            tvBatchNumber.text = item.batchNumber
        }

        // This uses the same condition as the board part of the llBatch check, so the board text
        // appears only inside a visible batch line.
        if (SystemSettingsUtils.isOpenBoard() and !item.boardNumber.isNullOrEmpty()) {
            tvBatchBoard.visibility = View.VISIBLE
            tvBatchBoard.text = "板号：${item.boardNumber}"
        } else {
            tvBatchBoard.visibility = View.GONE
        }

        // 盘点前
        tvBeforeStock.text = String.format(
            "当前库存: %s",
            GoodUtil.getCheckBeforeStockAttr(
                item.isFixed,
                item.beforePackage,
                item.beforeWeight,
                item.unitList
            )
        )

        // Counted stock and difference are formatted only for filled items; the difference uses
        // the before and counted values for the item's type.
        if (isFill) {
            // 盘点库存
            val checkStock = String.format(
                "盘点库存: %s",
                GoodUtil.getCheckStockAttr(
                    item.isFixed,
                    item.packageValue,
                    item.weight,
                    item.unitList
                )
            )
            tvCheckStock.text = checkStock

            // 盘点差额
            val checkBalance = String.format(
                "盘点差额: %s",
                GoodUtil.getCheckBalanceStockAttr(
                    item.isFixed,
                    item.beforePackage,
                    item.packageValue,
                    item.beforeWeight,
                    item.weight,
                    item.unitList
                )
            )
            tvCheckBalance.text = checkBalance
            // Colours the text after ": " with color_24, so the difference value is highlighted.
            SpanUtil.setTextColorSpanAfter(tvCheckBalance, mContext.resources.getColor(R.color.color_24), ": ")
        } else {
            // Unfilled rows reset both texts, because a recycled row could still show another
            // item's counted values.
            tvCheckStock.text = "盘点库存: 待盘点"
            tvCheckBalance.text = ""
            // The colour here is applied to the placeholder value in the counted-stock line.
            SpanUtil.setTextColorSpanAfter(tvCheckStock, mContext.resources.getColor(R.color.color_24), ": ")
        }
    }

}
