/*
 * Single-choice list of BatchInfo rows that shows each batchNumber. The row whose batchNumber
 * equals selectId gets the accent colour and a visible check icon, so matching is by batch number
 * rather than by any id field.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BatchInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BatchInfoAdapter(list: MutableList<BatchInfo>, var selectId: String? = null) : BaseQuickAdapter<BatchInfo, BaseViewHolder>(R.layout.item_list_text, list) {

    override fun convert(helper: BaseViewHolder, item: BatchInfo) {
        val name = helper.getView<TextView>(R.id.name)
        val iconImg = helper.getView<ImageView>(R.id.img_select)
        // setGone with true shows the divider, so every row except the last one shows it. For a
        // list of 3 rows, positions 0 and 1 show it and position 2 hides it.
        helper.setGone(R.id.view_line, helper.layoutPosition != data.size - 1)
        name.text = item.batchNumber
        // Both branches set the colour and the icon, so a recycled row is fully reset on each
        // bind.
        when (item.batchNumber) {
            selectId -> {
                name.setTextColor(mContext.resources.getColor(R.color.colorAccent))
                iconImg.visibility = View.VISIBLE
            }
            else -> {
                name.setTextColor(mContext.resources.getColor(R.color.color_line_value))
                iconImg.visibility = View.GONE
            }
        }
    }
}
