/*
 * Shows one POS transaction per row, writing order number, deal type, pay type, operator, date and
 * amount into six TextViews, each with a fixed Chinese label prefix.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PosHistory

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * description: pos交易流水适配器
 */
class PosHistoryAdapter(
  data: List<PosHistory>?
) : BaseQuickAdapter<PosHistory, BaseViewHolder>(R.layout.item_list_pos_history, data) {

  override fun convert(helper: BaseViewHolder, item: PosHistory) {
    val tvNo = helper.getView<TextView>(R.id.tv_no)
    val tvDealType = helper.getView<TextView>(R.id.tv_deal_type)
    val tvPayType = helper.getView<TextView>(R.id.tv_pay_type)
    val tvCreateUser = helper.getView<TextView>(R.id.tv_create_user)
    val tvDate = helper.getView<TextView>(R.id.tv_date)
    val tvAmount = helper.getView<TextView>(R.id.tv_amount)

    // Each field goes through %s, so whatever type it has prints via its string form.
    tvNo.text = String.format("单号：%s", item.payment_no)
    tvDealType.text = String.format("交易类型：%s", item.deal_type_name)
    tvPayType.text = String.format("支付方式：%s", item.pay_type_name)
    tvCreateUser.text = String.format("操作人：%s", item.create_user_name)
    tvDate.text = String.format("日期：%s", item.create_time)
    // The amount gets only a ¥ sign with no rounding or grouping, so 1234.5 shows as ¥1234.5.
    tvAmount.text = String.format("¥%s", item.amount)
  }
}
