/*
 * Binds CustomerDoc rows into list cards through BaseQuickAdapter. For each item, convert first
 * resets the views whose look depends on the document type, then dispatches on dealTypeId to one
 * updateViewBy method that shows and fills that type's amount lines and styles the type label. It
 * then sets the card corners, divider and top margin from mCanSelect and the row's place in the
 * data. Holder looks up every child view once when it is created, initState styles the payment
 * state, and outside select mode each row gets a click listener that opens the document through
 * OrderJumpUtils.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CustomerDoc
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.OrderJumpUtils
import cn.evretra.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Inflates item_list_customer_doc for every row. Data may be null, which BaseQuickAdapter accepts;
 * convert reads data.size, so it relies on the adapter's own list.
 */
open class CustomerDocAdapter(data: List<CustomerDoc>?) : BaseQuickAdapter<CustomerDoc, CustomerDocAdapter.Holder>(
    R.layout.item_list_customer_doc, data) {

    /**
     * Type codes are compared as strings with item.dealTypeId. Any other value matches no branch
     * in convert, so the row shows only the type name, order number, state, date, user and
     * accounts type.
     */
    private val DOC_TYPE_SALES = "2" //客户单据类型销售
    private val DOC_TYPE_RETURN = "4" //客户单据类型退货
    private val DOC_TYPE_RECEIPT = "6" //客户单据类型收款
    private val DOC_TYPE_LOAN = "22" //客户单据类型借款
    private val DOC_TYPE_BOX = "12" //客户单据类型箱头
    private val DOC_TYPE_OTHER_RECEIVABLE = "44" //客户单据类型其它应收

    /**
     * Read only inside convert, so after changing it the caller must rebind the rows (for example
     * with notifyDataSetChanged) for margins, corners and click handling to follow.
     */
    var mCanSelect = false

    override fun convert(holder: Holder, item: CustomerDoc) {
        // Holders are recycled, so the label colour, stroke and every optional amount line are
        // reset here on each bind; the per-type methods below then re-show and restyle only what
        // their type uses.
        holder.tvDocType.setTextColor(mContext.resources.getColor(R.color.colorAccent)) //默认颜色
        holder.tvDocType.setRvStrokeColor(Color.parseColor("#B6D1FA"))
        holder.tvDocType.text = item.dealTypeName
        holder.tvOrderNumber.text = item.dealOrderNo

        initState(holder, item)

        //业务日期
        holder.tvDate.text = String.format("业务日期：%s", item.tdate)
        //制单人
        holder.tvUsername.text = String.format("制单人：%s", item.createUserName)
        //应收
        holder.tvAmountReceivable.visibility = View.GONE
        //实收
        holder.tvAmountPayable.visibility = View.GONE
        //应收余额
        holder.tvBalanceReceivable.visibility = View.GONE
        //优惠金额
        holder.tvAmountDiscount.visibility = View.GONE
        //预收款
        holder.tvAdvanceReceipt.visibility = View.GONE
        //付款方式
        holder.tvPayment.visibility = View.GONE
        // Shown by default for every type; only updateViewByOtherReceivable hides it again.
        holder.tvAccountsType.visibility = View.VISIBLE

        val dealTypeId = item.dealTypeId

        // Exactly one branch runs, so each type's view setup must be complete within its own
        // method.
        if (DOC_TYPE_SALES == dealTypeId) {
            updateViewBySales(holder, item)
        } else if (DOC_TYPE_BOX == dealTypeId) {
            updateViewByBox(holder, item)
        } else if (DOC_TYPE_RETURN == dealTypeId) {
            updateViewByReturn(holder, item)
        } else if (DOC_TYPE_RECEIPT == dealTypeId) {
            updateViewByReceipt(holder, item)
        } else if (DOC_TYPE_LOAN == dealTypeId) {
            updateViewByLoan(holder, item)
        } else if (DOC_TYPE_OTHER_RECEIVABLE == dealTypeId) {
            updateViewByOtherReceivable(holder, item)
        }

        // Card container and divider line, styled below from the row's position in the list.
        val ll = holder.getView<RoundLinearLayout>(com.iyuhu.trade.erp.R.id.ll_content)
        val viewLine = holder.getView<View>(com.iyuhu.trade.erp.R.id.view_line)
        // Index of the item in data, excluding header views. With one header, layoutPosition 5
        // gives position 4, which is the last row when data holds 5 items.
        val position = holder.layoutPosition - headerLayoutCount

        val cornerRadius = DensityUtil.dip2px(mContext, 12f)
        // The delegate keeps its radii between binds, so all four corners are cleared before this
        // bind decides which ones to round.
        ll.delegate.cornerRadius_TL = 0
        ll.delegate.cornerRadius_TR = 0
        ll.delegate.cornerRadius_BL = 0
        ll.delegate.cornerRadius_BR = 0

        val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // In select mode every card stands alone: it gets a top gap, four rounded corners and no
        // divider.
        if (mCanSelect) {
            params.topMargin = DensityUtil.dip2px(mContext, 12f)
            ll.delegate.cornerRadius_TL = cornerRadius
            ll.delegate.cornerRadius_TR = cornerRadius
            ll.delegate.cornerRadius_BL = cornerRadius
            ll.delegate.cornerRadius_BR = cornerRadius
            viewLine.visibility = View.GONE
        } else {
            // Cleared explicitly so that a holder bound earlier in select mode does not keep its
            // 12dp top gap.
            params.topMargin = 0
            if (position == data.size - 1) {
                //最后一个，底部圆角
                ll.delegate.cornerRadius_BL = cornerRadius
                ll.delegate.cornerRadius_BR = cornerRadius
                viewLine.visibility = View.GONE
            } else {
                viewLine.visibility = View.VISIBLE
            }
            // The top corners are rounded only when the first row is a receipt; any other first
            // row keeps square top corners.
            if (position == 0 && dealTypeId == DOC_TYPE_RECEIPT) {
                //第一个且是收款，头部圆角
                ll.delegate.cornerRadius_TL = cornerRadius
                ll.delegate.cornerRadius_TR = cornerRadius
            }
        }
        // Called once every radius for this bind has been set.
        ll.delegate.setBgSelector()

        // Reassigning the params makes the view request a new layout, so the margin change takes
        // effect.
        holder.itemView.layoutParams = params

        // In select mode no listener is attached here, so the adapter's item click listener
        // handles taps.
        if (!mCanSelect) {
            addItemClickListener(holder, item)
        }
    }

    private fun addItemClickListener(holder: Holder, item: CustomerDoc) {
        // The lambda captures this bind's item, so a click opens the document currently shown in
        // the row.
        holder.itemView.setOnClickListener {
            // For receive documents, dealId on the item object itself is overwritten with
            // receiptId before the jump, so the change remains on the item after the click. Null
            // type or id values are passed on as empty strings.
            if (item.dealTypeId.equals(OrderJumpUtils.DEAL_TYPE_RECEIVE)) {
                item.dealId = item.receiptId //收款单id
            }
            OrderJumpUtils.jump(mContext, item.dealTypeId ?: "", item.dealId ?: "")
        }
    }

    /**
     * 箱头
     */
    private fun updateViewByBox(holder: Holder, item: CustomerDoc) {

        // These three lines were hidden in convert; only the types that use them make them visible
        // again.
        holder.tvAmountReceivable.visibility = View.VISIBLE
        holder.tvAmountPayable.visibility = View.VISIBLE
        holder.tvBalanceReceivable.visibility = View.VISIBLE

        //底色为红色
        holder.tvDocType.setTextColor(Color.WHITE)
        // Unlike the other types, this one sets a background drawable instead of a stroke colour,
        // and its amounts below are printed raw after a fixed ¥ sign rather than through
        // formatMoneyText.
        holder.tvDocType.setBackgroundResource(R.drawable.shape_rectangle_fill_red_dark)

        //应收
        holder.tvAmountReceivable.text = String.format("应收：¥%s", item.amountReceivable)
        //实收
        holder.tvAmountPayable.text = String.format("实收：¥%s", item.amountReceived)
        //应收余额
        holder.tvBalanceReceivable.text = String.format("应收余额：¥%s", item.owedAmount)
    }

    /**
     * 销售
     */
    private fun updateViewBySales(holder: Holder, item: CustomerDoc) {

        // Same three amount lines as the box type, but the values go through formatMoneyText and
        // the user line is relabelled as the salesperson.
        holder.tvAmountReceivable.visibility = View.VISIBLE
        holder.tvAmountPayable.visibility = View.VISIBLE
        holder.tvBalanceReceivable.visibility = View.VISIBLE


        //销售业务-销售员
        holder.tvUsername.text = String.format("销售员：%s", item.createUserName)
        //应收
        holder.tvAmountReceivable.text = String.format("应收：%s", item.amountReceivable.formatMoneyText(true, 1f))
        //实收
        holder.tvAmountPayable.text = String.format("实收：%s", item.amountReceived.formatMoneyText(true, 1f))
        //应收余额
        holder.tvBalanceReceivable.text = String.format("应收余额：%s", item.owedAmount.formatMoneyText(true, 1f))
        // The fragment passed to SpanUtil is built from the raw owedAmount, not from
        // formatMoneyText's output shown on the line above.
        val rmbStr = "¥" + item.owedAmount
        SpanUtil.setTextColorSpan(holder.tvBalanceReceivable, mContext.resources.getColor(R.color.color_ec0000), rmbStr)
    }

    /**
     * 退货
     */
    private fun updateViewByReturn(holder: Holder, item: CustomerDoc) {

        holder.tvAmountReceivable.visibility = View.VISIBLE
        holder.tvAmountPayable.visibility = View.VISIBLE
        holder.tvBalanceReceivable.visibility = View.VISIBLE

        // Keeps the default label layout but swaps the text and stroke colours; the amount lines
        // match the sales type.
        holder.tvDocType.setTextColor(mContext.resources.getColor(R.color.color_ec0000))

        //红色
        holder.tvDocType.setRvStrokeColor(Color.parseColor("#FBC0B7"))

        //应收
        holder.tvAmountReceivable.text = String.format("应收：%s", item.amountReceivable.formatMoneyText(true, 1f))
        //实收
        holder.tvAmountPayable.text = String.format("实收：%s", item.amountReceived.formatMoneyText(true, 1f))
        //应收余额
        holder.tvBalanceReceivable.text = String.format("应收余额：%s", item.owedAmount.formatMoneyText(true, 1f))
        val rmbStr = "¥" + item.owedAmount
        SpanUtil.setTextColorSpan(holder.tvBalanceReceivable, mContext.resources.getColor(R.color.color_ec0000), rmbStr)
    }

    /**
     * 收款
     */
    private fun updateViewByReceipt(holder: Holder, item: CustomerDoc) {

        holder.tvAmountReceivable.visibility = View.VISIBLE
        holder.tvAmountPayable.visibility = View.VISIBLE
        holder.tvAmountDiscount.visibility = View.VISIBLE
        // Receipts show discount instead of balance. The balance line stays hidden from the reset
        // in convert, and advance receipt is hidden here as well.
        holder.tvAdvanceReceipt.visibility = View.GONE

        //收款人
        holder.tvUsername.text = String.format("收款人：%s", item.receiptUserName)

        //业务类型文字
        holder.tvDocType.setTextColor(mContext.resources.getColor(R.color.colorAccent))
        // Repeats the defaults already set in convert, so a receipt label looks the same as the
        // reset state.
        holder.tvDocType.setRvStrokeColor(Color.parseColor("#B6D1FA"))

        //应收
        holder.tvAmountReceivable.text = String.format("应收：%s", item.amountReceivable.formatMoneyText(true, 1f))
        //实收
        holder.tvAmountPayable.text = String.format("实收：%s", item.amountReceived.formatMoneyText(true, 1f))
        //红色
        val rmbStr = "¥" + item.amountReceived
        // For receipts the highlighted value is the received amount, not the owed balance used by
        // the other types.
        SpanUtil.setTextColorSpan(holder.tvAmountPayable, mContext.resources.getColor(R.color.color_ec0000), rmbStr)

        //优惠金额
        holder.tvAmountDiscount.text = String.format("优惠金额：%s", item.discountAmount.formatMoneyText(true, 1f))

    }

    /**
     * 借款
     */
    private fun updateViewByLoan(holder: Holder, item: CustomerDoc) {

        holder.tvAmountReceivable.visibility = View.VISIBLE
        holder.tvAmountPayable.visibility = View.VISIBLE
        holder.tvBalanceReceivable.visibility = View.VISIBLE


        //经办人
        holder.tvUsername.text = String.format("经办人：%s", item.createUserName)

        //单据的类型文字
        holder.tvDocType.setTextColor(Color.parseColor("#FF9C00"))
        // Loan rows use their own label colours and label the user line as the handler; the amount
        // lines follow the sales layout.
        holder.tvDocType.setRvStrokeColor(Color.parseColor("#FFEEBA"))

        //应收
        holder.tvAmountReceivable.text = String.format("应收：%s", item.amountReceivable.formatMoneyText(true, 1f))
        //实收
        holder.tvAmountPayable.text = String.format("实收：%s", item.amountReceived.formatMoneyText(true, 1f))

        //应收余额
        holder.tvBalanceReceivable.text = String.format("应收余额：%s", item.owedAmount.formatMoneyText(true, 1f))
        val rmbStr = "¥" + item.owedAmount
        SpanUtil.setTextColorSpan(holder.tvBalanceReceivable, mContext.resources.getColor(R.color.color_ec0000), rmbStr)
    }


    /**
     * 其它应收单据
     */
    private fun updateViewByOtherReceivable(holder: Holder, item: CustomerDoc) {

        // Hidden only for this type. convert makes it visible again on every bind, so a recycled
        // holder shows it for later items of other types.
        holder.tvAccountsType.visibility = View.GONE

        // Apart from the hidden accounts type line and the label background drawable, this layout
        // matches the loan and sales types.
        holder.tvAmountReceivable.visibility = View.VISIBLE
        holder.tvAmountPayable.visibility = View.VISIBLE
        holder.tvBalanceReceivable.visibility = View.VISIBLE


        //制单人
        holder.tvUsername.text = String.format("制单人：%s", item.createUserName)

        //白字
        holder.tvDocType.setTextColor(Color.WHITE)
        //绿色
        holder.tvDocType.setBackgroundResource(R.drawable.shape_rec_2fba84_r2)

        //应收
        holder.tvAmountReceivable.text = String.format("应收：%s", item.amountReceivable.formatMoneyText(true, 1f))
        //实收
        holder.tvAmountPayable.text = String.format("实收：%s", item.amountReceived.formatMoneyText(true, 1f))

        //应收余额
        holder.tvBalanceReceivable.text = String.format("应收余额：%s", item.owedAmount.formatMoneyText(true, 1f))
        val rmbStr = "¥" + item.owedAmount
        SpanUtil.setTextColorSpan(holder.tvBalanceReceivable, mContext.resources.getColor(R.color.color_ec0000), rmbStr)
    }

    /**
     * Sets the payment state text and colour. A null or blank payState hides the view, but the
     * colour is still picked from payStateId.
     */
    private fun initState(holder: Holder, item: CustomerDoc) {
        holder.tvState.text = item.payState
        if (StringUtils.isBlank(item.payState)) {
            holder.tvState.visibility = View.GONE
        } else {
            holder.tvState.visibility = View.VISIBLE
        }
        when {
            // Ids "1" and any unmatched or null id share the same colour; only "2" and "3" get
            // their own.
            item.payStateId == "1" -> holder.tvState.setTextColor(Color.parseColor("#6B7280"))
            item.payStateId == "3" -> holder.tvState.setTextColor(Color.parseColor("#FF9C00"))
            item.payStateId == "2" -> holder.tvState.setTextColor(Color.parseColor("#EC0000"))
            else -> holder.tvState.setTextColor(Color.parseColor("#6B7280"))
        }
    }


    /**
     * Each field starts as a detached view built from the item's context, so every field is
     * non-null even before the lookups in init.
     */
    class Holder(view: View) : BaseViewHolder(view) {
        var imgSelect = ImageView(view.context)
        var tvDocType = RoundTextView(view.context)
        var tvOrderNumber = TextView(view.context)
        var tvState = TextView(view.context)
        var tvDate = TextView(view.context)
        var tvUsername = TextView(view.context)
        var tvAccountsType = TextView(view.context)
        var tvAmountReceivable = TextView(view.context)
        var tvAmountPayable = TextView(view.context)
        var tvBalanceReceivable = TextView(view.context)
        var tvAmountDiscount = TextView(view.context)
        var tvPayment = TextView(view.context)
        var tvAdvanceReceipt = TextView(view.context)

        init {
            // Views missing from the layout keep their placeholder instances
            try {
                // One try block covers every lookup, so the first missing id or failed cast skips
                // all later lookups too, and those fields keep their detached views, which are
                // never drawn.
                imgSelect = itemView.findViewById<View>(R.id.iv_select) as ImageView
                tvDocType = itemView.findViewById<View>(R.id.tv_doc_type) as RoundTextView
                tvOrderNumber = itemView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_order_number) as TextView
                tvState = itemView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_state) as TextView
                tvDate = itemView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_date) as TextView
                tvUsername = itemView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_user_name) as TextView
                tvAccountsType = itemView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_accounts_type) as TextView
                tvAmountReceivable = itemView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_amount_receivable) as TextView
                tvAmountPayable = itemView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_amount_payable) as TextView
                tvBalanceReceivable = itemView.findViewById<View>(R.id.tv_balance_receivable) as TextView
                tvAmountDiscount = itemView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_amount_discount) as TextView
                tvPayment = itemView.findViewById<View>(R.id.tv_payment) as TextView
                tvAdvanceReceipt = itemView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_advance_receipt) as TextView

            } catch (e: Exception) {}
        }

    }
}
