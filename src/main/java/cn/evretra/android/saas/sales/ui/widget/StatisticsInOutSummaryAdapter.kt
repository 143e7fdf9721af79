/*
 * Binds one summary row per account: inflow, outflow, surplus (dValue), checked amount and check
 * difference, plus a collapsible detail section. The expanded state is stored on each item's
 * showFlag, so it survives rebinding and view recycling. Tapping the surplus text flips the flag
 * and calls notifyItemChanged. That reruns convert, which sets the section's visibility and the
 * arrow to match.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.StatisticsDetail
import cn.evretra.android.saas.sales.ext.formatMoneyText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StatisticsInOutSummaryAdapter(data: MutableList<StatisticsDetail.AccountInOut>)
    : BaseQuickAdapter<StatisticsDetail.AccountInOut, BaseViewHolder>(R.layout.item_list_statistics_in_out_summary,data)  {
    override fun convert(helper: BaseViewHolder, item: StatisticsDetail.AccountInOut) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvIn = helper.getView<TextView>(R.id.tv_in)
        val tvOut = helper.getView<TextView>(R.id.tv_out)
        val tvSurplus = helper.getView<TextView>(R.id.tv_surplus)
        val tvCheck = helper.getView<TextView>(R.id.tv_check)
        val tvCheckDiff = helper.getView<TextView>(R.id.tv_check_diff)
        val llContent = helper.getView<LinearLayout>(R.id.ll_content)

        tvName.text = item.accountName
        // All five money fields use formatMoneyText with its default argument, unlike the other
        // statistics adapters, which pass false.
        tvIn.text = item.inTotal.formatMoneyText()
        tvOut.text = item.outTotal.formatMoneyText()
        tvSurplus.text = item.dValue.formatMoneyText()
        tvCheck.text = item.check.formatMoneyText()
        tvCheckDiff.text = item.checkDValue.formatMoneyText()

        // When showFlag is true the section is shown with an up arrow; when it is false the
        // section is hidden with a down arrow.
        if (item.showFlag) {
            llContent.visibility = View.VISIBLE
            val image = mContext.resources.getDrawable(R.mipmap.icon_arrow_up_gray_9)
            // setCompoundDrawables draws using the drawable's existing bounds, so they are set to
            // its minimum size first, or the arrow would have no size.
            image.setBounds(0, 0, image.minimumWidth, image.minimumHeight)
            tvSurplus.setCompoundDrawables(null, null, image, null)
        } else {
            llContent.visibility = View.GONE
            val image = mContext.resources.getDrawable(R.mipmap.icon_arrow_down_gray_9)
            image.setBounds(0, 0, image.minimumWidth, image.minimumHeight)
            tvSurplus.setCompoundDrawables(null, null, image, null)
        }
        // The listener is set again on every bind and captures this bind's item, and the position
        // is read when the tap happens.
        tvSurplus.setOnClickListener {
            item.showFlag = !item.showFlag
            notifyItemChanged(helper.layoutPosition)
        }
    }
}
