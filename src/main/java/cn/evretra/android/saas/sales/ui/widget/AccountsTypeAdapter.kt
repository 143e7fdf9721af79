/*
 * Single-choice list of payment types, matched on paymentTypeId against selectId, which the
 * constructor can preset. The matching row gets the accent colour and a check image, and the rest
 * are plain.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AccountsType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AccountsTypeAdapter(data: List<AccountsType>,var selectId: String? = null) : BaseQuickAdapter<AccountsType, BaseViewHolder>(R.layout.item_list_text, data) {
    override fun convert(helper: BaseViewHolder, item: AccountsType) {
        val tvName: TextView = helper.getView(R.id.name)
        val imgSelect: ImageView = helper.getView(R.id.img_select)
        // The divider is hidden only on the last row, for example position 2 of three items.
        helper.setGone(R.id.view_line, helper.layoutPosition != data.size - 1)
        tvName.text = item.name
        // Both branches set colour and visibility, so a recycled row never keeps the previous
        // row's highlight.
        if (item.paymentTypeId == selectId) {
            tvName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            imgSelect.visibility = View.VISIBLE
        } else {
            tvName.setTextColor(mContext.resources.getColor(R.color.color_line_value))
            imgSelect.visibility = View.GONE
        }
    }
}
