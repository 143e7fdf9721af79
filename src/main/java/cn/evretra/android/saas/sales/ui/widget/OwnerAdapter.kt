/*
 * Binds each OwnerInfo to a plain text row by writing its name into the name TextView, with no
 * click handling or other per-row state.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.OwnerInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OwnerAdapter(list: MutableList<OwnerInfo>): BaseQuickAdapter<OwnerInfo,BaseViewHolder>(R.layout.item_list_text,list){

    override fun convert(helper: BaseViewHolder, item: OwnerInfo) {
        helper.getView<TextView>(R.id.name).text = item.name
    }
}
