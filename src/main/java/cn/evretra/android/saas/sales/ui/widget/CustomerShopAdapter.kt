/*
 * Renders shops as a single-choice text list, where each Shop's select flag decides the highlight
 * colour and whether the check image is shown.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Shop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CustomerShopAdapter(data: List<Shop>) : BaseQuickAdapter<Shop, BaseViewHolder>(R.layout.item_list_text, data) {

    override fun convert(helper: BaseViewHolder, item: Shop) {
        val tvName = helper.getView<TextView>(R.id.name)
        val selectImg = helper.getView<ImageView>(R.id.img_select)

        // The divider is visible on every row except the one whose layout position equals the last
        // data index; with 5 shops, row 4 has no divider.
        helper.setGone(com.iyuhu.trade.erp.R.id.view_line, helper.layoutPosition != data.size - 1)
        tvName.text = item.name
        if (item.select) {
            tvName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            selectImg.visibility = View.VISIBLE
        } else {
            tvName.setTextColor(mContext.resources.getColor(R.color.color_line_value))
            selectImg.visibility = View.GONE
        }
    }

}
