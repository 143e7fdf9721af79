/*
 * Binds one box-statistics entry per row. It shows the name, deposit count, deposit amount, return
 * count and return amount. The counts are written as text exactly as the entity holds them. The
 * two amounts go through NumberUtils.toStringDecimal.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.StatisticsDetail
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StatisticsBoxAdapter(data: MutableList<StatisticsDetail.Box>)
    : BaseQuickAdapter<StatisticsDetail.Box, BaseViewHolder>(R.layout.item_list_statistics_box,data)  {
    override fun convert(helper: BaseViewHolder, item: StatisticsDetail.Box) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvDeposit = helper.getView<TextView>(R.id.tv_deposit)
        val tvDepositAmount = helper.getView<TextView>(R.id.tv_deposit_amount)
        val tvReturn = helper.getView<TextView>(R.id.tv_return)
        val tvReturnAmount = helper.getView<TextView>(R.id.tv_return_amount)

        tvName.text = item.name
        // deposit and returnValue are assigned directly, so any formatting must already be in the
        // entity's strings.
        tvDeposit.text = item.deposit
        tvDepositAmount.text = NumberUtils.toStringDecimal(item.depositAmount)
        tvReturn.text = item.returnValue
        tvReturnAmount.text = NumberUtils.toStringDecimal(item.returnAmount)
    }
}
