/*
 * Binds customers into item_rv_customer rows and masks the middle of 11-character phone numbers.
 * The divider is hidden on the last position, and only the first position gets a 12dp top margin.
 * When isNoCustomer is set, customers whose customId is "0" collapse to zero height and are
 * hidden, while the others get a fixed height of 50dp.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CustomerAdapter : BaseQuickAdapter<Customer, BaseViewHolder> {
    /**
     * This is read on every bind, so a change only affects rows bound after it. setIsNoCustomer
     * just assigns it.
     */
    var isNoCustomer: Boolean = false

    constructor(list: List<Customer>) : super(R.layout.item_rv_customer, list)


    fun setIsNoCustomer(isNoCustomer: Boolean) {
        this.isNoCustomer = isNoCustomer
    }

    override fun convert(helper: BaseViewHolder, item: Customer) {
        val view = helper.getView<RelativeLayout>(R.id.rl_root)
        helper.setText(R.id.name, item.name)
                .setGone(com.iyuhu.trade.erp.R.id.view_line, data.size - 1 != helper.layoutPosition)
        val phone = item.phone
        // Only phones of exactly 11 characters are masked. replaceRange(3, 7) swaps indices 3
        // through 6, so "13812345678" becomes "138****5678". Shorter, longer, blank or null values
        // are shown unchanged.
        if (StringUtils.isNotBlank(phone) && phone != null && phone.length == 11) {
            // 隐藏手机号中间四位
            val s = phone.replaceRange(3, 7, "****")

            helper.setText(R.id.phone, s)
        } else {
            helper.setText(R.id.phone, item.phone)
        }

        val params = view.getLayoutParams() as RecyclerView.LayoutParams
        if (isNoCustomer) {
            val i: Int
            // A customId of "0" gets height 0 and GONE. Any other id gets 50dp and VISIBLE. The
            // width is forced to MATCH_PARENT in both cases.
            if (item.customId == "0") {
                i = 0
                helper.itemView.visibility = View.GONE
            } else {
                i = UiUtils.dp2px(50f)
                helper.itemView.visibility = View.VISIBLE
            }
            params.width = RecyclerView.LayoutParams.MATCH_PARENT
            params.height = i
            helper.itemView.layoutParams = params
        }
        // The margin is written into the same params object on every bind, so recycled rows lose a
        // 12dp margin from an earlier first-position bind.
        if (helper.layoutPosition == 0) {
            params.topMargin = SizeUtils.dp2px(12f)

        } else {
            params.topMargin = 0

        }
    }

}
