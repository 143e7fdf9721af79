/*
 * Lists payments already received on a payment order, one row per PaymentDetail. Each row shows
 * the deal type name, the amount formatted by formatMoneyText, the payment type and shop name, and
 * the business date as given.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PaymentDetail
import cn.evretra.android.saas.sales.ext.formatMoneyText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 付款单详情 - 已经收款金额列表
 *
 */
class PaymentDetailAdapter(data: List<PaymentDetail>) : BaseQuickAdapter<PaymentDetail, BaseViewHolder>(R.layout.item_collection_money_detail, data) {

    override fun convert(helper: BaseViewHolder, item: PaymentDetail) {
        val tvDealTypeName = helper.getView<TextView>(R.id.tv_deal_type_name)

        tvDealTypeName.text = item.dealTypeName

        val tvAmount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_amount)

        tvAmount.text = item.amount.formatMoneyText()

        val tvInfo = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_info)

        // Payment type and shop name share one TextView, separated by four spaces.
        tvInfo.text = "${item.payTypeName}    ${item.shopName}"

        val tvDate = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_date)

        tvDate.text = item.tdate
    }

}
