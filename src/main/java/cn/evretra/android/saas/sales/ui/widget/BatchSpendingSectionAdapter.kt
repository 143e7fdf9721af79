/*
 * Binds a sectioned payment list. Header entries show a date label. Each payment entry fills a
 * card with its name, order number, operator, batch, counterparty, formatted amount and a checked
 * or unchecked radio image. A card is rounded on top when it directly follows a header. It is
 * rounded at the bottom, with its divider hidden, when it is the last entry or comes just before a
 * header, so the cards under one header read as one block.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PaymentListEntity
import cn.evretra.android.saas.sales.entity.PaymentSection
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.util.DensityUtil
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

class BatchSpendingSectionAdapter(data: List<PaymentSection>) : BaseSectionQuickAdapter<PaymentSection, BaseViewHolder>(R.layout.item_payment_list, R.layout.item_list_account_log_header, data) {

    override fun convertHead(helper: BaseViewHolder, item: PaymentSection) {
        val view = helper.getView<TextView>(ViewId.tv_date)
        view.text = item.header
    }

    override fun convert(helper: BaseViewHolder, item: PaymentSection) {
        // The section wrapper carries the payment in t, which is unwrapped and handed to the
        // private overload that does all the binding.
        val item = item.t
        convert(helper, item)
    }

    private fun convert(helper: BaseViewHolder, item: PaymentListEntity) {
        // In this helper library setGone(id, true) makes a view visible and false makes it gone,
        // so the right view is hidden and the radio image shown.
        helper.setGone(R.id.right,false)
                .setText(R.id.tv_payment_name, item.paymentTypeName)
                .setText(ViewId.tv_order_no, "单号：${item.orderNo}")
                .setText(ViewId.tv_create_user_name, String.format("操作人：%s", item.createUserName))
                .setText(ViewId.tv_batch, "批次: ${item.batchNumber}")
                .setText(ViewId.tv_deal_user_name, String.format("交易对象：%s", item.dealUserName))
                .setText(ViewId.tv_amount, item.amount.formatMoneyText())
                .setGone(R.id.iv_select, true)
                .setImageResource(R.id.iv_select, if (item.isChecked) R.mipmap.icon_radio_button_checked else R.mipmap.icon_radio_button_unchecked)

        helper.getView<View>(R.id.content).setOnClickListener {
            onItemClickListener.onItemClick(this, it, helper.layoutPosition)
        }
        val content = helper.getView<RoundLinearLayout>(R.id.content)
        val lineView = helper.getView<View>(ViewId.view_line)
        val radio = DensityUtil.dip2px(mContext, 12f)
        // All four radii are reset first because views are recycled and would otherwise keep an
        // earlier position's corners.
        content.getDelegate().cornerRadius_TL = 0
        content.getDelegate().cornerRadius_TR = 0
        content.getDelegate().cornerRadius_BL = 0
        content.getDelegate().cornerRadius_BR = 0
        val position = helper.layoutPosition
        if ((data[position - 1] as PaymentSection).isHeader) {
            content.getDelegate().cornerRadius_TL = radio
            content.getDelegate().cornerRadius_TR = radio
        }
        // Example with entries [header, A, B, header, C]: A gets top corners and a divider, B gets
        // bottom corners and no divider, and C is both first and last so it gets all four.
        if (position == data.size - 1 || (data[position + 1] as PaymentSection).isHeader) {
            content.getDelegate().cornerRadius_BL = radio
            content.getDelegate().cornerRadius_BR = radio
            lineView.visibility = View.GONE
        } else {
            lineView.visibility = View.VISIBLE
        }
        // Rebuilds the background after the radii change so it reflects them.
        content.getDelegate().setBgSelector()
    }
}
