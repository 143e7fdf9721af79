/*
 * Binds one payment-method summary row per PaymentSummary into item_payment_summary;
 * BaseQuickAdapter calls convert with each visible position's item. Counts are shown as given,
 * amounts get a ¥ prefix, and payType picks the icon and label for the row.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PaymentSummary
import cn.evretra.android.saas.sales.ext.formatMoneyText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * description: 支付方式汇总适配器
 */
class PaymentSummaryAdapter(
  data: List<PaymentSummary>
) : BaseQuickAdapter<PaymentSummary, BaseViewHolder>(R.layout.item_payment_summary, data) {

  override fun convert(helper: BaseViewHolder, item: PaymentSummary) {
    // Only the total goes through formatMoneyText; the four per-category amounts are interpolated
    // after a ¥ sign unchanged, so they show exactly the entity's text, for example ¥12.5 stays
    // ¥12.5.
    helper.getView<TextView>(R.id.tv_amount).text = item.totalAmount.formatMoneyText()
    helper.getView<TextView>(R.id.tv_sell_count).text = item.sellCount
    helper.getView<TextView>(R.id.tv_sell_amount).text = "¥${item.sellAmount}"
    helper.getView<TextView>(R.id.tv_sell_refund_count).text = item.sellRefundCount
    helper.getView<TextView>(R.id.tv_sell_refund_amount).text = "¥${item.sellRefundAmount}"
    helper.getView<TextView>(R.id.tv_merge_sell_count).text = item.mergeSellCount
    helper.getView<TextView>(R.id.tv_merge_sell_amount).text = "¥${item.mergeSellAmount}"
    helper.getView<TextView>(R.id.tv_merge_sell_refund_count).text = item.mergeSellRefundCount
    helper.getView<TextView>(R.id.tv_merge_sell_refund_amount).text = "¥${item.mergeSellRefundAmount}"

    val ivType = helper.getView<ImageView>(R.id.img_type)
    val tvType = helper.getView<TextView>(R.id.tv_type_name)
    // Only the four codes below set the icon and the name; any other payType value, including
    // null, sets neither view.
    when (item.payType) {
      "1" -> {
        ivType.setImageResource(R.mipmap.ic_ali)
        tvType.text = "支付宝"
      }
      "2" -> {
        ivType.setImageResource(R.mipmap.ic_weixin)
        tvType.text = "微信"
      }
      "12" -> {
        ivType.setImageResource(R.mipmap.ic_zft)
        tvType.text = "芝富通"
      }
      "14" -> {
        ivType.setImageResource(R.mipmap.ic_enterprise_pay)
        tvType.text = "微企付"
      }
    }
  }
}
