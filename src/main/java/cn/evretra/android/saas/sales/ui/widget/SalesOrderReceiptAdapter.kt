/*
 * Binds one payment receipt to a row, writing each field under a fixed label and showing the
 * failure reason only for failed payments. The same comparison with Constant.PAY_STATUS_SUCCESS
 * drives both the status text and the visibility of the reason line.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SalesOrderReceipt
import cn.evretra.android.saas.sales.util.Constant

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 订单单据
 *
 */
class SalesOrderReceiptAdapter(items: List<SalesOrderReceipt>) : BaseQuickAdapter<SalesOrderReceipt, BaseViewHolder>(R.layout.item_rv_sales_order_receipt, items) {

    override fun convert(helper: BaseViewHolder, item: SalesOrderReceipt) {
        // Any status other than the success constant, null included, is reported as failed.
        val statusString = if (item.pay_status == Constant.PAY_STATUS_SUCCESS) {
            mContext.getString(R.string.str_pay_status_success)
        } else {
            mContext.getString(R.string.str_pay_status_fail)
        }
        // The setters return the holder, so the calls chain; the amount is inserted after the ¥
        // sign as given, with no rounding.
        helper.setText(R.id.tv_amount_value, String.format("¥%s", item.amount))
                .setText(R.id.tv_name, String.format("客户名称：%s", item.custom_name))
                .setText(R.id.tv_status, String.format("交易状态：%s", statusString))
                .setText(R.id.tv_msg, String.format("失败原因：%s", item.result_msg))
                .setText(R.id.tv_type, String.format("支付方式：%s", item.formatPayType))
                .setText(R.id.tv_payment_no, String.format("单据编号：%s", item.payment_no))
                .setText(R.id.tv_deal_order_no, String.format("交易单号：%s", item.deal_order_no))
                .setText(R.id.tv_time, String.format("交易时间：%s", item.pay_time))
                .setImageResource(R.id.iv_icon, item.payIcon)

        // The reason text is always filled above but hidden here on success, so it only appears
        // next to a failed status.
        val msgVisibility = if (item.pay_status == Constant.PAY_STATUS_SUCCESS) {
            View.GONE
        } else {
            View.VISIBLE
        }
        helper.getView<TextView>(R.id.tv_msg).visibility = msgVisibility
    }
}
