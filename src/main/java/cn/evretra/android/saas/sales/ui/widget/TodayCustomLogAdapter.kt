/*
 * Binds today's follow-up customer rows and shapes them into one rounded card. The first data row
 * gets rounded top corners, the last gets rounded bottom corners and no divider, and rows in
 * between stay square with a divider.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.util.DensityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 今日回访
 */
class TodayCustomLogAdapter
constructor(
        data: MutableList<Customer>
) : BaseQuickAdapter<Customer, BaseViewHolder>(R.layout.item_list_customer_account, data) {
    var type = 1
    override fun convert(helper: BaseViewHolder, item: Customer) {
        helper.getView<TextView>(R.id.tv_name).text = item.name
        helper.getView<TextView>(R.id.tv_owe_count).text = "欠款笔数：${item.owedCount}"
        helper.getView<TextView>(R.id.tv_owe_amount).text = item.amountOwed.formatMoneyText()
        val llContent = helper.getView<RoundLinearLayout>(R.id.ll_content)
        val line = helper.getView<View>(R.id.view_line)
        // Subtracting the header count turns the layout position into a data index: with one
        // header and three customers, layout positions 1 and 3 become 0 and 2.
        val position = helper.layoutPosition - headerLayoutCount
        val corners = DensityUtil.dip2px(
                mContext, 12f)
        // All corners are cleared first because a recycled view keeps the radii of the row it
        // showed before.
        llContent.delegate.cornerRadius_TL = 0
        llContent.delegate.cornerRadius_TR = 0
        llContent.delegate.cornerRadius_BL = 0
        llContent.delegate.cornerRadius_BR = 0
        when (position) {
            0 -> {
                //第一个条目
                llContent.delegate.cornerRadius_TL = corners
                llContent.delegate.cornerRadius_TR = corners
            }
        }
        // This is a separate when, so a lone item, where 0 is also data.size - 1, gets all four
        // corners.
        when (position) {
            //最后一个条目
            data.size - 1 -> {
                llContent.delegate.cornerRadius_BL = corners
                llContent.delegate.cornerRadius_BR = corners
                line.visibility = View.GONE
            }
            else ->
                line.visibility = View.VISIBLE
        }
        llContent.delegate.setBgSelector()
    }
}
