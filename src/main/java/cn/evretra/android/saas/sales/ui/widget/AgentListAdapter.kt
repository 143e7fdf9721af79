/*
 * Sectioned agent directory. Headers show their header title. Content rows show the agent name, a
 * one-character tag, and message and call buttons routed to the child click listener. A stop
 * marker is made visible only when state is "1".
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentListItemEntity
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AgentListAdapter(data: List<AgentListItemEntity>) : BaseSectionQuickAdapter<AgentListItemEntity, BaseViewHolder>(R.layout.item_agent_list, R.layout.item_agent_list_header, data) {

    override fun convertHead(helper: BaseViewHolder, item: AgentListItemEntity) {
        helper.getView<TextView>(R.id.tv_title).text = item.header
    }

    override fun convert(helper: BaseViewHolder, item: AgentListItemEntity) {
        helper.getView<TextView>(R.id.tv_name).text = item.t.name
        // A null or empty name gives an empty tag; otherwise the tag is the first character, so
        // "Abc" gives "A".
        helper.getView<TextView>(R.id.tv_tag).text = if (item.t.name.isNullOrEmpty()) "" else item.t.name?.substring(0, 1)
        helper.addOnClickListener(R.id.tv_send_message, R.id.tv_send_call)
        helper.setVisible(R.id.tv_stop_flag, item.t.state == "1")
    }
}
