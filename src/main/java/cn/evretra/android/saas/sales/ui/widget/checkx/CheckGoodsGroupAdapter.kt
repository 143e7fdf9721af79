/*
 * Renders grouped stocktake goods: each group row shows a title and fills a container with one
 * freshly inflated view per product in the group. convert rebuilds that container on every bind by
 * calling buildProductItem for each product. buildProductItem decides whether the product has been
 * counted from its isFixed type, then fills the stock, count and difference texts. Taps on a
 * product row go to onChildItemListener with the group's layout position and the product's index
 * within that group.
 */
package cn.evretra.android.saas.sales.ui.widget.checkx

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.evretra.android.saas.sales.entity.checkx.CheckGoods
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsGroup
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Adapter with one item per CheckGoodsGroup; product rows are plain child views, not adapter
 * items, so they are rebuilt whenever the group is bound again.
 */
open class CheckGoodsGroupAdapter(data: List<CheckGoodsGroup>) :
    BaseQuickAdapter<CheckGoodsGroup, BaseViewHolder>(R.layout.item_list_check_goods_group, data) {

    /**
     * 二级分组点击监听
     */
    var onChildItemListener: OnChildItemListener? = null

    /**
     * Binds the group title, then replaces every product row in vg_product.
     */
    override fun convert(helper: BaseViewHolder, item: CheckGoodsGroup) {
        helper.apply {
            val tvName = getView<TextView>(R.id.tv_header_title)
            val vgProduct = getView<ViewGroup>(com.iyuhu.trade.erp.R.id.vg_product)

            tvName.text = item.title

            // Recycled holders still hold the previous group's rows, so clearing them first keeps
            // rows from piling up or mixing between groups.
            vgProduct.removeAllViews()

            for (position in 0 until item.products.size) {
                // 大组位置
                val groupPosition = layoutPosition
                val goods = item.products[position]
                val childItemView = buildProductItem(groupPosition, position, goods, vgProduct)

                vgProduct.addView(childItemView)
            }

        }
    }

    /**
     * Open so subclasses can supply a different product row; it must return an unattached view,
     * because convert adds it to parent itself.
     */
    open fun buildProductItem(
        groupPosition: Int,
        position: Int,
        item: CheckGoods,
        parent: ViewGroup
    ): View {
        val vItem = LayoutInflater.from(mContext)
            .inflate(R.layout.item_list_check_goods, parent, false)

        val tvGoodsName = vItem.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_goods_name)
        val ivFlag = vItem.findViewById<ImageView>(com.iyuhu.trade.erp.R.id.iv_flag)
        val ivAgent = vItem.findViewById<ImageView>(com.iyuhu.trade.erp.R.id.iv_agent)
        val llBatch = vItem.findViewById<LinearLayout>(com.iyuhu.trade.erp.R.id.ll_batch)
        val tvOwner = vItem.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_owner)
        val tvBatchNumber = vItem.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_batch_number)
        val tvBoardNumber = vItem.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_board_number)
        val tvBeforeStock = vItem.findViewById<TextView>(R.id.tv_before_stock)
        val tvCheckStock = vItem.findViewById<TextView>(R.id.tv_check_stock)
        val tvCheckBalance = vItem.findViewById<TextView>(R.id.tv_check_balance)

        // hasCheck is true once the product holds entered count data; it picks which texts are
        // shown below.
        var hasCheck = false

        // isFixed "1" needs packageValue, "2" needs weight, "3" needs at least one unit with a
        // checkNumber, and any other value needs both. For example, isFixed "4" with packageValue
        // "5" and a null weight gives false.
        when(item.isFixed) {
            // 定重
            "1" -> {
                hasCheck = !item.packageValue.isNullOrEmpty()
            }
            // 不定重
            "2" -> {
                hasCheck = !item.weight.isNullOrEmpty()
            }
            // 多单位
            "3" -> {
                val data: List<ProductMultiUnitItemEntity> = item.unitList
                hasCheck = data.any {
                    !it.checkNumber.isNullOrEmpty()
                }
            }
            // 普通
            else -> {
                hasCheck = !item.packageValue.isNullOrEmpty() && !item.weight.isNullOrEmpty()
            }
        }

        GoodUtil.setGoodIcon(item.isFixed, ivFlag)
        ivAgent.visibility = if (NumberUtils.toInt(item.agentSellId) > 0) View.VISIBLE else View.GONE

        tvGoodsName.text = item.name?.trim()

        // Agent goods show owner and container number in the batch row; other goods show category
        // name and batch number.
        if (item.isAgent) {
            val ownerNull = item.ownerName.isNullOrEmpty() && item.containerNo.isNullOrEmpty()
            // The board number only counts when the board setting is on. The batch row is hidden
            // only when both of its labels are empty and no board number would be shown.
            val boardNumberNull = !SystemSettingsUtils.isOpenBoard() || item.boardNumber.isNullOrEmpty()
            llBatch.visibility = if (ownerNull && boardNumberNull) View.GONE else View.VISIBLE

            tvOwner.text = item.ownerName
            tvBatchNumber.text = item.containerNo
        } else {
            val catNameNull = item.catName.isNullOrEmpty() && item.batchNumber.isNullOrEmpty()
            val boardNumberNull = !SystemSettingsUtils.isOpenBoard() || item.boardNumber.isNullOrEmpty()
            llBatch.visibility = if (catNameNull && boardNumberNull) View.GONE else View.VISIBLE

            tvOwner.text = item.catName
            tvBatchNumber.text = item.batchNumber

        }


        if (SystemSettingsUtils.isOpenBoard() && !item.boardNumber.isNullOrEmpty()) {
            tvBoardNumber.visibility = View.VISIBLE
            tvBoardNumber.text = "板号：${item.boardNumber}"
        } else {
            tvBoardNumber.visibility = View.GONE
        }

        //当前库存
        tvBeforeStock.text = "当前库存: %s".format(
            GoodUtil.getCheckBeforeStockAttr(
                item.isFixed,
                item.beforePackage,
                item.beforeWeight,
                item.unitList
            )
        )

        // Counted goods get both the counted stock and the difference from before-stock. Uncounted
        // goods show a pending label and leave tvCheckBalance with whatever text the layout
        // defines, because the view is newly inflated.
        if (hasCheck) {
            //盘点库存
            tvCheckStock.text = "盘点库存: %s".format(
                GoodUtil.getCheckStockAttr(
                    item.isFixed, item.packageValue, item.weight, item.unitList
                )
            )
            //盘点差额
            tvCheckBalance.text = "盘点差额: %s".format(
                GoodUtil.getCheckBalanceStockAttr(
                    item.isFixed, item.beforePackage, item.packageValue,
                    item.beforeWeight, item.weight, item.unitList
                )
            )
            // Applies color_24 to tvCheckBalance through SpanUtil, with ": " passed as the marker.
            SpanUtil.setTextColorSpanAfter(
                tvCheckBalance,
                mContext.resources.getColor(R.color.color_24),
                ": "
            )

        } else {
            //盘点库存
            tvCheckStock.text = "盘点库存: 待盘点"
            SpanUtil.setTextColorSpanAfter(
                tvCheckStock,
                mContext.resources.getColor(R.color.color_24),
                ": "
            )
        }

        // groupPosition and position are captured when the row is built, so a click reports the
        // values from the latest bind.
        vItem.findViewById<LinearLayout>(R.id.ll_child).setOnClickListener {
            onChildItemListener?.onChildItemClick(groupPosition, position)
        }

        return vItem
    }

    /**
     * Implemented by the screen that owns the adapter to handle taps on single products.
     */
    interface OnChildItemListener {
        fun onChildItemClick(parentPosition: Int, position: Int)
    }

}
