/*
 * Draws a vertical step list of AreaEntity titles with connector lines above and below each row.
 * The row at position mCurrentIndex is highlighted in the accent colour. Callers move the
 * highlight by setting mCurrentIndex and refreshing.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AreaEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AreaTitleAdapter(data: MutableList<AreaEntity>) : BaseQuickAdapter<AreaEntity, BaseViewHolder>(R.layout.item_area_title, data) {
    /**
     * Zero-based layout position of the highlighted row; the default of 0 highlights the first
     * row.
     */
    var mCurrentIndex: Int = 0

    override fun convert(helper: BaseViewHolder, item: AreaEntity) {
        val topLine = helper.getView<View>(R.id.line_top)
        val bottomLine = helper.getView<View>(R.id.line_bottom)
        val textView = helper.getView<TextView>(R.id.tv_name)
        val imgSelect = helper.getView<ImageView>(R.id.img_select)

        // The first row hides its top connector and the last row hides its bottom one. INVISIBLE
        // keeps their space, so rows stay aligned; with a single row, both connectors are hidden.
        topLine.visibility = if (helper.layoutPosition != 0) View.VISIBLE else View.INVISIBLE
        bottomLine.visibility = if (helper.layoutPosition != data.size - 1) View.VISIBLE else View.INVISIBLE
        textView.text = item.name
        // The select icon appears only when the entry has a non-empty id.
        imgSelect.visibility = if (item.id.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (helper.layoutPosition == mCurrentIndex) {
            textView.setTextColor(mContext.resources.getColor(R.color.colorAccent))
        } else {
            textView.setTextColor(mContext.resources.getColor(R.color.color_111928))
        }
    }
}
