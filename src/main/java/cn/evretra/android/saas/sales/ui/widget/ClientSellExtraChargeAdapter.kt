/*
 * Binds one extra charge row: a 1-based index, charge type, money, date and operator. When isEdit
 * is false, the fields are disabled and lose their hints and arrows. The money field writes each
 * edit straight back into item.amount, so the list data holds what the user typed.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import com.iyuhu.trade.erp.R.id as ViewId
import cn.evretra.android.saas.sales.entity.ClientSellExtraChargeEntity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import cn.evretra.android.saas.sales.util.FloorValueFilter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ClientSellExtraChargeAdapter(data: List<ClientSellExtraChargeEntity>?) : BaseQuickAdapter<ClientSellExtraChargeEntity, BaseViewHolder>(R.layout.item_client_sell_extra_charge, data) {

    /**
     * Read on each bind. After changing it, rows must be rebound to switch between edit and
     * read-only.
     */
    var isEdit = true

    override fun convert(helper: BaseViewHolder, item: ClientSellExtraChargeEntity?) {
        val tvOutType = helper.getView<TextView>(R.id.tv_out_type)
        val etMoney = helper.getView<ExtendedEditText>(ViewId.et_money)
        val tvDate = helper.getView<TextView>(ViewId.tv_date)
        val tvOperator = helper.getView<TextView>(ViewId.tv_operator)

        // The filter is set again on every bind, limiting the money input to two decimal places.
        val filter = FloorValueFilter().setDigits(2)
        etMoney.filters = arrayOf<InputFilter>(filter)

        if (item != null) {
            // The index is layoutPosition + 1. The delete button shows only while editing with
            // more than one charge, so the last charge cannot be removed from the list.
            helper.setText(ViewId.tv_sort, "${helper.layoutPosition + 1}")
                    .setGone(ViewId.tv_delete, data.size > 1 && isEdit)

            val drawable: Drawable?
            if (isEdit) {
                drawable = mContext.resources.getDrawable(R.mipmap.icon_arrow_right_18)
                etMoney.isEnabled = true
                etMoney.hint = "0.00"
                tvOperator.isEnabled = true
                tvOperator.hint = "请选择操作人"
                // Child clicks on delete, type, date and operator are registered only in edit
                // mode.
                helper.addOnClickListener(ViewId.tv_delete, R.id.ll_out_type, ViewId.ll_date, ViewId.ll_operator)
            } else {
                drawable = null
                etMoney.isEnabled = false
                etMoney.hint = null
                tvOperator.isEnabled = false
                tvOperator.hint = null
            }
            tvOutType.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            tvDate.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            tvOperator.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)


            // A recycled view still carries the watcher of the item it showed before. Removing it
            // before setText(null) keeps that earlier item's amount from being overwritten.
            etMoney.clearTextChangedListeners()
            etMoney.setText(null)
            etMoney.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    item.amount = s.toString()
                }
            })

            tvOutType.text = item.payment_type_name

            tvDate.text = item.tdate

            // An empty amount leaves the field as cleared above, before the new watcher was added.
            if (!item.amount.isNullOrEmpty()) {
                etMoney.setText(item.amount)
            }

            tvOperator.text = item.create_user_name

        }
    }
}
