/*
 * Shows one product per row with its total quantity, average settle price and total amount. Under
 * each product it nests a vertical list of that product's settlement lines, built by
 * AgentSettledProductDetailsAdapter. Each bind creates a fresh child adapter and layout manager,
 * hands down showCustom and fills the child from item.list. A click on a child line goes to the
 * registered OnItemChildClickListener as the outer row position plus the inner line position.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.log.AgentSettledProductDetailsProductEntity
import com.iyuhu.trade.erp.R as ErpR

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * @description 代卖结算-商品一对多记录
 */
class AgentSettledProductDetailsLevelAdapter(layout: Int = R.layout.item_agent_settled_product_details_level) :
    BaseQuickAdapter<AgentSettledProductDetailsProductEntity, BaseViewHolder>(layout) {
    private var onItemChildClickListener: OnItemChildClickListener? = null
    /**
     * Set this before binding; it applies to this row's customer label and is copied into every
     * nested child adapter.
     */
    var showCustom = false
    override fun convert(helper: BaseViewHolder, item: AgentSettledProductDetailsProductEntity?) {
        helper.setText(ErpR.id.tv_good_name, item?.product_name)
            .setText(ErpR.id.tv_count, item?.total_sell_text)
            .setText(ErpR.id.tv_price, item?.settle_avg_price)
            .setText(ErpR.id.tv_sell_amount, item?.total_settle_amount)
            .setGone(R.id.tv_custom_label, showCustom)
        // The nested list is rebuilt on every bind, so a recycled row does not keep the previous
        // product's lines.
        val rvProductDetail = helper.getView<RecyclerView>(R.id.rcy_level_detail)
        rvProductDetail?.layoutManager = LinearLayoutManager(mContext)
        val detailsAdapter = AgentSettledProductDetailsAdapter()
        rvProductDetail?.adapter = detailsAdapter
        detailsAdapter.showCustom = showCustom
        detailsAdapter.setNewData(item?.list)
        detailsAdapter.notifyDataSetChanged()
        // helper.adapterPosition is read when the click happens, so it gives the row's current
        // position rather than the one at bind time. It is -1 (NO_POSITION) if the row is no
        // longer in the adapter.
        detailsAdapter.setOnItemClickListener { _, _, position ->
            onItemChildClickListener?.onClick(helper.adapterPosition,position)
        }
    }

    fun setOnItemChildClickListener(childClickListener: OnItemChildClickListener){
        this.onItemChildClickListener = childClickListener
    }

    /**
     * Receives the outer product row and the position of the tapped line inside it; with no
     * listener set, taps do nothing.
     */
    interface OnItemChildClickListener {
        fun onClick(parentPosition: Int,position: Int)
    }
}
