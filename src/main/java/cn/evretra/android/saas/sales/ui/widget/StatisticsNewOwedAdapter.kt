/*
 * Binds one row per new-owed detail, showing the deal type name, the customer name, the amount and
 * the trace number. The amount is formatted with formatMoneyText(false).
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.StatisticsDetail
import cn.evretra.android.saas.sales.ext.formatMoneyText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StatisticsNewOwedAdapter(data: MutableList<StatisticsDetail.NewOwedDetail>)
    : BaseQuickAdapter<StatisticsDetail.NewOwedDetail, BaseViewHolder>(R.layout.item_list_statistics_new_owed,data)  {
    override fun convert(helper: BaseViewHolder, item: StatisticsDetail.NewOwedDetail) {
        val tvCategory = helper.getView<TextView>(R.id.tv_category)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvAmount = helper.getView<TextView>(R.id.tv_amount)
        val tvTraceNo = helper.getView<TextView>(R.id.tv_trace_no)

        // A null or empty trace number is shown as "-" so the column is never blank.
        tvTraceNo.text = if (item.traceNo.isNullOrEmpty()) "-" else item.traceNo
        tvCategory.text = item.dealTypeName
        tvName.text = item.customName
        tvAmount.text = item.amount.formatMoneyText(false)
    }
}
