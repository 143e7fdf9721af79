/*
 * Shows each Stock as a row and, under it, lists in a nested RecyclerView the give-away GoodsItem
 * entries from the shared salesOrderItemList that belong to that stock. Agent entries are matched
 * to a stock by containerNo and productId, and own-stock entries by batchNumber and productId.
 * Tapping a child entry opens a keypad dialog that writes the count and/or weight back onto that
 * GoodsItem, and tapping its delete icon removes the entry from the shared list. Both actions
 * change the list held by reference from the constructor and then redraw every row, which rebuilds
 * the child lists. Open methods let subclasses replace the dialog, the weight unit and text, and
 * the child adapter.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.util.CustomKeyboardUtils
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 选定商品
 */
open class GoodsRightGiveAdapter(data: List<Stock>?,
                                 private val salesOrderItemList: ArrayList<GoodsItem>)
    : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right, data) {

    override fun convert(helper: BaseViewHolder, item: Stock) {
        val ivPic = helper.getView<ImageView>(R.id.iv_pic)
        val ivFlag = helper.getView<ImageView>(R.id.iv_flag)
        val ivAgent = helper.getView<ImageView>(R.id.iv_agent)
        val tvGoodsName = helper.getView<TextView>(R.id.tv_goods_name)
        val tvCode = helper.getView<TextView>(R.id.tv_code)
        val tvNumber = helper.getView<TextView>(R.id.tv_number)
        val tvCount = helper.getView<TextView>(R.id.tv_count)
        val tvWeight = helper.getView<TextView>(R.id.tv_weight)
        val rvPrice = helper.getView<RecyclerView>(R.id.rv_price)


        ImageLoader.getInstance().load(item.imgUrl).into(ivPic)
        GoodUtil.setGoodIcon(item.isFixed, ivFlag)
        ivAgent.visibility = if (item.isAgent()) View.VISIBLE else View.GONE


        tvGoodsName.text = item.name.trim()

        tvCode.text = String.format("编号：%s", item.sku)
        // Agent stock shows containerNo and own stock shows batchNumber, matching the fields that
        // getChildItemList compares.
        if (item.isAgent()) {
            //委托批次
            tvNumber.text = String.format("代卖批次：%s", item.containerNo)
        } else {
            //自营
            tvNumber.text = String.format("自营批次：%s", item.batchNumber)
        }

        var countText = ""
        // Fixed multi-unit stock shows only the count from stockPackageShow, bulk stock shows only
        // the weight, and all other stock shows both, with the count built from packageValue plus
        // the piece suffix.
        if (TransformUtil.isFixedMultiUnit(item.isFixed)) {
            tvCount.visibility = View.VISIBLE
            tvWeight.visibility = View.GONE
            countText = item.stockPackageShow!!
        } else if (TransformUtil.isBulk(item.isFixed)) {
            tvCount.visibility = View.GONE
            tvWeight.visibility = View.VISIBLE
            countText = "0"
        } else {
            countText = NumberUtils.toStringDecimal(item.packageValue) + "件"
            tvCount.visibility = View.VISIBLE
            tvWeight.visibility = View.VISIBLE
        }
        //数量
        tvWeight.text = String.format("重量：%s" + getWeightUnit(), getWeightWithUnit(item))
        tvCount.text = String.format("数量：%s", countText)

        //价格
        val list = getChildItemList(item, salesOrderItemList)
        if (list.size > 0) {
            val childAdapter = buildChildAdapter(list)
            childAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                    // The entry is read from the child adapter's data at click time, using the
                    // position inside that row's child list.
                    val item2 = childAdapter.data[i]
                    showInputDialog(item2, salesOrderItemList)
                }
            }
            childAdapter.setOnItemChildClickListener{adapter, view, position ->
                when(view.id){
                    R.id.iv_delete -> {
                        // This removes from the shared list the first element equal to the child
                        // entry, then redraws the outer list so every row recomputes its children.
                        salesOrderItemList.remove(childAdapter.data[position])
                        notifyDataSetChanged()
                    }
                }
            }
            // A new layout manager is attached on each bind, along with the new child adapter.
            rvPrice.layoutManager = LinearLayoutManager(mContext)
            rvPrice.adapter = childAdapter
            rvPrice.visibility = View.VISIBLE
        } else {
            // The list is hidden when nothing matches, because a recycled row may still be showing
            // another stock's children.
            rvPrice.visibility = View.GONE
        }
    }

    /**
     * The returned list is new, but its elements are the same objects held in salesOrderItemList,
     * so edits made through the dialog reach the shared list.
     */
    private fun getChildItemList(item: Stock, salesOrderItemList: ArrayList<GoodsItem>): ArrayList<GoodsItem> {
        val list = ArrayList<GoodsItem>()
        for (item1 in salesOrderItemList) {
            // The agent flag must agree on both sides, so mixed pairs never match. For example, an
            // agent entry with containerNo C1 and productId 5 matches only an agent Stock with
            // those same values, never an own-stock Stock whose batchNumber is C1.
            if (item1.isAgent && item.isAgent()) {
                //批次 agent
                if (item1!!.containerNo == item.containerNo && item1!!.productId == item.productId) {
                    list.add(item1)
                }
            } else if (!item1.isAgent && !item.isAgent()) {
                if (item1!!.batchNumber == item.batchNumber && item1!!.productId == item.productId) {
                    list.add(item1)
                }

            }
        }
        return list
    }

    open fun showInputDialog(salesOrderItem: GoodsItem, salesOrderItemList: ArrayList<GoodsItem>) {
        CustomKeyboardUtils.showDialogForGive(mContext!!,
                salesOrderItem, object : CustomKeyboardUtils.OnGiveGoodsKeyClickListener {
            // Bulk items take only the weight, fixed multi-unit items take only the count, and all
            // others take both. isFixed must be non-null here or the call throws.
            override fun onOkClick(count: String, weight: Double) {
                //非散称商品需要赋值件数
                if (!TransformUtil.isBulk(salesOrderItem.isFixed!!)) {
                    salesOrderItem.packageValue = count
                }
                if (!TransformUtil.isFixedMultiUnit(salesOrderItem.isFixed!!)) {
                    salesOrderItem.weight = NumberUtils.toString(weight)
                }
                // The whole list is redrawn so the row and its child entries show the updated
                // values.
                notifyDataSetChanged()
            }
        })
    }

    /**
     * This hook supplies the weight unit appended to the weight label, and by default it is the
     * system setting.
     */
    open fun getWeightUnit(): String? {
        return SystemSettingsUtils.getWeightUnit()
    }

    /**
     * This hook supplies the weight text for the row, and by default it is the stock's
     * weightWithUnit.
     */
    open fun getWeightWithUnit(item: Stock): String? {
        return item.weightWithUnit
    }

    /**
     * This hook builds the child adapter, and a subclass that overrides it must return a
     * GoodsRightChildGiveAdapter, whose click listeners are then attached by convert.
     */
    open fun buildChildAdapter(childList: ArrayList<GoodsItem>): GoodsRightChildGiveAdapter {
        return GoodsRightChildGiveAdapter(childList)
    }
}
