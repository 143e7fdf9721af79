/*
 * Binds owners to a left-hand selection list and draws as selected the row whose ownerId equals
 * the adapter's ownerId field. Assigning ownerId does not redraw anything by itself, so the list
 * must be re-bound before the change shows.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.OwnerInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OwnerAgentBatchListSelectLeftAdapter(data: MutableList<OwnerInfo>?) : BaseQuickAdapter<OwnerInfo, BaseViewHolder>(R.layout.item_owner_agent_batch_list_select_left, data) {
    var ownerId: String? = null
    override fun convert(holder: BaseViewHolder, item: OwnerInfo?) {
        val tv_name = holder.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        val left_line = holder.getView<View>(R.id.left_line)

        // Both branches set the background, the indicator line and the typeface because held views
        // are reused across rows. While ownerId is null, a null item or an item with a null
        // ownerId counts as selected.
        if (ownerId == item?.ownerId) {
            holder.itemView.setBackgroundResource(R.drawable.bg_white_line_bottom)
            left_line.visibility = View.VISIBLE
            tv_name.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_transparent_line_bottom)
            left_line.visibility = View.INVISIBLE
            tv_name.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }


        tv_name.text = item?.name
    }
}
