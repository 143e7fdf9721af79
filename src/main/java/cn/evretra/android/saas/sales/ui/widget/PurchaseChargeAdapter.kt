/*
 * Binds the editable rows of a purchase charge list: payment type, amount, account, date, paid
 * status and note. Text typed into the amount and note fields is written straight into that row's
 * PurchaseChargeEntity, while the other fields only report taps through addOnClickListener
 * child-click callbacks. isEdit switches the whole row between editable, with required markers,
 * arrows and click targets, and read-only. isModify, together with a saved id and isPay "1", locks
 * only the account and paid-status fields. Both flags are read during convert, so the list needs a
 * refresh after either one changes.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PurchaseChargeEntity
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.FloorValueFilter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PurchaseChargeAdapter(data: MutableList<PurchaseChargeEntity>) : BaseQuickAdapter<PurchaseChargeEntity, BaseViewHolder>(R.layout.item_purchase_charge, data) {
    /**
     * Only takes effect while isEdit is true and the row has a non-empty id and isPay "1".
     */
    var isModify: Boolean = false
    /**
     * When false, every row is read-only and registers no click targets.
     */
    var isEdit: Boolean = true

    override fun convert(helper: BaseViewHolder, item: PurchaseChargeEntity?) {
        val imgOutTypeRequired: ImageView = helper.getView(R.id.img_out_type_required)
        val imgMoneyRequired: ImageView = helper.getView(R.id.img_money_required)
        val imgAccountRequired: ImageView = helper.getView(R.id.img_account_required)
        val imgDateRequired: ImageView = helper.getView(R.id.img_date_required)
        val imgExpendRequired: ImageView = helper.getView(R.id.img_expend_required)
        val tvOutType: TextView = helper.getView(R.id.tv_out_type)
        val etMoney: ExtendedEditText = helper.getView(R.id.et_money)
        // FloorValueFilter with setDigits(2) limits the amount field. The filter array is replaced
        // on each bind.
        etMoney.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        val tvAccount: TextView = helper.getView(R.id.tv_account)
        val tvDate: TextView = helper.getView(R.id.tv_date)
        val tvExpendStatus: TextView = helper.getView(R.id.tv_expend_status)
        val etNote: ExtendedEditText = helper.getView(R.id.et_note)

        if (item != null) {
            // The sequence number is layoutPosition plus one. Delete shows only while editing and
            // while more than one charge exists, so the last remaining row offers no delete
            // button.
            helper.setText(R.id.tv_sort, (helper.layoutPosition+1).toString())
                    .setGone(R.id.tv_delete, data.size > 1 && isEdit)

            val arrow: Drawable?
            val arrowAccount: Drawable?

            if (isEdit){
                arrow = mContext.resources.getDrawable(R.mipmap.icon_arrow_right_18)
                imgOutTypeRequired.visibility = View.VISIBLE
                imgMoneyRequired.visibility = View.VISIBLE

                // A charge that is saved and already paid, shown in modify mode, gets no account
                // or status arrow, no required markers, and no click targets for ll_account and
                // ll_expend_status.
                if (!item.id.isNullOrEmpty() && isModify && item.isPay == "1"){
                    arrowAccount = null
                    imgAccountRequired.visibility = View.GONE
                    imgExpendRequired.visibility = View.GONE
                }else{
                    arrowAccount = mContext.resources.getDrawable(R.mipmap.icon_arrow_right_18)
                    imgAccountRequired.visibility = View.VISIBLE
                    imgExpendRequired.visibility = View.VISIBLE
                    helper.addOnClickListener(R.id.ll_account,R.id.ll_expend_status)
                }

                imgDateRequired.visibility = View.VISIBLE
                etMoney.isEnabled = true
                etMoney.hint = "0.00"
                etNote.isEnabled = true
                etNote.hint = "请填写备注信息"

                helper.addOnClickListener(R.id.tv_delete,R.id.ll_out_type,R.id.ll_date)
            }else{
                arrow = null
                arrowAccount = null
                imgOutTypeRequired.visibility = View.GONE
                imgMoneyRequired.visibility = View.GONE
                imgAccountRequired.visibility = View.GONE
                imgDateRequired.visibility = View.GONE
                imgExpendRequired.visibility = View.GONE
                etMoney.isEnabled = false
                etMoney.hint = null
                etNote.isEnabled = false
                etNote.hint = null
            }

            // A null drawable removes the arrow. Out type and date share arrow, while account and
            // paid status share arrowAccount.
            tvOutType.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null)
            tvAccount.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowAccount, null)
            tvDate.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null)
            tvExpendStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowAccount, null)

            // Earlier watchers are cleared first; otherwise a recycled field would keep writing
            // into the entity it was bound to before.
            etMoney.clearTextChangedListeners()
            etMoney.addTextChangedListener(object : SimpleTextWatcher(){
                override fun onTextChange(s: CharSequence?) {
                    item.amount = s.toString()
                }
            })
            // The note field filters input through EmojiInputFilter, and its watcher is replaced
            // the same way as the amount field's.
            etNote.filters = arrayOf<InputFilter>(EmojiInputFilter())
            etNote.clearTextChangedListeners()
            etNote.addTextChangedListener(object : SimpleTextWatcher(){
                override fun onTextChange(s: CharSequence?) {
                    item.remark = s.toString()
                }
            })

            tvOutType.text = item.paymentTypeName
            etMoney.setText(item.amount)
            tvAccount.text = item.accountName
            tvDate.text = item.tdate
            // Only isPay equal to "1" shows as paid (已支出). Any other value, including null, shows
            // 未支出.
            tvExpendStatus.text = if (item.isPay == "1") "已支出" else "未支出"
            etNote.setText(item.remark)
        }
    }
}
