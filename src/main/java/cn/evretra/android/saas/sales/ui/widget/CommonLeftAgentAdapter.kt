/*
 * Uses the good-left base for containers, shown by trimmed name and keyed in the checked-state map
 * by container_no.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.entity.Stock

class CommonLeftAgentAdapter(data: MutableList<Container>?, totalCheckStates: LinkedHashMap<String, LinkedHashMap<String, Stock>>) :
        CommonGoodLeftAdapter<Container>(data, totalCheckStates) {

    override fun convert(holder: CommonGoodLeftAdapter.Holder, item: Container) {
        // The base sets colors and the badge first; this adapter then fills in the name.
        super.convert(holder, item)
        holder.let {
            it.tvName.text = item.name.trim()
        }
    }

    override fun getLeftKey(item: Container): String {
        return item.container_no
    }
}
