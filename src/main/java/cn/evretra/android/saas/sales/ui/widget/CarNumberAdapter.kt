/*
 * Shows car-number strings as one visually grouped card. Each row registers a click hook on its
 * delete button, and the row equal to selectId is tinted with the accent color. Only the first and
 * last rows get rounded corners, the divider is hidden under the last row, and only the first row
 * gets a 12dp top margin. These depend on layoutPosition and data.size, so rows must be rebound
 * when items are added or removed.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.evretra.android.saas.sales.util.DensityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CarNumberAdapter(
        data: MutableList<String>, var selectId: String? = null
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_customer_car_number, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        with(helper) {
            val tvName = getView<TextView>(R.id.tv_name)
            tvName.text = item
            addOnClickListener(R.id.img_delete)
            setVisible(R.id.line_view, layoutPosition != data.size - 1)
            val llContainer = getView<RoundRelativeLayout>(R.id.ll_container)
            val corners = DensityUtil.dip2px(mContext, 12f)
            // Radii are reset to zero first because holders are recycled, and a holder that was
            // once the first or last row would otherwise keep its rounded corners. With three
            // items, row 0 rounds the top, row 2 rounds the bottom and row 1 rounds none. A single
            // item rounds all four corners.
            llContainer.delegate.cornerRadius_TL = 0
            llContainer.delegate.cornerRadius_TR = 0
            llContainer.delegate.cornerRadius_BL = 0
            llContainer.delegate.cornerRadius_BR = 0
            if (item == selectId) {
                tvName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            } else {
                tvName.setTextColor(mContext.resources.getColor(R.color.color_line_value))
            }
            if (layoutPosition == 0) {
                llContainer.delegate.cornerRadius_TL = corners
                llContainer.delegate.cornerRadius_TR = corners
            }
            if (layoutPosition == data.size - 1) {
                llContainer.delegate.cornerRadius_BL = corners
                llContainer.delegate.cornerRadius_BR = corners
            }
            llContainer.delegate.setBgSelector()
            val layoutParams = llContainer.layoutParams as RecyclerView.LayoutParams
            if (layoutPosition == 0) {
                layoutParams.topMargin = DensityUtil.dip2px(mContext, 12f)
            } else {
                layoutParams.topMargin = 0
            }
            llContainer.layoutParams = layoutParams

        }

    }
}
