/*
 * Lists tracking entries, each showing its content and creation time beside a status flag image.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.ImageView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PathTrackListEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LogisticsTrackingAdapter(data: List<PathTrackListEntity>?) :
    BaseQuickAdapter<PathTrackListEntity, BaseViewHolder>(R.layout.item_logistics_tracking, data) {
    override fun convert(holder: BaseViewHolder, item: PathTrackListEntity) {
        val view = holder.getView<ImageView>(R.id.iv_status_flag)
        holder.setText(R.id.tv_status, item.content)
            .setText(R.id.tv_time, item.create_time)
        // Only the row at position 0 gets the selected flag and every other row gets the
        // unselected one, so the entry to highlight must come first in the data.
        if (holder.layoutPosition == 0) {
            view.setImageResource(R.mipmap.ic_progress_select_flag)
        } else {
            view.setImageResource(R.mipmap.ic_progress_un_select_flag)
        }
    }
}
