/*
 * Binds each outer row of grouped client sale input: the product name, a combined batch and board
 * label, and a nested RecyclerView that lists item.input_list through ClientSaleInputGoodAdapter.
 * A click on an inner row is passed to the OnItemChildClickListener set through
 * setOnItemChildClickListener, together with the outer row's position. The listener is read when
 * the click happens, so one registered after binding still receives clicks.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ClientSaleInputAdapter(sellGoodLists: List<ClientSellGoodEntity>?) :
        BaseQuickAdapter<ClientSellGoodEntity, BaseViewHolder>(R.layout.item_client_sale_input, sellGoodLists) {
    private var onItemChildClickListener: OnItemChildClickListener? = null
    override fun convert(helper: BaseViewHolder, item: ClientSellGoodEntity?) {
        val rcySameGood = helper.getView<RecyclerView>(R.id.rcy_same_good)
        if (item != null) {
            // The label is batch_number followed directly by the board text with no separator. For
            // example, batch "B1" and board "7" give "B1板号：7", and an empty part is simply left
            // out.
            var batchNU = if (item.board_number.isNullOrEmpty()) {
                ""
            } else {
                "板号：" + item.board_number
            }

            batchNU = if ( item.batch_number.isNullOrEmpty()) {
                batchNU
            } else {
                item.batch_number + batchNU
            }
            // The batch label is shown when either batch_number or board_number is non-empty, and
            // hidden otherwise.
            helper.setText(com.iyuhu.trade.erp.R.id.tv_name, item.product_name).setGone(com.iyuhu.trade.erp.R.id.tv_batch_number, !item.batch_number.isNullOrEmpty() || !item.board_number.isNullOrEmpty()).setText(com.iyuhu.trade.erp.R.id.tv_batch_number, batchNU)
            // A new layout manager and inner adapter are created on every bind, so a recycled row
            // always shows the current item's input_list.
            rcySameGood.layoutManager = LinearLayoutManager(mContext)
            val clientSaleInputGoodAdapter = ClientSaleInputGoodAdapter(item.input_list)
            rcySameGood.adapter = clientSaleInputGoodAdapter
            clientSaleInputGoodAdapter.setOnItemClickListener { _, _, i ->
                if (onItemChildClickListener != null) run {
                    // helper.adapterPosition is taken at click time and paired with the inner
                    // position i.
                    onItemChildClickListener!!.onClick(helper.adapterPosition, i)
                }
            }
        }
    }

    fun setOnItemChildClickListener(childClickListener: OnItemChildClickListener) {
        this.onItemChildClickListener = childClickListener
    }

    interface OnItemChildClickListener {
        /**
         * @param parentPosition 外层列表的position
         * @param position 点击的item的position
         */
        fun onClick(parentPosition: Int, position: Int)
    }
}
