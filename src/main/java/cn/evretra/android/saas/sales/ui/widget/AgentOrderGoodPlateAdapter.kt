/*
 * Binds one row per plate (board) entry, each showing a board-number field and a nested
 * RecyclerView that lists that plate's products. The public flags are read on every bind, so they
 * must be set before rows bind, or the list refreshed after changing them. isPurchase picks which
 * nested adapter lists the products, and isCanEdit switches between an editable layout and a
 * read-only label. Edits to the board-number field are written straight back into the bound
 * entity. Taps on nested product rows are forwarded through the nested OnItemChildClickListener
 * with the plate row's position and the product's position.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentPlateNumberEntity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import cn.evretra.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AgentOrderGoodPlateAdapter(data:List<AgentPlateNumberEntity>?) : BaseQuickAdapter<AgentPlateNumberEntity, BaseViewHolder>(R.layout.item_agent_order_good_plate_head,data) {

    /**
     * 是否未补
     */
    var isPurchase = false

    /**
     * 是否有柜号
     */
    var isCabinet = false

    /**
     * 是否开启了批量
     */
    var isBatchOn = false
    /**
     * Passed only to the nested PurchaseOrderGoodAdapter, so it has no effect when isPurchase is
     * false.
     */
    var isOpenShareFee = false

    /**
     * When false, every row binds in read-only form, and the clear icon stays hidden even while
     * the text changes.
     */
    var isCanEdit = true

    override fun convert(helper: BaseViewHolder, item: AgentPlateNumberEntity?) {
        val tvBoardLabel = helper.getView<TextView>(R.id.tv_board_label)
        val llBoardNumber = helper.getView<LinearLayout>(R.id.ll_board_number)
        val etBoardNumber = helper.getView<ExtendedEditText>(R.id.et_board_number)
        val ivClear = helper.getView<ImageView>(R.id.iv_clear)
        val tvCopy = helper.getView<TextView>(R.id.tv_copy)
        val ivDelete = helper.getView<ImageView>(R.id.iv_delete)
        val rcyBody = helper.getView<RecyclerView>(R.id.rcy_body)
        val tvNoProduct = helper.getView<TextView>(R.id.tv_no_product)
        val llProductAdd = helper.getView<LinearLayout>(R.id.ll_product_add)
        if (item != null) {
            // Rows are recycled, so watchers added when this view was last bound to another entity
            // are cleared first; otherwise typing here would also write into that older entity.
            etBoardNumber.clearTextChangedListeners()
            etBoardNumber.addTextChangedListener(object : SimpleTextWatcher(){
                override fun onTextChange(s: CharSequence?) {
                    item.boardNumber = s.toString()
                    ivClear.visibility = if (s.isNullOrEmpty()||isCanEdit==false) View.GONE else View.VISIBLE
                }

            })
            rcyBody.layoutManager = LinearLayoutManager(mContext)
            if (isPurchase){//订单商品补录货品的适配器
                val adapter = PurchaseOrderGoodAdapter(item.product)
                adapter.isBatchOn = isBatchOn
                adapter.isOpenShareFee = isOpenShareFee
                rcyBody.adapter = adapter
                adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>, view: View, position: Int) {
                        // Reports the outer plate row's position and the tapped product's position
                        // in the nested list; nothing happens if no listener has been set.
                        onItemChildClickListener?.onClick(helper.adapterPosition, position)
                    }
                }
            }else {//订单补货商品适配器
                val adapter = AgentOrderGoodAdapter(item.product)
                // This branch passes on only the cabinet flag; the batch and share-fee flags are
                // not used here.
                adapter.isCabinet = isCabinet
                rcyBody.adapter = adapter
                adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>, view: View, position: Int) {
                        onItemChildClickListener?.onClick(helper.adapterPosition, position)
                    }
                }
            }
            val paint = tvBoardLabel.paint
            if (isCanEdit){
                paint.isFakeBoldText = false
                tvBoardLabel.text = "板号*"
                SpanUtil.setTextColorSpan(tvBoardLabel, ContextCompat.getColor(mContext,R.color.color_ff0000),"*")
                llBoardNumber.visibility = View.VISIBLE
                etBoardNumber.setText(item.boardNumber)
                ivClear.visibility = if (etBoardNumber.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                tvCopy.visibility = View.VISIBLE
                ivDelete.visibility = View.VISIBLE
                // The empty-product hint appears only when this plate has no products.
                if (item.product.isEmpty()){
                    tvNoProduct.visibility = View.VISIBLE
                }else{
                    tvNoProduct.visibility=View.GONE
                }
                llProductAdd.visibility = View.VISIBLE
                // These child clicks go through BaseQuickAdapter's own child-click listener, not
                // through the nested interface declared below.
                helper.addOnClickListener(R.id.iv_clear,R.id.tv_copy,R.id.iv_delete,R.id.tv_product_add)
            }else{
                // Read-only form: the board number is folded into the bold label, and the field,
                // clear, copy, delete and add controls are hidden.
                paint.isFakeBoldText = true
                tvBoardLabel.text = "板号："+item.boardNumber
                llBoardNumber.visibility = View.GONE
                ivClear.visibility = View.GONE
                tvCopy.visibility = View.GONE
                ivDelete.visibility = View.GONE
                llProductAdd.visibility = View.GONE
                llProductAdd.visibility = View.GONE
            }
        }
    }

    /**
     * Null until setOnItemChildClickListener is called. Both nested click handlers read it at tap
     * time, so a listener set after binding still takes effect.
     */
    private var onItemChildClickListener: OnItemChildClickListener? = null

    fun setOnItemChildClickListener(childClickListener:OnItemChildClickListener){
        this.onItemChildClickListener = childClickListener
    }

    interface OnItemChildClickListener{
        fun onClick(parentPosition:Int,position:Int)
    }


}
