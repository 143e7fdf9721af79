/*
 * Shows adjustment logs grouped under headers. BaseSectionQuickAdapter binds header entries
 * through convertHead with the header layout, and content entries through convert with the row
 * layout. The header writes its text into tv_date, and rows set no date of their own. Rows show
 * the operator, the before and after amounts and the note, with amounts formatted by
 * NumberUtils.toStringDecimal and no color span.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.OwnerInitLogSection
import cn.evretra.android.saas.sales.entity.owner.OwnerInitLog
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OwnerInitLogAdapter2(data: List<OwnerInitLogSection>) : BaseSectionQuickAdapter<OwnerInitLogSection, BaseViewHolder>(R.layout.item_owe_lv_init_log2, R.layout.item_list_account_log_header, data) {

    override fun convertHead(helper: BaseViewHolder, item: OwnerInitLogSection) {
        helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_date).text = item.header //不同的标题
    }

    /**
     * Unwraps the section entry and hands its t value to the OwnerInitLog overload below, which
     * does the actual binding.
     */
    override fun convert(helper: BaseViewHolder, item: OwnerInitLogSection) {
        convert(helper, item.t)
    }

    fun convert(helper: BaseViewHolder, item: OwnerInitLog) {
        val tv_creater = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_creater)
        val tv_amount_before = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_amount_before)
        val tv_amount_after = helper.getView<TextView>(R.id.tv_amount_after)
        val tv_note = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_note)
        tv_creater.text = "操作人: " + item.create_user_name
        tv_amount_before.text = "调整前金额: " + NumberUtils.toStringDecimal(item.before_init_amount)
        tv_amount_after.text = "调整后金额: " + NumberUtils.toStringDecimal(item.init_amount)
        tv_note.text="备注: " + item.note
    }
}
