/*
 * Binds each customer document as a selectable row showing its number, date, amounts and a type
 * badge, with a radio icon that mirrors the entity's isChecked flag. A full bind goes through
 * convert, which fills the text fields and then styles the badge and the person line by matching
 * dealTypeId against the private type codes. When a payload is supplied, onBindViewHolder skips
 * convert and only redraws the radio icon. A caller that toggles isChecked can therefore notify
 * with any payload to refresh the selection without rebinding the rest of the row.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CustomerDoc
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CustomerLogPrintSelectAdapter(data: List<CustomerDoc>) : BaseQuickAdapter<CustomerDoc, BaseViewHolder>(R.layout.item_customer_log_print_select, data) {

    // 销售
    private val TYPE_SALES = "2"
    // 退货
    private val TYPE_RETURN = "4"
    // 收款
    private val TYPE_RECEIPT = "6"
    // 借货
    private val TYPE_LOAN = "22"
    private val TYPE_BOX = "12"
    // 其他应收
    private val DOC_TYPE_OTHER_RECEIVABLE = "44"

    /**
     * Any non-empty payload is taken to mean that only the selection state changed, so this path
     * redraws just the icon.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Subtracting headerLayoutCount turns the adapter position into an index into mData;
            // with one header view, adapter position 3 reads mData[2].
            val entity = mData[position - headerLayoutCount]
            val ivSelect = holder.getView<ImageView>(R.id.iv_select)
            ivSelect.setImageResource(if (entity.isChecked) R.mipmap.icon_radio_button_checked else R.mipmap.icon_radio_button_unchecked)
        }
    }

    override fun convert(helper: BaseViewHolder, item: CustomerDoc) {
        with(item) {
            // The type code is a string, and every check below uses string equality against the
            // private constants.
            val dealType = dealTypeId
            val ivSelect = helper.getView<ImageView>(R.id.iv_select)
            // tv_amount_payable 在条目中的含义为 "实收"
            val tvPayable = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_amount_payable)
            ivSelect.setImageResource(if (isChecked) R.mipmap.icon_radio_button_checked else R.mipmap.icon_radio_button_unchecked)
            // setGone shows the discount line only when its flag is true, so only receipt
            // documents display a discount and every other type hides it.
            helper.setText(com.iyuhu.trade.erp.R.id.tv_order_number, String.format("%s", dealOrderNo))
                    .setText(com.iyuhu.trade.erp.R.id.tv_date, String.format("业务日期：%s", tdate))
                    .setText(com.iyuhu.trade.erp.R.id.tv_amount_receivable, String.format("应收：¥%s", amountReceivable))
                    .setText(com.iyuhu.trade.erp.R.id.tv_amount_payable, String.format("实收：¥%s", amountReceived))
                    .setGone(com.iyuhu.trade.erp.R.id.tv_amount_discount, dealType == TYPE_RECEIPT)
                    .setText(com.iyuhu.trade.erp.R.id.tv_amount_discount, String.format("优惠金额：¥%s", discountAmount))
            val tvType = helper.getView<RoundTextView>(com.iyuhu.trade.erp.R.id.tv_type)
            val mUserName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_user_name)
            val tvBalanceReceivable = helper.getView<TextView>(R.id.tv_balance_receivable) // 应收余额
            // Receipt rows hide the receivable balance, the reverse of the discount line, so a
            // receipt shows a discount but no balance.
            tvBalanceReceivable.visibility = if (dealType == TYPE_RECEIPT) View.GONE else View.VISIBLE
            tvBalanceReceivable.text = String.format("应收余额：¥%s", this.owedAmount)
            // SpanUtil receives the view, the red colour and the "¥"-prefixed owed amount, which
            // is the same substring just written into the label.
            SpanUtil.setTextColorSpan(tvBalanceReceivable, mContext.resources.getColor(R.color.color_ec0000), "¥" + this.owedAmount)
            tvType.text = dealTypeName

            // Only receipts pass "¥" to SpanUtil for the paid-amount view; other types leave that
            // text unstyled.
            if (dealType == TYPE_RECEIPT) {
                SpanUtil.setTextColorSpan(tvPayable, ContextCompat.getColor(mContext, R.color.color_ec0000), "¥")
            }

            when {
                // The first matching branch sets the badge colours and chooses the label for the
                // person line. A type code outside these six leaves both unchanged.
                TYPE_SALES == dealType -> {
                    tvType.setTextColor(mContext.resources.getColor(R.color.colorAccent))
                    tvType.setRvStrokeColor(Color.parseColor("#B6D1FA"))
                    mUserName.text = String.format("销售员：%s", createUserName)
                }
                // Unlike the other branches, this one fills the badge with a background drawable
                // and white text instead of setting a stroke colour.
                TYPE_BOX == dealType -> {
                    tvType.setTextColor(Color.WHITE)
                    tvType.setBackgroundResource(R.drawable.shape_rectangle_fill_red_dark)
                    mUserName.text = String.format("制单人：%s", createUserName)
                }
                TYPE_RETURN == dealType -> {
                    tvType.setTextColor(mContext.resources.getColor(R.color.color_ec0000))
                    tvType.setRvStrokeColor(Color.parseColor("#FBC0B7"))
                    mUserName.text = String.format("制单人：%s", createUserName)
                }
                // Receipts show receiptUserName, while every other branch shows createUserName.
                TYPE_RECEIPT == dealType -> {
                    tvType.setTextColor(mContext.resources.getColor(R.color.colorAccent))
                    tvType.setRvStrokeColor(Color.parseColor("#B6D1FA"))
                    mUserName.text = String.format("收款人：%s", receiptUserName)
                }
                TYPE_LOAN == dealType -> {
                    tvType.setTextColor(Color.parseColor("#FF9C00"))
                    tvType.setRvStrokeColor(Color.parseColor("#FFEEBA"))
                    mUserName.text = String.format("经办人：%s", createUserName)
                }
                DOC_TYPE_OTHER_RECEIVABLE == dealType -> {
                    tvType.setTextColor(mContext.resources.getColor(R.color.colorAccent))
                    tvType.setRvStrokeColor(Color.parseColor("#B6D1FA"))
                    mUserName.text = String.format("制单人：%s", createUserName)
                }
            }
        }
    }

}
