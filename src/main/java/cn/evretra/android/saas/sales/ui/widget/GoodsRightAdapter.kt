/*
 * Binds each stock batch row of the right-hand goods list, and under each row it lists the order
 * lines from the shared salesOrderItemList that belong to that batch. convert fills the row's
 * image, tags, batch label and a quantity and weight pair chosen by stock kind. It then filters
 * salesOrderItemList through getChildItemList and hands the matches to a child adapter made by
 * buildChildAdapter. Tapping a child line opens showInputDialog, which writes edited values back
 * into that GoodsItem, and tapping its delete view removes the line from salesOrderItemList. Both
 * paths change the caller's list and then call notifyDataSetChanged, so every row filters it
 * again.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.app.Activity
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
 * ps：批次列表-右边商品列表adapter
 */
open class GoodsRightAdapter(val activity: Activity, data: List<Stock>?, private val salesOrderItemList: ArrayList<GoodsItem>, val batchOn: Boolean, val isCanEditAmount: Boolean) :
        BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right, data) {

    /**
     * Runs for every bind, including recycled holders, so each view's visibility and text is set
     * on every path and the nested list is rebuilt each time.
     */
    override fun convert(helper: BaseViewHolder, item: Stock) {

        val ivPic = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_pic)
        val ivFixFlag = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_flag)
        val ivAgent = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_agent)
        val tvName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_goods_name)
        val tvCode = helper.getView<TextView>(R.id.tv_code)
        val tvNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_number)
        val tvGoodsCount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_count)
        val tvGoodsWeight = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_weight)
        val rvPrice = helper.getView<RecyclerView>(R.id.rv_price)

        //显示图片
        ImageLoader.getInstance()
                .load(item.imgUrl)
                .placeholderId(R.mipmap.ic_stock_image_default)
                .errorId(R.mipmap.ic_stock_image_default).into(ivPic)

        //设置商品标签
        GoodUtil.setGoodIcon(item.isFixed, ivFixFlag)
        //是否代卖商品
        ivAgent.visibility = if (item.isAgent()) View.VISIBLE else View.GONE

        tvName.text = item.name.trim()
        tvCode.text = String.format("编号：%s", item.sku)

        // Agent stock is labelled by containerNo and self-operated stock by batchNumber, the same
        // keys getChildItemList uses to match order lines.
        if (item.isAgent()) {
            tvNumber.text = String.format("代卖批次：%s", item.containerNo)
        } else {
            tvNumber.text = String.format("自营批次：%s", item.batchNumber)
        }

        // The stock kind picks the amount text and which of the count and weight views show: fixed
        // multi-unit shows only the count, bulk shows only the weight, and every other kind shows
        // both.
        val goodAmount: String
        if (TransformUtil.isFixedMultiUnit(item.isFixed)) {
            tvGoodsCount.visibility = View.VISIBLE
            tvGoodsWeight.visibility = View.GONE

            // Fixed multi-unit stock must carry stockPackageShow; a null here throws a
            // NullPointerException during binding.
            goodAmount = item.stockPackageShow!!//多计量单位：多计量单位

        } else if (TransformUtil.isBulk(item.isFixed)) {
            tvGoodsCount.visibility = View.GONE
            tvGoodsWeight.visibility = View.VISIBLE

            // The count view is hidden for bulk stock, so this "0" is set but never seen.
            goodAmount = "0"//散称：显示库存重量，0
        } else {
            tvGoodsCount.visibility = View.VISIBLE
            tvGoodsWeight.visibility = View.VISIBLE

            goodAmount = NumberUtils.toStringDecimal(item.packageValue) + "件"//单计量单位：显示库存件数
        }

        val weightUnit = getWeightUnit()
        tvGoodsCount.text = String.format("数量：%s", goodAmount)
        // The unit is joined into the format pattern itself, so a weight "5" with unit "kg"
        // renders as "重量：5kg".
        tvGoodsWeight.text = String.format("重量：%s$weightUnit", getWeightWithUnit(item))

        //设置批次下的商品价格
        val childList = getChildItemList(item, salesOrderItemList)
        // With no matching order lines the nested list is hidden, so a recycled holder does not
        // show the previous row's lines.
        if (childList.size > 0) {
            val childAdapter = buildChildAdapter(childList)

            // position indexes the child adapter's own data, which is the filtered list, not
            // salesOrderItemList.
            childAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                    //点击商品
                    showInputDialog(childAdapter.data[position], salesOrderItemList)
                }
            }
            childAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    //移除商品
                    if (view.id == com.yalantis.ucrop.R.id.iv_delete) {
                        // The matched object is removed from the shared list. The outer
                        // notifyDataSetChanged rebinds every row, so each row's child list is
                        // filtered again without the removed line.
                        salesOrderItemList.remove(childAdapter.getData()[position])
                        notifyDataSetChanged()
                    }
                }
            }

            // A new layout manager and child adapter are attached on every bind of a row that has
            // matches.
            rvPrice.layoutManager = LinearLayoutManager(mContext)
            rvPrice.adapter = childAdapter

            rvPrice.visibility = View.VISIBLE
        } else {
            rvPrice.visibility = View.GONE
        }

    }

    /**
     * Agent order lines match agent stock by containerNo plus productId, and self-operated lines
     * match by batchNumber plus productId. A line whose agent flag differs from the stock's is
     * never matched. For example, agent stock with containerNo C1 and productId 7 picks up an
     * agent line with C1 and 7, but not a non-agent line with the same ids. The result keeps list
     * order and is empty when nothing matches.
     */
    private fun getChildItemList(item: Stock, salesOrderItemList: ArrayList<GoodsItem>): ArrayList<GoodsItem> {
        val childList = ArrayList<GoodsItem>()
        for (childItem in salesOrderItemList) {
            if (childItem.isAgent && item.isAgent()) {
                //代卖商品
                if (childItem.containerNo == item.containerNo
                        && (childItem.productId == item.productId)) {
                    //批次一样并且代卖商品id一样，同一商品
                    childList.add(childItem)
                }
            } else if (!childItem.isAgent && !item.isAgent()) {
                //自营商品
                if (childItem.batchNumber == item.batchNumber
                        && (childItem.productId == item.productId)) {
                    //批次一样并且商品id一样，同一商品
                    childList.add(childItem)
                }
            }
        }

        return childList
    }


    /**
     * The OK callback edits salesOrderItem in place, which is also the element held in
     * salesOrderItemList. It then refreshes the whole outer list so every row shows the new
     * values.
     */
    open fun showInputDialog(salesOrderItem: GoodsItem, salesOrderItemList: ArrayList<GoodsItem>) {
        CustomKeyboardUtils.showDialogForGoods(mContext, salesOrderItem, salesOrderItemList, object : CustomKeyboardUtils.OnGoodsKeyClickListener {
            override fun onOkClick(count: Int, weight: Double, tare: Double, price: Double, commission: Double) {
                // The count is turned into a string with 0 decimals; weight, tare and price use
                // NumberUtils' default formatting.
                salesOrderItem.packageValue = NumberUtils.toString(count, 0)
                salesOrderItem.weight = NumberUtils.toString(weight)
                salesOrderItem.tare = NumberUtils.toString(tare)
                salesOrderItem.price = NumberUtils.toString(price)
                // For agent lines only, settlePrice is kept equal to the entered price.
                if (salesOrderItem.isAgent) {
                    salesOrderItem.settlePrice = NumberUtils.toString(price)
                }
                salesOrderItem.setCommission(commission)

                notifyDataSetChanged()
            }

            override fun onDismiss() {}
        })
    }

    /**
     * Open, like the other hooks below, so subclasses can change the unit, weight text, child
     * adapter or input dialog.
     */
    open fun getWeightUnit(): String {
        return SystemSettingsUtils.getWeightUnit()
    }

    open fun getWeightWithUnit(item: Stock): String? {
        return item.weightWithUnit
    }

    open fun buildChildAdapter(childList: ArrayList<GoodsItem>): GoodsRightChildAdapter {
        return GoodsRightChildAdapter(childList)
    }
}
