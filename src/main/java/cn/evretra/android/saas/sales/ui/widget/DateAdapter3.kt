/*
 * Binds DateBean cells. Cells with year 0 are hidden, the cell equal to selectDay gets the accent
 * background, and the other cells are coloured by canSelect. Taps on tv_date go to the adapter's
 * child click listener, so the caller decides what a tap selects.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.DateBean
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DateAdapter3(data: MutableList<DateBean>) : BaseQuickAdapter<DateBean, BaseViewHolder>(R.layout.item_date3, data) {

    /**
     * Null means no cell is highlighted. The match uses ==, so DateBean.equals decides which cell
     * counts as selected.
     */
    var selectDay: DateBean? = null

    override fun convert(helper: BaseViewHolder, item: DateBean) {
        val tvDate = helper.getView<RoundTextView>(R.id.tv_date)
        if (item.year == 0) {
            tvDate.visibility = View.GONE
        } else {
            tvDate.visibility = View.VISIBLE
            tvDate.text = item.day.toString()
            if (item == selectDay) {
                tvDate.setTextColor(-0x1)
                tvDate.setRvBackgroundColor(mContext.resources.getColor(R.color.colorAccent))
            } else {
                if (item.canSelect) {
                    tvDate.setTextColor(mContext.resources.getColor(R.color.color_111928))
                } else {
                    tvDate.setTextColor(mContext.resources.getColor(R.color.color_9ca3af))
                }
                // Unselected cells reset the fill as well, because a recycled view may still carry
                // the accent background from an earlier selected binding.
                tvDate.setRvBackgroundColor(0)
            }
        }
        helper.addOnClickListener(R.id.tv_date)
    }
}
