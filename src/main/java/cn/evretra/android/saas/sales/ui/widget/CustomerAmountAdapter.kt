/*
 * Lists customers with debts, showing the name, the number of owed entries and the owed amount
 * formatted as money. The rows are drawn as one continuous card. On each bind all four corners of
 * the row's RoundLinearLayout are set to 0. Only the last data row then gets 12dp bottom corners
 * and has its divider hidden, and setBgSelector is called last, after the radii are set.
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

class CustomerAmountAdapter(data: MutableList<Customer>) : BaseQuickAdapter<Customer, BaseViewHolder>(R.layout.item_list_customer_account, data) {
    override fun convert(helper: BaseViewHolder, item: Customer) {
        val tvName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        tvName.text = item.name
        val tvOweCount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_owe_count)
        // For example, an owedCount of 3 gives "欠款笔数：3".
        tvOweCount.text = "欠款笔数：${item.owedCount}"
        val tvOweAmount = helper.getView<TextView>(R.id.tv_owe_amount)
        tvOweAmount.text = item.amountOwed.formatMoneyText()

        val llContent = helper.getView<RoundLinearLayout>(com.iyuhu.trade.erp.R.id.ll_content)
        val viewLine = helper.getView<View>(com.iyuhu.trade.erp.R.id.view_line)

        // Header rows are subtracted so that i indexes data. For example, with one header,
        // layoutPosition 5 gives i = 4, which is the last row when data holds 5 customers.
        val i = helper.layoutPosition - headerLayoutCount

        val dip2px = DensityUtil.dip2px(mContext, 12f)
        // All corners are cleared on every bind because holders are reused. Otherwise a holder
        // that once showed the last row would keep its round bottom corners.
        llContent.delegate.cornerRadius_TL = 0
        llContent.delegate.cornerRadius_TR = 0
        llContent.delegate.cornerRadius_BL = 0
        llContent.delegate.cornerRadius_BR = 0
        // 最后一项下方圆角并隐藏分割线
        if (i == data.size - 1) {
            llContent.delegate.cornerRadius_BL = dip2px
            llContent.delegate.cornerRadius_BR = dip2px
            viewLine.visibility = View.GONE
        } else {
            viewLine.visibility = View.VISIBLE
        }
        // This is called once, after every corner value for this bind has been written.
        llContent.delegate.setBgSelector()


    }

}
