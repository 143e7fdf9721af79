/*
 * Base for left-side selector lists. Each row is styled selected or unselected by comparing its
 * layout position with selectIndex. Subclasses fill in the row text after calling convert.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

open class GoodsLeftAdapter<T>(data: List<T>,
                               var selectIndex: Int) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_list_goods_left, data) {
    /**
     * The selected row gets a white background, accent text and a visible left line; every other
     * row gets a grey background, title-colour text and no line.
     */
    override fun convert(holder: BaseViewHolder, item: T) {
        val leftLine = holder.getView<View>(R.id.left_line)
        val tvName = holder.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)

        if (selectIndex == holder.layoutPosition) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_white))
            tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
            leftLine.visibility = View.VISIBLE
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f3f4f6))
            tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_line_title))
            leftLine.visibility = View.GONE
        }
    }

    /**
     * selectIndex is compared with layoutPosition, which counts header rows, so the data index is
     * shifted by headerLayoutCount. With one header, data index 2 becomes 3 and matches the row at
     * layout position 3. The full refresh clears the previous highlight.
     */
    fun setCurrentSelectIndex(selectIndex: Int) {
        this.selectIndex = selectIndex + headerLayoutCount
        notifyDataSetChanged()
    }

}
