/*
 * Binds shareable customer bills, each with a selectable radio image, order number, business date,
 * receivable and received amounts, and a type tag. The tag's text colour and stroke colour and the
 * person label depend on dealTypeId. Rows with the TYPE_RECEIPT code hide the receivable balance
 * and show the discount amount, and all other rows do the reverse. A bind with payloads refreshes
 * only the radio image, so toggling a selection can redraw a row without rebinding every field.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CustomerDoc
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

class BillShareAdapter(data: MutableList<CustomerDoc>) : BaseQuickAdapter<CustomerDoc, BaseViewHolder>(R.layout.item_bill_share, data) {

    /**
     * These are dealTypeId values, matched as strings in convert.
     */
    private val TYPE_SALES = "2"
    private val TYPE_RETURN = "4"
    private val TYPE_RECEIPT = "6"
    private val TYPE_LOAN = "22"
    private val TYPE_BOX = "12"
    private val DOC_TYPE_OTHER_RECEIVABLE = "44"

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Adapter positions include any header views, so headerLayoutCount is subtracted to
            // reach the data index; with one header, position 3 reads mData[2].
            val item = mData.get(position - headerLayoutCount)
            holder.getView<ImageView>(R.id.iv_select).setImageResource(if (item.isChecked) R.mipmap.icon_radio_button_checked else R.mipmap.icon_radio_button_unchecked)
        }
    }

    override fun convert(helper: BaseViewHolder, item: CustomerDoc) {
        val typeId = item.dealTypeId
        // The radio image is also set on every full bind, so a recycled row never shows another
        // item's selection.
        helper.getView<ImageView>(R.id.iv_select).setImageResource(if (item.isChecked) R.mipmap.icon_radio_button_checked else R.mipmap.icon_radio_button_unchecked)
        helper.setText(ViewId.tv_order_number, String.format("%s", item.dealOrderNo))
                .setText(ViewId.tv_date, String.format("业务日期：%s", item.tdate))
                .setText(ViewId.tv_amount_receivable, String.format("应收：¥%s", item.amountReceivable))
                .setText(ViewId.tv_amount_payable, String.format("实收：¥%s", item.amountReceived))
                .setGone(R.id.tv_balance_receivable, typeId != TYPE_RECEIPT)
                .setGone(ViewId.tv_amount_discount, typeId == TYPE_RECEIPT)
                .setText(ViewId.tv_amount_discount, String.format("优惠金额：¥%s", item.discountAmount))
        val roundTextView = helper.getView<RoundTextView>(ViewId.tv_type)
        val tvBalanceReceivable = helper.getView<TextView>(R.id.tv_balance_receivable)
        val tvUserName = helper.getView<TextView>(ViewId.tv_user_name)
        roundTextView.text = item.dealTypeName
        tvBalanceReceivable.text = String.format("应收余额：¥%s", item.owedAmount)
        // Colours only the ¥-prefixed owed amount inside the balance label, using the same text
        // the line above wrote.
        SpanUtil.setTextColorSpan(tvBalanceReceivable, mContext.resources.getColor(R.color.color_ec0000), "¥${item.owedAmount}")

        // A dealTypeId outside these five gets the default colours and the creator's name, so a
        // recycled view never keeps what it last showed.
        if (TYPE_SALES == typeId) {
            roundTextView.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            roundTextView.setRvStrokeColor(Color.parseColor("#B6D1FA"))
            tvUserName.text = String.format("销售员：%s", item.createUserName)
        } else if (TYPE_RETURN == typeId) {
            roundTextView.setTextColor(mContext.resources.getColor(R.color.color_ec0000))
            roundTextView.setRvStrokeColor(Color.parseColor("#FBC0B7"))
            tvUserName.text = String.format("制单人：%s", item.createUserName)
        } else if (TYPE_LOAN == typeId) {
            roundTextView.setTextColor(Color.parseColor("#FF9C00"))
            roundTextView.setRvStrokeColor(Color.parseColor("#FFEEBA"))
            tvUserName.text = String.format("经办人：%s", item.createUserName)
        } else if (TYPE_RECEIPT == typeId) {
            roundTextView.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            roundTextView.setRvStrokeColor(Color.parseColor("#B6D1FA"))
            // Only receipt rows take the name from receiptUserName; every other branch uses
            // createUserName under its own label.
            tvUserName.text = String.format("收款人：%s", item.receiptUserName)
        } else if (DOC_TYPE_OTHER_RECEIVABLE == typeId) {
            roundTextView.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            // Sales, receipt, other-receivable and fallback rows share one colour pair; only
            // return and loan rows differ.
            roundTextView.setRvStrokeColor(Color.parseColor("#B6D1FA"))
            tvUserName.text = String.format("制单人：%s", item.createUserName)
        } else {
            roundTextView.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            roundTextView.setRvStrokeColor(Color.parseColor("#B6D1FA"))
            tvUserName.text = String.format("制单人：%s", item.createUserName)
        }
    }
}
