/*
 * Binds one editable payment row per entry, and the adapter-wide type decides the row's wording,
 * which extra rows appear and which characters the amount field accepts. Types "3", "4" and "5"
 * show the status and date rows and the money divider, and block typing a minus sign. Every other
 * type hides those rows and allows a minus. Each amount the user types is written straight back
 * into the bound item. Taps on delete, category, account, status and date go to the adapter's
 * child click listener.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AccountLogAddEntity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import cn.evretra.android.saas.sales.util.FloorValueFilter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AccountLogPaymentAddAdapter(data: List<AccountLogAddEntity>) : BaseQuickAdapter<AccountLogAddEntity, BaseViewHolder>(R.layout.item_account_log_payment_add, data) {

    /**
     * Shared by every row and read on each bind, so after changing it the list must be re-bound
     * for existing rows to update.
     */
    var type: String? = null

    override fun convert(helper: BaseViewHolder, item: AccountLogAddEntity?) {
        val inOut = if ("1" == type) "收入" else "支出"
        val tvPaymentTypeLabel: TextView = helper.getView(R.id.tv_payment_type_label)
        val tvPaymentType: TextView = helper.getView(R.id.tv_payment_type)
        val lineMoney: View = helper.getView(R.id.line_money)
        val etMoney: ExtendedEditText = helper.getView(R.id.et_money)
        // Filters and key listener are set again on every bind because holders are recycled
        // between rows of different data.
        etMoney.filters = arrayOf(FloorValueFilter().setDigits(2))
        if (type == "3" || type == "4" || type == "5") {
            etMoney.keyListener = DigitsKeyListener.getInstance("0123456789.")
        } else {
            etMoney.keyListener = DigitsKeyListener.getInstance("0123456789-.")
        }
        // The row number is the adapter position plus one, so the third row shows its label
        // followed by "3". Delete is visible only while more than one row exists, so the last row
        // cannot be removed.
        helper.setText(R.id.tv_sort, inOut + (helper.layoutPosition + 1).toString())
                .setGone(R.id.iv_delete,data.size > 1)
                .setText(R.id.tv_account, item?.accountName)
                .setGone(R.id.ll_expand_status, type == "3" || type == "4" || type == "5")
                .setText(R.id.tv_expand_status,if(item?.isPay == "1") "已支出" else "未支出")
                .setGone(R.id.ll_date, type == "3" || type == "4" || type == "5")
                .setText(R.id.tv_date, item?.tdate)
                .addOnClickListener(R.id.iv_delete, R.id.ll_payment_type, R.id.ll_account, R.id.ll_expand_status, R.id.ll_date)
        tvPaymentTypeLabel.text = inOut + "类别"
        tvPaymentType.hint = "请选择" + inOut + "类别"
        tvPaymentType.text = item?.paymentTypeName
        lineMoney.visibility = if (type == "3" || type == "4"  || type == "5") View.VISIBLE else View.GONE
        // A recycled field still carries the watcher from its previous row, which would keep
        // writing into that row's item. It must be cleared before the new one is added.
        etMoney.clearTextChangedListeners()
        etMoney.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item?.amount = s.toString()
            }
        })
        // This runs after the watcher is attached, so it fires too and writes the shown text back
        // into the same item's amount.
        etMoney.setText(item?.amount)
    }
}
