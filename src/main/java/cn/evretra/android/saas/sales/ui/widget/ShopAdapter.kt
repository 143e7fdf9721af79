/*
 * Lists shops as text rows. The row whose shopId equals selectId gets the accent color and a
 * visible select image, and every other row gets the value color with the image gone.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Shop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ShopAdapter(
        data: MutableList<Shop>?,
        var selectId: String? = null
) : BaseQuickAdapter<Shop, BaseViewHolder>(R.layout.item_list_text, data) {

    override fun convert(helper: BaseViewHolder, item: Shop) {
        val tvName = helper.getView<TextView>(R.id.name)
        val imgSelect = helper.getView<ImageView>(R.id.img_select)

        // The divider's visibility depends on whether this row's layout position is the last index
        // of data.
        helper.setGone(com.iyuhu.trade.erp.R.id.view_line, helper.layoutPosition != data.size - 1)

        tvName.text = item.name
        // selectId is read only at bind time, so a changed value shows only after rows are
        // rebound. A null selectId also matches a shop whose shopId is null.
        if (item.shopId == selectId) {
            tvName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            imgSelect.visibility = View.VISIBLE
        } else {
            tvName.setTextColor(mContext.resources.getColor(R.color.color_line_value))
            imgSelect.visibility = View.GONE
        }

    }
}
