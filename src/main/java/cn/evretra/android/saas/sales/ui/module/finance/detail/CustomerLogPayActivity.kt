/*
 * Records a customer receipt against the checked debit documents or directly against the customer,
 * with optional discount, handling fee, advance-payment offset and a split over several accounts.
 * onCreate wires the views and asks the presenter for the account list and the owed amount, and
 * the public return* methods receive those results. The pay button runs checkData and then
 * presenter.getOpenFileState, which leads to returnOpenFileState, buildBody,
 * presenter.customerReceipts and finally returnCustomerReceipts. That last step either finishes
 * the screen or starts a QR payment that showPayDialog polls once a second until
 * returnSellPayQueryResult ends it. The et_amount text, account, isMultipleAccount, the prices
 * stored in accountList and saleFeeAmount are shared by the fee, validation and body-building
 * steps.
 */
package cn.evretra.android.saas.sales.ui.module.finance.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.text.Spannable
import android.text.SpannableString
import android.text.method.DigitsKeyListener
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AdvancePaymentListEntity
import cn.evretra.android.saas.sales.entity.CustomerDoc
import cn.evretra.android.saas.sales.entity.CustomerOwed
import cn.evretra.android.saas.sales.entity.CustomerReceiptsBody
import cn.evretra.android.saas.sales.entity.MultiAccount
import cn.evretra.android.saas.sales.entity.MultiDebitNote
import cn.evretra.android.saas.sales.entity.SellPayParams
import cn.evretra.android.saas.sales.entity.SellPayQueryParams
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.entity.event.CustomerChange
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.evretra.android.saas.sales.ui.view.SpacesItemDecoration
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.dialog.ModifyFeeDialog
import cn.evretra.android.saas.sales.ui.widget.AccountSelectDialogAdapter
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.QRCodeUtil
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.keyboard.KeyBoardHelperDiscountLog
import cn.evretra.android.saas.sales.util.keyboard.KeyBoardMultipleAccountForCustomerLogPay

import com.blankj.utilcode.util.SizeUtils
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.Holder
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_customer_log_pay.*

import org.greenrobot.eventbus.EventBus

/**
 * 客户收款核销
 */
class CustomerLogPayActivity : ToolbarActivity() {

    /**
     * Created lazily on first use, which is the getAccountList call in onCreate. It holds this
     * activity so it can deliver its results back through the public return* methods.
     */
    private val presenter: CustomerLogPayPresenter by lazy { CustomerLogPayPresenter(activity = this) }

    /**
     * Read from the intent in initView. onCreate passes it to the owed-amount request only after
     * initView has set it.
     */
    private var customerId: String? = null
    /**
     * Taken from saved preferences in initView. checkData blocks the receipt when it is null or
     * empty.
     */
    private var shopId: String? = null

    /**
     * Set to true only when the multi-account dialog is confirmed, and set back to false when any
     * ordinary grid account is tapped. It decides whether the fee is summed from accountList and
     * whether buildBody sends the whole split or one account.
     */
    private var isMultipleAccount: Boolean = false
    /**
     * Holds the server accounts followed by one trailing "more" entry. The multi-account dialog
     * writes price and serviceAmount into these entries, and count, countSaleFee and buildBody
     * read them back.
     */
    private val accountList: ArrayList<Account> = ArrayList()
    private val accountAdapter: AccountSelectDialogAdapter by lazy { AccountSelectDialogAdapter(accountList) }
    /**
     * A copy of the grid account tapped in single mode. It is null before any selection and after
     * a multi-account confirm, which is what makes checkData ask for an account.
     */
    private var account: Account? = null
    /**
     * Built once per pay dialog and passed unchanged to every poll.
     */
    private var queryParams: SellPayQueryParams? = null
    private var payDialog: DialogPlus? = null
    /**
     * Counts the non-paid poll results received, starting from 1. returnSellPayQueryResult gives
     * up once it exceeds 100.
     */
    private var realTime = 1 // 轮询花费的时间(s)
    /**
     * The one-second polling subscription. It is disposed on payment, on timeout and in onDestroy.
     */
    private var timer: Disposable? = null

    //手续费相关
    private val isOpenSaleFee = "1" == (SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)).isShowSellFee //是否开启手续费
    /**
     * Both switches are read once, when the activity is constructed, from the saved shop settings.
     * The fee edit icon is shown only when both equal "1".
     */
    private val isOpenFeeChange = "1" == SpUtils.get("sp_shop_settings", ShopSetEntity::class.java).isFeeCanChange //是否可更改手续费
    /**
     * Recomputed by countSaleFee whenever the amount or the account changes, and overridden by the
     * manual fee dialog. It is sent as the single account's serviceAmount and as
     * totalServiceAmount.
     */
    private var saleFeeAmount = 0.0 //手续费金额
    /**
     * When non-empty, every entry is sent as an order with its full owedAmount, receiptType
     * becomes "1", and the amount field also accepts a minus sign.
     */
    private var checkList: ArrayList<CustomerDoc>? = null
    /**
     * Both are kept as strings. Payable is receivable minus discount, for example 100 − 15 shows
     * 85.
     */
    private var discountAmount: String? = null // 折扣优惠
    private var amountReceivable: String? = null // 待收金额
    /**
     * Replaced by onActivityResult. It is validated and sent only while the advance toggle is on
     * with order mode chosen.
     */
    private val advancePaymentOrderCheckList: ArrayList<AdvancePaymentListEntity> = ArrayList()

    companion object {
        // The checkList is cast to Serializable so the whole ArrayList travels as one extra.
        // initView and returnCustomerOwedAmount read the extras back by these same keys.
        fun start(context: Context, customerId: String?, customerName: String?, isShopInitAmount: Boolean?, amountReceivable: String?, checkList: ArrayList<CustomerDoc>?) {
            val intent = Intent(context, CustomerLogPayActivity::class.java)
            intent.putExtra("customerId", customerId)
            intent.putExtra("customerName", customerName)
            intent.putExtra("isShopInitAmount", isShopInitAmount)
            intent.putExtra("amountReceivable", amountReceivable)
            intent.putExtra("checkList", checkList as Serializable?)
            context.startActivity(intent)
        }
    }

    /**
     * initView has to run first because it sets customerId and shopId, and the two presenter
     * requests that follow use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_log_pay)
        initView()
        getAccountList()
        presenter.getCustomerOwedAmount(customerId, SpUtils.getString("sp_shop_id"))
    }

    private fun initView() {
        setToolbarTitle("客户收款")
        // Unchecked cast. A missing extra leaves checkList null, which the code treats the same as
        // an empty list.
        checkList = intent.getSerializableExtra("checkList") as ArrayList<CustomerDoc>?
        customerId = intent.getStringExtra("customerId")
        tv_customer_name.text = intent.getStringExtra("customerName")

        shopId = SpUtils.getString("sp_shop_id")
        tv_shop_name.text = SpUtils.getString("sp_shop_name")

        // 折扣优惠
        btn_discount.setOnClickListener {
            // Opens the discount keypad, seeded with the current receivable and discount. On
            // confirm it stores the discount and shows payable as receivable minus discount. The
            // amount field is left unchanged until "pay all" is tapped.
            KeyBoardHelperDiscountLog().createDialog(context = this)
                    .setOnClickListener_2(object : KeyBoardHelperDiscountLog.OnClickListener {
                        override fun onConfirm(discountAmount: String) {
                            this@CustomerLogPayActivity.discountAmount = discountAmount
                            tv_payable_amount.text = NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(amountReceivable), NumberUtils.toString(discountAmount))).formatMoneyText()
                            tv_amount_discount.text = "已优惠: $discountAmount".formatMoneyText()
                        }
                    })
                    .setGoodAttr(amountReceivable,discountAmount)
                    .show()
        }

        // 预收款核销
        sv_advance_payment.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Turning the advance toggle on shows the type row and the order row. The checked
                // radio then picks either the typed amount or the order picker, with the same
                // rules as the rg_type listener below.
                ll_advance_payment_type.visibility = View.VISIBLE
                ll_select_order.visibility = View.VISIBLE
                if (rb_amount.isChecked) {
                    ll_select_order.isEnabled = false
                    tv_select_order.visibility = View.GONE
                    et_advance_payment_amount.visibility = View.VISIBLE
                } else {
                    ll_select_order.isEnabled = true
                    tv_select_order.visibility = View.VISIBLE
                    et_advance_payment_amount.visibility = View.GONE
                }
            } else {
                ll_advance_payment_type.visibility = View.GONE
                ll_select_order.visibility = View.GONE
            }
        }
        // Changes only the input mode. The row visibility itself is governed by
        // sv_advance_payment.
        rg_type.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_amount) {
                ll_select_order.isEnabled = false
                tv_select_order.visibility = View.GONE
                et_advance_payment_amount.visibility = View.VISIBLE
            } else if (checkedId == R.id.rb_order) {
                ll_select_order.isEnabled = true
                tv_select_order.visibility = View.VISIBLE
                et_advance_payment_amount.visibility = View.GONE
            }
        }

        // 选择预收款单
        ll_select_order.setOnClickListener {
            // Passes the current selection to the picker. The chosen orders come back through
            // onActivityResult.
            AdvancePaymentOrderSelectActivity.start(this@CustomerLogPayActivity, customerId, advancePaymentOrderCheckList, 0)
        }

        // The advance-payment amount accepts only digits and a dot. The receipt amount also
        // accepts a minus sign, but only when documents are checked.
        et_advance_payment_amount.keyListener = DigitsKeyListener.getInstance("0123456789.")
        if (checkList == null || checkList!!.isEmpty()) {
            et_amount.keyListener = DigitsKeyListener.getInstance("0123456789.")
        } else {
            et_amount.keyListener = DigitsKeyListener.getInstance("0123456789.-")
            // A non-zero receivable passed by the caller is prefilled into the amount, with the
            // cursor at the end, and the watcher then computes the fee.
            if (NumberUtils.toDouble(intent.getStringExtra("amountReceivable")) != 0.0) {
                et_amount.setText(NumberUtils.toStringDecimal(intent.getStringExtra("amountReceivable")))
                et_amount.setSelection(et_amount.length())
            }
        }

        // The two fields share one filter instance that keeps two decimal places.
        val floorFilter = FloorValueFilter().setDigits(2)
        et_advance_payment_amount.filters = arrayOf(floorFilter)
        et_amount.filters = arrayOf(floorFilter)
        // The true flag makes the size 20 dip. The span covers the whole hint text, so only the
        // hint is enlarged.
        val ss = SpannableString("请输入实付金额")
        val ass = AbsoluteSizeSpan(20, true)
        ss.setSpan(ass, 0, ss.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        et_amount.hint = ss

        // Every edit recomputes the fee and the total. Edits made in code, such as by count or
        // "pay all", also fire this listener.
        et_amount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence) {
                setShowOnlinePayView()
                countSaleFee()
            }
        })

        // Fills in receivable minus discount, for example 100 − 15 = 85, and the text watcher then
        // updates the fee.
        tv_pay_all.setOnClickListener {
            et_amount.setText(NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(amountReceivable), NumberUtils.toString(discountAmount))))
            et_amount.setSelection(et_amount.length())
        }
        // 手续费
        img_modify_fee.setOnClickListener {
            // Seeds the dialog with the current fee. On confirm the total becomes fee plus amount,
            // for example 2 + 100 = 102. Any later edit of et_amount runs countSaleFee again and
            // replaces this manual value.
            val dialog = ModifyFeeDialog.newInstance(saleFeeAmount.toString())
            dialog.setOnClickListener(object : ModifyFeeDialog.OnClickListener {
                override fun onConfirm(fee: String) {
                    saleFeeAmount = NumberUtils.toDouble(fee)
                    tv_sale_fee_amount.text = "手续费：${NumberUtils.toStringDecimal(saleFeeAmount)}元"
                    SpanUtil.setTextColorSpanAfter(tv_sale_fee_amount, ContextCompat.getColor(this@CustomerLogPayActivity, R.color.color_ed), "手续费：")
                    tv_sub_total.text = String.format("合计金额：%s元", NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toString(saleFeeAmount), NumberUtils.toString(et_amount.text))))
                    SpanUtil.setTextColorSpanAfter(tv_sub_total, ContextCompat.getColor(this@CustomerLogPayActivity, R.color.color_ed), "合计金额：")
                }
            })
            dialog.show(supportFragmentManager, "fee")
        }

        // Two-column account grid. Nested scrolling is turned off so the grid scrolls together
        // with the page.
        rcy_account.layoutManager = GridLayoutManager(this, 2)
        rcy_account.addItemDecoration(SpacesItemDecoration(2, SizeUtils.dp2px(12f), true))
        rcy_account.adapter = accountAdapter
        rcy_account.isNestedScrollingEnabled = false
        // Tapping the "more" entry opens the multi-account dialog; any other entry switches to
        // single mode. The tapped cell is highlighted in both cases, even if the multi-account
        // dialog is later dismissed without confirming.
        accountAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as Account
            if (item.accountTypeId == "more") {
                showMultipleAccountList()
            } else {
                // Multi mode disables the amount field, so choosing a single account enables it
                // again.
                et_amount.isEnabled = true
                isMultipleAccount = false
                img_modify_fee.visibility = if (isOpenSaleFee && isOpenFeeChange) View.VISIBLE else View.GONE
                // A fresh Account holds fee, id, name and type id copied from the grid item, so
                // the online-pay checks on account type match a grid-selected account.
                account = Account()
                account?.accountTypeId = item.accountTypeId
                account?.fee = item.fee
                account?.accountId = item.accountId
                account?.name = item.name
                countSaleFee()
            }
            accountAdapter.setInitPosition(position)
            accountAdapter.notifyDataSetChanged()
        }

        // Only displayed here. The date sent with the receipt comes from returnOpenFileState.
        tv_date.text = SpUtils.getString("sp_tdate")

        // Validates as an offline receipt, then asks the presenter for the open-file state. The
        // presenter's result arrives in returnOpenFileState.
        btn_pay.setOnClickListener {
            if (checkData(false)) {
                presenter.getOpenFileState(false)
            }
        }
        // Fills the fee and total labels once for the initial amount, because the watcher only
        // fires on later edits.
        setShowOnlinePayView()
        countSaleFee()
    }

    private fun getAccountList() {
        presenter.getAccountList(shopId)
    }

    /**
     * Replaces all entries, which drops any prices entered earlier, and appends the "more"
     * sentinel so that the last grid cell opens multi mode.
     */
    fun returnAccountListResult(it: ArrayList<Account>) {
        accountList.clear()
        accountList.addAll(it)
        val moreAccount = Account("more", "多账户")
        moreAccount.accountTypeId = "more"
        accountList.add(moreAccount)
        accountAdapter.notifyDataSetChanged()
    }

    /**
     * A shop-init entry with no checked documents uses the server's receivable; every other case
     * uses the receivable passed in the intent. The prepaid balance is shown only when
     * isHavePrepare is "1".
     */
    fun returnCustomerOwedAmount(it: CustomerOwed?) {
        val isShopInitAmount = intent.getBooleanExtra("isShopInitAmount", false)
        if (isShopInitAmount && (checkList == null || checkList!!.isEmpty())) {
            amountReceivable = it?.amountReceivable
            tv_payable_amount.text = NumberUtils.toStringDecimal(amountReceivable).formatMoneyText()
        } else {
            amountReceivable = intent.getStringExtra("amountReceivable")
            tv_payable_amount.text = NumberUtils.toStringDecimal(amountReceivable).formatMoneyText()
        }
        if (it?.isHavePrepare?.equals("1") == true) {
            // 是否设置预付款
            tv_advance_payment_balance.text = "余额：¥${NumberUtils.toStringDecimal(it?.unUsedPrepareAmount)}"
        }
    }

    private fun showMultipleAccountList() {
        // On confirm, price and serviceAmount are copied into the accountList entries whose
        // accountId matches. Entries that have no match keep their earlier values.
        KeyBoardMultipleAccountForCustomerLogPay().createDialog(this, accountList).setOnClickListener(object : KeyBoardMultipleAccountForCustomerLogPay.OnClickListener {
            override fun onConfirm(list: ArrayList<Account>) {
                for (account in accountList) {
                    list.filter { account.accountId == it.accountId }
                            .forEach {
                                account.price = it.price
                                account.serviceAmount = it.serviceAmount
                            }
                }
                // Enters multi mode. account is cleared so that buildBody sends the split, and the
                // amount field becomes read-only. count writes the summed price into it, and the
                // fee is then recomputed from the serviceAmount values.
                isMultipleAccount = true
                if (isOpenSaleFee) img_modify_fee.visibility = View.GONE
                account = null
                et_amount.isEnabled = false
                count()
                countSaleFee()
            }
        }).show()
    }

    // 计算手续费
    @SuppressLint("SetTextI18n")
    private fun countSaleFee() {
        // The fee is reset to 0 first. If the fee setting is off it stays 0 and the labels are
        // left alone. A negative amount gives a fee of 0, multi mode sums serviceAmount over all
        // accounts, and single mode asks GoodUtil for the fee from the amount and the account's
        // fee.
        saleFeeAmount = 0.0
        if (isOpenSaleFee) {
            saleFeeAmount = if (NumberUtils.toDouble(et_amount.text) < 0) {
                0.0
            } else {
                if (isMultipleAccount) {
                    accountList.sumByDouble { NumberUtils.toDouble(it.serviceAmount) }
                } else {
                    val countSaleAccountFee = GoodUtil.getSaleAccountFee(NumberUtils.toString(et_amount.text), NumberUtils.toString(account?.fee))
                    countSaleAccountFee
                }
            }
            tv_sale_fee_amount.text = "手续费：${NumberUtils.toStringDecimal(saleFeeAmount)}元"
            SpanUtil.setTextColorSpanAfter(tv_sale_fee_amount, ContextCompat.getColor(this, R.color.color_ed), "手续费：")
            // Total is fee plus amount, for example 1.5 + 100 shows 101.5, with the part after the
            // label coloured.
            tv_sub_total.text = String.format("合计金额：%s元", NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toString(saleFeeAmount), NumberUtils.toString(et_amount.text))))
            SpanUtil.setTextColorSpanAfter(tv_sub_total, ContextCompat.getColor(this, R.color.color_ed), "合计金额：")
        }
    }

    /**
     * Sums the price of every account in the list, for example 30 + 70 sets the amount to 100,
     * which in turn fires the text watcher.
     */
    private fun count() {
        var amount = 0.0
        for (ac in accountList) {
            amount += NumberUtils.toDouble(ac.price)
        }
        et_amount.setText(NumberUtils.toStringDecimal(amount))
    }

    /**
     * Checks run in order, and the first one that fails shows a toast and returns false.
     */
    private fun checkData(isOnlineOrder: Boolean): Boolean {
        if (shopId.isNullOrEmpty()) {
            ToastUtils.show("请输入门店")
            return false
        }

        // While the offset is on, amount mode needs a typed amount, and order mode needs at least
        // one order, each with a non-empty amount.
        if (sv_advance_payment.isChecked) {
            if (rb_amount.isChecked && et_advance_payment_amount.text.isNullOrEmpty()) {
                ToastUtils.show("请输入核销金额")
                return false
            }
            if (rb_order.isChecked && advancePaymentOrderCheckList.isEmpty()) {
                ToastUtils.show("请选择预收款单")
                return false
            }
            if (rb_order.isChecked && advancePaymentOrderCheckList.isNotEmpty()) {
                for (item in advancePaymentOrderCheckList) {
                    if (item.amount.isNullOrEmpty()) {
                        ToastUtils.show("核销金额不能为空")
                        return false
                    }
                }
            }
        }

        // 未开启预收款核销，或预收款核销 && 在线收款
        if (!sv_advance_payment.isChecked || (sv_advance_payment.isChecked && isOnlineOrder)) {
            // A zero amount is rejected only when receivable minus discount is non-zero, so 50 −
            // 50 allows a zero receipt. The check is skipped for an offline receipt that uses the
            // advance offset.
            if (NumberUtils.toDouble(et_amount.text) == 0.0) {
                if (NumberUtils.sub(NumberUtils.toDouble(amountReceivable),NumberUtils.toDouble(discountAmount)) != 0.0){
                    ToastUtils.show("请输入收款金额")
                    return false
                }
            }
        }


        // In single offline mode, a typed amount needs a selected account. Multi mode and online
        // receipts skip this check.
        if (account?.accountId.isNullOrEmpty() && !isMultipleAccount && !isOnlineOrder && et_amount.text.isNotEmpty()) {
            ToastUtils.show("请选择结算账户")
            return false
        }
        return true
    }

    /**
     * isOnlineOrder : 是否是在线收款
     */
    @SuppressLint("SetTextI18n")
    private fun buildBody(tdate: String?, isOnlineOrder: Boolean): CustomerReceiptsBody {
        // The body is built from the current screen state, and isOnlineOrder is encoded as "1" or
        // "0".
        val body = CustomerReceiptsBody()
        body.customId = customerId
        body.tdate = tdate
        body.note = note_input_view.getText()
        body.shopId = shopId
        body.receiptUserId = SpUtils.getString("sp_user_id")
        body.isOnlineOrder = if (isOnlineOrder) "1" else "0"

        // Each checked document is paid for its full owedAmount.
        val multiDebitNotes: MutableList<MultiDebitNote> = mutableListOf()
        checkList?.let {
            for (item in it) {
                val multiDebitNote = MultiDebitNote()
                multiDebitNote.id = item.id
                multiDebitNote.payAmount = item.owedAmount
                multiDebitNotes.add(multiDebitNote)
            }
        }
        // Receipts with documents send type "1" with the orders attached; receipts without
        // documents send type "2" and no orders.
        if (multiDebitNotes.isNotEmpty()) {
            // 有待收单据是单笔收款
            body.receiptType = "1"
            body.orders = multiDebitNotes
        } else {
            // 是去单据直接对单个客户收款
            body.receiptType = "2"
        }

        // Only accounts with a non-empty price are kept, which also excludes the "more" entry
        // unless something set its price.
        val multiAccounts: MutableList<MultiAccount> = mutableListOf()
        for (item in accountList) {
            if (!item.price.isNullOrEmpty()) {
                val multiAccount = MultiAccount()
                multiAccount.accountId = item.accountId
                multiAccount.price = item.price
                multiAccount.serviceAmount = item.serviceAmount
                multiAccounts.add(multiAccount)
            }
        }
        // In multi mode the amount is the sum of the kept prices. Otherwise a selected account is
        // sent as the only entry, carrying the typed amount and the computed fee, and with no
        // account selected choose stays unset.
        if (multiAccounts.isNotEmpty() && isMultipleAccount) {
            //有多账户
            body.choose = multiAccounts
            body.amount = NumberUtils.toStringDecimal(multiAccounts.sumByDouble { NumberUtils.toDouble(it.price) })
        } else {
            if (!account?.accountId.isNullOrEmpty()) {
                val multiAccount = MultiAccount()
                multiAccount.accountId = account?.accountId
                multiAccount.price = et_amount.text.toString()
                multiAccount.serviceAmount = NumberUtils.toStringDecimal(saleFeeAmount)
                multiAccounts.clear()
                multiAccounts.add(multiAccount)
                body.choose = multiAccounts
            }
            body.amount = NumberUtils.toStringDecimal(et_amount.text)
        }
        // An empty amount is sent as "0".
        if (body.amount.isNullOrEmpty())
            body.amount = "0"

        body.discountAmount = NumberUtils.toStringDecimal(discountAmount) // 折扣
        body.totalServiceAmount = NumberUtils.toStringDecimal(saleFeeAmount)

        // 是否是预收款核销
        if (sv_advance_payment.isChecked) {
            // Amount mode sends type "2" with the typed offset. Order mode sends type "1" with
            // each order's amount, and usedAmount is their sum, for example 20 + 30.5 gives 50.5.
            if (rb_amount.isChecked) {
                body.prepareType = "2"
                body.usedAmount = et_advance_payment_amount.text.toString()
            } else if (rb_order.isChecked) {
                body.prepareType = "1"
                val prepareOrders = ArrayList<CustomerReceiptsBody.PrepareOrdersEntity>()
                for (item in advancePaymentOrderCheckList) {
                    val prepareOrdersEntity = CustomerReceiptsBody.PrepareOrdersEntity()
                    prepareOrdersEntity.id = item.id
                    prepareOrdersEntity.thisUsedAmount = item.amount
                    prepareOrders.add(prepareOrdersEntity)
                }
                // With no orders selected, prepareOrders and usedAmount are left unset.
                if (prepareOrders.isNotEmpty()) {
                    body.prepareOrders = prepareOrders
                    var usedAmount = 0.0
                    for (item in prepareOrders) {
                        usedAmount += NumberUtils.toDouble(item.thisUsedAmount)
                    }
                    body.usedAmount = NumberUtils.toStringDecimal(usedAmount)
                }
            }
        }
        return body
    }

    /**
     * The date supplied with the open-file state result becomes the receipt date in the body.
     */
    fun returnOpenFileState(tDate: String,isOnlineOrder:Boolean) {
        presenter.customerReceipts(buildBody(tDate,isOnlineOrder))
    }

    /**
     * When the check on et_amount is non-zero, online pay is switched on and the account type is
     * "7" or "8", this starts presenter.receiptPay and returns without finishing the screen.
     * Otherwise an online order opens ScanPayActivity, CustomerChange is posted and the screen
     * closes.
     */
    fun returnCustomerReceipts(receiptId: String?, amountReceived: String?, isOnlineOrder:Boolean) {
        if (NumberUtils.toDouble(et_amount) != 0.0) {
            if (SystemSettingsUtils.isOnlinePay()) {
                // 开启在线支付
                if (account?.accountTypeId == "7" || account?.accountTypeId == "8") {
                    val params = SellPayParams()
                    params.receiptId = receiptId
                    //支付方式
                    params.payType = if (account?.accountTypeId == "7") "3" else "10"
                    presenter.receiptPay(params, amountReceived)
                    return
                }
            }
        }
        if (isOnlineOrder) {
            ScanPayActivity.start(context =  this@CustomerLogPayActivity, sellId =  receiptId, totalAmount =  amountReceived, orderType =  5)
        }
        EventBus.getDefault().post(CustomerChange())
        finish()
    }

    /**
     * Shows the amount and a QR code for codeUrl in a dialog that cannot be cancelled, then starts
     * polling the payment.
     */
    fun showPayDialog(codeUrl: String, payId: String?, receiptId: String?, totalAmount: String?) {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_pay_wx_dialog, null)
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvTotalAmount: TextView = view.findViewById(R.id.tv_total_amount)
        val ivCrCode: ImageView = view.findViewById(R.id.iv_cr_code)
        val tvTip: TextView = view.findViewById(R.id.tv_tip)
        val tvCancel: TextView = view.findViewById(R.id.tv_cancel)

        val companyName = String.format("向商家%s支付", SpUtils.getString("sp_company_name"))
        SpanUtil.setOneTextColorAndSize(this@CustomerLogPayActivity, tvTitle,
                companyName, "家", "支", R.style.tvStyleFive, R.style.tvStyleSix)
        SpanUtil.setTextSizeSpan(this@CustomerLogPayActivity, tvTotalAmount,
                "¥" + NumberUtils.toStringDecimal(totalAmount), "¥", 20f)

        // Builds a 500×500 bitmap using error-correction level H. If creation fails the image view
        // stays empty.
        val bitmap = QRCodeUtil.createQRCodeBitmap(codeUrl, 500, 500, "UTF-8",
                ErrorCorrectionLevel.H, "1", Color.BLACK, Color.WHITE)
        if (bitmap != null) {
            ivCrCode.setImageBitmap(bitmap)
        }

        // Picks one of two scan-app names, depending on whether the account type is "7".
        tvTip.text = "请使用${if (account?.accountTypeId == "7") "微信" else "支付宝"}扫一扫支付"
        tvCancel.text = "取消"
        tvCancel.setTextColor(ContextCompat.getColor(this, R.color.color_2f))
        tvCancel.setBackgroundResource(R.drawable.shape_rec_e5_r4)
        // Because the dialog cannot be cancelled, tv_cancel is the only way out, and it asks
        // whether to void the receipt.
        payDialog = DialogPlus.newDialog(this).setContentHolder(ViewHolder(view) as Holder)
                .setGravity(Gravity.CENTER).setBackgroundColorResId(resources.getColor(R.color.color_transparent))
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setCancelable(false).setOnClickListener(object : OnClickListener {
                    override fun onClick(plus: DialogPlus, view: View) {
                        when (view.id) {
                            R.id.tv_cancel -> showInvalidDialog(receiptId)
                        }
                    }
                }).create()
        payDialog?.show()
        // payId and receiptId identify the payment for every poll.
        queryParams = SellPayQueryParams()
        queryParams?.payId = payId
        queryParams?.receiptId = receiptId
        // Polls immediately and then once a second, at most 200 times. Results are delivered on
        // the main thread and arrive in returnSellPayQueryResult.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(200)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    presenter.sellPayQuery(queryParams, realTime)
                }
    }

    @SuppressLint("SetTextI18n")
    fun returnSellPayQueryResult(payStatus: String?) {
        // Status "1" stops polling, closes the dialog, posts CustomerChange and finishes the
        // screen. Any other status increments realTime, and the same exit runs once realTime
        // exceeds 100.
        if (payStatus == "1") {
            timer?.dispose()
            payDialog?.dismiss()
            EventBus.getDefault().post(CustomerChange())
            finish()
        } else {
            realTime++
            if (realTime > 100) {
                timer?.dispose()
                payDialog?.dismiss()
                EventBus.getDefault().post(CustomerChange())
                finish()
            }
        }
    }

    /**
     * Only the positive button sends the void request for this receipt.
     */
    private fun showInvalidDialog(receiptId: String?) {
        CommonConfirmDialog2.Builder(this)
                .content("是否作废该收款单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    presenter.requestInvalid(receiptId)
                }
                .show()
    }

    /**
     * Only OK results with data under request code 4416 replace the selection. The label then
     * shows the sum of the amounts, for example 20 + 30 shows ¥50, and an empty list clears it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4416 && resultCode == AppCompatActivity.RESULT_OK && data != null) {
            val list = data.getSerializableExtra("checkList") as ArrayList<AdvancePaymentListEntity>?
            advancePaymentOrderCheckList.clear()
            if (list != null) advancePaymentOrderCheckList.addAll(list)
            if (advancePaymentOrderCheckList.isNotEmpty()) {
                tv_select_order.text = "¥" + NumberUtils.toStringDecimal(advancePaymentOrderCheckList.sumByDouble { NumberUtils.toDouble(it.amount) })
            } else {
                tv_select_order.text = null
            }
        }
    }

    /**
     * Stops the polling so that no further queries are sent after the screen is gone.
     */
    override fun onDestroy() {
        timer?.dispose()
        super.onDestroy()
    }

    private fun setShowOnlinePayView() {
    }
}
