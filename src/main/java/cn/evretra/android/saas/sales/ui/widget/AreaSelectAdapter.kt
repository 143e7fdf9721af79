/*
 * Shows a single-choice list of AreaEntity names in the item_list_text layout. The row whose id
 * equals selectId gets the accent colour and a visible check icon. selectId is a public var that
 * convert reads on every bind, so callers move the choice by setting it and then refreshing the
 * adapter.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AreaEntity
import cn.evretra.android.saas.sales.util.DensityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AreaSelectAdapter(data: MutableList<AreaEntity>, var selectId: String? = null) : BaseQuickAdapter<AreaEntity, BaseViewHolder>(R.layout.item_list_text, data) {


    override fun convert(helper: BaseViewHolder, item: AreaEntity) {
        val name = helper.getView<TextView>(R.id.name)
        val iconImg = helper.getView<ImageView>(R.id.img_select)
        helper.setGone(R.id.view_line, helper.layoutPosition != data.size - 1)
        name.text = item.name
        val params = name.layoutParams as RelativeLayout.LayoutParams
        // The left margin is reset to 14dp, converted to pixels for the screen density, on every
        // bind. Without the reset, a recycled view would keep whatever layout params it last had.
        params.leftMargin = DensityUtil.dip2px(mContext, 14f)
        name.layoutParams = params
        // when compares item.id with selectId by equality, so a null selectId matches a row whose
        // id is also null.
        when (item.id) {
            selectId -> {
                name.setTextColor(mContext.resources.getColor(R.color.colorAccent))
                iconImg.visibility = View.VISIBLE
            }
            else -> {
                name.setTextColor(mContext.resources.getColor(R.color.color_line_value))
                iconImg.visibility = View.GONE
            }
        }
        helper.getView<View>(R.id.view_line).visibility = View.GONE
    }
}
