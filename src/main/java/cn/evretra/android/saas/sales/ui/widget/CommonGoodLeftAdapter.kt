/*
 * Base for left-hand category lists that highlight one selected row and show a badge with how many
 * items are checked under each category. Subclasses supply getLeftKey, which maps an item to its
 * key in the shared totalCheckStates map. The inner map's size is the badge count. The caller
 * mutates that map and must refresh the adapter for the badges to change.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Stock

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * totalCheckStates is kept by reference, so changes the caller makes are seen on the next bind.
 */
abstract class CommonGoodLeftAdapter<T>(data: List<T>?, private var totalCheckStates: LinkedHashMap<String, LinkedHashMap<String, Stock>>) : BaseQuickAdapter<T, CommonGoodLeftAdapter.Holder>(R.layout.item_common_good_left, data) {
    //选中索引
    var currSelectIndex = 0


    override fun convert(holder: Holder, item: T) {
        holder.let {
            // The highlight compares against layoutPosition, so it is tied to a row position, not
            // to a particular item.
            if (currSelectIndex == it.layoutPosition) {
                it.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_white))
                it.line?.visibility = View.VISIBLE
                it.tvName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            } else {
                it.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_background))
                it.line?.visibility = View.INVISIBLE
                it.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_line_title))
            }
            // A missing key and an empty inner map both give count 0, which hides the badge.
            val data = totalCheckStates[getLeftKey(item)]
            var num = data?.size
            if (num == null || num == 0) {
                it.tvCount.text = "0"
                it.tvCount.visibility = View.GONE
            } else {
                it.tvCount.text = num.toString()
                it.tvCount.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Must return the same key the caller uses as the outer key in totalCheckStates.
     */
    abstract fun getLeftKey(item: T): String

    fun setCurrentSelectIndex(index: Int) {
        currSelectIndex = index
        // A full rebind is needed to un-highlight the old row and highlight the new one.
        notifyDataSetChanged()
    }

    /**
     * Returns null when the index is at or past the end of the list, for example after the list
     * shrinks.
     */
    fun getCurrentIndexData(): T? {

        return if (currSelectIndex < data.size) {
            data[currSelectIndex]
        } else {
            null
        }

    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * line is optional in the layout, while tv_name and tv_count must exist or constructing
         * the holder fails.
         */
        var line: View? = itemView?.findViewById(R.id.line)
        var tvName: TextView = itemView.findViewById(R.id.tv_name)
        var tvCount: TextView = itemView.findViewById(R.id.tv_count)
    }
}
