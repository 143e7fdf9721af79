/*
 * Binds per-account reconciliation rows where the user types a counted amount and sees its
 * difference from the book amount dValue. The row's text watcher writes the typed text and the
 * computed difference back into the AccountInOut item, so the list data, not the views, keeps the
 * input across recycling and rebinds. Row position sets the rounded corners so that the rows form
 * one card with dividers between them.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.StatisticsDetail
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.LengthInputFilter2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AccountCheckAdapter constructor(data: MutableList<StatisticsDetail.AccountInOut>?) :
    BaseQuickAdapter<StatisticsDetail.AccountInOut, BaseViewHolder>(
        R.layout.item_list_account_check,
        data
    ) {


    override fun convert(helper: BaseViewHolder, item: StatisticsDetail.AccountInOut) {
        val tvName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        val tvAmountBefore = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_amount_before)
        val etAmount = helper.getView<ExtendedEditText>(com.iyuhu.trade.erp.R.id.et_amount)
        val tvHint = helper.getView<TextView>(R.id.tv_hint)
        val tvAmountChange =
            helper.getView<TextView>(R.id.tv_amount_change)
        tvName.text = item.accountName
        tvAmountBefore.text = item.dValue.formatMoneyText()
        // The hint is shown only while no checked amount has been entered
        tvHint.visibility =
            if (item.check.isNullOrEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }

        etAmount.filters = arrayOf(LengthInputFilter2(15, ""))
        etAmount.setText(item.check)
        etAmount.setSelection(etAmount.length())
        // Earlier watchers on this recycled field are cleared first, so the new one, which
        // captures this item, is the one that writes back.
        etAmount.clearTextChangedListeners()
        etAmount.addTextChangedListener(object : SimpleTextWatcher() {


            override fun onTextChange(s: CharSequence?) {
                // The difference is the typed amount minus dValue; for dValue 100 and input 120.5
                // it is 20.5, stored as the string "20.5" in checkDValue and shown formatted.
                val value: Double = NumberUtils.toDouble(etAmount) - NumberUtils.toDouble(item.dValue)
                item.check = etAmount.text.toString()
                item.checkDValue = value.toString()
                tvAmountChange.text = value.formatMoneyText()
                tvHint.visibility =
                    if (etAmount.text.toString().isEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
        })
        // Shows the difference saved on the item, so a rebound row keeps the last computed value
        // without retyping.
        tvAmountChange.text = item.checkDValue.formatMoneyText()

        val llContent = helper.getView<RoundLinearLayout>(com.iyuhu.trade.erp.R.id.ll_content)
        val viewLine = helper.getView<View>(com.iyuhu.trade.erp.R.id.view_line)
        val position = helper.layoutPosition
        val cornerRadius = DensityUtil.dip2px(mContext, 12f)

        // All four radii are reset first because a recycled view may carry corners from an earlier
        // position.
        llContent.delegate.cornerRadius_TL = 0
        llContent.delegate.cornerRadius_TR = 0
        llContent.delegate.cornerRadius_BL = 0
        llContent.delegate.cornerRadius_BR = 0

        if (position == 0) {

            llContent.delegate.cornerRadius_TL = cornerRadius
            llContent.delegate.cornerRadius_TR = cornerRadius
        }
        // A list with one row matches both checks and gets all four corners rounded; the last row
        // also hides its divider.
        if (position == data.size - 1) {
            llContent.delegate.cornerRadius_BL = cornerRadius
            llContent.delegate.cornerRadius_BR = cornerRadius
            viewLine.visibility = View.GONE
        } else {
            viewLine.visibility = View.VISIBLE
        }
        llContent.delegate.setBgSelector()
    }


}
