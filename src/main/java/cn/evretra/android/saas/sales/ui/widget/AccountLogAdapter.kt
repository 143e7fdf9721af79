/*
 * Renders a date-sectioned account ledger: section headers show a date string, and item rows show
 * an income or expense entry with amount, handler, batch, account, and delete or revoke actions.
 * convert unwraps each section to its AccountLog and binds it, and corners are rounded from the
 * neighbouring entries so that each run of rows between headers forms one card. Delete and revoke
 * taps go through the adapter's child click listener, while a tap on the row content is forwarded
 * to the item click listener with the holder's layout position.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AccountLog
import cn.evretra.android.saas.sales.entity.AccountLogSection
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.OrderJumpUtils
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.abs

/**
 * <pre>
 * desc   :  账目流水 adapter
 *</pre>
 */
class AccountLogAdapter constructor(data: MutableList<AccountLogSection>) :
    BaseSectionQuickAdapter<AccountLogSection, BaseViewHolder>(
        R.layout.item_list_account_log,
        R.layout.item_list_account_log_header,
        data
    ) {
    override fun convertHead(helper: BaseViewHolder, item: AccountLogSection) {
        val tvDate = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_date)
        tvDate.text = item.header
    }

    /**
     * Item sections carry their AccountLog in t; the overload below does the binding.
     */
    override fun convert(helper: BaseViewHolder, item: AccountLogSection) {
        convert(helper, item.t)

    }

    fun convert(helper: BaseViewHolder, item: AccountLog) {
        val imgType = helper.getView<ImageView>(R.id.img_type)
        val tvPaymentName =
            helper.getView<TextView>(R.id.tv_payment_name)
        val tvAmount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_amount)
        val tvDealUserName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_deal_user_name)
        val tvBatchNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_batch_number)
        val tvAccountName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_account_name)
        // Type "1" is shown as income with a red amount. Every other type uses the dark amount
        // colour, and only deal types "13" and "18" set the icon and label here.
        if (item.type == "1") {
            // 收入
            imgType.setImageResource(R.mipmap.ic_account_log_income)
            tvPaymentName.text = "收入-${item.paymentTypeName}"
            tvAmount.setTextColor(mContext.resources.getColor(R.color.color_ec0000))
        } else {
            if (item.dealTypeId == "13") {
                // 支出
                imgType.setImageResource(R.mipmap.ic_account_log_expend)
                tvPaymentName.text = "支出-${item.paymentTypeName}"
            } else if (item.dealTypeId == "18") {
                imgType.setImageResource(R.mipmap.ic_account_log_buy_expend)
                tvPaymentName.text = "采购支出-${item.paymentTypeName}"
            }
            tvAmount.setTextColor(mContext.resources.getColor(R.color.color_111928))
        }

        tvAmount.text = formatMoneyText(item.amount)
        // Handler, batch and account name are each hidden when null or empty, so rows collapse to
        // the fields they have.
        if (TextUtils.isEmpty(item.dealUserName)) {
            tvDealUserName.visibility = View.GONE
        } else {
            tvDealUserName.visibility = View.VISIBLE
            tvDealUserName.text = item.dealUserName
        }
        if (TextUtils.isEmpty(item.batchNumber)) {
            tvBatchNumber.visibility = View.GONE
        } else {
            tvBatchNumber.visibility = View.VISIBLE
            tvBatchNumber.text = String.format("批次：%s", item.batchNumber)
        }
        if (TextUtils.isEmpty(item.accountName)) {
            tvAccountName.visibility = View.GONE
        } else {
            tvAccountName.visibility = View.VISIBLE
            tvAccountName.text = item.accountName
        }


        val llDelete = helper.getView<View>(R.id.ll_delete)
        val llRevoke = helper.getView<View>(R.id.ll_revoke)
        // Delete is offered only when state is "0" and canDelete is "1"; revoke only for the two
        // define payment and receive deal types from OrderJumpUtils.
        llDelete.visibility =
            if (item.state == "0" && item.canDelete == "1") View.VISIBLE else View.GONE
        llRevoke.visibility =
            if (item.dealTypeId == OrderJumpUtils.DEAL_TYPE_DEFINE_PAYMENT || item.dealTypeId == OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE) {
                View.VISIBLE
            } else {
                View.GONE
            }
        helper.addOnClickListener(com.iyuhu.trade.erp.R.id.tv_delete)
        helper.addOnClickListener(com.iyuhu.trade.erp.R.id.tv_revoke)
        // The content view's click is passed on to onItemClickListener with this adapter, the
        // clicked view and the current layout position.
        helper.getView<View>(R.id.content)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                     onItemClickListener.onItemClick(this@AccountLogAdapter,view,helper.layoutPosition)
                }
            })
        val llContent = helper.getView<RoundLinearLayout>(R.id.content)
        val viewLine = helper.getView<View>(com.iyuhu.trade.erp.R.id.view_line)
        val cornerRadius = DensityUtil.dip2px(mContext, 12f)
        llContent.delegate.cornerRadius_TL = 0
        llContent.delegate.cornerRadius_TR = 0
        llContent.delegate.cornerRadius_BL = 0
        llContent.delegate.cornerRadius_BR = 0

        val position = helper.layoutPosition
        // The previous entry is read unconditionally, so an item row must never be at position 0;
        // a list that begins with a header meets this. A header above the row rounds its top
        // corners.
        val prevItem = data[position - 1]
        if (prevItem.isHeader) {
            llContent.delegate.cornerRadius_TL = cornerRadius
            llContent.delegate.cornerRadius_TR = cornerRadius
        }
        // nextItem is null on the last row; the bottom corners round and the divider hides when
        // the row is last or the next entry is a header.
        val nextItem = if(position != data.size - 1) data[position + 1] else null
        if (position == data.size - 1 || nextItem?.isHeader == true) {
            llContent.delegate.cornerRadius_BL = cornerRadius
            llContent.delegate.cornerRadius_BR = cornerRadius
            viewLine.visibility = View.GONE
        } else {
            viewLine.visibility = View.VISIBLE
        }
        llContent.delegate.setBgSelector()


    }

    /**
     * Formats the absolute value with exactly two decimals, groups of three and FLOOR rounding,
     * then prefixes "+¥" or "-¥", so "-1234.567" becomes "-¥1,234.56" because flooring the
     * absolute value truncates toward zero. Zero gets the plus sign, and the span shrinks the two
     * prefix characters to 75% size. DecimalFormat uses the default locale, so the separators
     * follow it.
     */
    fun formatMoneyText(content: String?): CharSequence {
        val value = NumberUtils.toDouble(content)
        val format = DecimalFormat()
        format.maximumFractionDigits = 2
        format.minimumFractionDigits = 2
        format.groupingSize = 3
        format.roundingMode = RoundingMode.FLOOR
        val substring: String = format.format(abs(value))
        if (value >= 0) {
            val string = SpannableString("+¥$substring")

            string.setSpan(RelativeSizeSpan(0.75f), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            return string
        }
        val string = SpannableString("-¥$substring")

        string.setSpan(RelativeSizeSpan(0.75f), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return string
    }


}
