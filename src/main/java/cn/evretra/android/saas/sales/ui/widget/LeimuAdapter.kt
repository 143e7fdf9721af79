/*
 * Lists categories as text rows. The row whose categoryId equals selectId gets the accent color
 * and a visible selection image. selectId is a public var, so callers can change it and rebind the
 * rows. A null selectId matches only items whose categoryId is also null.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.R.id as ViewId
import cn.evretra.android.saas.sales.entity.LeiMu
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LeimuAdapter(data: MutableList<LeiMu>?,
                   var selectId: String? = null): BaseQuickAdapter<LeiMu, BaseViewHolder>(R.layout.item_list_text, data) {
    override fun convert(helper: BaseViewHolder, item: LeiMu) {
        val tv = helper.getView<TextView>(ViewId.name)
        val imgSelect = helper.getView<ImageView>(ViewId.img_select)
        // The divider is visible on every row except the last.
        helper.setGone(com.iyuhu.trade.erp.R.id.view_line, helper.layoutPosition != (data.size -1))
        tv.text = item.name
        if (item.categoryId == selectId) {
            tv.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            imgSelect.visibility = View.VISIBLE
        } else {
            tv.setTextColor(mContext.resources.getColor(R.color.color_line_value))
            imgSelect.visibility = View.GONE
        }
    }

}
