/*
 * Sectioned list of initial-amount adjustments. Header entries show their header text in the date
 * header layout. Content entries read the wrapped record t to show the operator, the amounts
 * before and after the adjustment, and the note.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentInitEntity
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AgentInitAdapter(data: List<AgentInitEntity>): BaseSectionQuickAdapter<AgentInitEntity, BaseViewHolder>(R.layout.item_agent_init, R.layout.item_date_header, data) {
    override fun convertHead(helper: BaseViewHolder, item: AgentInitEntity) {
        helper.getView<TextView>(R.id.tv_date).text = item.header
    }

    override fun convert(helper: BaseViewHolder, item: AgentInitEntity) {
        // Labels are joined with plain string concatenation, so a null field shows as the text
        // null after its label.
        helper.getView<TextView>(R.id.tv_name).text = "操作人:" + item.t.create_user_name
        helper.getView<TextView>(R.id.tv_before_amount).text = "调整前金额:" + item.t.before_init_amount
        helper.getView<TextView>(R.id.tv_after_amount).text = "调整后金额:" + item.t.init_amount
        helper.getView<TextView>(R.id.tv_note).text = "备注:" + item.t.note
    }
}
