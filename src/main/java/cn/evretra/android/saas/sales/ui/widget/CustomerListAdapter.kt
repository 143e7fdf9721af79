/*
 * A sectioned customer list. Header rows show item.header in item_agent_list_header, and content
 * rows read the customer from item.t. A content row shows the name, plus the masked certified name
 * when certified, and a one-character tag. It also shows a deactivated flag for state "1", a debt
 * line when totalOwed is greater than 0, and a divider unless the customer is marked as the last
 * item. Four action views are forwarded to the host as child clicks.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CustomerListItemEntity
import cn.evretra.android.saas.sales.util.BigDecimalUtils
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CustomerListAdapter(data: MutableList<CustomerListItemEntity>) : BaseSectionQuickAdapter<CustomerListItemEntity, BaseViewHolder>(R.layout.item_customer_list, R.layout.item_agent_list_header, data) {
    override fun convertHead(helper: BaseViewHolder, item: CustomerListItemEntity) {
        val tvTitle: TextView = helper.getView(com.iyuhu.trade.erp.R.id.tv_title)
        tvTitle.text = item.header
    }

    override fun convert(helper: BaseViewHolder, item: CustomerListItemEntity) {

        val tvName: TextView = helper.getView(com.iyuhu.trade.erp.R.id.tv_name)
        if (item.t.isCerted()) {
            // 认证姓名首字用 * 遮盖
            var s = "*" + item.t.certName?.substring(1, item.t.certName?.length ?: 1)
            tvName.text = item.t.name + "(" + s + ")"
        } else {
            tvName.text = item.t.name
        }
        val tvTag = helper.getView<TextView>(R.id.tv_tag)
        val name = item.t.name
        // The tag is the first character of the name, or an empty string when the name is null or
        // empty.
        tvTag.text = if (name == null || name.isEmpty()) "" else name.substring(0, 1)

        helper.addOnClickListener(R.id.tv_send_message, R.id.tv_send_call, com.iyuhu.trade.erp.R.id.tv_share, com.iyuhu.trade.erp.R.id.tv_auth)

        // setVisible keeps the flag's space even when it is hidden, because it uses INVISIBLE.
        helper.setVisible(R.id.tv_deactivate_flag, "1" == item.t.state)

        // The debt line is shown only when greaterOther reports totalOwed above 0. For example,
        // totalOwed 150 gives "欠款: ¥150". The divider is hidden only when isLastItem is exactly
        // true, so null counts as not last.
        helper.setGone(com.iyuhu.trade.erp.R.id.tv_debt, BigDecimalUtils.greaterOther(item.t.totalOwed, 0)).setText(com.iyuhu.trade.erp.R.id.tv_debt, "欠款: ¥" + item.t.totalOwed)
                .setGone(com.iyuhu.trade.erp.R.id.view_line, item.t?.isLastItem != true)
    }

}
