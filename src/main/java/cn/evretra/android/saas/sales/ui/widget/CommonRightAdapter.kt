/*
 * Binds stock rows in a grid and marks each row as checked or not by looking it up in a map of
 * checked stocks that the caller owns. getRightKey builds the lookup key from the agent flag, so
 * the caller must store entries under that same key. setCheckStates swaps in a new map, which only
 * affects rows bound after the swap.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.util.GoodUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

/**
 * 库存列表适配器
 */
class CommonRightAdapter(
        data: List<Stock>?,
        private var checkStates: LinkedHashMap<String, Stock>
) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_grid_common_right, data) {

    override fun convert(holder: BaseViewHolder, item: Stock) {
        val ivFlag: ImageView = holder.getView(ViewId.iv_flag)
        val ivAgent: ImageView = holder.getView(ViewId.iv_agent)
        val tvName: TextView = holder.getView(ViewId.tv_name)
        val imgSelect: ImageView = holder.getView(R.id.img_select)

        GoodUtil.setGoodIcon(item.isFixed, ivFlag)

        // Agent stocks show the agent badge and are labelled with their container number and
        // owner. Other stocks are labelled with their batch number. The name must be non-null
        // here, because the !! throws otherwise.
        ivAgent.visibility = if (item.isAgent()) View.VISIBLE else View.GONE

        if (item.isAgent()) {
            tvName.text = "${item.name!!.trim()}  ${item.containerNo}  ${item.ownerName}"
        } else {
            tvName.text = "${item.name!!.trim()}  ${item.batchNumber}"
        }

        //选中状态
        if (checkStates[getRightKey(item)] != null) {
            // This branch is taken when the map returns a non-null value for the row's key. An
            // absent key and a key mapped to null both show the unchecked icon.
            imgSelect.setImageResource(R.mipmap.icon_radio_button_checked)
        } else {
            imgSelect.setImageResource(R.mipmap.icon_radio_button_unchecked)
        }
    }

    /**
     * Replaces the map reference rather than its contents. The caller must refresh the adapter for
     * rows that are already bound to redraw.
     */
    fun setCheckStates(checkStates: LinkedHashMap<String, Stock>) {
        this.checkStates = checkStates
    }

    /**
     * 获取Map Key
     */
    private fun getRightKey(stock: Stock): String {
        // Agent stocks use container number plus product id, others use batch number plus product
        // id. Example: a non-agent stock with batch B01 and product id 42 gets key B0142, while an
        // agent stock in container C7 with the same product gets C742.
        return if (stock.isAgent()) {

            stock.containerNo + stock.productId
        } else {

            stock.batchNumber + stock.productId
        }
    }
}
