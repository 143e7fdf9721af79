/*
 * Binds one sale summary product detail to a list row: convert fills the row's text views from a
 * SaleSummaryProductDetail and shows or hides sections according to the item's fields.
 * item.showFlag decides whether the row is expanded, which drives the bottom section and the arrow
 * icon. Taps on view_flag go through the base adapter's child-click mechanism. agentSellId,
 * batchNumber and the board system setting decide which of the agent, batch, owner and board lines
 * appear, and if_fixed selects the quantity text and its title. Rows are reused, so each
 * visibility and badge change here is set in both branches.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SaleSummaryProductDetail
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SaleSummaryProductDetailAdapter constructor(data: List<SaleSummaryProductDetail>) : BaseQuickAdapter<SaleSummaryProductDetail, BaseViewHolder>(R.layout.item_list_sale_summary_product_detail, data) {
    /**
     * Read from stored preferences once, when the adapter is constructed, so a later change to
     * isShowProfit does not reach this instance. It is View.VISIBLE only when the stored string
     * equals "1", and View.GONE for any other value.
     */
    private val showProfit: Int = if ("1" == SpUtils.getString("isShowProfit")) View.VISIBLE else View.GONE

    override fun convert(helper: BaseViewHolder, item: SaleSummaryProductDetail) {
        helper.setText(R.id.tv_name, item.defineName)
        val tvDealType = helper.getView<TextView>(R.id.tv_deal_type)
        val tvBatch = helper.getView<TextView>(R.id.tv_batch)
        val tvOwner = helper.getView<TextView>(R.id.tv_owner)
        val tvBoardNumber = helper.getView<TextView>(R.id.tv_board_number)
        val tvTraceNo = helper.getView<TextView>(R.id.tv_trace_no)
        val tvProductCount = helper.getView<TextView>(R.id.tv_product_count)
        val tvProductCountTitle = helper.getView<TextView>(R.id.tv_product_count_title)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val tvAmount = helper.getView<TextView>(R.id.tv_amount)
        val tvDate = helper.getView<TextView>(R.id.tv_date)
        val tvOrderNo = helper.getView<TextView>(R.id.tv_order_no)
        val tvCustomer = helper.getView<TextView>(R.id.tv_customer)
        val tvStore = helper.getView<TextView>(R.id.tv_store)
        val tvShop = helper.getView<TextView>(R.id.tv_shop)
        val tvSalesName = helper.getView<TextView>(R.id.tv_sales_name)
        val ivFlag = helper.getView<ImageView>(R.id.iv_flag)
        val ivAgent = helper.getView<ImageView>(R.id.iv_agent)
        val viewBottom = helper.getView<View>(R.id.view_bottom)
        val imgArrow = helper.getView<ImageView>(R.id.img_arrow)
        // showFlag marks an expanded row: the bottom section is shown and the arrow points up. A
        // collapsed row hides the section and points the arrow down.
        if (item.showFlag) {
            viewBottom.visibility = View.VISIBLE
            imgArrow.setImageResource(R.mipmap.icon_arrow_up_gray_24)
        } else {
            viewBottom.visibility = View.GONE
            imgArrow.setImageResource(R.mipmap.icon_arrow_down_gray_24)
        }
        // Registers view_flag as a child click target, so the adapter's item-child click listener
        // receives taps on it separately from a tap on the whole row.
        helper.addOnClickListener(R.id.view_flag)
        GoodUtil.setGoodIcon(item.if_fixed, ivFlag)
        // The batch line is hidden only when agentSellId is "0" and there is no batch number; any
        // other agentSellId keeps the line even when the batch is empty.
        if ("0" == item.agentSellId && TextUtils.isEmpty(item.batchNumber)) {
            tvBatch.visibility = View.GONE
        } else {
            tvBatch.visibility = View.VISIBLE
        }
        // Any agentSellId other than "0", including null, shows the owner line.
        if ("0" != item.agentSellId) {
            tvOwner.visibility = View.VISIBLE
            tvOwner.text = String.format("货主:%s", item.ownerName)
        } else {
            tvOwner.visibility = View.GONE
        }
        // Uses the non-short-circuit and, so isOpenBoard() runs even when boardNumber is empty;
        // the board line shows only when both conditions hold.
        if (!TextUtils.isEmpty(item.boardNumber) and SystemSettingsUtils.isOpenBoard()) {
            tvBoardNumber.visibility = View.VISIBLE
            tvBoardNumber.text = String.format("板号: %s", item.boardNumber)
        } else {
            tvBoardNumber.visibility = View.GONE
        }
        tvBatch.text = String.format("%s", item.batchNumber)
        tvTraceNo.text = String.format("流水号:%s", item.traceNo)

        val countText: String
        val countTitleText: String
        // if_fixed picks the quantity format: "1" shows packages with no decimals, "2" the raw
        // weight, "3" packages with decimals labelled by unitName, and any other value, null
        // included, shows packages/weight. For example, with weightUnitStr "kg" that last title
        // reads 销售数量(件/kg).
        when (item.if_fixed) {
            "1" -> {
                countText = String.format("%s件", NumberUtils.toString(item.totalPackage, 0))
                countTitleText = "销售数量(件)"
            }
            "2" -> {
                countText = String.format("%s", item.totalWeight)
                countTitleText = "销售数量(${item.weightUnitStr})"
            }
            "3" -> {
                countText = String.format("%s", NumberUtils.toStringDecimal(item.totalPackage))
                countTitleText = "销售数量(${item.unitName})"
            }
            else -> {
                countText = String.format("%s/%s", NumberUtils.toString(item.totalPackage, 0), item.totalWeight)
                countTitleText = "销售数量(件/${item.weightUnitStr})"
            }
        }

        tvProductCount.text = countText
        tvProductCountTitle.text = countTitleText
        tvPrice.text = String.format("%s", item.price)
        tvAmount.text = String.format("%s", item.totalAmount)
        tvDate.text = String.format("业务日期:%s", item.tdate)
        tvOrderNo.text = String.format("销售单号:%s", item.orderNo)
        // A null customName falls back to the generic customer label.
        tvCustomer.text = String.format("客户:%s", item.customName ?: "顾客")
        tvStore.text = String.format("仓库:%s", item.warehouseName)
        tvShop.text = String.format("门店:%s", item.shopName)
        tvSalesName.text = String.format("销售员:%s", item.sellUserName)
        ivAgent.visibility = if (TransformUtil.isAgent(item.agentSellId)) View.VISIBLE else View.GONE
        // Only "2" and "4" set the type badge; any other dealTypeId clears the label and
        // background and shows the trace number.
        if (item.dealTypeId.equals("2")) {
            tvDealType.text = "销售"
            tvDealType.setBackgroundResource(R.drawable.shape_rec_26_r2)
            tvTraceNo.visibility = View.VISIBLE
            tvTraceNo.text = String.format("流水号:%s", item.traceNo)
        } else if (item.dealTypeId.equals("4")) {
            tvDealType.text = "退货"
            tvDealType.setBackgroundResource(R.drawable.shape_rec_f3402d_null_null_r4)
            tvTraceNo.visibility = View.GONE
        } else {
            tvDealType.text = ""
            // Resource 0 removes the background, so a reused row does not keep a badge from an
            // item bound earlier.
            tvDealType.setBackgroundResource(0)
            tvTraceNo.visibility = View.VISIBLE
        }
    }
}
