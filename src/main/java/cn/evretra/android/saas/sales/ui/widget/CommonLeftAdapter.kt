/*
 * Like CommonGoodLeftAdapter, but bound to a different row layout, and the selected state is drawn
 * with background drawables, not colors. It keeps the same selected-index and badge-count logic,
 * both driven by getLeftKey and the shared totalCheckStates map.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Stock

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

abstract class CommonLeftAdapter<T>(data: List<T>?, private var totalCheckStates: LinkedHashMap<String, LinkedHashMap<String, Stock>>) : BaseQuickAdapter<T, CommonLeftAdapter.Holder>(R.layout.item_list_common_left, data) {
    //选中索引
    var currSelectIndex = 0


    override fun convert(holder: Holder, item: T) {
        if(currSelectIndex == holder.layoutPosition){
            // Selected rows get the white drawable, and the others get the transparent one.
            holder.itemView.setBackgroundResource(R.drawable.bg_white_line_bottom)
            holder.line?.visibility = View.VISIBLE
            holder.tvName.setTextColor(mContext.resources.getColor(R.color.colorAccent))

        }else{
            holder.itemView.setBackgroundResource(R.drawable.bg_transparent_line_bottom)
            holder.line?.visibility = View.INVISIBLE
            holder.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_line_title))
        }
        // Missing key or empty inner map hides the badge; otherwise the inner map's size is shown.
        val data = totalCheckStates[getLeftKey(item)]
        var num = data?.size
        if(num == null || num == 0){
            holder.tvCount.text = "0"
            holder.tvCount.visibility = View.GONE
        }else{
            holder.tvCount.text = num.toString()
            holder.tvCount.visibility = View.VISIBLE
        }
    }

    /**
     * The key must match the outer keys of totalCheckStates, or the badge stays hidden.
     */
    abstract fun getLeftKey(item: T): String

    /**
     * Rebinds all rows so that only the new index is highlighted.
     */
    fun setCurrentSelectIndex(index: Int) {
        currSelectIndex = index
        notifyDataSetChanged()
    }

    fun getCurrentIndexData(): T? {

        // Null when the index is at or past the end of the data.
        return if(currSelectIndex < data.size){
            data[currSelectIndex]
        }else{
            null
        }

    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        var line: View? = itemView?.findViewById(R.id.line)
        var tvName: TextView = itemView.findViewById(R.id.tv_name)
        var tvCount: TextView = itemView.findViewById(R.id.tv_count)
    }
}
