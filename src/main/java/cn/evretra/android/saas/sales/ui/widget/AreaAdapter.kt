/*
 * Binds each AreaItem in a flat list to the item_addres row layout and shows only the item's name
 * in tv_name; the adapter keeps no selection state.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AreaItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AreaAdapter(datas: List<AreaItem>) : BaseQuickAdapter<AreaItem, BaseViewHolder>(R.layout.item_addres, datas) {
    override fun convert(helper: BaseViewHolder, item: AreaItem) {
        helper.getView<TextView>(R.id.tv_name).text = item.name

    }

}
