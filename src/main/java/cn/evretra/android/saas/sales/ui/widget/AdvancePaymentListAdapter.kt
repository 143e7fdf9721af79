/*
 * Binds advance receipt or payment documents to list rows, filling in counterparty, state,
 * settlement account, handler, date and amount, then recoloring parts of that text with spans.
 * isAdvanceCharge switches the amount prefix between 预付 and 预收. The wiped-off flag icon is visible
 * only when isAllUsed is "1".
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AdvancePaymentListEntity
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 预收/预付款单列表
 */
class AdvancePaymentListAdapter(list: MutableList<AdvancePaymentListEntity>) :
        BaseQuickAdapter<AdvancePaymentListEntity, BaseViewHolder>(
                R.layout.item_advance_payment_list, list) {

    var isAdvanceCharge = false

    override fun convert(helper: BaseViewHolder, item: AdvancePaymentListEntity) {
        // The status color is color_26 for state "0" and color_80 for every other state.
        helper.setText(com.iyuhu.trade.erp.R.id.tv_name, item.dealUserName)
                .setText(com.iyuhu.trade.erp.R.id.tv_status, item.stateText)
                .setTextColor(com.iyuhu.trade.erp.R.id.tv_status, mContext.resources.getColor(if (item.state == "0") R.color.color_26 else R.color.color_80))
                .setText(com.iyuhu.trade.erp.R.id.tv_account_name, "结算账户：" + item.accountName)
                .setText(com.iyuhu.trade.erp.R.id.tv_agent_name, "经办人：" + item.prepareUserName)
                .setText(com.iyuhu.trade.erp.R.id.tv_date, "业务日期：" + item.tdate)
                .setText(com.iyuhu.trade.erp.R.id.tv_amount, "${if (isAdvanceCharge) "预付" else "预收"}：¥" + item.totalAmount)
                .setGone(R.id.iv_wiped_flag, item.isAllUsed == "1")

        // The role badge background is color_259D63 for dealUserType "2" and color_FF9C00 for any
        // other type.
        val dealUserTypeTx = helper.getView<RoundTextView>(R.id.tv_role)
        dealUserTypeTx.text = item.dealUserTypeName
        if (item.dealUserType == "2") {
            dealUserTypeTx.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_259D63))
        } else {
            dealUserTypeTx.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_FF9C00))
        }
        // These calls run after the chained setText calls so the spans act on the final text. Each
        // one passes the full-width colon used in the labels above as its anchor.
        SpanUtil.setTextColorSpanAfter(helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_amount), ContextCompat.getColor(mContext, R.color.color_ed), "：")
        SpanUtil.setTextColorSpanAfter(helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_account_name), mContext.resources.getColor(R.color.color_36), "：")
        SpanUtil.setTextColorSpanAfter(helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_agent_name), mContext.resources.getColor(R.color.color_36), "：")
    }
}
