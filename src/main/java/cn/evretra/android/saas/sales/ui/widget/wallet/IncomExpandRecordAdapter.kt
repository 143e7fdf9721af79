/*
 * Binds wallet income and expense records. The amount is signed and coloured by its value, and
 * pending and refund tags plus a status label are chosen from bizType, bizStatus, tradeStatus and
 * isRefund. Date, title and description are copied as text, and each conditional view is reset to
 * GONE first so a recycled row never shows another record's tags.
 */
package cn.evretra.android.saas.sales.ui.widget.wallet

import android.graphics.Color
import android.view.View
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.wallet.IncomeExpandRecord

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class IncomExpandRecordAdapter(data: MutableList<IncomeExpandRecord>) :
        BaseQuickAdapter<IncomeExpandRecord, BaseViewHolder>(R.layout.item_income_expand_record, data) {
    override fun convert(holder: BaseViewHolder, item: IncomeExpandRecord) {
        val tvAmount = holder.getView<TextView>(R.id.tv_amount)
        // Values above 0 get a leading "+" and #ef2505, while zero and negatives get no sign and
        // #2f2f2f.
        if (NumberUtils.toDouble(item.amount) > 0) {
            tvAmount.setTextColor(Color.parseColor("#ef2505"))
            tvAmount.text = "+${NumberUtils.toString(item.amount, 2)}"
        } else {
            tvAmount.setTextColor(Color.parseColor("#2f2f2f"))
            tvAmount.text =  NumberUtils.toString(item.amount, 2)
        }
        val tvWaitDistribution = holder.getView<View>(R.id.tv_is_pending)
        val tvRefund = holder.getView<View>(R.id.tv_refund)
        tvWaitDistribution.setVisibility(View.GONE)
        tvRefund.setVisibility(View.GONE)
        // For bizType 1 and 2, the pending tag needs tradeStatus "1", isRefund 0 and bizStatus "4"
        // together, and the refund tag needs isRefund 1. Every other type keeps both tags hidden.
        if (item.bizType == 1) {
            tvWaitDistribution.setVisibility(if (item.tradeStatus == "1" && item.isRefund == 0
                    && item.bizStatus == "4") View.VISIBLE else View.GONE)
            tvRefund.setVisibility(if (item.isRefund == 1) View.VISIBLE else View.GONE)
        } else if (item.bizType == 2) {
            tvWaitDistribution.setVisibility(if (item.tradeStatus == "1" && item.isRefund == 0
                    && item.bizStatus == "4") View.VISIBLE else View.GONE)
            tvRefund.setVisibility(if (item.isRefund == 1) View.VISIBLE else View.GONE)
        }
        val tvWithdraw = holder.getView<TextView>(R.id.tv_state)
        tvWithdraw.setVisibility(View.GONE)
        // Types 1 and 2 show a label only for bizStatus "3", "4" or "-2", with wording chosen by
        // type. For example, type 2 with "3" shows its pending wording in #ff8800.
        if (item.bizType == 1 || item.bizType == 2) {
            tvWithdraw.setVisibility(
                    if (item.bizStatus == "3" || item.bizStatus == "4" || item.bizStatus == "-2")
                        View.VISIBLE
                    else
                        View.GONE)
            if (item.bizStatus == "3") {
                tvWithdraw.text = if (item.bizType == 1) "待收款" else "待付款"
                tvWithdraw.setTextColor(Color.parseColor("#ff8800"))
            } else if (item.bizStatus == "4") {
                tvWithdraw.text = if (item.bizType == 1) "已收款" else "已付款"
                tvWithdraw.setTextColor(Color.parseColor("#888888"))
            } else if (item.bizStatus == "-2") {
                tvWithdraw.text = "交易关闭"
                tvWithdraw.setTextColor(Color.parseColor("#888888"))
            }
        } else if (item.bizType == 7) {
            tvWithdraw.setVisibility(View.VISIBLE)
            if (item.bizStatus == "1") {
                tvWithdraw.text = "处理中"
                tvWithdraw.setTextColor(Color.parseColor("#ff8800"))
            } else if (item.bizStatus == "2") {
                tvWithdraw.text = "退款成功"
                tvWithdraw.setTextColor(Color.parseColor("#888888"))
            } else {
                tvWithdraw.text = "退款失败"
                tvWithdraw.setTextColor(Color.parseColor("#ef2505"))
            }
        } else if (item.bizType == 3 || item.bizType == 4) {
            tvWithdraw.setVisibility(View.VISIBLE)
            if (item.bizStatus == "1") {
                tvWithdraw.text = "处理中"
                tvWithdraw.setTextColor(Color.parseColor("#ff8800"))
            } else if (item.bizStatus == "2") {
                tvWithdraw.text = if (item.bizType == 3) "转出成功" else "转入成功"
                tvWithdraw.setTextColor(Color.parseColor("#888888"))
            } else {
                tvWithdraw.text = if (item.bizType == 3) "转出失败" else "转入失败"
                tvWithdraw.setTextColor(Color.parseColor("#ef2505"))
            }
        }
        // Date, title and description are set unconditionally from createTime, bizName and
        // content.
        val tvDate = holder.getView<TextView>(R.id.tv_date)
        tvDate.text = item.createTime

        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        tvTitle.text = item.bizName

        val tvDesc = holder.getView<TextView>(R.id.tv_desc)
        tvDesc.text = item.content
    }
}
