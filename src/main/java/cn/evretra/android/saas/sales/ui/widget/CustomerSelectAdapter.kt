/*
 * Shows customers as a radio-style list, where each Customer's isChecked flag picks both the radio
 * icon and the name colour.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CustomerSelectAdapter(data: List<Customer>?) : BaseQuickAdapter<Customer, BaseViewHolder>(R.layout.item_customer_select, data) {

    override fun convert(helper: BaseViewHolder, item: Customer?) {
        // Null entries are skipped without touching the row's views.
        if (item != null) {
            val ivSelect = helper.getView<ImageView>(R.id.iv_select)
            val tvName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
            ivSelect.setImageResource(if (item.isChecked) R.mipmap.icon_radio_button_checked else R.mipmap.icon_radio_button_unchecked)
            tvName.text = item.name
            // Checked rows use color_26 and unchecked ones color_2f. Selection lives on the
            // entity, so the caller must flip isChecked and notify the adapter for the row to
            // change.
            if (item.isChecked)
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_26))
            else
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_2f))
        }
    }
}
