/*
 * Binds each Account with an amount field. Typing recomputes the account's serviceAmount from the
 * text and item.fee through GoodUtil.getSaleAccountFee, rewrites the fee label, then notifies
 * onTextChangeListener. isOpenSaleFee only decides whether the fee label is visible. The holder
 * remembers its watcher so each rebind swaps it instead of stacking watchers, and the EditText tag
 * carries the bound Account.
 */
package cn.evretra.android.saas.sales.ui.widget.collectmoney

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * @Description: 多账户收款弹窗adapter
 */
class AccountMultiAdapter(items: List<Account>) : BaseQuickAdapter<Account, AccountMultiAdapter.Holder>(R.layout.item_list_collect_money_account_multi, items) {


    /**
     * Fired after serviceAmount has been updated, so a listener reading the accounts sees the new
     * fee.
     */
    var onTextChangeListener: OnTextChangeListener? = null
    /**
     * Read only during binding, so a change shows after rows are rebound.
     */
    var isOpenSaleFee = false
    override fun convert(helper: Holder, item: Account) {
        val tvName = helper.tvName
        val tvSaleFeeAmount = helper.tvSaleFeeAmount
        tvName.text = item.name
        // The watcher of the previous bind is removed before a new one is added, so a recycled
        // EditText only updates the account it is currently bound to.
        helper.amountWatcher?.let { helper.etAmount.removeTextChangedListener(it) }
        val watcher = object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // The result is written straight into the Account from the adapter's list, so it
                // outlives the view.
                item.serviceAmount = NumberUtils.toStringDecimal(GoodUtil.getSaleAccountFee(s.toString(), item.fee))
                // The label is rewritten even when the fee view is hidden.
                setSaleFeeData(mContext, helper.tvSaleFeeAmount, item.serviceAmount)
                onTextChangeListener?.onTextChange()
            }
        }
        helper.amountWatcher = watcher
        helper.etAmount.addTextChangedListener(watcher)
        if (isOpenSaleFee) {
            tvSaleFeeAmount.visibility = View.VISIBLE
            // An empty serviceAmount clears the text, so a recycled holder shows no other account's fee.
            if (!item.serviceAmount.isNullOrEmpty()) {
                setSaleFeeData(mContext, helper.tvSaleFeeAmount, item.serviceAmount)
            } else {
                tvSaleFeeAmount.text = ""
            }
        } else {
            helper.tvSaleFeeAmount.visibility = View.GONE
        }
        // Lets code holding the EditText reach the Account it edits.
        helper.etAmount.tag = item
    }

    /**
     * Formats the amount as "手续费…元" and colours the text after the "手续费" prefix with color_ed.
     */
    private fun setSaleFeeData(context: Context, tvSaleFeeAmount: TextView?, amount: String?) {
        tvSaleFeeAmount?.text = String.format("手续费%s元", NumberUtils.toStringDecimal(amount))
        SpanUtil.setTextColorSpanAfter(tvSaleFeeAmount, ContextCompat.getColor(context, R.color.color_ed), "手续费")
    }


    interface OnTextChangeListener {
        fun onTextChange()
    }

    class Holder(view: View) : BaseViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val etAmount: EditText = view.findViewById(R.id.et_amount)
        val tvSaleFeeAmount: TextView = view.findViewById(R.id.tv_sale_fee_amount)
        /**
         * The watcher added by the latest bind; null before the first bind.
         */
        var amountWatcher: SimpleTextWatcher? = null
    }
}
