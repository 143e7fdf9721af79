/*
 * Records a customer receipt against a fixed set of owed documents, with either one settlement
 * account or a split across several. onCreate reads the customer, the documents and the amount
 * receivable from the intent. It turns each document into a debit note that pays its full owed
 * amount. confirm validates the form, fetches the current open business date and posts the
 * receipt. When the receipt is paid online with account type "7" or "8", a QR-code dialog opens
 * and a one-second timer polls the payment status until it is paid or the attempt limit is
 * reached. Cancelling that dialog voids the receipt instead.
 */
package cn.evretra.android.saas.sales.ui.module.finance.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AccountsType
import cn.evretra.android.saas.sales.entity.CustomAccountData
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.CustomerDoc
import cn.evretra.android.saas.sales.entity.CustomerReceiptsBody
import cn.evretra.android.saas.sales.entity.CustomerReceiptsResultEntity
import cn.evretra.android.saas.sales.entity.ListBean
import cn.evretra.android.saas.sales.entity.MultiAccount
import cn.evretra.android.saas.sales.entity.MultiDebitNote
import cn.evretra.android.saas.sales.entity.OpenFileWork
import cn.evretra.android.saas.sales.entity.SellPayEntity
import cn.evretra.android.saas.sales.entity.SellPayParams
import cn.evretra.android.saas.sales.entity.SellPayQueryEntity
import cn.evretra.android.saas.sales.entity.SellPayQueryParams
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.saas.sales.entity.event.CustomerChange
import cn.evretra.android.saas.sales.service.CustomerService
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.service.OpenFileService
import cn.evretra.android.saas.sales.ui.module.common.AccountListMultipleActivity
import cn.evretra.android.saas.sales.ui.module.common.ShopListActivity
import cn.evretra.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.evretra.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.HttpUtils
import cn.evretra.android.saas.sales.util.MultiAccountHelper
import cn.evretra.android.saas.sales.util.QRCodeUtil
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_customer_receipts.*

import org.greenrobot.eventbus.EventBus

/**
 * Success, the polling limit and voiding all close the screen; the first two also post
 * CustomerChange on the EventBus.
 */
class CustomerReceiptsByDocActivity : ToolbarActivity() {
    /**
     * Only name (shown in the header) and customId (sent in the body) are read from this customer.
     */
    var customer: Customer? = null
    /**
     * Required before an account can be picked or a receipt submitted. It starts as the shop saved
     * in preferences, and a shop-list result replaces it.
     */
    var store: Shop? = null
    /**
     * Set when a submission starts and cleared in the request's onFinish, so repeated taps send at
     * most one receipt at a time.
     */
    private var mSubmitFlag = false
    //结算账户
    var account: Account? = null
    //账户类型  --- 账户类型应该可选，默认为销售收入
    var accountsType: AccountsType = AccountsType("6", "销售收入")

    /**
     * Held so that polling can dismiss the dialog when payment completes or times out.
     */
    private var payDialog: DialogPlus? = null
    /**
     * Disposed on payment success, on the polling limit and in onDestroy, which stops further
     * status queries.
     */
    private var timer: Disposable? = null
    /**
     * Built once per QR dialog; only its times field changes between polls.
     */
    private var queryParams: SellPayQueryParams? = null
    /**
     * Starts at 1 and goes up only on unpaid replies, so it counts the status queries answered so
     * far.
     */
    private var realTime: Int = 1

    //结算账户列表
    private var multiAccountList: MutableList<MultiAccount>? = mutableListOf()
    /**
     * Must hold a non-null checkList; onCreate dereferences both without a null check, and start
     * always supplies one.
     */
    var checkList: ListBean? = null
    /**
     * One note per selected document, each paying that document's full owedAmount. It is sent
     * unchanged as the receipt's orders.
     */
    private var multiDebitNoteList: MutableList<MultiDebitNote>? = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_receipts)
        setToolbarTitle("客户收款")
        customer = intent.getSerializableExtra("customer") as Customer?
        checkList = intent.getSerializableExtra("checkList") as ListBean?
        for (doc in checkList!!.checkList!!) {
            val note = MultiDebitNote()
            note.id = doc.id
            note.payAmount = doc.owedAmount
            multiDebitNoteList!!.add(note)
        }

        // A blank shop id or "0" counts as no shop, so the user must pick one from the shop list.
        val shopId = SpUtils.getString("sp_shop_id")
        val shopName = SpUtils.getString("sp_shop_name")
        if (StringUtils.isNotBlank(shopId) && shopId != "0") {
            store = Shop(shopId, shopName)
            tv_store.text = shopName
        }
        tv_customer_name.text = customer?.name
        tv_accounts_type.text = accountsType.name
        tv_amount_receivable.text = NumberUtils.toStringDecimal(intent.getStringExtra("amountReceivable"))
        // Only digits, '.' and '-' can be typed into the received amount. The FloorValueFilter,
        // set up with 2 digits, applies to both amount fields.
        et_amount_received.keyListener = DigitsKeyListener.getInstance("0123456789.-")
        val filter = FloorValueFilter().setDigits(2)
        val filters = arrayOf<InputFilter>(filter)
        et_amount_received.filters = filters
        et_amount_discount.filters = filters

        // Shows the open date last saved by getOpenFileState; the date actually submitted is
        // fetched again on confirm.
        tv_date.text = SpUtils.getString("sp_tdate")

        tv_store.setOnClickListener {
            startActivityForResult(Intent(this, ShopListActivity::class.java).putExtra("isFilterShop", true)
                    .putExtra("isShowDisableShop", false), Constant.REQUEST_CODE_SHOP_LIST)
        }
        // An account can only be chosen after a shop, because the account list is opened for that
        // shop's id together with the current account id.
        vg_account.setOnClickListener {
            if (store == null) {
                ToastUtils.show("请先选择门店")
                return@setOnClickListener
            }
            val shopIdOfStore = store?.shopId ?: ""
            AccountListMultipleActivity.start(this, shopIdOfStore, 1, account?.accountId)
        }

        // Scan pay goes through confirm only when the online-pay flag in preferences is "1";
        // otherwise it opens the apply page.
        rl_scan_pay.setOnClickListener {
            if (SpUtils.getString("sp_open_online_pay") == "1") {
                confirm(true)
            } else { //没有开通时申请页面使用H5
                ScanPayApplyActivity.start(this, R.style.AppTheme, Constant.ONLINE_PAY_APPLY_INTRODUCE_URL, HttpUtils.getHeadParams(), "扫码收银")
            }
        }
        btn_confirm.setOnClickListener { confirm() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A shop result is accepted whenever data is present, without checking resultCode.
        if (requestCode == Constant.REQUEST_CODE_SHOP_LIST && data != null) {
            store = data.getSerializableExtra("shop") as Shop
            tv_store.text = store?.name
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNTS_TYPE_LIST && resultCode == Activity.RESULT_OK && data != null) {
            accountsType = data.getSerializableExtra("accountsType") as AccountsType
            tv_accounts_type.text = accountsType.name
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST && resultCode == Activity.RESULT_OK && data != null) {
            account = data.getSerializableExtra("account") as Account
            tv_account_name.text = account?.name
            // For the multiple-account choice the amount group is hidden, because the split is
            // entered in the MultiAccountHelper dialog instead.
            if (account?.accountId == Constant.ACCOUNT_MULTIPLE_ID) {
                vg_amount.visibility = View.GONE
            } else {
                vg_amount.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The confirm button calls this with false and the scan-pay row with true. Online orders may
     * skip choosing an account in checkData.
     */
    fun confirm(isOnlineOrder: Boolean = false) {
        if (!checkData(isOnlineOrder)) {
            return
        }

        // A multi-account receipt first asks for the split across accounts, for online orders
        // too.
        if (account?.accountId == Constant.ACCOUNT_MULTIPLE_ID) {
            // The split dialog is seeded with the receivable and discount texts. Its result
            // replaces multiAccountList before submission continues.
            MultiAccountHelper().receipts(this, object : MultiAccountHelper.OnClickListener {
                override fun onOkClick(list: List<MultiAccount>) {
                    multiAccountList = list.toMutableList()
                    getOpenFileState(true, isOnlineOrder)
                }
            }, tv_amount_receivable.text.toString(), et_amount_discount.text.toString(), true)
        } else {
            getOpenFileState(false, isOnlineOrder)
        }
    }

    /**
     * The receipt is only sent once the open date arrives. A null response or null openDate ends
     * the flow silently, and the form stays as it is.
     */
    fun getOpenFileState(isMultiAccount: Boolean, isOnlineOrder: Boolean) {
        OpenFileService.checkWork()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OpenFileWork>() {
                    override fun onSucceed(t: OpenFileWork?) {
                        t?.let {
                            it.openDate?.let {
                                // The fetched date is saved so the next open of this screen
                                // displays it.
                                SpUtils.put("sp_tdate", it)
                                requestReceipts(isMultiAccount, isOnlineOrder, it)
                            }
                        }
                    }

                    override fun showProgressDialog(): Context? {
                        return this@CustomerReceiptsByDocActivity.activity
                    }
                })
    }

    /**
     * The receipt is dated with the freshly fetched openDate, not with the date shown in tv_date.
     */
    private fun requestReceipts(isMultiAccount: Boolean, isOnlineOrder: Boolean, openDate: String) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        val body = CustomerReceiptsBody()
        body.customId = customer?.customId
        body.tdate = openDate
        val remark = findViewById<EditText>(R.id.et_note).text.toString()
        body.note = remark
        body.shopId = store?.shopId
        // Fixed values: receiptType "1", and isOnlineOrder "1" only for the scan-pay path.
        body.receiptType = "1"
        body.receiptUserId = SpUtils.getString("sp_user_id")
        body.isOnlineOrder = if (!isOnlineOrder) "0" else "1"
        body.orders = multiDebitNoteList

        // The split list is used only in multi-account mode when it is non-empty. Otherwise the
        // list is cleared and rebuilt with one entry: the chosen account with the typed received
        // amount as its price. Example: account A with "120" typed gives choose = [A:"120"], and
        // amount is computed from that single entry.
        if (isMultiAccount and !multiAccountList.isNullOrEmpty()) {
            body.choose = multiAccountList
            body.amount = NumberUtils.toString(MultiAccountHelper().calcMultipleAccountAmount(multiAccountList!!), 2)
        } else {
            val multiAccount = MultiAccount()
            multiAccount.accountId = this.account?.accountId
            multiAccount.price = findViewById<EditText>(R.id.et_amount_received).text.toString()
            multiAccountList?.clear()
            multiAccountList?.add(multiAccount)
            body.choose = multiAccountList
            body.amount = NumberUtils.toString(MultiAccountHelper().calcMultipleAccountAmount(multiAccountList!!), 2)
        }
        body.discountAmount = findViewById<EditText>(R.id.et_amount_discount).text.toString()
        FinanceService.newCustomerReceipts(body)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerReceiptsResultEntity>() {

                    // The online-pay check reads the received-amount field, not the response. A
                    // non-zero amount, online pay enabled and account type "7" or "8" lead to the
                    // QR flow. In every other case the screen closes immediately, after launching
                    // ScanPayActivity for online orders.
                    override fun onSucceed(t: CustomerReceiptsResultEntity?) {
                        if (NumberUtils.toDouble(findViewById<EditText>(R.id.et_amount_received)) != 0.toDouble() && SystemSettingsUtils.isOnlinePay()
                                && (this@CustomerReceiptsByDocActivity.account?.accountTypeId == "7" || this@CustomerReceiptsByDocActivity.account?.accountTypeId == "8")) {
                            val params = SellPayParams()
                            params.receiptId = t?.receiptId
                            // Type "7" maps to payType "3" and type "8" to "10". This matches the
                            // tip text, which names WeChat for "7" and Alipay otherwise.
                            params.payType = if (this@CustomerReceiptsByDocActivity.account?.accountTypeId == "7") "3" else "10"
                            receiptPay(params, t?.amountReceived)
                        } else {
                            if (isOnlineOrder) {
                                ScanPayActivity.start(this@CustomerReceiptsByDocActivity, t?.receiptId, t?.amountReceived, 5)
                            }
                            EventBus.getDefault().post(CustomerChange())

                            finish()
                        }
                    }

                    override fun showProgressDialog(): Context? {
                        return this@CustomerReceiptsByDocActivity.activity
                    }

                    override fun onFinish() {
                        this@CustomerReceiptsByDocActivity.mSubmitFlag = false
                    }
                })
    }

    private fun receiptPay(params: SellPayParams, amountReceived: String?) {
        FinanceService.receiptPay(params)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SellPayEntity>() {

                    // A dialog opens only when the response, its payData and the codeUrl are all
                    // present. Otherwise nothing more happens and the receipt stays created.
                    override fun onSucceed(t: SellPayEntity?) {
                        t?.let {
                            it.payData?.let {
                                it.codeUrl?.let { codeUrl ->
                                    showPayDialog(codeUrl, t.payId, params.receiptId, amountReceived)
                                }
                            }
                        }

                    }

                    override fun showProgressDialog(): Context? {
                        return this@CustomerReceiptsByDocActivity.activity
                    }
                })
    }

    private fun showPayDialog(codeUrl: String, payId: String?, receiptId: String?, totalAmount: String?) {
        var view = LayoutInflater.from(this).inflate(R.layout.layout_pay_wx_dialog, null)
        var mTvTitle = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_title)
        var mTvTotalAmount = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_total_amount)
        var mIvCrCode = view.findViewById<ImageView>(com.iyuhu.trade.erp.R.id.iv_cr_code)
        var mTvTip = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_tip)
        var mTvCancel = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_cancel)


        var title = String.format("向商家%s支付", SpUtils.getString("sp_company_name"))
        SpanUtil.setOneTextColorAndSize(this, mTvTitle, title, "家", "支", R.style.tvStyleFive, R.style.tvStyleSix)
        SpanUtil.setTextSizeSpan(this, mTvTotalAmount, "¥" + NumberUtils.toStringDecimal(totalAmount), "¥", 20f)
        // The QR image is 500×500 with error-correction level H. If no bitmap comes back, the
        // image view stays empty.
        val bitmap = QRCodeUtil.createQRCodeBitmap(codeUrl, 500, 500, "UTF-8",
                ErrorCorrectionLevel.H, "1", Color.BLACK, Color.WHITE)
        bitmap?.let {
            mIvCrCode.setImageBitmap(it)
        }
        // The account type picks the scan app named in the tip: WeChat for "7", Alipay for any
        // other.
        mTvTip.text = "请使用${if (this@CustomerReceiptsByDocActivity.account?.accountTypeId == "7") "微信" else "支付宝"}扫一扫支付"
        mTvCancel.text = "取消"
        mTvCancel.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
        mTvCancel.setBackgroundResource(R.drawable.shape_rec_e5_r4)

        // The dialog cannot be dismissed by back or outside taps. Only the cancel view reacts, and
        // it asks whether to void the receipt rather than closing the dialog.
        payDialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(view))
                .setGravity(Gravity.CENTER)
                .setBackgroundColorResId(resources.getColor(R.color.color_transparent))
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setCancelable(false)
                .setOnClickListener({ dialog, view ->
                    if (view.id == com.iyuhu.trade.erp.R.id.tv_cancel) {
                        showInvalidDialog(receiptId)
                    }
                }).create()
        payDialog?.show()

        queryParams = SellPayQueryParams()
        queryParams?.payId = payId
        queryParams?.receiptId = receiptId
        // Ticks start at once and then come every second, at most 200 ticks. Each tick sends a
        // status query on the main thread without waiting for the previous reply.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS).take(200L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { v ->
                    sellPayQuery()
                }

    }

    private fun sellPayQuery() {
        // The current attempt count is sent with each query.
        queryParams?.times = realTime
        FinanceService.receiptPayQuery(queryParams)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SellPayQueryEntity>() {

                    override fun onSucceed(t: SellPayQueryEntity?) {
                        t?.let {
                            // Status "1" ends polling, closes the dialog, notifies listeners and
                            // finishes the screen.
                            if (it.payStatus == "1") {
                                timer?.dispose()
                                payDialog?.dismiss()
                                EventBus.getDefault().post(CustomerChange())
                                finish()
                            } else {
                                // Example: realTime starts at 1, so the hundredth unpaid reply
                                // makes it 101. Polling then stops and the screen closes as on
                                // success, even though payment was not confirmed.
                                realTime++
                                if (realTime > 100) {
                                    timer?.dispose()
                                    payDialog?.dismiss()

                                    EventBus.getDefault().post(CustomerChange())

                                    finish()
                                }
                            }
                        }
                    }

                })
    }

    /**
     * Confirming voids the receipt. Choosing cancel leaves the QR dialog and polling running.
     */
    private fun showInvalidDialog(receiptId: String?) {
        CommonConfirmDialog2.Builder(this)
                .content("是否作废该收款单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    requestInvalid(receiptId)
                }
                .show()
    }

    private fun requestInvalid(receiptId: String?) {
        CustomerService.revokeReceipts(receiptId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {

                    // After voiding, this screen closes and the detail screen for the voided
                    // receipt opens.
                    override fun onSucceed(t: Any?) {
                        finish()
                        CustomerReceiptsDetailActivity.start(this@CustomerReceiptsByDocActivity, receiptId)
                    }

                    override fun showProgressDialog(): Context {
                        return this@CustomerReceiptsByDocActivity.activity
                    }
                })
    }

    /**
     * Checks run in order and stop at the first failure. A shop is always required. A received
     * amount is required unless the multiple-account choice is selected. An account is required
     * unless the call is an online order, so scan pay with no account passes. In that case a
     * single entry with a null account id is sent.
     */
    fun checkData(isOnlineOrder: Boolean): Boolean {
        if (store == null) {
            ToastUtils.show("请输入门店")
            return false
        }
        if (StringUtils.isBlank(findViewById<EditText>(R.id.et_amount_received).text.toString())) {
            if (account?.accountId != Constant.ACCOUNT_MULTIPLE_ID) {
                ToastUtils.show("请输入收款金额")
                return false
            }
        }
        if (account == null && !isOnlineOrder) {
            ToastUtils.show("请选择结算账户")
            return false
        }

        return true
    }

    /**
     * Disposing the timer stops polling once the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.dispose()
    }

    /**
     * Puts the customer, its documents and the amount receivable from the data under the names
     * onCreate reads.
     */
    companion object {
        fun start(context: Context, customerAccountData: CustomAccountData) {
            val intent = Intent(context, CustomerReceiptsByDocActivity::class.java)
            // Only the id and name are copied into the customer.
            intent.putExtra("customer", Customer().apply { customId = customerAccountData.custom_id; name = customerAccountData.custom_name })
            // Each id becomes a document that carries only its id.
            intent.putExtra("checkList", ListBean().apply { checkList = customerAccountData.ids.mapTo(ArrayList()) { CustomerDoc().apply { id = it } } })
            intent.putExtra("amountReceivable", customerAccountData.amount_receivable)
            context.startActivity(intent)
        }
    }

}
