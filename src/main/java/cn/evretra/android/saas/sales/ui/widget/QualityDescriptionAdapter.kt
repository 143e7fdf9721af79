/*
 * Shows quality attributes in two ways. An attribute with type "0" gets an editable field, and
 * each edit is written into that entity's note. Any other type shows note_name as plain text.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.QualityDescriptionEntity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.ExtendedEditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class QualityDescriptionAdapter (list: MutableList<QualityDescriptionEntity.QualityEntity>) : BaseQuickAdapter<QualityDescriptionEntity.QualityEntity, BaseViewHolder>(R.layout.item_quality_description, list){

    override fun convert(helper: BaseViewHolder, item: QualityDescriptionEntity.QualityEntity?) {

        val tvDesc = helper.getView<TextView>(R.id.tv_desc)
        val etDesc = helper.getView<ExtendedEditText>(R.id.et_desc)

        item?.let {
            helper.setText(R.id.tv_name, it.name)

            if (it.type == "0") {
                tvDesc.visibility = View.GONE
                etDesc.visibility = View.VISIBLE

                etDesc.hint = "请输入${it.name}"

                // Recycled rows reuse the same field. If the old watcher were kept, typing here
                // would also overwrite the note of an entity bound earlier.
                etDesc.clearTextChangedListeners()
                etDesc.addTextChangedListener(object : SimpleTextWatcher(){
                    override fun onTextChange(s: CharSequence?) {
                        it.note = s.toString()
                    }
                })
                // The stored note is restored only after the watcher for the current entity is
                // attached.
                etDesc.setText(it.note)
            }else {
                tvDesc.visibility = View.VISIBLE
                etDesc.visibility = View.GONE

                tvDesc.text = it.note_name
            }
        }
    }
}
