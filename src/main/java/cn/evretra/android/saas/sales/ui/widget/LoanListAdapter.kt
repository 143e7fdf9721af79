/*
 * Shows one row per loan or advance record: status, order number, shop, settlement account,
 * handler names, business date and formatted total amount. The status text color depends on state,
 * and the stroke and text colors of the role badge depend on dealUserType. After the texts are
 * set, four of the rows are passed to SpanUtil along with color_36 and the full-width colon that
 * their labels end with.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Color
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.LoanListEntity
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LoanListAdapter constructor(list: List<LoanListEntity>) :
    BaseQuickAdapter<LoanListEntity, BaseViewHolder>(R.layout.item_loan_list, list) {

    /**
     * State "0" gets color_26; every other state, null included, gets color_6b7280.
     */
    override fun convert(helper: BaseViewHolder, item: LoanListEntity) {
        helper.setText(R.id.tv_name, item.dealUserName)
            .setText(R.id.tv_status, item.stateText)
            .setTextColor(
                R.id.tv_status,
                mContext.resources.getColor(if (item.state == "0") R.color.color_26 else R.color.color_6b7280)
            )
            .setText(R.id.tv_order_number, "单号：" + item.orderNo)
            .setText(R.id.tv_shop_name, "门店：" + item.shopName)
            .setText(R.id.tv_account_name, "结算账户：" + item.accountName)
            .setText(R.id.tv_agent_name, "经办人：" + item.borrowUserName)
            .setText(R.id.tv_operator, "操作人：" + item.createUserName)
            .setText(R.id.tv_date, "业务日期：" + item.tdate)
            .setText(R.id.tv_amount, item.totalAmount.formatMoneyText())
        val tvRole = helper.getView<RoundTextView>(R.id.tv_role)
        tvRole.text = item.dealUserTypeName
        // Only dealUserType "1" and "2" get custom colors. Any other type gets a neutral gray
        // stroke and text color.
        if (item.dealUserType == "1") {
            tvRole.setRvStrokeColor(Color.parseColor("#B6EBCB"))
            tvRole.setTextColor(Color.parseColor("#259D63"))
        } else if (item.dealUserType == "2") {
            tvRole.setRvStrokeColor(Color.parseColor("#FFEEBA"))
            tvRole.setTextColor(Color.parseColor("#D27B00"))
        } else {
            tvRole.setRvStrokeColor(mContext.resources.getColor(R.color.color_6b7280))
            tvRole.setTextColor(mContext.resources.getColor(R.color.color_6b7280))
        }
        // Only the order number, account, agent and operator rows go through SpanUtil; the shop
        // name and business date rows are not passed.
        SpanUtil.setTextColorSpanAfter(
            helper.getView(R.id.tv_order_number),
            mContext.resources.getColor(R.color.color_36),
            "："
        )
        SpanUtil.setTextColorSpanAfter(
            helper.getView(R.id.tv_account_name),
            mContext.resources.getColor(R.color.color_36),
            "："
        )
        SpanUtil.setTextColorSpanAfter(
            helper.getView(R.id.tv_agent_name),
            mContext.resources.getColor(R.color.color_36),
            "："
        )
        SpanUtil.setTextColorSpanAfter(
            helper.getView(R.id.tv_operator),
            mContext.resources.getColor(R.color.color_36),
            "："
        )
    }
}
