/*
 * Binds each container's name into the single text line of the item_list_text layout.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Container

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 货柜列表适配器
 */
class ContainerAdapter(list: List<Container>):
         BaseQuickAdapter<Container, BaseViewHolder>(R.layout.item_list_text, list) {
    override fun convert(helper: BaseViewHolder, item: Container) {
        var tvName = helper.getView<TextView>(R.id.name)
        tvName.text = item.name
    }
}
