/*
 * Shows each merged record as a row with a customer name, a header select icon and one inflated
 * child view per entry of sell_list, each child with its own select icon. Taps flip isSelect on
 * the TraceList objects themselves, then ask for a partial rebind with a payload. onBindViewHolder
 * handles that rebind by repainting the icons only. The see button on a child passes its trace
 * number to the Listener given through setListener.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.MergeTraceList
import cn.evretra.android.saas.sales.entity.TraceList

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MergeTraceListAdapter(data: List<MergeTraceList>) : BaseQuickAdapter<MergeTraceList, BaseViewHolder>(R.layout.item_merge_trace_list, data) {
    /**
     * Callback for the per-child see button, which receives that child's traceNo.
     */
    interface Listener {
        fun onSeeClick(trace_no: String)
    }
    /**
     * Stays null until setListener runs, so see taps are ignored before then.
     */
    private var mListener: Listener? = null

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full bind, so the library runs convert and rebuilds the
        // child views.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Payload path: repaints the header and child icons from the current isSelect values
            // without inflating children again.
            val data = mData[position]
            val mImgSelect = holder.getView<ImageView>(R.id.img_select)
            if (isAllSelect(data.sell_list)) {
                mImgSelect.setImageResource(R.mipmap.ic_selected)
            } else {
                mImgSelect.setImageResource(R.mipmap.ic_select_no)
            }

            val mContainer = holder.getView<LinearLayout>(R.id.mContainer)
            // Needs mContainer to hold one child per sell_list entry in the same order, as built
            // by the last convert call for this row.
            data.sell_list?.forEachIndexed({ index: Int, traceList: TraceList ->
                val mImgChildSelect = mContainer.getChildAt(index).findViewById<ImageView>(R.id.img_select)
                if (traceList.isSelect) {
                    mImgChildSelect.setImageResource(R.mipmap.ic_selected)
                } else {
                    mImgChildSelect.setImageResource(R.mipmap.ic_select_no)
                }
            })
        }
    }

    override fun convert(helper: BaseViewHolder, item: MergeTraceList) {
        helper.getView<TextView>(R.id.tv_custom_name).text = item.custom_name
        val mImgSelect = helper.getView<ImageView>(R.id.img_select)

        if (isAllSelect(item.sell_list)) {
            mImgSelect.setImageResource(R.mipmap.ic_selected)
        } else {
            mImgSelect.setImageResource(R.mipmap.ic_select_no)
        }

        // A header tap clears every child if all are selected and otherwise selects all of them.
        // For example, with 2 of 3 selected, all 3 become selected.
        mImgSelect.setOnClickListener {
            var select = isAllSelect(item.sell_list)
            item.sell_list?.forEach {
                it.isSelect = !select
            }
            // The payload text is never read, because any non-empty payload routes the update to
            // the icon-only branch of onBindViewHolder.
            notifyItemChanged(helper.layoutPosition, "payload")
        }

        val mContainer = helper.getView<LinearLayout>(R.id.mContainer)
        // Drops children left over from a recycled row before one view is inflated for each entry.
        mContainer.removeAllViews()

        item.sell_list?.forEachIndexed({ index, traceList ->
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_merge_trace_good, null)
            view.findViewById<TextView>(R.id.tv_product_name).text = "商品:${traceList.productName}"
            view.findViewById<TextView>(R.id.tv_trace_no).text = traceList.traceNo
            view.findViewById<TextView>(R.id.tv_name_and_date).text = "${traceList.sellUserName}   ${traceList.createTime}"
            view.findViewById<TextView>(R.id.tv_amount).text = String.format("¥%s", NumberUtils.toStringDecimal(traceList.totalAmount))

            val mImgChildSelect = view.findViewById<ImageView>(R.id.img_select)
            if (traceList.isSelect) {
                mImgChildSelect.setImageResource(R.mipmap.ic_selected)
            } else {
                mImgChildSelect.setImageResource(R.mipmap.ic_select_no)
            }

            // helper.layoutPosition is read when the tap happens, so the row's current position is
            // refreshed even if it has moved since binding.
            view.setOnClickListener {
                traceList.isSelect = !traceList.isSelect
                notifyItemChanged(helper.layoutPosition, "payload")
            }

            view.findViewById<TextView>(R.id.tv_see).setOnClickListener {
                mListener?.onSeeClick(traceList.traceNo)
            }

            mContainer.addView(view)
        })

    }

    /**
     * Returns true for a null or empty list, so such a row shows the header as selected and a
     * header tap changes nothing.
     */
    fun isAllSelect(sell_list: List<TraceList>?): Boolean {
        sell_list?.let {
            for (bean in it) {
                if (!bean.isSelect) {
                    return false
                }
            }
        }
        return true
    }

    fun setListener(l: Listener) {
        this.mListener = l
    }
}
