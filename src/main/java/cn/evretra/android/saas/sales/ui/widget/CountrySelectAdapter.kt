/*
 * Lists countries as single-choice rows. The row whose key equals selectId gets the accent colour
 * and a check icon. The divider is visible on every row except the last, because setGone shows the
 * view when its flag is true. selectId is a public var read on each bind, so moving the highlight
 * needs a refresh.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CountryEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

/**
 * 国籍Adapter
 */
class CountrySelectAdapter constructor(data: List<CountryEntity>, var selectId: String? = null)
    : BaseQuickAdapter<CountryEntity, BaseViewHolder>(R.layout.item_list_text, data) {
    override fun convert(helper: BaseViewHolder, item: CountryEntity) {
        val tvName = helper.getView<TextView>(R.id.name)
        val imgSelect = helper.getView<ImageView>(R.id.img_select)
        //分割线
        helper.setGone(ViewId.view_line, helper.layoutPosition != data.size - 1)
        tvName.text = item.name
        // Keys are compared with ==, so a null selectId matches only items whose key is also null.
        if (item.key == selectId) {
            tvName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            imgSelect.visibility = View.VISIBLE
        } else {
            tvName.setTextColor(mContext.resources.getColor(R.color.color_line_value))
            imgSelect.visibility = View.GONE
        }
    }
}
