/*
 * Extends CustomerDocAdapter for receipt photos. It turns on the inherited selection flag and
 * draws a checked or unchecked radio icon on every item.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CustomerDoc

/**
 * 回单照片适配器
 */
class DocReceiptsAdapter(data: MutableList<CustomerDoc>?) : CustomerDocAdapter(data) {

    init {
        mCanSelect = true
    }

    /**
     * A non-empty payload list, as sent by notifyItemChanged(position, payload), only swaps the
     * radio icon instead of rebinding the whole photo. Subtracting headerLayoutCount gives the
     * data index, so with one header, position 3 reads mData[2].
     */
    override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val doc = mData[position - headerLayoutCount]
            holder.imgSelect.setImageResource(if (doc.isChecked) R.mipmap.icon_radio_button_checked else R.mipmap.icon_radio_button_unchecked)
        }
    }

    override fun convert(holder: Holder, item: CustomerDoc) {
        super.convert(holder, item)
        holder.imgSelect.visibility = View.VISIBLE
        holder.imgSelect.setImageResource(if (item.isChecked) R.mipmap.icon_radio_button_checked else R.mipmap.icon_radio_button_unchecked)
    }
}
