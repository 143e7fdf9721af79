/*
 * Renders customer types as a single-choice list. Instead of a flag on each item, the adapter's
 * mutable selectId marks the chosen type.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CustomerType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * selectId is read only during binding, so after changing it the caller must notify the adapter
 * for the rows to redraw.
 */
class CustomerTypeAdapter(data: List<CustomerType>?, var selectId: String? = null)
    : BaseQuickAdapter<CustomerType, BaseViewHolder>(R.layout.item_list_text, data) {

    override fun convert(helper: BaseViewHolder, item: CustomerType) {
        val tvName = helper.getView<TextView>(R.id.name)
        val selectImg = helper.getView<ImageView>(R.id.img_select)

        // As in the shop list, the last row hides its divider.
        helper.setGone(com.iyuhu.trade.erp.R.id.view_line, helper.layoutPosition != data.size - 1)
        tvName.text = item.name
        // Kotlin == compares by value and treats two nulls as equal, so a null selectId highlights
        // any item whose typeId is null.
        if (item.typeId == selectId) {
            tvName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            selectImg.visibility = View.VISIBLE
        } else {
            tvName.setTextColor(mContext.resources.getColor(R.color.color_line_value))
            selectImg.visibility = View.GONE
        }
    }

}
