/*
 * Binds nullable GoodsItem rows of the cart list with name, batch number and amount, and wires a
 * delete child click plus a whole-row click.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 补款列表购物车
 */

class ReplenishMoneyCartAdapter(data: MutableList<out GoodsItem?>?) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_replenish_money_cart, data) {
    override fun convert(helper: BaseViewHolder, item: GoodsItem?) {
        item?.let {
            helper.setText(R.id.tv_name,it.name)
            helper.setText(R.id.tv_batch_number,it.batchNumber)
            helper.setText(R.id.tv_amount,"\u00A5"+it.amount)
            helper.addOnClickListener(R.id.tv_delete)
            // Inside this lambda, it is the clicked content view, not the item. The listener
            // receives that view and the row's position read at click time.
            helper.getView<View>(R.id.content).setOnClickListener {
                onItemClickListener.onItemClick(this,it,helper.layoutPosition)
            }
        }
    }
}
