/*
 * Binds each SupplierLogDetail row of a supplier ledger list: a selection radio, the deal type
 * label, batch and order numbers, the business date and amount lines whose labels and visibility
 * depend on dealTypeId. convert makes two passes over dealTypeId. The first picks the amount texts
 * and which amount gets the red highlight. The second picks the label in front of the creator's
 * name and the type label's text and stroke colors. It then shapes the row from isSelect, either
 * as a separate rounded card or as part of one joined block, while the payload overload of
 * onBindViewHolder refreshes only the radio icon.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SupplierLogDetail
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.OrderJumpUtils
import cn.evretra.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 供应商流水列表
 */
class SupplierLogDetailAdapter(data: List<SupplierLogDetail>) : BaseQuickAdapter<SupplierLogDetail, BaseViewHolder>(R.layout.item_supplier_log_detail, data) {

    /**
     * Selection mode for every row; only convert reads it, so rows must be fully rebound after it
     * changes, because the payload path never touches the radio's visibility or the row shape.
     */
    var isSelect: Boolean = false

    /**
     * 刷新数据局部控件
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payloads list means a normal full bind through the base adapter; any non-empty
        // payload, such as from notifyItemChanged with a payload, takes the cheap branch.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // The adapter position counts header rows, so headerLayoutCount is subtracted to index
            // mData; with one header, position 3 reads mData[2]. Only the checked icon is updated.
            holder.getView<ImageView>(R.id.iv_select).setImageResource(if (mData[position - headerLayoutCount].isChecked) R.mipmap.icon_radio_button_checked else R.mipmap.icon_radio_button_unchecked)
        }
    }

    /**
     * Every view state is set on each bind because holders are recycled, and values left unset
     * keep whatever an earlier row wrote.
     */
    override fun convert(helper: BaseViewHolder, item: SupplierLogDetail) {
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        val tvTypeName = helper.getView<RoundTextView>(R.id.tv_type_name)
        val tvBatchNumber = helper.getView<RoundTextView>(com.iyuhu.trade.erp.R.id.tv_batch_number)
        val tvOrderNo = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_order_no)
        val tvDate = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_date)
        val tvCreateUserName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_create_user_name)
        val tvActualAmount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_actual_amount)
        val tvAmountPaid = helper.getView<TextView>(R.id.tv_amount_paid)
        val tvAmountRest = helper.getView<TextView>(R.id.tv_amount_rest)
        val tvPreAmount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_prepay_amount)
        val tvDiscount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_discount_amount)
        val llContent = helper.getView<RoundLinearLayout>(com.iyuhu.trade.erp.R.id.ll_content)
        //分隔线
        val viewLine = helper.getView<View>(com.iyuhu.trade.erp.R.id.view_line)

        // The icon is still set from isChecked while the radio is hidden.
        ivSelect.visibility = if (isSelect) View.VISIBLE else View.GONE
        ivSelect.setImageResource(if (item.isChecked) R.mipmap.icon_radio_button_checked else R.mipmap.icon_radio_button_unchecked)

        tvTypeName.text = item.dealTypeName
        // A null or empty batchNumber hides the batch label.
        tvBatchNumber.visibility = if (item.batchNumber.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvBatchNumber.text = item.batchNumber
        tvOrderNo.text = "${item.dealOrderNo}"
        tvDate.text = "业务日期: ${item.tdate}"
        // These three visibilities are reset first because the payment branch below changes them;
        // otherwise a recycled payment row would keep its discount and prepay lines and hide the
        // balance.
        tvAmountRest.visibility = View.VISIBLE
        tvDiscount.visibility = View.GONE
        tvPreAmount.visibility = View.GONE
        val dealTypeId = item.dealTypeId
        // No else branch: a dealTypeId not listed here leaves the amount texts as the view last
        // had them.
        when (dealTypeId){
            // These four types share one layout: payable, paid and remaining payable, with the
            // remaining amount passed to SpanUtil with the red color.
            OrderJumpUtils.DEAL_TYPE_BUY, OrderJumpUtils.DEAL_TYPE_BORROW_SUPPLIER, OrderJumpUtils.DEAL_TYPE_COMPESATION, OrderJumpUtils.DEAL_TYPE_DEPOSIT_RECEIVE-> {
                tvActualAmount.text = "应付: ${formatMoneyText(item.amountPayable, true, 1.0f)}"
                tvAmountPaid.text = "实付: ${formatMoneyText(item.amountPaid, true, 1.0f)}"
                tvAmountRest.text = "应付余额: ${formatMoneyText(item.amountTopay, true, 1.0f)}"
                SpanUtil.setTextColorSpan(tvAmountRest, mContext.resources.getColor(R.color.color_ec0000), "\u00A5" + NumberUtils.toStringDecimal(item.amountTopay))
            }
            // For a purchase return only the first label differs; the paid and balance lines and
            // the red balance match the group above.
            OrderJumpUtils.DEAL_TYPE_BUY_RETURN ->{
                tvActualAmount.text = "应退: ${formatMoneyText(item.amountPayable, true, 1.0f)}"
                tvAmountPaid.text = "实付: ${formatMoneyText(item.amountPaid, true, 1.0f)}"
                tvAmountRest.text = "应付余额: ${formatMoneyText(item.amountTopay, true, 1.0f)}"
                SpanUtil.setTextColorSpan(tvAmountRest, mContext.resources.getColor(R.color.color_ec0000), "\u00A5" + NumberUtils.toStringDecimal(item.amountTopay))
            }
            // A payment shows no balance line; it shows prepay write-off and discount instead, and
            // the red highlight moves to the paid amount.
            OrderJumpUtils.DEAL_TYPE_PAYMENT -> {
                tvAmountRest.visibility = View.GONE
                tvDiscount.visibility = View.VISIBLE
                tvPreAmount.visibility = View.VISIBLE
                tvActualAmount.text = "应付: ${formatMoneyText(item.amountPayable, true, 1.0f)}"
                tvAmountPaid.text = "实付: ${formatMoneyText(item.amountPaid, true, 1.0f)}"
                SpanUtil.setTextColorSpan(tvAmountPaid, mContext.resources.getColor(R.color.color_ec0000), "\u00A5" + NumberUtils.toStringDecimal(item.amountPaid))
                tvPreAmount.text = "预付核销: ${formatMoneyText(item.preparePayAmount, true, 1.0f)}"
                tvDiscount.text = "优惠金额: ${formatMoneyText(item.discountAmount, true, 1.0f)}"
            }

            // Same texts as the first group; the balance line is already visible from the reset
            // above.
            OrderJumpUtils.DEAL_TYPE_OTHER_PAYABLE ->{
                tvAmountRest.visibility = View.VISIBLE
                tvActualAmount.text = "应付: ${formatMoneyText(item.amountPayable, true, 1.0f)}"
                tvAmountPaid.text = "实付: ${formatMoneyText(item.amountPaid, true, 1.0f)}"
                tvAmountRest.text = "应付余额: ${formatMoneyText(item.amountTopay, true, 1.0f)}"
                SpanUtil.setTextColorSpan(tvAmountRest, mContext.resources.getColor(R.color.color_ec0000), "\u00A5" + NumberUtils.toStringDecimal(item.amountTopay))
            }

        }

        // Second pass: the creator line gets a prefix for the role (buyer, document maker, payer
        // or handler), and the type label gets its colors. Unlisted types keep the previous texts
        // and colors.
        when (item.dealTypeId) {
            OrderJumpUtils.DEAL_TYPE_BUY -> {
                tvCreateUserName.text = String.format("采购员 %s", item.createUserName)
                tvTypeName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
                tvTypeName.setRvStrokeColor(Color.parseColor("#B6D1FA"))
            }
            // A purchase return and a supplier borrow each use their own text and stroke colors;
            // every other listed type uses colorAccent with the same stroke.
            OrderJumpUtils.DEAL_TYPE_BUY_RETURN -> {
                tvCreateUserName.text = String.format("制单人 %s", item.createUserName)
                tvTypeName.setTextColor(mContext.resources.getColor(R.color.color_ec0000))
                tvTypeName.setRvStrokeColor(Color.parseColor("#FBC0B7"))
            }

            OrderJumpUtils.DEAL_TYPE_DEPOSIT_RECEIVE -> {
                tvCreateUserName.text = String.format("制单人 %s", item.createUserName)
                tvTypeName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
                tvTypeName.setRvStrokeColor(Color.parseColor("#B6D1FA"))
            }

            OrderJumpUtils.DEAL_TYPE_PAYMENT -> {
                tvCreateUserName.text = String.format("付款人 %s", item.createUserName)
                tvTypeName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
                tvTypeName.setRvStrokeColor(Color.parseColor("#B6D1FA"))

            }
            OrderJumpUtils.DEAL_TYPE_BORROW_SUPPLIER -> {
                tvCreateUserName.text = String.format("经办人 %s", item.createUserName)
                tvTypeName.setTextColor(Color.parseColor("#FF9C00"))
                tvTypeName.setRvStrokeColor(Color.parseColor("#FFEEBA"))
            }
            OrderJumpUtils.DEAL_TYPE_COMPESATION ->{
                tvCreateUserName.text = String.format("经办人 %s", item.createUserName)
                tvTypeName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
                tvTypeName.setRvStrokeColor(Color.parseColor("#B6D1FA"))
            }
            OrderJumpUtils.DEAL_TYPE_OTHER_PAYABLE ->{
                tvCreateUserName.text = String.format("经办人 %s", item.createUserName)
                tvTypeName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
                tvTypeName.setRvStrokeColor(Color.parseColor("#B6D1FA"))
            }

        }

        // 当前位置，使用getLayoutPosition()方法
        val index = helper.layoutPosition - headerLayoutCount
        // The radius is 12 dp converted to pixels. The four corners are zeroed below before any
        // rounding is applied, so a recycled view never keeps corners from another position.
        val cornerRadius = DensityUtil.dip2px(mContext, 12f)
        // 默认无选中情况下，列表圆角
        llContent.delegate.cornerRadius_TL = 0
        llContent.delegate.cornerRadius_TR = 0
        llContent.delegate.cornerRadius_BL = 0
        llContent.delegate.cornerRadius_BR = 0
        val itemView = helper.itemView
        // The margin is changed on this params object and assigned back to itemView at the end of
        // convert.
        val params = itemView.layoutParams as RecyclerView.LayoutParams

        // In selection mode each row is a separate card: a 12 dp top gap, all four corners rounded
        // and no divider.
        if (isSelect) {
            //选择状态下，分割线隐藏
            params.topMargin = DensityUtil.dip2px(mContext, 12f)

            llContent.delegate.cornerRadius_TL = cornerRadius
            llContent.delegate.cornerRadius_TR = cornerRadius
            llContent.delegate.cornerRadius_BL = cornerRadius
            llContent.delegate.cornerRadius_BR = cornerRadius
            viewLine.visibility = View.GONE
        } else {
            // In list mode the rows touch and form one block, so only the ends of the block are
            // rounded.
            params.topMargin = 0

            // index and data.size both exclude headers; with 5 items, index 4 is the last row,
            // which gets bottom corners and no divider.
            if (index == (data.size - 1)) {
                // 最后一个item，底部需要处理圆角
                llContent.delegate.cornerRadius_BL = cornerRadius
                llContent.delegate.cornerRadius_BR = cornerRadius

                viewLine.visibility = View.GONE
            } else {
                //设置分隔线
                viewLine.visibility = View.VISIBLE
            }

            // The top corners are rounded only when the first row is a payment; any other first
            // row keeps a square top.
            if (index == 0 && item.dealTypeId == OrderJumpUtils.DEAL_TYPE_PAYMENT) {
                // 第一个item，顶部需要处理圆角
                llContent.delegate.cornerRadius_TL = cornerRadius
                llContent.delegate.cornerRadius_TR = cornerRadius
            }
        }
        // 按下状态设置
        llContent.getDelegate().setBgSelector()
        // Assigning the params back applies the topMargin set above.
        itemView.layoutParams = params
    }
}
