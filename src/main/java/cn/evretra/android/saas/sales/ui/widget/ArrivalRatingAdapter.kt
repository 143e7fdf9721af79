/*
 * Lists ArrivalRatingEntity options by name and marks the one whose grade_id equals attrId with
 * color_26 and a visible check icon; all others get color_2f and no icon.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ArrivalRatingEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ArrivalRatingAdapter(list: List<ArrivalRatingEntity>?) : BaseQuickAdapter<ArrivalRatingEntity, BaseViewHolder>(R.layout.item_marketing_attr_select, list) {
    /**
     * Grade id of the chosen option. Null selects nothing unless some entity's grade_id is also
     * null, because the check uses ==.
     */
    var attrId: String? = null
    override fun convert(helper: BaseViewHolder, item: ArrivalRatingEntity?) {
        val tvType = helper.getView<TextView>(R.id.tv_type)
        val isCheck = helper.getView<ImageView>(R.id.iv_check)
        // A null item leaves the recycled view untouched, so the row keeps whatever text and check
        // state it last had.
        if (item != null) {
            tvType.text = item.name
            if (attrId == item.grade_id) {
                tvType.setTextColor(ContextCompat.getColor(mContext, R.color.color_26))
                isCheck.visibility = View.VISIBLE
            } else {
                isCheck.visibility = View.GONE
                tvType.setTextColor(ContextCompat.getColor(mContext, R.color.color_2f))
            }
        }
    }

}
