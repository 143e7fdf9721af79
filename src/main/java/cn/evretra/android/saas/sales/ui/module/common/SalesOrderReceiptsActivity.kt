/*
 * Takes a payment for one sales order, checks it, and records it against a chosen settlement
 * account. The order either arrives as a serialized extra or is fetched by its id, and the arrears
 * line is redrawn each time the order is set. The account list is fetched at start, cached through
 * SpEntityUtil and shown as radio buttons, each tagged with its Account. confirm reads that
 * Account back once checkData passes. POS-type accounts go through a terminal purchase whose
 * result Bundle is posted by updatePayForIcbc, while every other account calls PayService.charge
 * directly, and success on either path closes the screen.
 */
package cn.evretra.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.PayInfo
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.entity.UpdatePayBody
import cn.evretra.android.saas.sales.service.PayService
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil
import cn.evretra.android.saas.sales.util.TerminalUtils

/**
 * 收款页面
 */
class SalesOrderReceiptsActivity : ToolbarActivity() {
    /**
     * Null until the intent extra or loadSalesOrder supplies it. checkData compares the entered
     * amount against its owedAmount, and the POS path writes accountId and receivedAmount into it,
     * which buildUpdatePayBody later reads.
     */
    var salesOrder: SalesOrder? = null

    companion object {
        /**
         * Passes only an order id, so onCreate finds no "salesOrder" extra and loads the order
         * from the server.
         */
        fun start(context: Context, sellId: String) {
            val intent = Intent(context, SalesOrderReceiptsActivity::class.java)
            intent.putExtra("sellId", sellId)
            context.startActivity(intent)
        }

        fun start(context: Context, salesOrder: SalesOrder) {
            val intent = Intent(context, SalesOrderReceiptsActivity::class.java)
            intent.putExtra("salesOrder", salesOrder)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_order_receipts)
        setToolbarTitle("收款")
        // The start overload that passes just "sellId" leaves the order to be fetched by that id.
        salesOrder = intent.getSerializableExtra("salesOrder") as SalesOrder?
        showArrears()
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener { findViewById<EditText>(R.id.et_amount).setText("") }
        // Only the id-only start path reaches this fetch. showArrears has already run with a null
        // order and runs again when the fetch succeeds.
        if (salesOrder == null) loadSalesOrder()
        loadAccountList()
        findViewById<AppCompatButton>(R.id.btn_confirm).setOnClickListener { confirm() }
    }

    private fun loadSalesOrder() {
        SalesOrderService.detail(intent.getStringExtra("sellId"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun onSucceed(t: SalesOrder?) {
                        salesOrder = t
                        showArrears()
                    }
                })
    }

    private fun showArrears() {
        // %.2f rounds the double to two decimals, so a value of 12.5 reads ¥12.50.
        findViewById<TextView>(R.id.tv_arrears).text = String.format("本单欠款：¥%.2f", NumberUtils.toDouble(salesOrder?.owedAmount))
    }

    private fun loadAccountList() {
        SalesOrderService.getAccountList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    // Returns the activity here, while loadSalesOrder's observer keeps
                    // HttpObserver's default.
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: ArrayList<Account>?) {
                        // The list is cached before it is drawn, so the stored copy matches the
                        // buttons on screen.
                        SpEntityUtil.setAccountList(t!!)
                        updateAccountListView(t)
                    }
                })
    }

    private fun updateAccountListView(list: ArrayList<Account>) {
        // Clearing first keeps a second load from adding duplicate buttons.
        findViewById<RadioGroup>(R.id.rg_account_list).removeAllViews()
        for (account in list) {
            val rb = LayoutInflater.from(this).inflate(R.layout.item_list_rb_account, findViewById<RadioGroup>(R.id.rg_account_list), false) as RadioButton
            // The button id is the numeric account id, so checkedRadioButtonId in confirm yields
            // this id and findViewById returns this button. The tag carries the whole Account for
            // confirm to read back.
            rb.id = NumberUtils.toInt(account.accountId)
            rb.text = account.name
            rb.tag = account
            findViewById<RadioGroup>(R.id.rg_account_list).addView(rb)
        }
    }

    private fun confirm() {
        if (!checkData()) return
        // checkData has already rejected the case of no checked button (id -1), so this lookup
        // finds one of the inflated buttons.
        val itemView = findViewById<RadioGroup>(R.id.rg_account_list).findViewById<View>(findViewById<RadioGroup>(R.id.rg_account_list).checkedRadioButtonId)
        val account = itemView.tag as Account
        // POS-type accounts pay through the terminal after a choice of scan or card, and all other
        // accounts post a charge straight away.
        if (account.accountTypeId == Constant.ACCOUNT_TYPE_POS) {
            CommonSelectDialog.Builder(this)
                    .title("请选择收款类型")
                    .items("扫码支付（支付宝、微信）", "POS刷卡")
                    .itemsCallback { _, _, position, _ ->
                        salesOrder?.accountId = account.accountId
                        salesOrder?.receivedAmount = findViewById<EditText>(R.id.et_amount).text.toString()
                        // amount in cents
                        val amount = Math.round(NumberUtils.toDouble(findViewById<EditText>(R.id.et_amount).text.toString()) * 100)
                        // Position 0 is the first item, the scan entry. Any other position is the
                        // card entry, matching the order of items above.
                        val type = if (position == 0) TerminalUtils.Type.Scan else TerminalUtils.Type.Card
                        TerminalUtils.purchase(this, amount, type, object : TerminalUtils.OnResultListener {
                            override fun onSucceed(data: Bundle?) {
                                // The order already carries the accountId and receivedAmount set
                                // in this callback, and the body is built from them.
                                updatePayForIcbc(salesOrder!!, data)
                            }

                            override fun onFailed(data: Bundle?) {
                                // Shows the terminal's description, or an empty message when no
                                // Bundle or no DESCRIPTION comes back.
                                val description = data?.getString("DESCRIPTION") ?: ""
                                CommonConfirmDialog2.Builder(activity)
                                        .content(description)
                                        .positiveText("确定")
                                        .show()
                            }
                        })
                    }
                    .show()
        } else {
            val sellId = salesOrder?.sellId ?: ""
            val psamCardNo = SpUtils.getString(Constant.SP_TERMINAL_ID)
            // This path sends the amount as the raw entered text, not as cents like the terminal
            // path, together with the stored terminal id.
            PayService.charge(sellId, "9", psamCardNo, "", findViewById<EditText>(R.id.et_amount).text.toString(), account.accountId)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<PayInfo>() {
                        override fun showProgressDialog(): Context? {
                            return activity
                        }

                        override fun onSucceed(t: PayInfo?) {
                            finish()
                        }
                    })
        }
    }

    /**
     * Sends the terminal's purchase result to the server and finishes the screen once the server
     * accepts it.
     */
    fun updatePayForIcbc(salesOrder: SalesOrder, data: Bundle?) {
        val body = buildUpdatePayBody(salesOrder, data)
        PayService.updatePayForIcbc(body)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(t: Any?) {
                        finish()
                    }
                })
    }

    private fun buildUpdatePayBody(salesOrder: SalesOrder, data: Bundle?): UpdatePayBody {
        // A missing terminal Bundle throws here, before any request is sent.
        data ?: throw NullPointerException()
        val body = UpdatePayBody()
        body.sell_id = salesOrder.sellId
        body.account_id = salesOrder.accountId
        body.charge_type = 2
        // Bundle.getLong returns 0 for an absent key, and getString returns null, so missing
        // terminal fields arrive as 0 or null rather than failing.
        body.result_code = data.getLong("RESULT")
        body.pay_type = data.getString("PAY_TYPE")
        body.trans_sequence = data.getLong("TRANS_SEQUENCE")
        body.card_name = data.getString("CARD_NAME")
        body.shilded_pan = data.getString("SHILDED_PAN")
        body.pan = data.getString("PAN")
        body.trans_time = data.getString("TRANS_TIME")
        body.term_no = data.getString("TERM_NO")
        body.cust_name = data.getString("CUST_NAME")
        body.description = data.getString("DESCRIPTION")
        body.card_org = data.getString("CARD_ORG")
        body.card_issuer = data.getString("CARD_ISSUER")
        body.ret_amt = data.getLong("RET_AMT")
        body.fee_amt = data.getLong("FEE_AMT")
        body.ref_no = data.getString("REF_NO")
        body.cust_no = data.getString("CUST_NO")
        body.input_mode = data.getLong("INPUT_MODE")
        body.amount = data.getLong("AMOUNT")
        body.qrcode_order = data.getString("QRCODE_ORDER")
        return body
    }

    /**
     * Runs the checks in order and stops at the first failure with a toast: empty amount, amount
     * not above zero, amount above the order's arrears, then no account chosen.
     */
    private fun checkData(): Boolean {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_amount).text)) {
            ToastUtils.show("请输入收款金额")
            return false
        }
        if (NumberUtils.toFloat(findViewById<EditText>(R.id.et_amount).text) <= 0) {
            ToastUtils.show("请输入有效的收款金额")
            return false
        }
        // With 100 owed, entering 100.01 is rejected and 100 passes.
        if (NumberUtils.toFloat(findViewById<EditText>(R.id.et_amount).text) > NumberUtils.toFloat(salesOrder?.owedAmount)) {
            ToastUtils.show("收款金额不能大于应收金额")
            return false
        }
        if (findViewById<RadioGroup>(R.id.rg_account_list).checkedRadioButtonId == -1) {
            ToastUtils.show("请选择结算账户")
            return false
        }
        return true
    }

    /**
     * Acts only on REQUEST_CODE_SCAN_PAY_CODE. RESULT_OK closes the screen, 0 does nothing, 999
     * shows a network-failure dialog, and any other code asks the user to scan and pay again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constant.REQUEST_CODE_SCAN_PAY_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    finish()
                }
                0 -> {
                }
                999 -> {
                    CommonConfirmDialog2.Builder(this)
                            .content("网络连接失败")
                            .show()
                }
                else -> {
                    CommonConfirmDialog2.Builder(this)
                            .content("支付失败，请重新扫码支付")
                            .show()
                }
            }
        }
    }
}
