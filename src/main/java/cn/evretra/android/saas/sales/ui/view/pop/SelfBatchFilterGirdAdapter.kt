/*
 * Binds each BatchInfo to a grid cell. The cell shows the item's name, and the entry whose batch
 * number is "more" gets a trailing more icon. The cell matching selectId is highlighted with a
 * blue-tinted background and blue bold text, while every other cell is reset to grey regular
 * style.
 */
package cn.evretra.android.saas.sales.ui.view.pop

import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.ui.view.roundview.RoundRelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SelfBatchFilterGirdAdapter(data: List<BatchInfo>?) : BaseQuickAdapter<BatchInfo, BaseViewHolder>(R.layout.item_self_batch_filter_gird, data) {
    /**
     * Batch number of the selected cell. When it is null, the item named 全部 is drawn as selected
     * instead, and the adapter must rebind for a change to show.
     */
    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: BatchInfo?) {
        val rlRoot: RoundRelativeLayout = helper.getView(R.id.rl_root)
        val tvName: TextView = helper.getView(com.iyuhu.trade.erp.R.id.tv_name)
        if (item != null) {
            tvName.text = item.name
            // A resource id of 0 means no drawable, so ordinary cells clear an icon left on a
            // recycled view.
            val drawable = if (item.batchNumber == "more") {
                R.mipmap.ic_show_more
            } else {
                0
            }
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
            // Both branches set background, text colour and typeface, so a recycled cell never
            // keeps a stale highlight.
            if (selectId == item.batchNumber || (selectId == null && item.name == "全部")) {
                rlRoot.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_E8F2FF))
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_003ee5))
                tvName.typeface = Typeface.DEFAULT_BOLD
            } else {
                rlRoot.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f3f4f6))
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_111928))
                tvName.typeface = Typeface.DEFAULT
            }
        }
    }
}
