/*
 * Binds each OtherAmount to one row: payment type, business date, remark, the original amount with
 * an optional adjustment suffix, the adjusted amount, and an optional sales order number. `isEdit`
 * is read on every bind, so the host must refresh the list after changing it before rows show or
 * hide the delete icon. The host receives clicks on the delete icon, and on the order number when
 * one is shown, as child clicks.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.log.OtherAmount
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Title: AgentSettledDetailOtherAdapter
 */
class AgentSettledDetailOtherAdapter
@JvmOverloads
constructor(layoutResId: Int = R.layout.item_agent_settled_detail_other)
    : BaseQuickAdapter<OtherAmount, BaseViewHolder>(layoutResId) {

    /**
     * 是否编辑状态
     */
    var isEdit = false

    // Views are recycled, so every visibility and text is set on each bind; a null item still
    // binds, and every field prints as null.
    override fun convert(helper: BaseViewHolder, item: OtherAmount?) {
        // Only a nonzero adjustment counts, and only when the system setting allows changes. This
        // one flag controls both the adjusted-amount row and the bracketed suffix on the original
        // amount.
        val isChange = (NumberUtils.toDouble(item?.adjust_amount) != 0.0
                && SystemSettingsUtils.isAgentOtherAmountChange())
        //原金额
        val textAmount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_amount)
        //调整后金额
        val amountNow = helper.getView<TextView>(R.id.tv_amount_after)
        // setGone shows the view when the flag is true, so the delete icon appears only in edit
        // mode and the adjusted amount only when isChange holds.
        helper.setText(com.iyuhu.trade.erp.R.id.tv_type, item?.payment_type_name)
                .setText(com.iyuhu.trade.erp.R.id.tv_date, "业务日期：${item?.tdate}")
                .setText(com.iyuhu.trade.erp.R.id.tv_note, "备注：${item?.remark}")
                .setGone(com.yalantis.ucrop.R.id.iv_delete, isEdit)
                .setGone(R.id.tv_amount_after, isChange)
                .addOnClickListener(com.yalantis.ucrop.R.id.iv_delete)

        // Example: before_amount 100 with adjust_amount 20 shows "¥ 100(+20)"; the "+" is fixed
        // text for a positive adjustment only; a negative one shows just the sign NumberUtils produces.
        val adjustedAmount = if (isChange)
            "(${if (NumberUtils.toDouble(item?.adjust_amount) > 0) "+" else ""}${NumberUtils.toStringDecimal(item?.adjust_amount)})"
        else
            ""
        textAmount.text = "¥ ${NumberUtils.toStringDecimal(item?.before_amount)}$adjustedAmount"
        amountNow.text = "调整后：¥ ${NumberUtils.toStringDecimal(item?.amount)}"
        // Passes the red colour with "¥" as the marker, so SpanUtil colours the amount text of the
        // adjusted line.
        SpanUtil.setTextColorSpan(amountNow, mContext.resources
                .getColor(R.color.color_ff0000), "¥")

        val textOrderNo = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_order_no)
        //单号是否存在
        if (item?.sell_order_no.isNullOrEmpty()) {
            // Both branches set visibility, because a recycled row may still hold the previous
            // item's state.
            textOrderNo.visibility = View.GONE
        } else {
            textOrderNo.visibility = View.VISIBLE
            textOrderNo.text = "销售单号：${item?.sell_order_no}"
            SpanUtil.setTextColorSpanAfter(textOrderNo, mContext.resources
                    .getColor(R.color.color_539cff), "：")
            // The child click is registered only when an order number exists, so the host never
            // gets taps on a hidden view.
            helper.addOnClickListener(com.iyuhu.trade.erp.R.id.tv_order_no)
        }
    }
}
