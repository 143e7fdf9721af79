/*
 * Binds string titles into rows and colors the row whose text equals title with color_26, and
 * every other row with color_2f. Changing title does not redraw rows by itself, so a notify call
 * must follow.
 */
package cn.evretra.android.saas.sales.ui.view.pop

import android.widget.TextView

import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BoxReportTitleAdapter(data: MutableList<String>?)
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_box_report_title, data) {

    var title: String? = null

    override fun convert(helper: BaseViewHolder?, item: String?) {
        val tvName = helper!!.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        // A null item leaves the row's text and color as they were.
        item?.let {
            tvName.text = it
            if (title == it) tvName.setTextColor(UiUtils.getColor(R.color.color_26)) else tvName.setTextColor(UiUtils.getColor(R.color.color_2f))
        }
    }
}
