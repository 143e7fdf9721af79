/*
 * Lists customers with an editable risk amount and note on each row, and writes every edit
 * straight back into the bound entity, so the data list itself holds the user's input. Each bind
 * reinstalls the input filters, drops the old watchers, fills the fields from the entity and only
 * then attaches new watchers. Because of that order, the programmatic setText calls are not echoed
 * back into the entity.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.InputFilter
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CustomerMaxOweSettingEntity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.FloorValueFilter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CustomerMaxOweSettingAdapter(list: List<CustomerMaxOweSettingEntity>) : BaseQuickAdapter<CustomerMaxOweSettingEntity, BaseViewHolder>(R.layout.item_customer_max_owe_setting, list) {

    override fun convert(helper: BaseViewHolder, item: CustomerMaxOweSettingEntity) {
        val tvName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        val etAmount = helper.getView<ExtendedEditText>(com.iyuhu.trade.erp.R.id.et_amount)
        val etNote = helper.getView<ExtendedEditText>(com.iyuhu.trade.erp.R.id.et_note)

        // The filters array is replaced on every bind rather than added to, so a recycled view
        // never accumulates duplicate filters.
        etAmount.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        // Notes are capped at 100 characters and also pass through EmojiInputFilter.
        etNote.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())

        // Detach the previous row's watchers before the fields are refilled.
        etAmount.clearTextChangedListeners()
        etNote.clearTextChangedListeners()
        tvName.text = item.name
        // A zero or unparsable risk amount leaves the field empty, so it is not shown as 0.
        if (NumberUtils.toDouble(item.riskAmount) != 0.0) {
            // toStringDecimal only formats the value for display; the entity keeps its original
            // string until the user edits the field.
            etAmount.setText(NumberUtils.toStringDecimal(item.riskAmount))
        } else {
            etAmount.setText("")
        }
        etAmount.setOnTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence?) {
                // The watcher captures this bind's item, so edits land on the entity shown in the
                // row; clearing the field stores an empty string.
                item.riskAmount = text.toString()
            }
        })
        etNote.setText(item.note)
        etNote.setOnTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence?) {
                item.note = text.toString()
            }
        })
    }

}
