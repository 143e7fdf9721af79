/*
 * Binds one owner transaction log row per OwnerLogDetailEntity. For a non-null item, convert fills
 * the labelled texts and colours the paid amount. It then uses dealTypeId to choose between the
 * prepay and discount lines or the balance line, and to pick the creator label and the tag
 * background. The adapter-wide isSelect flag decides whether every row shows its radio icon.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.log.OwnerLogDetailEntity
import cn.evretra.android.saas.sales.util.OrderJumpUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 往来单位日志 - 界面
 *
 */
class OwnerLogDetailAdapter(data: List<OwnerLogDetailEntity>?) : BaseQuickAdapter<OwnerLogDetailEntity, BaseViewHolder>(R.layout.item_owner_log_detail, data) {

    /**
     * Selection mode for the whole list: when true each bound row shows its radio icon, with
     * checked state taken from the item's isChecked; when false the icon is GONE. Rows already on
     * screen change only when rebound.
     */
    var isSelect = false

    override fun convert(helper: BaseViewHolder, item: OwnerLogDetailEntity?) {
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        val tvTypeName = helper.getView<TextView>(R.id.tv_type_name)
        val tvBatchNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_batch_number)
        val tvOrderNo = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_order_no)
        val tvDate = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_date)
        val tvCreateUserName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_create_user_name)
        val tvActualAmount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_actual_amount)
        val tvAmountPaid = helper.getView<TextView>(R.id.tv_amount_paid)
        val tvPrepayAmount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_prepay_amount)
        val tvDiscountAmount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_discount_amount)
        val tvAmountRest = helper.getView<TextView>(R.id.tv_amount_rest)
        // A null item skips every step below, so the views keep whatever the row this holder last
        // showed put in them.
        item?.let {
            ivSelect.visibility = if (isSelect) View.VISIBLE else View.GONE
            ivSelect.setImageResource(if (item.isChecked) R.mipmap.icon_radio_button_checked else R.mipmap.icon_radio_button_unchecked)

            tvTypeName.text = item.dealTypeName
            // The batch line is hidden when batchNumber is null or empty, though its text is still
            // assigned on the next line.
            tvBatchNumber.visibility = if (!item.batchNumber.isNullOrEmpty()) View.VISIBLE else View.GONE
            tvBatchNumber.text = "批次号: ${item.batchNumber}"
            tvOrderNo.text = "单号: ${item.dealOrderNo}"
            tvDate.text = "业务日期: ${item.tdate}"
            tvActualAmount.text = "应付: ¥ ${NumberUtils.toStringDecimal(item.amountPayable)}"
            tvAmountPaid.text = "实付: ¥ ${NumberUtils.toStringDecimal(item.amountPaid)}"
            tvPrepayAmount.text = "预付核销: ¥ ${NumberUtils.toStringDecimal(item.prepareAmount)}"
            tvDiscountAmount.text = "优惠: ¥ ${NumberUtils.toStringDecimal(item.discountAmount)}"
            tvAmountRest.text = "应付余额: ¥ ${NumberUtils.toStringDecimal(item.amountTopay)}"
            if (NumberUtils.toDouble(item.amountPaid) != 0.0) {
                tvAmountPaid.setTextColor(ContextCompat.getColor(mContext, R.color.color_ed))
            } else {
                tvAmountPaid.setTextColor(ContextCompat.getColor(mContext, R.color.color_2f))
            }
            // Owner payment rows (DEAL_TYPE_OWNER_PAYMENT) show the prepay write-off and discount
            // lines and hide the payable balance; every other type shows only the balance. All
            // three visibilities are set on each binding because holders are reused.
            tvPrepayAmount.visibility = if (OrderJumpUtils.DEAL_TYPE_OWNER_PAYMENT == item.dealTypeId) View.VISIBLE else View.GONE
            tvDiscountAmount.visibility = if (OrderJumpUtils.DEAL_TYPE_OWNER_PAYMENT == item.dealTypeId) View.VISIBLE else View.GONE
            tvAmountRest.visibility = if (OrderJumpUtils.DEAL_TYPE_OWNER_PAYMENT == item.dealTypeId) View.GONE else View.VISIBLE

            // Each listed type gets its own creator-label prefix and tag background. A dealTypeId
            // matching none of the four branches sets neither, so the creator text and the
            // background stay as a previous binding of this holder left them.
            when (item.dealTypeId) {
                OrderJumpUtils.DEAL_TYPE_AGENT_SELL_GOODS_PAYMENT -> {//销售代采单回收
                    tvCreateUserName.text = String.format("制单人 %s", item.createUserName)
                    tvTypeName.setBackgroundResource(R.drawable.shape_rec_26_r4)
                }
                OrderJumpUtils.DEAL_TYPE_OWNER_PAYMENT -> {//付款单
                    tvCreateUserName.text = String.format("付款人 %s", item.createUserName)
                    tvTypeName.setBackgroundResource(R.drawable.shape_rec_349cf0_null_null_r4)
                }
                OrderJumpUtils.DEAL_TYPE_BORROW_OWNER -> {//借款单
                    tvCreateUserName.text = String.format("经办人 %s", item.createUserName)
                    tvTypeName.setBackgroundResource(R.drawable.shape_rectangle_fill_org_dark)
                }
                OrderJumpUtils.DEAL_TYPE_OTHER_PAYABLE -> {//其他往来付款单
                    tvCreateUserName.text = String.format("制单人 %s", item.createUserName)
                    tvTypeName.setBackgroundResource(R.drawable.shape_rec_41c413_r4)
                }
            }
        }
    }
}
