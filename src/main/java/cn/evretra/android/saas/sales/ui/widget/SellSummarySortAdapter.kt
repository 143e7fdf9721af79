/*
 * Shows customer categories as a single-choice list. checkPosition marks the highlighted row, and
 * convert compares it with each holder's position to set the text color and the check icon.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CustomerCategory

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SellSummarySortAdapter(data: MutableList<CustomerCategory>?) : BaseQuickAdapter<CustomerCategory, BaseViewHolder>(R.layout.item_list_text2, data) {

    /**
     * Starts at 0, so the first row is highlighted at first. Changing it only takes effect when
     * rows are bound again.
     */
    var checkPosition = 0

    override fun convert(holder: BaseViewHolder, item: CustomerCategory) {
        val tvName = holder.getView<TextView>(R.id.name)
        val imgSelect = holder.getView<ImageView>(R.id.img_select)
        // setGone shows the view when the flag is true, so the divider appears under every row
        // except the last.
        holder.setGone(com.iyuhu.trade.erp.R.id.view_line, holder.layoutPosition != data.size - 1)
        tvName.text = item.name
        // The else branch resets color and icon, because holders are reused for other positions.
        if (checkPosition == holder.layoutPosition) {
            tvName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            imgSelect.visibility = View.VISIBLE
        } else {
            tvName.setTextColor(mContext.resources.getColor(R.color.color_line_value))
            imgSelect.visibility = View.GONE
        }
    }


}
