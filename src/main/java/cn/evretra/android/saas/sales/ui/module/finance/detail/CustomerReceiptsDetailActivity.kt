/*
 * Shows one customer receipt. start puts the receipt id in the intent, and onCreate reads it back,
 * asks FinanceService for the receipt and fills the text views from the answer. Each account and
 * each settled document goes on its own line.
 */
package cn.evretra.android.saas.sales.ui.module.finance.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ext.observe
import cn.evretra.android.saas.sales.service.FinanceService

import kotlinx.android.synthetic.main.activity_customer_receipts_detail.*

/**
 * 收款单详情: one customer receipt, its accounts and the documents it settled.
 */
class CustomerReceiptsDetailActivity : ToolbarActivity() {

    companion object {
        /**
         * The id may be null. It is stored under "receiptId", the same key onCreate reads it back
         * from.
         */
        fun start(context: Context, receiptId: String?) {
            val intent = Intent(context, CustomerReceiptsDetailActivity::class.java)
            intent.putExtra("receiptId", receiptId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_receipts_detail)
        setToolbarTitle("收款单详情")
        // The callback is tied to this activity through observe(this). Every field is read
        // null-safely, so a null receipt or a missing list leaves that view empty. For example,
        // two accounts become two lines of "name: amount".
        FinanceService.getCustomerReceiptsDetail(intent.getStringExtra("receiptId")).observe(this) {
            tv_order_no.text = it?.orderNo
            tv_custom_name.text = it?.customName
            tv_total_amount.text = it?.totalAmount
            tv_create_time.text = it?.createTime
            tv_accounts.text = it?.receiptDetail?.joinToString("\n") { a -> "${a.accountName}: ${a.amount}" }
            tv_orders.text = it?.orderList?.joinToString("\n") { o -> "${o.dealTypeName} ${o.dealOrderNo}: ${o.amount}" }
            tv_note.text = it?.note
        }
    }
}
