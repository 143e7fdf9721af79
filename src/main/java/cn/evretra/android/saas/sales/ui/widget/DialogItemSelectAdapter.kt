/*
 * Binds CharSequence options for a selection dialog and colours the row at mSelectIndex with the
 * accent colour.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DialogItemSelectAdapter(data: List<CharSequence>) : BaseQuickAdapter<CharSequence, BaseViewHolder>(R.layout.item_dialog_select, data) {

    /**
     * Matched against layoutPosition, so it starts on the first row. The caller must refresh the
     * rows after changing it.
     */
    var mSelectIndex: Int = 0

    override fun convert(helper: BaseViewHolder, item: CharSequence) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item
        if (helper.layoutPosition == mSelectIndex) {
            tvName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
        } else {
            tvName.setTextColor(mContext.resources.getColor(R.color.color_111928))
        }
        // setGone keeps view_line only when passed true, so every row but the last shows a
        // divider. With three items, rows 0 and 1 keep it.
        helper.setGone(R.id.view_line, helper.layoutPosition != data.size - 1)
    }
}
