/*
 * Plain list adapter for AgentItem rows using the agent list layout. convert binds nothing, so
 * each row shows only the layout's static content.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AgentListAdapter2(data: List<AgentItem>): BaseQuickAdapter<AgentItem, BaseViewHolder>(R.layout.item_agent_list, data) {
    override fun convert(helper: BaseViewHolder, item: AgentItem) {
    }
}
