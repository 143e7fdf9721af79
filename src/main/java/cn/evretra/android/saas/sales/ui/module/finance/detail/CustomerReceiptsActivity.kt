/*
 * Records a payment received from a customer against a chosen store and settlement account, and
 * can also collect it by QR code. onCreate fills the form from the intent extras and saved
 * preferences. The confirm button and the scan-pay row both call confirm. confirm validates the
 * form, may ask MultiAccountHelper for a split, and then fetches the business date through
 * getOpenFileState before requestReceipts posts the receipt. When online pay is on and the account
 * type is "7" or "8", the new receipt is paid through receiptPay, and sellPayQuery polls its QR
 * dialog once a second until it is paid or the poll gives up. The steps share state through the
 * fields store, account, multiAccountList, queryParams, timer and realTime.
 */
package cn.evretra.android.saas.sales.ui.module.finance.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AccountsType
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.CustomerOwed
import cn.evretra.android.saas.sales.entity.CustomerReceiptsBody
import cn.evretra.android.saas.sales.entity.CustomerReceiptsResultEntity
import cn.evretra.android.saas.sales.entity.MultiAccount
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
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

/**
 * Declared open, as is confirm, so a subclass can change how a submit starts.
 */
open class CustomerReceiptsActivity : ToolbarActivity() {


    /**
     * Read from the "customer" extra and may be null; in that case the name stays empty and
     * customId is sent as null.
     */
    var customer: Customer? = null

    /**
     * Optional extra, shown as the receivable amount only when the customer's isShopInitAmount is
     * not "1".
     */
    var totalAmountOwed: String? = null

    /**
     * Set while a receipt request is in flight, so a second confirm does not post a duplicate
     * receipt; onFinish of that request clears it.
     */
    private var mSubmitFlag: Boolean = false

    /**
     * Settlement account picked on the account list screen; Constant.ACCOUNT_MULTIPLE_ID means the
     * amount is split through MultiAccountHelper.
     */
    var account: Account? = null

    /**
     * Preset from the saved shop when its id is neither blank nor "0". checkData,
     * requestCustomerOwed and the account picker all need it.
     */
    var store: Shop? = null

    /**
     * Starts with id "6" and is replaced only by a REQUEST_CODE_ACCOUNTS_TYPE_LIST result.
     */
    var accountsType: AccountsType = AccountsType("6", "销售收入")

    /**
     * Kept so that sellPayQuery can dismiss the QR dialog when polling ends.
     */
    private var payDialog: DialogPlus? = null

    /**
     * Built in showPayDialog with the pay and receipt ids; each poll reads it and stamps the
     * attempt count on it.
     */
    private var queryParams: SellPayQueryParams? = null

    /**
     * Polling subscription. It is disposed on payment, after 100 unpaid replies, or in onDestroy.
     */
    private var timer: Disposable? = null

    /**
     * Attempt counter, sent as times. It starts at 1 and rises by one for each reply that is not
     * paid.
     */
    private var realTime: Int = 1

    /**
     * Account and amount lines sent as choose. They come from the split dialog, or requestReceipts
     * rebuilds them as a single line.
     */
    private var multiAccountList: MutableList<MultiAccount> = mutableListOf()

    companion object {
        // Launches without the totalAmountOwed extra.
        fun start(context: Context, customer: Customer) {
            val intent = Intent(context, CustomerReceiptsActivity::class.java)
            intent.putExtra("customer", customer)
            context.startActivity(intent)
        }

        // Also passes the amount owed, which is shown directly unless the customer's
        // isShopInitAmount is "1".
        fun start(context: Context, customer: Customer?, totalAmountOwed: String) {
            val intent = Intent(context, CustomerReceiptsActivity::class.java)
            intent.putExtra("customer", customer)
            intent.putExtra("totalAmountOwed", totalAmountOwed)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_receipts)
        setToolbarTitle("客户收款")

        // Cast to a nullable type, so a missing extra leaves customer null instead of throwing.
        customer = intent.getSerializableExtra("customer") as Customer?
        totalAmountOwed = intent.getStringExtra("totalAmountOwed")

        // The current shop is preselected from preferences. A blank id or "0" means there is no
        // default shop, so the user must pick one.
        val shopId = SpUtils.getString("sp_shop_id")
        val shopName = SpUtils.getString("sp_shop_name")

        if (StringUtils.isNotBlank(shopId) && shopId != "0") {
            store = Shop(shopId, shopName)
            val tvStore: TextView = findViewById(R.id.tv_store)
            tvStore.text = shopName
        }
        val tvCustomerName: TextView = findViewById(R.id.tv_customer_name)
        tvCustomerName.text = customer?.name
        val tvAccountsType: TextView = findViewById(R.id.tv_accounts_type)
        tvAccountsType.text = accountsType.name


        // Customers with isShopInitAmount "1" get their receivable from the server for each store;
        // others show the passed amount. requestCustomerOwed does nothing until a store is set, so
        // it runs again after a shop is picked.
        if (customer?.isShopInitAmount == "1") {
            requestCustomerOwed()
        } else {
            val tvAmountReceivable: TextView = findViewById(R.id.tv_amount_receivable)
            tvAmountReceivable.text = NumberUtils.toStringDecimal(totalAmountOwed)
        }

        // One filter array serves both amount fields; FloorValueFilter is set to 2 digits.
        val filters: Array<InputFilter> = arrayOf(FloorValueFilter().setDigits(2))

        val etAmountReceived: EditText = findViewById(R.id.et_amount_received)
        etAmountReceived.filters = filters

        val etAmountDiscount: EditText = findViewById(R.id.et_amount_discount)
        etAmountDiscount.filters = filters

        val tvDate: TextView = findViewById(R.id.tv_date)
        // Shows the saved business date; getOpenFileState refreshes the saved value before each
        // submit.
        tvDate.text = SpUtils.getString("sp_tdate")

        findViewById<TextView>(R.id.tv_store).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens the shop list with disabled shops hidden; the pick returns in
                // onActivityResult under REQUEST_CODE_SHOP_LIST.
                startActivityForResult(Intent(this@CustomerReceiptsActivity, ShopListActivity::class.java).putExtra("isFilterShop", true)
                        .putExtra("isShowDisableShop", false), Constant.REQUEST_CODE_SHOP_LIST)
            }
        })

        findViewById<LinearLayout>(R.id.vg_account).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Accounts are listed per store, so the user must choose a store first.
                if (store == null) {
                    ToastUtils.show("请先选择门店")
                    return
                }

                val id = store?.shopId ?: ""
                // Passes the current account id to the list; the pick comes back under
                // REQUEST_CODE_ACCOUNT_LIST.
                AccountListMultipleActivity.start(this@CustomerReceiptsActivity, id, 1, account?.accountId)
            }
        })

        findViewById<RelativeLayout>(R.id.rl_scan_pay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With online pay enabled, the scan row submits as an online order; otherwise it
                // opens the apply page and passes it the request header params.
                if (SpUtils.getString("sp_open_online_pay") == "1") {
                    confirm(true)
                } else {
                    ScanPayApplyActivity.start(this@CustomerReceiptsActivity, R.style.AppTheme, Constant.ONLINE_PAY_APPLY_INTRODUCE_URL, HttpUtils.getHeadParams(), "扫码收银")
                }
            }
        })

        findViewById<AppCompatButton>(R.id.btn_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Plain submit with isOnlineOrder false.
                confirm()
            }
        })
    }

    /**
     * 门店，结算账户选择
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A returned shop replaces store whenever data is present, whatever the resultCode, and
        // the receivable is reloaded for that shop.
        if (requestCode == Constant.REQUEST_CODE_SHOP_LIST && data != null) {
            store = data.getSerializableExtra("shop") as Shop
            val tvStore: TextView = findViewById(R.id.tv_store)
            tvStore.text = store?.name
            requestCustomerOwed()
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNTS_TYPE_LIST && resultCode == Activity.RESULT_OK && data != null) {
            accountsType = data.getSerializableExtra("accountsType") as AccountsType
            val tvAccountsType: TextView = findViewById(R.id.tv_accounts_type)
            tvAccountsType.text = accountsType.name
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST && resultCode == Activity.RESULT_OK && data != null) {
            account = data.getSerializableExtra("account") as Account
            val tvAccountName: TextView = findViewById(R.id.tv_account_name)
            tvAccountName.text = account?.name

            // The multiple account hides the single amount row because the split dialog gathers
            // the amounts; checkData then allows the received amount to stay blank.
            if (account?.accountId == Constant.ACCOUNT_MULTIPLE_ID) {
                val vgAmount: LinearLayout = findViewById(R.id.vg_amount)
                vgAmount.visibility = View.GONE
            } else {
                val vgAmount: LinearLayout = findViewById(R.id.vg_amount)
                vgAmount.visibility = View.VISIBLE
            }
        }
    }


    private fun requestCustomerOwed() {
        // Without a store the call returns quietly; onActivityResult calls it again once a shop is
        // chosen.
        if (store == null) {
            return
        }

        FinanceService.getCustomerOwedAmount(customer?.customId, store?.shopId ?: "")
                .compose(ResponseTransformer.transform<CustomerOwed>())
                .compose(bindUntilDestroy<CustomerOwed>())
                .subscribe(object : HttpObserver<CustomerOwed>() {

                    override fun onSucceed(entity: CustomerOwed?) {
                        if (entity == null) {
                            throw NullPointerException()
                        }
                        val tvAmountReceivable: TextView = findViewById(R.id.tv_amount_receivable)
                        // Replaces whatever onCreate showed with the server's receivable for the
                        // selected store.
                        tvAmountReceivable.text = NumberUtils.toString(entity.amountReceivable, 2)
                    }
                })
    }

    /**
     * Fetches the open business date, saves it to sp_tdate, and only then submits the receipt with
     * it. A null entity or a null openDate ends the flow with no submit.
     */
    fun getOpenFileState(isOnlineOrder: Boolean) {
        OpenFileService.checkWork()
                .compose(ResponseTransformer.transform<OpenFileWork>())
                .compose(bindUntilDestroy<OpenFileWork>())
                .subscribe(object : HttpObserver<OpenFileWork>() {

                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(entity: OpenFileWork?) {
                        if (entity != null) {
                            val tdate: String? = entity.openDate
                            if (tdate != null) {
                                SpUtils.put("sp_tdate", tdate)

                                requestReceipts(tdate, isOnlineOrder)
                            }
                        }
                    }
                })
    }

    /**
     * @param isOnlineOrder 是否是扫码收钱
     */
    open fun confirm(isOnlineOrder: Boolean = false) {
        // Stops here when checkData has already shown a toast.
        if (!checkData(isOnlineOrder)) return

        // A receipt on the multiple account first asks for a split across accounts, for online
        // orders too. The split is stored in multiAccountList before the business date is fetched.
        if (account?.accountId == Constant.ACCOUNT_MULTIPLE_ID) {
            val multiAccountHelper = MultiAccountHelper()
            val activity: BaseActivity = this
            // The dialog receives the shown receivable and the typed discount as strings. Nothing
            // is submitted unless onOkClick fires.
            multiAccountHelper.receipts(activity, object : MultiAccountHelper.OnClickListener {
                override fun onOkClick(multiAccounts: List<MultiAccount>) {
                    multiAccountList = multiAccounts.toMutableList()
                    getOpenFileState(isOnlineOrder)
                }
            }, findViewById<TextView>(R.id.tv_amount_receivable).text.toString(), findViewById<EditText>(R.id.et_amount_discount).text.toString(), false)

        } else {
            // Clears any split left from an earlier confirm on the multiple account, so
            // requestReceipts builds a single line from the typed amount.
            multiAccountList.clear()
            getOpenFileState(isOnlineOrder)
        }
    }

    /**
     *  最终收款
     *  @param isOnlineOrder 是否是扫码收钱
     */
    private fun requestReceipts(tdate: String, isOnlineOrder: Boolean) {
        // Guards against a double submit; the request's onFinish below resets the flag.
        if (mSubmitFlag) return
        mSubmitFlag = true

        val params = CustomerReceiptsBody()
        params.customId = customer?.customId
        params.tdate = tdate
        params.note = findViewById<EditText>(R.id.et_note).text.toString()
        params.shopId = store?.shopId
        params.receiptType = "2"
        params.receiptUserId = SpUtils.getString("sp_user_id")
        // true maps to "1" and false to "0"; receiptType is always "2".
        params.isOnlineOrder = if (isOnlineOrder) "1" else "0"
        // With a split, amount is the total of all lines from calcMultipleAccountAmount, formatted
        // to two decimal places.
        if (multiAccountList.isNotEmpty() && multiAccountList.size > 0) {
            params.choose = multiAccountList

            val multiAccountHelper = MultiAccountHelper()
            params.amount = NumberUtils.toString(multiAccountHelper.calcMultipleAccountAmount(multiAccountList), 2)
        } else {
            // With a single account there is one line holding the account id and the typed amount,
            // so amount equals the typed value: typing 80 gives one line priced 80.
            val multiAccount = MultiAccount()
            multiAccount.accountId = account?.accountId
            multiAccount.price = findViewById<EditText>(R.id.et_amount_received).text.toString()

            // Replaces the list so that repeated submits never pile up lines.
            multiAccountList.clear()
            multiAccountList.add(multiAccount)
            params.choose = multiAccountList

            val multiAccountHelper = MultiAccountHelper()
            params.amount = NumberUtils.toString(multiAccountHelper.calcMultipleAccountAmount(multiAccountList), 2)
        }
        // The discount is sent as typed, apart from amount.
        params.discountAmount = findViewById<EditText>(R.id.et_amount_discount).text.toString()
        FinanceService.newCustomerReceipts(params)
                .compose(ResponseTransformer.transform<CustomerReceiptsResultEntity>())
                .compose(bindUntilDestroy<CustomerReceiptsResultEntity>())
                .subscribe(object : HttpObserver<CustomerReceiptsResultEntity>() {

                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onFinish() {
                        mSubmitFlag = false
                    }

                    override fun onSucceed(entity: CustomerReceiptsResultEntity?) {

                        // Reads the typed amount again; with the multiple account its row is
                        // hidden, so this is whatever was left in the field.
                        val amountReceivedStr = NumberUtils.toDouble(findViewById<EditText>(R.id.et_amount_received))

                        // QR collection needs a nonzero typed amount, online pay enabled, and
                        // account type "7" or "8". Type "7" sends payType "3" and type "8" sends
                        // "10". This path returns before finish, so the screen stays up for the
                        // pay dialog.
                        if (amountReceivedStr != 0.0 && SystemSettingsUtils.isOnlinePay()) {
                            if (account?.accountTypeId == "7" || account?.accountTypeId == "8") {

                                val params = SellPayParams()
                                params.receiptId = entity?.receiptId
                                params.payType = if (account?.accountTypeId == "7") "3" else "10"
                                receiptPay(params, entity?.amountReceived)
                                return
                            }
                        }

                        // Scan-pay orders go on to ScanPayActivity with the receipt id and amount.
                        // Either way, listeners get CustomerChange and this screen closes.
                        if (isOnlineOrder) {
                            ScanPayActivity.start(this@CustomerReceiptsActivity, entity?.receiptId, entity?.amountReceived, 5)
                        }
                        EventBus.getDefault().post(CustomerChange())

                        finish()
                    }
                })
    }

    /**
     * 获取收款相关二维码
     */
    private fun receiptPay(params: SellPayParams, amountReceived: String?) {
        // Requests payment data for the new receipt. The dialog opens only when the entity and
        // payData.codeUrl are both present; otherwise nothing more happens and the screen stays
        // open.
        FinanceService.receiptPay(params)
                .compose(ResponseTransformer.transform<SellPayEntity>())
                .compose(bindUntilDestroy<SellPayEntity>())
                .subscribe(object : HttpObserver<SellPayEntity>() {

                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(entity: SellPayEntity?) {
                        if (entity != null && entity.payData?.codeUrl != null) showPayDialog(entity.payData!!.codeUrl!!, entity.payId, params.receiptId, amountReceived)
                    }
                })
    }

    /**
     * @param codeUrl ：二维码链接
     * @param payId :支付生成的Id
     * @param receiptId :收款单Id
     */
    private fun showPayDialog(codeUrl: String, payId: String?, receiptId: String?, totalAmount: String?) {
        val headerView: View = LayoutInflater.from(this).inflate(R.layout.layout_pay_wx_dialog, null)

        val tvTitle: TextView = headerView.findViewById(com.iyuhu.trade.erp.R.id.tv_title)
        val tvTotalAmount: TextView = headerView.findViewById(com.iyuhu.trade.erp.R.id.tv_total_amount)
        val ivQrImage: ImageView = headerView.findViewById(com.iyuhu.trade.erp.R.id.iv_cr_code)
        val tvTip: TextView = headerView.findViewById(com.iyuhu.trade.erp.R.id.tv_tip)
        val tvCancel: TextView = headerView.findViewById(com.iyuhu.trade.erp.R.id.tv_cancel)

        val title = String.format("向商家%s支付", SpUtils.getString("sp_company_name"))
        SpanUtil.setOneTextColorAndSize(this, tvTitle, title, "家", "支", R.style.tvStyleFive, R.style.tvStyleSix)

        SpanUtil.setTextSizeSpan(this, tvTotalAmount, "¥" + NumberUtils.toStringDecimal(totalAmount), "¥", 20f)

        // Draws the code URL as a 500 by 500 bitmap with high error correction, black on white; a
        // null bitmap leaves the image view empty.
        val qrImage = QRCodeUtil.createQRCodeBitmap(codeUrl, 500, 500, "UTF-8", ErrorCorrectionLevel.H, "1", Color.BLACK, Color.WHITE);
        qrImage?.let { ivQrImage.setImageBitmap(it) }
        // The tip names one of two scanning apps: account type "7" gets the first, any other type
        // the second.
        tvTip.text = "请使用${if (account?.accountTypeId == "7") "微信" else "支付宝"}扫一扫支付"

        tvCancel.text = "取消"
        tvCancel.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
        tvCancel.setBackgroundResource(R.drawable.shape_rec_e5_r4)

        // The dialog cannot be cancelled, so the way out is the cancel text, which offers to void
        // the receipt. Payment or the poll limit also dismisses it.
        payDialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(headerView))
                .setGravity(Gravity.CENTER)
                .setBackgroundColorResId(resources.getColor(R.color.color_transparent))
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setCancelable(false)
                .setOnClickListener(object : com.orhanobut.dialogplus.OnClickListener {
                    override fun onClick(dialog: DialogPlus?, view: View?) {
                        if (view?.id == com.iyuhu.trade.erp.R.id.tv_cancel) {
                            showInvalidDialog(receiptId)
                        }
                    }
                })
                .create()

        payDialog?.show()

        // The poll parameters are filled before the timer starts, because the first tick fires at
        // once.
        queryParams = SellPayQueryParams()
        queryParams?.payId = payId
        queryParams?.receiptId = receiptId


        // Ticks at 0 s and then every second, at most 200 times. Each tick runs sellPayQuery on
        // the main thread.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(200)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(aLong: Long) {
                        sellPayQuery()
                    }
                })
    }

    /**
     * 收款-支付-支付查询
     */
    private fun sellPayQuery() {
        // Each query carries the current attempt count.
        queryParams?.times = realTime

        FinanceService.receiptPayQuery(queryParams)
                .compose(ResponseTransformer.transform<SellPayQueryEntity>())
                .compose(bindUntilDestroy<SellPayQueryEntity>())
                .subscribe(object : HttpObserver<SellPayQueryEntity>() {
                    override fun onSucceed(entity: SellPayQueryEntity?) {
                        if (entity != null) {
                            // payStatus "1" stops polling, closes the dialog, notifies listeners
                            // and finishes.
                            if (entity.payStatus == "1") {
                                timer?.dispose()
                                payDialog?.dismiss()

                                EventBus.getDefault().post(CustomerChange())

                                finish()
                            } else {
                                // Each reply other than "1" bumps the count. Starting from 1, the
                                // 100th such reply makes it 101, and the screen then closes just
                                // as it does on payment.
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
     * Asks before voiding the receipt. Choosing cancel leaves the pay dialog and the polling
     * running.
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

    /**
     * Once the server voids the receipt, this screen finishes and the receipt detail opens for the
     * same id.
     */
    private fun requestInvalid(receiptId: String?) {
        CustomerService.revokeReceipts(receiptId)
                .compose(ResponseTransformer.transform<Any?>())
                .compose(bindUntilDestroy<Any?>())
                .subscribe(object : HttpObserver<Any?>() {

                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(entity: Any?) {
                        finish()
                        CustomerReceiptsDetailActivity.start(this@CustomerReceiptsActivity, receiptId)
                    }
                })
    }

    /**
     * 数据校验
     */
    private fun checkData(isOnlineOrder: Boolean): Boolean {
        // Checks run in order: store, then the received amount (skipped for the multiple account),
        // then the account, which an online order may leave out.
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
        // An online order may proceed without an account; requestReceipts then sends a line whose
        // accountId is null.
        if (account == null && !isOnlineOrder) {
            ToastUtils.show("请选择结算账户")
            return false
        }
        return true
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops polling if the screen closes mid-payment; bindUntilDestroy covers the network
        // calls.
        timer?.dispose()
    }
}
