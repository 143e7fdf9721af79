/*
 * Single-choice account list. The row whose accountId equals selectId gets the accent colour and a
 * visible check image. Every other row gets the plain colour and a hidden check.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AccountSelectAdpter(data: List<Account>) : BaseQuickAdapter<Account, BaseViewHolder>(R.layout.item_list_text2, data) {

    /**
     * Only applied when rows bind, so a change needs a rebind to show.
     */
    var selectId : String? = null

    override fun convert(helper: BaseViewHolder, item: Account) {
        val tvName: TextView = helper.getView(R.id.name)
        val imgSelect: ImageView = helper.getView(R.id.img_select)
        tvName.text = item.name
        // The divider shows on every row except the last. With four items, positions 0 to 2 show
        // it.
        helper.setGone(R.id.view_line, helper.layoutPosition != data.size - 1)
        if (item.accountId == selectId) {
            tvName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            imgSelect.visibility = View.VISIBLE
        } else {
            tvName.setTextColor(mContext.resources.getColor(R.color.color_line_value))
            imgSelect.visibility = View.GONE
        }
    }
}
