/*
 * Shows each container's container_no in a single-text row; a null item sets null text, which
 * leaves the TextView empty.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Container

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 销售单货找布袋条码
 */
class SellAgentAdapter(data: MutableList<Container>) :
    BaseQuickAdapter<Container, BaseViewHolder>(R.layout.item_list_text, data) {
    override fun convert(helper: BaseViewHolder, item: Container?) {
        val tvName: TextView = helper.getView<TextView>(R.id.name)
        tvName.text = item?.container_no
    }
}
