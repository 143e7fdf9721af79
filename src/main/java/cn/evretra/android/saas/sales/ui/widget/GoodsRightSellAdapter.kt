/*
 * Binds each stock row of the sell list and nests under it the order lines from salesOrderItemList
 * that belong to that stock, matched by productId and by container number for agent stock or batch
 * number for own stock. Tapping a nested line opens a keypad dialog that writes quantities and
 * prices back into that GoodsItem, and deleting one removes it from the shared list. Both paths
 * end in notifyDataSetChanged, which rebinds every row and rebuilds each nested list from the
 * changed shared list. The open members let subclasses change the dialog, weight text, weight unit
 * and nested adapter.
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
import cn.evretra.android.saas.sales.ui.module.order.scangoods.GoodsListActivity
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SellKeyboardUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

open class GoodsRightSellAdapter(data: List<Stock>?, private val salesOrderItemList: ArrayList<GoodsItem>) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right, data) {

    override fun convert(helper: BaseViewHolder, item: Stock) {
        val iv_pic = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_pic)
        val iv_flag = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_flag)
        val ivAgent = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_agent)
        val tvGoodsName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_goods_name)
        val tvCode = helper.getView<TextView>(R.id.tv_code)
        val tvNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_number)
        val tvCount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_count)
        val tvWeight = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_weight)
        val rvPrice = helper.getView<RecyclerView>(R.id.rv_price)


        ImageLoader.getInstance().load(item.imgUrl).into(iv_pic)
        GoodUtil.setGoodIcon(item.isFixed, iv_flag)
        ivAgent.visibility = if (item.isAgent()) View.VISIBLE else View.GONE
        tvGoodsName.text = item.name.trim()
        tvCode.text = String.format("编号：%s", item.sku)
        if (item.isAgent()) {
            val batchNumber = item.containerNo
            tvNumber.text = String.format("代卖批次：%s", batchNumber)
        } else {
            val batchNumber = item.batchNumber             //批次号
            tvNumber.text = String.format("自营批次：%s", batchNumber)
        }

        val count: String
        if (TransformUtil.isFixedMultiUnit(item.isFixed)) {//标品多单位商品
            tvCount.visibility = View.VISIBLE
            tvWeight.visibility = View.GONE
            // Multi-unit stock must carry stockPackageShow, or the non-null assertion throws
            // during binding.
            count = item.stockPackageShow!!                  //数量 = 库存
        } else if (TransformUtil.isBulk(item.isFixed)) {//散户
            tvCount.visibility = View.GONE
            tvWeight.visibility = View.VISIBLE
            count = "0"
        } else {
            count = NumberUtils.toStringDecimal(item.packageValue) + "件"
            tvCount.visibility = View.VISIBLE
            tvWeight.visibility = View.VISIBLE
        }

        // Read through the open property so a subclass can supply a different unit.
        val weightUnit = this.weightUnit
        tvCount.text = String.format("数量：%s", count)
        // Weight text is filled even when the weight line is hidden, so it stays correct if a
        // later rebind shows it.
        tvWeight.text = String.format("重量：%s$weightUnit", getWeightWithUnit(item))

        // A new nested adapter is built on every bind; the nested list is hidden when no order
        // line matches this stock.
        val childItemList = getChildItemList(item, salesOrderItemList)
        if (childItemList.size > 0) {
            val childAdapter = buildChildAdapter(childItemList)
            childAdapter.setOnItemClickListener { adapter, _, position ->
                showInputDialog(childAdapter.data[position] as GoodsItem, salesOrderItemList)
            }
            childAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    // Delete removes the line from the shared list, reports the new size to the
                    // host, and refreshes the whole list so this row's nested list shrinks or
                    // hides; the host context must be a GoodsListActivity or the cast throws.
                    com.yalantis.ucrop.R.id.iv_delete -> {
                        salesOrderItemList.remove(childAdapter.data[position])
                        ((mContext) as GoodsListActivity).setListNumber(salesOrderItemList.size)
                        notifyDataSetChanged()
                    }
                    else -> {
                    }
                }
            }

            rvPrice.layoutManager = LinearLayoutManager(mContext)
            rvPrice.adapter = childAdapter
            rvPrice.visibility = View.VISIBLE
        } else {
            rvPrice.visibility = View.GONE
        }
    }

    /**
     * Also writes caps onto each matched order line as a side effect: maxPackageValue from this
     * stock's packageValue and maxWeight from getWeightWithUnit, so the caps track the stock row
     * most recently bound.
     */
    private fun getChildItemList(item: Stock, salesOrderItemList: ArrayList<GoodsItem>): ArrayList<GoodsItem> {
        val childList = ArrayList<GoodsItem>()
        for (orderItem in salesOrderItemList) {
            // Agent lines pair only with agent stock and own lines only with own stock; an agent
            // line with container A and product 5 matches only agent stock with container A and
            // product 5.
            if (orderItem.isAgent && item.isAgent()) {
                if (orderItem.containerNo == item.containerNo && orderItem.productId == item.productId) {
                    orderItem.maxPackageValue = NumberUtils.toDouble(item.packageValue)
                    orderItem.maxWeight = NumberUtils.toDouble(getWeightWithUnit(item))
                    childList.add(orderItem)
                }
            } else if (!orderItem.isAgent && !item.isAgent()) {
                if (orderItem.batchNumber == item.batchNumber && orderItem.productId == item.productId) {
                    orderItem.maxPackageValue = NumberUtils.toDouble(item.packageValue)
                    orderItem.maxWeight = NumberUtils.toDouble(getWeightWithUnit(item))
                    childList.add(orderItem)
                }
            }
        }
        return childList
    }

    /**
     * Default editing path; the dialog receives the whole list as well as the line being edited.
     */
    open fun showInputDialog(salesOrderItem: GoodsItem, salesOrderItemList: ArrayList<GoodsItem>) {
        SellKeyboardUtils.showDialogForGoods(mContext, true, salesOrderItem, salesOrderItemList, object : SellKeyboardUtils.OnGoodsKeyClickListener {
            override fun onOkClick(count: Int, weight: Double, tare: Double, price: Double, commission: Double, amount: Double) {
                // Count is written with zero decimals; the other values use NumberUtils' default
                // formatting.
                salesOrderItem.packageValue = NumberUtils.toString(count, 0)
                salesOrderItem.weight = NumberUtils.toString(weight)
                salesOrderItem.tare = NumberUtils.toString(tare)
                salesOrderItem.price = NumberUtils.toString(price)
                salesOrderItem.amount = NumberUtils.toString(amount)//金额
                // Only agent lines also get the price as their settle price.
                if (salesOrderItem.isAgent) {
                    salesOrderItem.settlePrice = NumberUtils.toString(price)//结算价格
                }
                salesOrderItem.setCommission(commission)
                // Refreshes the outer adapter, whose rebind rebuilds the nested lists with the new
                // values.
                this@GoodsRightSellAdapter.notifyDataSetChanged()
            }


            override fun onDismiss() {

            }
        })
    }

    open val weightUnit: String
        get() = SystemSettingsUtils.getWeightUnit()

    /**
     * Used both for the weight text and for the maxWeight cap, so an override changes both.
     */
    open fun getWeightWithUnit(item: Stock): String {
        return item.weightWithUnit
    }

    /**
     * Hook so subclasses can supply their own nested adapter for the matched order lines.
     */
    open fun buildChildAdapter(childList: ArrayList<GoodsItem>): GoodsRightChildAdapter {
        return GoodsRightChildAdapter(childList)
    }

}
