/*
 * Binds each Owner to an item_list_text row by writing only its name into the name TextView. The
 * list and its items are typed non-null.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.owner.Owner

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 往来单位名称列表
 *
 */
class OwnerSelectAdapter(list: List<Owner>) : BaseQuickAdapter<Owner, BaseViewHolder>(R.layout.item_list_text, list) {

    override fun convert(helper: BaseViewHolder, item: Owner) {
        val tvName = helper.getView<TextView>(R.id.name)

        tvName.text = item.name
    }
}
