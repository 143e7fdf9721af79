/*
 * Binds Account items into a single-choice list: the row whose accountId equals selectId gets the
 * accent colour and a visible check image, and every other row gets the normal colour with the
 * image gone. selectId is a public var, so rows show a change only once they are rebound.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AccountAdapter constructor(items: MutableList<Account>, var selectId: String? = null) :
    BaseQuickAdapter<Account, BaseViewHolder>(
        R.layout.item_list_text, items
    ) {


    override fun convert(helper: BaseViewHolder, item: Account) {
        val tvName = helper.getView<TextView>(R.id.name)
        val imgSelect = helper.getView<ImageView>(R.id.img_select)
        // setGone shows the divider only when its flag is true, so the last row, at data.size - 1,
        // has none.
        helper.setGone(
            com.iyuhu.trade.erp.R.id.view_line,
            helper.layoutPosition != data.size - 1
        )

        tvName.text = item.name

        if (item.accountId == selectId) {
            tvName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            imgSelect.visibility = View.VISIBLE
        } else {
            tvName.setTextColor(mContext.resources.getColor(R.color.color_line_value))
            imgSelect.visibility = View.GONE
        }
    }


}
