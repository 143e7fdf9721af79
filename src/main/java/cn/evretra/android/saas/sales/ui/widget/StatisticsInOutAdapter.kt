/*
 * Fills one row per account with six money columns: sales, recovered owed amounts, other income,
 * purchases, purchase payments and other spending. Every column is formatted with
 * formatMoneyText(false). No state is kept between binds.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.StatisticsDetail
import cn.evretra.android.saas.sales.ext.formatMoneyText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class StatisticsInOutAdapter(data: MutableList<StatisticsDetail.AccountInOut>)
    : BaseQuickAdapter<StatisticsDetail.AccountInOut, BaseViewHolder>(R.layout.item_list_statistics_in_out,data)  {
    override fun convert(helper: BaseViewHolder, item: StatisticsDetail.AccountInOut) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvSell = helper.getView<TextView>(R.id.tv_sell)
        val tvOwed = helper.getView<TextView>(R.id.tv_owed)
        val tvOther = helper.getView<TextView>(R.id.tv_other)
        val tvBuy = helper.getView<TextView>(R.id.tv_buy)
        val tvBuyPay = helper.getView<TextView>(R.id.tv_buy_pay)
        val tvOtherOut = helper.getView<TextView>(R.id.tv_other_out)

        tvName.text = item.accountName
        tvSell.text = item.sell.formatMoneyText(false)
        // The owed column is filled from item.recome.
        tvOwed.text = item.recome.formatMoneyText(false)
        tvOther.text = item.other.formatMoneyText(false)
        tvBuy.text = item.buy.formatMoneyText(false)
        tvBuyPay.text = item.buyPay.formatMoneyText(false)
        // Spending in the last column comes from outOther, which is a different field from the
        // income-side other.
        tvOtherOut.text = item.outOther.formatMoneyText(false)
    }
}
