/*
 * Binds one agency-sale settlement record per row. It shows the order number, the settlement date
 * with the operator, and five money fields, then the note. Each money field has a Chinese label
 * and is formatted through NumberUtils.toStringDecimal. After the texts are set,
 * SpanUtil.setTextColorSpan is applied to the settlement amount view with a red color and the
 * label prefix.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.log.AgentSettledRecordEntity
import cn.evretra.android.saas.sales.util.SpanUtil
import com.iyuhu.trade.erp.R as ErpR

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * @description:代卖结算记录
 */
class AgentSettledRecordAdapter(data: MutableList<AgentSettledRecordEntity>?) :
    BaseQuickAdapter<AgentSettledRecordEntity, BaseViewHolder>(R.layout.item_agent_settled_record, data) {
    override fun convert(helper: BaseViewHolder, item: AgentSettledRecordEntity?) {

        // Looked up before the null check so the span call after the text setup can reach it; for
        // a null item it is fetched but left untouched.
        val settleAmountView = helper.getView<TextView>(ErpR.id.tv_settle_amount)

        item?.run {
            // The string templates print a null tdate, create_user_name or note as the literal
            // text null, while money values go through NumberUtils first.
            helper.setText(ErpR.id.tv_order_no, order_no)
                .setText(ErpR.id.tv_operator, "结算日期：$tdate    操作人：$create_user_name")
                .setText(R.id.tv_agent_amount, "代卖金额：${NumberUtils.toStringDecimal(sold_amount)}")
                .setText(R.id.tv_agent_com, "代卖佣金：${NumberUtils.toStringDecimal(owner_commission)}")
                .setText(ErpR.id.tv_other_amount, "垫付费用：${NumberUtils.toStringDecimal(other_amount)}")
                .setText(R.id.tv_adjust_amount, "调整金额：${NumberUtils.toStringDecimal(received_reduce)}")
                .setText(ErpR.id.tv_settle_amount, "结算金额：${NumberUtils.toStringDecimal(settled_amount)}")
                .setText(ErpR.id.tv_note, "备注：$note")

                // Runs after setText, so the view already holds the full settlement line that
                // begins with the prefix passed here.
                SpanUtil.setTextColorSpan(settleAmountView, ContextCompat.getColor(mContext, R.color.color_ff0000), "结算金额：")
        }
    }
}
