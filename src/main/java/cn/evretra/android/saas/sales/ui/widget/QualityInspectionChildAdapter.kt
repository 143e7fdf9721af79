/*
 * Binds one inspection entry to a row holding a name and an input field. The field takes
 * two-decimal numeric input or emoji-filtered text, depending on the entry's line value, and
 * whatever is typed is written straight back into the entry's note. isEdit is read on every bind,
 * so it has to be set before rows are bound, or the rows must be refreshed after it changes.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.InputFilter
import android.text.InputType
import android.view.View
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.QualityInspectionDetailEntity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.FloorValueFilter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 商品质量质检
 */
class QualityInspectionChildAdapter(list: MutableList<QualityInspectionDetailEntity.InspectionItemEntity.InspectionEntity>?)
    : BaseQuickAdapter<QualityInspectionDetailEntity.InspectionItemEntity.InspectionEntity, BaseViewHolder>(R.layout.item_quality_inspection_child, list) {

    var isEdit = true

    override fun convert(helper: BaseViewHolder, item: QualityInspectionDetailEntity.InspectionItemEntity.InspectionEntity?) {
        val view = helper.getView<ExtendedEditText>(R.id.et_input)
        val filterA: InputFilter = FloorValueFilter().setDigits(2)
        val filterB: InputFilter = EmojiInputFilter()
        if (item != null) {
            helper.setText(R.id.tv_name, item.name)
                    .setEnabled(R.id.et_input, isEdit)
            // Filters and input type are replaced, not added to, on each bind, so a recycled field
            // never keeps the other mode's settings. Only a line of exactly "1" gets numeric mode.
            if ("1" == item.line) {
                view.filters = arrayOf(filterA)
                view.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            } else {
                view.filters = arrayOf(filterB)
                view.inputType = InputType.TYPE_CLASS_TEXT
            }
            view.hint = if (isEdit) "请输入内容" else null
            // Old watchers are cleared before attaching one that captures this item. A leftover
            // watcher on a recycled field would write typed text into a different entry's note.
            view.clearTextChangedListeners()
            view.setOnTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    item.note = s.toString()
                }
            })
            view.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) view.setBackgroundResource(R.drawable.shape_rec_str_1_26_ef_r4)
                else view.setBackgroundResource(R.drawable.shape_rec_str_cc_f5_r4)
            }
            val note = item.note
            // An empty or null note clears the field, so text shown for a previously bound entry
            // does not remain on a recycled row.
            if (note.isNullOrEmpty()) view.setText(null)
            else view.setText(item.note)
        }
    }

}
