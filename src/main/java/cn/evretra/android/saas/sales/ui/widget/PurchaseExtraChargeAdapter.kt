/*
 * Binds each extra-charge row of a purchase: row number, type, date, amount and note. The isEdit
 * flag switches every row between editable and read-only. Typed amount and note text is written
 * straight back into the bound PurchaseExtraChargeEntity. BaseQuickAdapter reuses views, so each
 * bind resets filters, listeners, hints and visibility to keep state from the previous row out of
 * the next one.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.FloorValueFilter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PurchaseExtraChargeAdapter(data: MutableList<PurchaseExtraChargeEntity>) :
        BaseQuickAdapter<PurchaseExtraChargeEntity, BaseViewHolder>(R.layout.item_purchase_extra_charge, data) {

    /**
     * Read on every bind, so after changing it the adapter must be notified before visible rows
     * switch mode.
     */
    var isEdit = true

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: PurchaseExtraChargeEntity?) {
        val tvOutType = helper.getView<TextView>(R.id.tv_out_type)
        val imgOutTypeLabelRequired = helper.getView<ImageView>(R.id.img_out_type_label_required)
        val imgMoneyRequired = helper.getView<ImageView>(R.id.img_money_required)
        val imgDateRequired = helper.getView<ImageView>(R.id.img_date_required)
        val etMoney = helper.getView<ExtendedEditText>(com.iyuhu.trade.erp.R.id.et_money)
        val tvDate = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_date)
        val etNote = helper.getView<ExtendedEditText>(com.iyuhu.trade.erp.R.id.et_note)
        val filter = FloorValueFilter().setDigits(2)
        // Assigning the array replaces every filter the view had before. The FloorValueFilter is
        // configured with 2 digits.
        etMoney.filters = arrayOf<InputFilter>(filter)
        if (item != null) with(item) {
            // Row numbers are one-based, so position 0 shows "1". The delete control shows only
            // while editing and only when the list holds more than one row, so the last remaining
            // charge cannot be deleted from the row.
            helper.setText(com.iyuhu.trade.erp.R.id.tv_sort, (helper.layoutPosition + 1).toString()).setGone(com.iyuhu.trade.erp.R.id.tv_delete, data.size > 1 && isEdit)
            var drawable: Drawable? = null
            if (isEdit) {
                drawable = mContext.resources.getDrawable(R.mipmap.icon_arrow_right_18)
                imgOutTypeLabelRequired.visibility = View.VISIBLE
                imgMoneyRequired.visibility = View.VISIBLE
                imgDateRequired.visibility = View.VISIBLE
                etMoney.isEnabled = true
                etMoney.hint = "0.00"
                etNote.isEnabled = true
                etNote.hint = "请填写备注信息"
                // Clicks on delete, type and date reach the adapter's item-child click listener
                // only in edit mode. The else branch removes those listeners so read-only rows
                // react to no taps.
                helper.addOnClickListener(com.iyuhu.trade.erp.R.id.tv_delete, R.id.ll_out_type, com.iyuhu.trade.erp.R.id.ll_date)
            } else {
                imgOutTypeLabelRequired.visibility = View.GONE
                imgMoneyRequired.visibility = View.GONE
                imgDateRequired.visibility = View.GONE
                etMoney.isEnabled = false
                etMoney.hint = null
                etNote.isEnabled = false
                etNote.hint = null
                helper.getView<View>(com.iyuhu.trade.erp.R.id.tv_delete).setOnClickListener(null)
                helper.getView<View>(R.id.ll_out_type).setOnClickListener(null)
                helper.getView<View>(com.iyuhu.trade.erp.R.id.ll_date).setOnClickListener(null)
            }
            // In read-only mode the drawable stays null, which removes the trailing arrow from
            // both texts.
            tvOutType.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            tvDate.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)

            // Old watchers must go first because this view may last have been bound to another
            // entity. Without this, typing would also write into that earlier item.
            etMoney.clearTextChangedListeners()
            etMoney.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    item.amount = s.toString()
                }
            })
            etNote.filters = arrayOf<InputFilter>(EmojiInputFilter())
            etNote.clearTextChangedListeners()
            etNote.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    item.remark = s.toString()
                }
            })

            tvOutType.text = paymentTypeName
            tvDate.text = tdate
            // The watchers are already attached, so these setText calls fire them and write the
            // same amount and remark back into the item.
            etMoney.setText(amount)
            etNote.setText(remark)
        }

    }

}
