/*
 * Binds a car-type chip as a rounded text view in one of three styles. The isNotEdit flag
 * overrides everything with a gray, borderless, filled look; otherwise is_check picks a
 * highlighted or a plain outlined style. The flag is read at bind time, so rows change their look
 * only when rebound.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.view.View
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CarTypeEntity
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

class CarTypeSelectAdapter(data: List<CarTypeEntity>?) : BaseQuickAdapter<CarTypeEntity, BaseViewHolder>(R.layout.item_car_type_select, data) {

    /**
     * When true, every chip renders as disabled whatever its is_check value.
     */
    var isNotEdit: Boolean = false

    override fun convert(helper: BaseViewHolder, item: CarTypeEntity) {
        val tvName = helper.getView<View>(ViewId.tv_name) as RoundTextView
        tvName.text = item.name
        // Conditions are checked in order, so a checked item still gets the disabled style while
        // isNotEdit is set.
        when {
            isNotEdit -> {
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_aa))
                tvName.setRvStrokeColor(ContextCompat.getColor(mContext, R.color.transparent))
                tvName.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f4f4f4))
            }
            // The checked style gives the stroke the same color as the text.
            item.is_check -> {
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_26))
                tvName.setRvStrokeColor(ContextCompat.getColor(mContext, R.color.color_26))
                tvName.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.color_effffd))
            }
            else -> {
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_36))
                tvName.setRvStrokeColor(ContextCompat.getColor(mContext, R.color.color_d4))
                tvName.setRvBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
            }
        }

    }
}
