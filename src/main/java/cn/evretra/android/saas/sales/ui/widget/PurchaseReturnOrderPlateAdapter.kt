/*
 * Binds each plate to a row holding a nested vertical list of that plate's products, built with a
 * fresh GoodsBuyReturnAdapter on every bind. A tap on a nested product reaches the one registered
 * OnItemChildClickListener as the pair (plate row position, product position). While isCanEdit is
 * false, which is the default, the label is bolded, shows the board number, and the board-number,
 * clear, delete and add-product views are hidden. When isCanEdit is true, convert leaves those
 * views as they are. Set isCanEdit before rows are bound.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PurchaseReturnPlateEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PurchaseReturnOrderPlateAdapter (data : List<PurchaseReturnPlateEntity>) : BaseQuickAdapter<PurchaseReturnPlateEntity, BaseViewHolder>(R.layout.item_agent_order_good_plate_head, data){

    var isCanEdit = false
    private var onItemChildClickListener : OnItemChildClickListener? = null

    override fun convert(helper: BaseViewHolder, plate: PurchaseReturnPlateEntity?) {
        val tvBoardLabel = helper.getView<TextView>(R.id.tv_board_label)

        val llBoardNumber = helper.getView<LinearLayout>(R.id.ll_board_number)
        val ivClear = helper.getView<ImageView>(R.id.iv_clear)
        val ivDelete = helper.getView<ImageView>(R.id.iv_delete)

        val rcyBody = helper.getView<RecyclerView>(R.id.rcy_body)

        val llProductAdd = helper.getView<LinearLayout>(R.id.ll_product_add)

        plate?.let {
            rcyBody.layoutManager = LinearLayoutManager(mContext)
            val goodsAdapter = GoodsBuyReturnAdapter(it.product)
            rcyBody.adapter = goodsAdapter
            // The row position is read from the holder when the tap happens, not when the row is
            // bound. For example, a tap on the third product of the second plate reports (1, 2).
            goodsAdapter.setOnItemClickListener { _, _, position -> this@PurchaseReturnOrderPlateAdapter.onItemChildClickListener?.onClick(helper.adapterPosition, position)}

            val paint = tvBoardLabel.paint

            if (!isCanEdit) {
                paint.isFakeBoldText = true //设置粗体显示
                tvBoardLabel.text = "板号：${plate.boardNumber}"
                llBoardNumber.visibility = View.GONE
                ivClear.visibility = View.GONE
                ivDelete.visibility = View.GONE
                llProductAdd.visibility = View.GONE
            }
        }
    }

    fun setOnItemChildClickListener(childClickListener : OnItemChildClickListener){
        onItemChildClickListener = childClickListener
    }

    /**
     * The listener takes two values: the outer plate row position first, then the product's
     * position inside that plate.
     */
    interface OnItemChildClickListener{
        fun onClick(parentPosition : Int, position : Int)
    }
}
