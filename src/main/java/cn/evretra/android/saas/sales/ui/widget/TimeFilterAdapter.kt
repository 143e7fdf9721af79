/*
 * Binds time filter chips. The chip whose id equals selectId gets the highlighted background,
 * stroke and text colours, and every other chip gets the plain grey style with a transparent
 * stroke.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.TimeFilterEntity
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TimeFilterAdapter(
        data: MutableList<TimeFilterEntity>?
) : BaseQuickAdapter<TimeFilterEntity, BaseViewHolder>(R.layout.item_time_filter, data) {

    /**
     * Setting it redraws nothing by itself, and rows pick it up when they are next bound. While it
     * is null, any item whose id is also null is drawn as selected, since Kotlin == treats two
     * nulls as equal.
     */
    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: TimeFilterEntity) {
        val tvName = helper.getView<RoundTextView>(R.id.tv_name)
        tvName.text = item.name
        if (selectId == item.id) {
            tvName.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_effffd))
            tvName.setRvStrokeColor(ContextCompat.getColor(mContext, R.color.color_26))
            tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_26))
        } else {
            tvName.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f5))
            tvName.setRvStrokeColor(ContextCompat.getColor(mContext, R.color.transparent))
            tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_36))
        }
    }


}
