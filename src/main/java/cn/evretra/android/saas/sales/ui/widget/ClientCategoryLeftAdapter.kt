/*
 * Left-hand agent category list. It reuses GoodsLeftNewAdapter's row binding and then writes each
 * agent's name, and it exposes the agent at selectIndex.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.entity.AgentItem

import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R

class ClientCategoryLeftAdapter(data: MutableList<AgentItem>, selectIndex: Int, styleType: Int) :
    GoodsLeftNewAdapter<AgentItem>(data, selectIndex, styleType) {


    override fun convert(holder: BaseViewHolder, item: AgentItem) {
        super.convert(holder, item)
        val tvName = holder.itemView.findViewById<TextView>(R.id.tv_name)
        tvName.text = item.name
    }

    /**
     * Returns a new empty AgentItem when the list is empty. Otherwise, selectIndex must lie within
     * data.
     */
    val currentItem: AgentItem
        get() {
            if (data.isEmpty()) {
                return AgentItem()
            }
            return data[selectIndex] as AgentItem
        }
}
