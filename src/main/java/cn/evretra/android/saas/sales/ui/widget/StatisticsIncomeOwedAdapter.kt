/*
 * Shows one row per income-owed record. It fills in the category name, the dealing user's name,
 * the discount and the amount. Both money fields go through formatMoneyText(false). The record's
 * fields are copied straight into the row's four text views.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.StatisticsDetail
import cn.evretra.android.saas.sales.ext.formatMoneyText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StatisticsIncomeOwedAdapter(data: MutableList<StatisticsDetail.IncomeOwed>)
    : BaseQuickAdapter<StatisticsDetail.IncomeOwed, BaseViewHolder>(R.layout.item_list_statistics_income_owed,data)  {
    override fun convert(helper: BaseViewHolder, item: StatisticsDetail.IncomeOwed) {
        val tvCategory = helper.getView<TextView>(R.id.tv_category)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvDiscount = helper.getView<TextView>(R.id.tv_discount)
        val tvAmount = helper.getView<TextView>(R.id.tv_amount)

        tvCategory.text = item.customTypeName
        tvName.text = item.dealUserName
        // The discount and the amount use the same formatting call, so the two columns render
        // alike.
        tvDiscount.text = item.discountAmount.formatMoneyText(false)
        tvAmount.text = item.amount.formatMoneyText(false)
    }
}
