/*
 * The same single-choice batch list as BatchInfoAdapter, but laid out with item_list_text2. An
 * item with a null or empty batchNumber stands for all batches and shows the label 全部 ("all").
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BatchInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BatchInfoAdapter2(list: MutableList<BatchInfo>, var selectId: String? = null) : BaseQuickAdapter<BatchInfo, BaseViewHolder>(R.layout.item_list_text2, list) {

    override fun convert(helper: BaseViewHolder, item: BatchInfo) {
        val name = helper.getView<TextView>(R.id.name)
        val iconImg = helper.getView<ImageView>(R.id.img_select)
        helper.setGone(R.id.view_line, helper.layoutPosition != data.size - 1)
        // The label falls back to 全部 only for display; the selection check below still compares
        // the raw batchNumber.
        name.text = if (item.batchNumber.isNullOrEmpty()) "全部" else item.batchNumber
        // When selectId is null, the row whose batchNumber is also null is highlighted. An
        // empty-string batchNumber matches only an empty selectId, even though both rows read 全部.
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
