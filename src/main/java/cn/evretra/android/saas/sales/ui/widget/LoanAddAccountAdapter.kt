/*
 * Binds each settlement-account entry of a loan or advance form to a card with an account row, an
 * amount field and a note field. The text watchers on those fields write straight back into the
 * bound LoanAccountEntity. Set the public flags type and isEdit before binding, because convert
 * reads them to pick labels, allowed characters and whether the fields can be edited. Watchers are
 * cleared and re-added on every bind, and each amount change is passed on through
 * OnTextChangeListener. Clicks on the delete icon and the account row go to the adapter's child
 * click handling.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.LoanAccountEntity
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import cn.evretra.android.saas.sales.ui.view.NoteInputView
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.FloorValueFilter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LoanAddAccountAdapter(data: List<LoanAccountEntity>) :
    BaseQuickAdapter<LoanAccountEntity, BaseViewHolder>(R.layout.item_loan_account, data) {
    /**
     * Selects labels, hints and input rules: 1 and 2 use the advance wording and accept a minus
     * sign, and any other value uses the loan wording with only digits and a dot.
     */
    var type = 0
    /**
     * When false, every row is read-only: required markers are hidden, the amount is disabled and
     * shown formatted, and there is no arrow and no delete icon.
     */
    var isEdit = true

    /**
     * Called after each amount edit, once the new text has been stored in the item.
     */
    var onTextChangeListener: OnTextChangeListener? = null

    protected override fun convert(helper: BaseViewHolder, item: LoanAccountEntity?) {
        // Numbering follows layoutPosition, so position 0 reads as account 1. The delete icon
        // shows only while editing with at least two accounts, so the last remaining account
        // cannot be removed.
        helper
            .setText(R.id.tv_sort, String.format("结算账户%s", helper.layoutPosition + 1))
            .setText(R.id.tv_account, item?.accountName)
            .setGone(R.id.iv_delete, data.size > 1 && isEdit)
        val imgAccountLabelRequired = helper.getView<ImageView>(R.id.img_account_label_required)
        val tvLoanMoneyLabel = helper.getView<TextView>(R.id.tv_loan_money_label)
        val imgMoneyLabelRequired = helper.getView<ImageView>(R.id.img_money_label_required)
        val etLoanMoney = helper.getView<ExtendedEditText>(R.id.et_loan_money)
        val etNote = helper.getView<NoteInputView>(R.id.note_input_view)
        val llContainer = helper.getView<RoundLinearLayout>(R.id.ll_container)
        // A recycled view still holds watchers from its earlier item; clearing them before the
        // note text is set keeps that text out of the wrong entity.
        etNote.etContent.clearTextChangedListeners()
        // Same reason for the amount: without clearing before its text is set below, an old watcher
        // would write that text into a previously bound item and fire the listener several times.
        etLoanMoney.clearTextChangedListeners()
        etNote.etContent.addTextChangedListener(object : SimpleTextWatcher() {
            public override fun onTextChange(s: CharSequence?) {
                etNote.refreshCount()
                if (item != null) {
                    item.remark = s.toString()
                }
            }
        })
        // Stays null in read-only mode, which removes the arrow from the account row when the
        // drawables are set below.
        var drawable: Drawable? = null
        if (isEdit) {
            drawable = mContext.resources.getDrawable(R.mipmap.icon_arrow_right_18)
            imgAccountLabelRequired.visibility = View.VISIBLE
            imgMoneyLabelRequired.visibility = View.VISIBLE
            tvLoanMoneyLabel.text =
                if (type == 1) "预收金额" else if (type == 2) "预付金额" else "借款金额"
            etLoanMoney.isEnabled = true
            etLoanMoney.hint = if (type == 1) "请输入预收金额" else if (type == 2) "请输入预付金额" else "请输入借款金额"
            etNote.setText(item?.remark, true)
            // An empty or null amount clears the field, so the hint is shown instead.
            if (TextUtils.isEmpty(item?.amount)) {
                etLoanMoney.setText(null)
            } else {
                etLoanMoney.setText(item?.amount)
            }
        } else {
            imgAccountLabelRequired.visibility = View.INVISIBLE
            imgMoneyLabelRequired.visibility = View.INVISIBLE
            tvLoanMoneyLabel.text =
                if (type == 1) "预收金额" else if (type == 2) "预付金额" else "借款金额"
            etLoanMoney.isEnabled = false
            etLoanMoney.hint = null
            etNote.setText(item?.remark, false)
            // The amount watcher is attached only after this point, so this formatted display text
            // is never written back into item.amount.
            etLoanMoney.setText(item?.amount?.formatMoneyText(false, 1.0f))
        }
        helper.getView<TextView>(R.id.tv_account)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        val floorValueFilter = FloorValueFilter().setDigits(2)
        val filters = arrayOf<InputFilter>(floorValueFilter)
        // Advance types (1, 2) also allow negative amounts
        if (type == 1 || type == 2) {
            etLoanMoney.keyListener =
                DigitsKeyListener.getInstance("0123456789.-")
        } else {
            etLoanMoney.keyListener = DigitsKeyListener.getInstance("0123456789.")
        }
        // Assigning the array replaces any filters already on the view, so filters from earlier
        // binds do not pile up.
        etLoanMoney.filters = filters
        etLoanMoney.addTextChangedListener(object : SimpleTextWatcher() {
            public override fun onTextChange(s: CharSequence?) {
                if (item != null) {
                    item.amount = s.toString()
                }
                // Runs on every change, including when the field is emptied, so the amount is
                // stored in the item before the listener is told.
                if (onTextChangeListener != null) {
                    onTextChangeListener!!.onTextChange()
                }
            }
        })
        helper.addOnClickListener(R.id.iv_delete)
        helper.addOnClickListener(R.id.ll_account)
        // The last card gets square bottom corners and 12dp top corners, while every other card is
        // rounded on all four corners; setBgSelector is called after the radii in both branches.
        if (helper.layoutPosition == data.size - 1) {
            llContainer.delegate.cornerRadius_BL = 0
            llContainer.delegate.cornerRadius_BR = 0
            llContainer.delegate.cornerRadius_TL = DensityUtil.dip2px(mContext, 12f)
            llContainer.delegate.cornerRadius_TR = DensityUtil.dip2px(mContext, 12f)
            llContainer.delegate.setBgSelector()
        } else {
            llContainer.delegate.cornerRadius_BL = DensityUtil.dip2px(mContext, 12f)
            llContainer.delegate.cornerRadius_BR = DensityUtil.dip2px(mContext, 12f)
            llContainer.delegate.cornerRadius_TL = DensityUtil.dip2px(mContext, 12f)
            llContainer.delegate.cornerRadius_TR = DensityUtil.dip2px(mContext, 12f)
            llContainer.delegate.setBgSelector()
        }
    }

    interface OnTextChangeListener {
        fun onTextChange()
    }
}
