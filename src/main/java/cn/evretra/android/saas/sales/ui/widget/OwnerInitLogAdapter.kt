/*
 * Fills one adjustment-log row per OwnerInitLog with the operator, the amounts before and after,
 * the date and the note, each behind a fixed label. Both amounts are formatted by
 * NumberUtil.numberDealPrice2_RMB, and only the after-amount gets a color span.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.owner.OwnerInitLog
import cn.evretra.android.saas.sales.util.NumberUtil
import cn.evretra.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 调整记录
 *
 */

class OwnerInitLogAdapter(list: MutableList<OwnerInitLog>) : BaseQuickAdapter<OwnerInitLog, BaseViewHolder>(R.layout.item_owe_lv_init_log, list) {


    override fun convert(helper: BaseViewHolder, item: OwnerInitLog) {
        val tv_creater = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_creater)
        val tv_amount_before = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_amount_before)
        val tv_amount_after = helper.getView<TextView>(R.id.tv_amount_after)
        val tv_date = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_date)
        val tv_note = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_note)
        tv_creater.text = "操作人: " + item.create_user_name
        tv_amount_before.text = "调整前金额: " + NumberUtil.numberDealPrice2_RMB(item.before_init_amount)
        tv_amount_after.text = "调整后金额: " + NumberUtil.numberDealPrice2_RMB(item.init_amount)
        tv_date.text = "调整日期: " + item.tdate
        tv_note.text = "备注: " + item.note
        // This must follow the text assignment above, because setting tv_amount_after's text again
        // later would replace any span applied here. The color is read from the adapter's mContext
        // resources.
        SpanUtil.setTextColorSpan(tv_amount_after, mContext.resources.getColor(R.color.colorAquamarine), "\u00A5")///"\u00A5"是人民币符号
    }
}
