/*
 * Binds vehicle types to single-choice list rows, highlighting and ticking the row whose id equals
 * selectId.
 */
package cn.evretra.android.saas.sales.entity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CarTypeAdapter(data: MutableList<CarType>, var selectId: String?) : BaseQuickAdapter<CarType, BaseViewHolder>(R.layout.item_list_text, data) {
    override fun convert(helper: BaseViewHolder, item: CarType) {
        val tvName = helper.getView<TextView>(R.id.name)
        val imgSelect = helper.getView<ImageView>(R.id.img_select)

        tvName.text = item.vehicleTypeDescr1
        // Shows the divider on every row except the last: with 3 items, positions 0 and 1 keep it
        // and position 2 hides it.
        helper.setGone(com.iyuhu.trade.erp.R.id.view_line, helper.layoutPosition != data.size - 1)

        // Rows are styled only when bound, so after selectId changes the list must be refreshed
        // for the highlight to move.
        if (item.vehicleTypeId == selectId) {
            tvName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            imgSelect.visibility = View.VISIBLE

        } else {
            tvName.setTextColor(mContext.resources.getColor(R.color.color_line_value))
            imgSelect.visibility = View.GONE
        }
    }
}
