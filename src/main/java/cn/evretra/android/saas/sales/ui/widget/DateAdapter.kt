/*
 * Binds a list of plain strings as text rows. The row whose layout position equals currentIndex
 * gets the #003ee5 text colour and every other row gets #2f2f2f. The divider under the last row is
 * made invisible.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Color
import android.widget.TextView

import cn.evretra.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DateAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_customer_date_select, data) {

    /**
     * Compared with layoutPosition in convert, so it starts on the first row. After changing it,
     * the caller has to refresh the rows for the new colours to appear.
     */
    var currentIndex: Int = 0

    override fun convert(helper: BaseViewHolder, item: String) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.setText(item)
        if (helper.layoutPosition == currentIndex) {
            tvName.setTextColor(Color.parseColor("#003ee5"))
        } else {
            tvName.setTextColor(Color.parseColor("#2f2f2f"))
        }
        helper.setVisible(R.id.line, helper.layoutPosition != mData.size - 1)
    }
}
