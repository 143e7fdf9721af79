/*
 * Lists split batches as selectable text rows. Each row shows its batch number and, when present,
 * its board number. The row whose batch number equals selectId is marked with the accent colour
 * and a selection image.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SplitBatch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * selectId is read on each bind; a null selectId matches only a batch whose number is also null.
 */
class SplitBatchAdapter(data: MutableList<SplitBatch>, var selectId: String? = null) : BaseQuickAdapter<SplitBatch, BaseViewHolder>(R.layout.item_list_text, data) {

    override fun convert(helper: BaseViewHolder, item: SplitBatch) {
        val batchNumber = item.batchNumber
        val boardNumber = item.boardNumber
        val content = batchNumber + (if (boardNumber.isNullOrEmpty()) "" else "  板号:${item.boardNumber}")
        helper.setText(R.id.name, content)
        val textView = helper.getView<TextView>(R.id.name)
        val ivSelect = helper.getView<ImageView>(R.id.img_select)
        // The divider shows on every row except the last; with three rows, rows 0 and 1 show it.
        helper.setGone(com.iyuhu.trade.erp.R.id.view_line, helper.layoutPosition != data.size - 1)
        if (item.batchNumber == selectId) {
            textView.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            ivSelect.visibility = View.VISIBLE
        } else {
            textView.setTextColor(mContext.resources.getColor(R.color.color_line_value))
            ivSelect.visibility = View.GONE
        }
    }

}
