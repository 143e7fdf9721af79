/*
 * Shows one sales return order fetched by id and lists its returned goods. The user can edit line
 * items, the paid amount and the settlement account, then save the change or revoke the order, and
 * can print a receipt. onInit wires the views and listeners, and onLoad requests the detail,
 * refills returnList and fills every header field. The order state and the response's actions list
 * decide which controls are visible or enabled. Item edits and deletes change returnList in place,
 * after which setTotalInfo and showArrears recompute the totals from that list. Save and revoke
 * share mSubmitFlag, so neither starts while the other is in flight, and printing runs through
 * PrintOrderReturnUtil, the printer helpers, EventBus events and the printer observer.
 */
package cn.evretra.android.saas.sales.ui.module.returnx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.GoodsReturnItem
import cn.evretra.android.saas.sales.entity.GoodsReturnParams
import cn.evretra.android.saas.sales.entity.ReturnModifyParams
import cn.evretra.android.saas.sales.entity.SalesOrderReturn
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.kotlin_ext.setTextWithEmpty
import cn.evretra.android.saas.sales.service.SalesReturnOrderService
import cn.evretra.android.saas.sales.ui.module.common.AccountListActivity
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.widget.SalesOrderReturnAdapter
import cn.evretra.android.saas.sales.util.CommonUtil
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.PrintOrderReturnUtil
import cn.evretra.android.saas.sales.util.PrintRTHelper
import cn.evretra.android.saas.sales.util.StatusBarUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.keyboard.SaleReturnEditDialog
import cn.evretra.android.saas.sales.util.pritf.Event
import cn.evretra.android.saas.sales.util.pritf.HtmlUtils
import cn.evretra.android.saas.sales.util.pritf.PrintYMHelper

import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import kotlinx.android.synthetic.main.activity_sales_return_order_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also acts as a PrinterObserver, so printer connection changes reach printerObserverCallback
 * while the activity is between onStart and onStop.
 */
class SalesReturnOrderDetailActivity : ProgressActivity(), PrinterObserver {

    /**
     * The single list behind the adapter, the computed totals and the save request body. onLoad
     * clears and refills this same instance instead of replacing it, so the adapter built in
     * initGoods and the totals always read the current rows.
     */
    private var returnList: ArrayList<GoodsReturnItem> = ArrayList()

    private var salesOrderReturnItemAdapter: SalesOrderReturnAdapter? = null

    /**
     * Read from the "object_id" extra in onInit; the detail, save, revoke and print requests all
     * use it.
     */
    private var salesReturnOrderId: String? = null

    /**
     * Starts as the account from the loaded detail and is replaced by the account chosen in the
     * picker; saveModifyReturn refuses to submit while it is empty.
     */
    var accountId: String? = null

    private var printOrderReturnUtil: PrintOrderReturnUtil? = null

    /**
     * Set when a save or revoke request starts and cleared on success or failure; while it is
     * true, further taps on either button return immediately.
     */
    private var mSubmitFlag: Boolean = false

    var salesOrderReturn: SalesOrderReturn? = null

    /**
     * The getter ignores the backing field and sums item.amount over returnList on every read, so
     * it always matches the current rows; amounts "30" and "12.5" give 42.5.
     */
    private var totalAmount: Double = 0.0
        get() {
            var totalAmount = 0.0
            for (item in returnList) {
                totalAmount += NumberUtils.toDouble(item.amount)
            }
            return totalAmount
        }

    /**
     * Raw sum of item.weight in the stored unit; setTotalInfo applies the display unit factor
     * afterwards.
     */
    private var totalWeight: Double = 0.0
        get() {
            var totalWeight = 0.0
            for (item in returnList) {
                totalWeight += NumberUtils.toDouble(item.weight)
            }
            return totalWeight
        }

    /**
     * Sums the same amount field as totalAmount, so the two always return the same value; the
     * arrears calculations and tv_total_amount read this one.
     */
    private var totalPrice: Double = 0.0
        get() {
            var totalPrice = 0.0
            for (item in returnList) {
                totalPrice += NumberUtils.toDouble(item.amount)
            }
            return totalPrice
        }

    override fun getContentResId(): Int = R.layout.activity_sales_return_order_detail

    override fun isOpenResumeLoad(): Boolean = false

    override fun onInit(savedInstanceState: Bundle?) {
        salesReturnOrderId = intent.getStringExtra("object_id")
        StatusBarUtils.setStatusBarTextColor(this, false)
        initToolBarView()
        vg_header.visibility = View.VISIBLE
        printOrderReturnUtil = PrintOrderReturnUtil(this@SalesReturnOrderDetailActivity)
        printOrderReturnUtil?.initSunMi()
        //低于两位小数
        et_paid_amount.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        // Recomputes arrears on every change to the paid amount, including the setText done by
        // onLoad and by the "all return" button.
        et_paid_amount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

                // Arrears are the item total minus the typed paid amount; a total of 100 with 120
                // typed gives -20, which is still displayed, and a toast warns that the paid
                // refund cannot exceed the refund amount. The input is not rejected.
                val ex =
                    NumberUtils.toDouble(totalPrice) - NumberUtils.toDouble(et_paid_amount)
                tv_order_arrears.text = NumberUtils.toString(
                    ex, Constant.DEFAULT_SCALE
                ).formatMoneyText(true, 1f)

                if (ex < 0) {
                    ToastUtils.show("无效的实退金额，实退金额不能大于退款金额")
                }
            }
        })
        // Fills the paid amount with the full item total; through the watcher this sets the
        // arrears to 0.
        tv_all_return.setOnClickListener {
            et_paid_amount.setText(NumberUtils.toString(totalAmount, Constant.DEFAULT_SCALE))
        }
        // The chosen account is read back in onActivityResult under REQUEST_CODE_ACCOUNT_LIST from
        // its "account" extra.
        vg_account.setOnClickListener { AccountListActivity.start(this@SalesReturnOrderDetailActivity, accountId) }
        btn_modify.setOnClickListener { saveModifyReturn() }
        btn_revoke.setOnClickListener { showRevokeDialog() }
        CommonUtil.calOperatorButtonWidth(this, btn_revoke)
        CommonUtil.calOperatorButtonWidth(this, btn_modify)
    }

    private fun initToolBarView() {
        img_back.setOnClickListener { finish() }
        tv_title.text = "退货单明细"
        //添加小票打印逻辑
        img_print.setOnClickListener { judgeConnection() }

        // The two spacer views take the status bar height so the header content sits below the
        // status bar.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        (view_status1.layoutParams as LinearLayout.LayoutParams).height = statusBarHeight
        // Assigning the changed params back makes the view lay itself out again with the new
        // height.
        view_status1.layoutParams = view_status1.layoutParams
        (view_status2.layoutParams as LinearLayout.LayoutParams).height = statusBarHeight
        view_status2.layoutParams = view_status2.layoutParams
        // Three header styles depend on the scroll offset against the inherited mMaxScrollHeight.
        // At offset 0 the header is transparent with white icons. Inside the range a white header
        // fades in with alpha = scrollY / mMaxScrollHeight, so 50 of 200 gives 0.25. Past the
        // range the header is COLLAPSED and fully opaque.
        scrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY <= 0 || scrollY > mMaxScrollHeight) {
                if (scrollY == 0) {
                    mCurrentState = BaseActivity.State.EXPANDED
                    StatusBarUtils.setStatusBarTextColor(this@SalesReturnOrderDetailActivity, false)
                    img_back!!.setImageResource(R.mipmap.icon_back_white_48)
                    img_print!!.setImageResource(R.mipmap.icon_print_white_48)
                    tv_title.setTextColor(resources.getColor(R.color.white))
                    view_head.alpha = 1f
                    view_head.setBackgroundColor(Color.TRANSPARENT)
                } else {
                    // The collapsed style is applied only on the transition into COLLAPSED, so
                    // repeated scroll events past the limit do not restyle the views each time.
                    if (mCurrentState !== BaseActivity.State.COLLAPSED) {
                        view_head.setBackgroundColor(Color.WHITE)
                        StatusBarUtils.setStatusBarTextColor(this@SalesReturnOrderDetailActivity, true)
                        tv_title.setTextColor(resources.getColor(R.color.color_111928))
                        img_back.setImageResource(R.mipmap.icon_back_black_48)
                        img_print.setImageResource(R.mipmap.icon_print_black_48)
                        view_head.alpha = 1f
                    }
                    mCurrentState = BaseActivity.State.COLLAPSED
                }
            } else {
                mCurrentState = BaseActivity.State.SCROLLING
                val alpha = scrollY * 1.0f / mMaxScrollHeight
                view_head.setBackgroundColor(Color.WHITE)
                StatusBarUtils.setStatusBarTextColor(this@SalesReturnOrderDetailActivity, true)
                tv_title.setTextColor(resources.getColor(R.color.color_111928))
                img_back.setImageResource(R.mipmap.icon_back_black_48)
                img_print.setImageResource(R.mipmap.icon_print_black_48)
                view_head.alpha = alpha
            }
        }
    }

    override fun onLoad() {
        // The request is bound to the activity's destroy through bindUntilDestroy; it runs at
        // start and again after a successful save.
        SalesReturnOrderService.detail(salesReturnOrderId).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy()).subscribe(object : HttpObserver<SalesOrderReturn>() {

                override fun onSucceed(detail: SalesOrderReturn?) {
                    this@SalesReturnOrderDetailActivity.salesOrderReturn = detail
                    // A null detail leaves the screen as it was, with the previous list and
                    // fields.
                    if (salesOrderReturn == null) {
                        return
                    }
                    returnList.clear()
                    returnList.addAll(salesOrderReturn!!.returnProductList!!)
                    // The returnable values from the server become each item's max* fields, with
                    // "0" when a value is absent.
                    for (item in returnList) {
                        item.maxReturnAmount = item.returnableAmount ?: "0"
                        item.maxReturnWeight = item.returnableWeight ?: "0"
                        item.maxReturnPackage = item.returnableQuantity ?: "0"
                    }
                    initGoods(returnList)
                    setTotalInfo()

                    val detailTemp = salesOrderReturn!!

                    tv_order_state.text = detailTemp.getStatus(detailTemp.state)
                    val drableStart: Drawable?
                    drableStart = if (detailTemp.state == "0") {
                        ContextCompat.getDrawable(
                            this@SalesReturnOrderDetailActivity,
                            R.mipmap.ic_sales_status_white
                        )
                    } else if (detailTemp.state == "3") {
                        ContextCompat.getDrawable(
                            this@SalesReturnOrderDetailActivity,
                            R.mipmap.ic_draft_status_white
                        )
                    } else {
                        ContextCompat.getDrawable(
                            this@SalesReturnOrderDetailActivity,
                            R.mipmap.ic_revoke_status_white
                        )
                    }

                    // State "7" shows the read-only account block, hides the save/revoke bar, and
                    // initGoods also ignores item clicks in this state.
                    if (detailTemp.state == "7") {
                        ll_account.visibility = View.GONE
                        ll_account2.visibility = View.VISIBLE
                        ll_operator.visibility = View.GONE
                    } else {
                        ll_account.visibility = View.VISIBLE
                        ll_account2.visibility = View.GONE
                        ll_operator.visibility = View.VISIBLE
                    }

                    tv_order_no.text = "单号：" + detailTemp.orderNo
                    tv_order_state.setCompoundDrawablesWithIntrinsicBounds(
                        drableStart,
                        null,
                        null,
                        null
                    )
                    tv_create_user_name.text = detailTemp.createUserName
                    tv_customer.text = detailTemp.customName
                    tv_warehouse.text = detailTemp.warehouseName
                    // This setText fires the paid-amount watcher, but the arrears text it writes
                    // is overwritten two lines below by the server's owedAmount.
                    et_paid_amount.setText(detailTemp.paidAmount)
                    tv_paid_amount2.text = detailTemp.paidAmount.formatMoneyText(true, 1f)
                    tv_order_arrears.text = detailTemp.owedAmount.formatMoneyText(true, 1f)
                    tv_order_arrears2.text = detailTemp.owedAmount.formatMoneyText(true, 1f)
                    accountId = detailTemp.accountId
                    tv_account.text = detailTemp.accountName
                    tv_account2.setTextWithEmpty(detailTemp.accountName)
                    tv_order_date.text = detailTemp.tdate
                    tv_order_date2.setTextWithEmpty(detailTemp.tdate)
                    note_input_view.setText(detailTemp.note, false)
                    // The editable reason row appears only when a reason exists, while the second
                    // reason view is always filled through setTextWithEmpty.
                    if (!TextUtils.isEmpty(detailTemp.reason)) {
                        tv_return_reason.text = detailTemp.reason?.trim()
                        vg_return_reason.visibility = View.VISIBLE
                    } else {
                        vg_return_reason.visibility = View.GONE
                    }
                    tv_return_reason2.setTextWithEmpty(detailTemp.reason?.trim())

                    // The "REVOKE" action controls both the revoke button and the print icon.
                    if (detailTemp.actions?.contains("REVOKE") == true) {
                        btn_revoke.visibility = View.VISIBLE
                        img_print.visibility = View.VISIBLE
                    } else {
                        btn_revoke.visibility = View.GONE
                        img_print.visibility = View.GONE
                    }

                    // Without the "MODIFY" action the account picker, paid amount input and save
                    // button are all disabled or hidden.
                    if (detailTemp.actions?.contains("MODIFY") == true) {
                        vg_account.isEnabled = true
                        iv_arrow.visibility = View.VISIBLE
                        btn_modify.visibility = View.VISIBLE
                        et_paid_amount.isEnabled = true
                        tv_all_return.visibility = View.VISIBLE
                    } else {
                        iv_arrow.visibility = View.GONE
                        vg_account.isEnabled = false
                        btn_modify.visibility = View.GONE
                        tv_all_return.visibility = View.GONE
                        et_paid_amount.isEnabled = false
                    }
                }

                override fun showPageView(): IPageView {
                    return this@SalesReturnOrderDetailActivity
                }
            })
    }

    /**
     * Called on every load, so each reload builds a new adapter over the same returnList and wires
     * the click listeners again.
     */
    private fun initGoods(mList: List<GoodsReturnItem>) {
        salesOrderReturnItemAdapter = SalesOrderReturnAdapter(mList)
        goodsListView.adapter = salesOrderReturnItemAdapter
        goodsListView.layoutManager = LinearLayoutManager(this@SalesReturnOrderDetailActivity)
        salesOrderReturnItemAdapter?.setOnItemClickListener { _, _, position ->
            if (salesOrderReturn?.state == "7") return@setOnItemClickListener
            val item = salesOrderReturnItemAdapter?.getItem(position) as GoodsReturnItem
            val editDialog = SaleReturnEditDialog()
            // The dialog result is written into the item object that returnList holds, so the list
            // rows, the totals and the save request all see the new count, weight, subtotal and
            // unit.
            editDialog.showDialogForSaleReturn(this, item,salesOrderReturn?.state).setOnClickListener { count, weight, subTotal, unitId, unitLevel, unitName, salesNumber ->
                item.let {
                    item.packageValue = count
                    item.weight = weight
                    item.amount = subTotal
                    item.unitId = unitId
                    item.unitLevel = unitLevel
                    item.unitName = unitName
                    item.salesNumber = salesNumber
                }

                salesOrderReturnItemAdapter?.notifyDataSetChanged()
                setTotalInfo()
                showArrears()
            }.show()
        }
        salesOrderReturnItemAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    // The adapter was built on the returnList instance passed in by onLoad, so
                    // removing from returnList also removes the row after the notify. Arrears are
                    // recomputed on delete.
                    returnList.removeAt(position)
                    salesOrderReturnItemAdapter?.notifyDataSetChanged()
                    setTotalInfo()
                    showArrears()
                }
            }
        }

    }

    /** Arrears are the item total minus the paid amount typed in, e.g. 100 with 80 paid gives 20. */
    private fun showArrears() {
        val ex = NumberUtils.toDouble(totalPrice) - NumberUtils.toDouble(et_paid_amount)
        tv_order_arrears.text = NumberUtils.toString(ex, Constant.DEFAULT_SCALE).formatMoneyText(true, 1f)
    }

    /**
     * Refreshes the count, weight and amount summaries from returnList; it runs after each load,
     * edit and delete.
     */
    internal fun setTotalInfo() {
        total_return_count.text = HtmlUtils.buildColorSpanned(
            R.string.str_total_return_count,
            NumberUtils.toStringDecimal(getTotalCount())
        )
        // The displayed weight is the raw total times the factor from getWeightUnitType, so a raw
        // 10 with factor 2 shows 20, labelled with getWeightUnit.
        var totalWeight = totalWeight
        totalWeight *= SystemSettingsUtils.getWeightUnitType()
        total_return_weight.text =
            HtmlUtils.buildColorSpanned(
                R.string.str_total_return_weight_without_unit,
                NumberUtils.toString(totalWeight, Constant.DEFAULT_SCALE),
                Constant.HIGH_LIGHT,
                SystemSettingsUtils.getWeightUnit()
            )

        total_amount.text =
            HtmlUtils.buildColorSpanned(R.string.str_total_return_amount, NumberUtils.toString(totalAmount, Constant.DEFAULT_SCALE))
        tv_total_amount.text = totalPrice.formatMoneyText()
    }

    /**
     * Counts returned goods in master units. A fixed multi-unit item divides its packageValue by
     * the relationMaster of the returnUnitList entry that matches its unitId, so 6 packages with
     * relationMaster 3 add 2, and an item without a matching entry adds nothing. Bulk items are
     * skipped, and any other item adds its packageValue through NumberUtils.toInt.
     */
    private fun getTotalCount(): String {
        var tempTotalCount = 0.0
        for (saleGoodsEntity in returnList) {
            if (TransformUtil.isFixedMultiUnit(saleGoodsEntity.ifFixed)) {
                val saleGoodsEntities = saleGoodsEntity.returnUnitList
                if (saleGoodsEntities != null && saleGoodsEntities.size > 0) {
                    for (temp in saleGoodsEntities) {
                        if (temp.unitId == saleGoodsEntity.unitId) {
                            tempTotalCount += NumberUtils.div(
                                NumberUtils.toDouble(saleGoodsEntity.packageValue),
                                NumberUtils.toDouble(temp.relationMaster)
                            )
                        }
                    }
                }
            } else {
                if (TransformUtil.isBulk(saleGoodsEntity.ifFixed)) {
                    continue
                }
                tempTotalCount += NumberUtils.toInt(saleGoodsEntity.packageValue).toDouble()
            }
        }
        return NumberUtils.toStringDecimal(tempTotalCount)
    }

    /**
     * Maps every row of returnList into the save request, together with the order id, the chosen
     * account and the paid amount exactly as typed.
     */
    private fun buildSalesOrderReturn(): ReturnModifyParams {
        val returnModifyParams = ReturnModifyParams()
        returnModifyParams.returnId = salesReturnOrderId
        returnModifyParams.accountId = accountId
        returnModifyParams.paidAmount = et_paid_amount.text.toString()
        val returnProductList = arrayListOf<GoodsReturnParams>()
        returnList.forEach { item ->
            val goodsReturnParams = GoodsReturnParams()
            goodsReturnParams.packageValue = item.packageValue
            goodsReturnParams.weight = item.weight
            goodsReturnParams.amount = item.amount
            goodsReturnParams.id = item.id
            goodsReturnParams.unitLevel = item.unitLevel
            goodsReturnParams.price = item.price
            goodsReturnParams.productId = item.productId
            goodsReturnParams.sellProductId = item.sellProductId
            goodsReturnParams.agentSellId = item.agentSellId
            goodsReturnParams.batchNumber = item.batchNumber
            // When the board setting is on, the item's batchNumber is sent as boardId too.
            if (SystemSettingsUtils.isOpenBoard()){//板区
                goodsReturnParams.boardId = item.batchNumber
            }
            goodsReturnParams.setFixed(item.ifFixed)
            goodsReturnParams.unitId = item.unitId
            returnProductList.add(goodsReturnParams)
        }
        returnModifyParams.returnProductList = returnProductList
        return returnModifyParams
    }

    /**
     * The checks run in order (at least one item, a paid amount, then an account), and each
     * failure shows a toast and returns before the submit flag is touched.
     */
    private fun saveModifyReturn() {
        if (returnList.isNullOrEmpty()) {
            ToastUtils.show("请至少退货一件商品")
            return
        }
        if (TextUtils.isEmpty(et_paid_amount.text)) {
            ToastUtils.show("请输入实退金额")
            return
        }
        if (TextUtils.isEmpty(accountId)) {
            ToastUtils.show("请选择结算账户")
            return
        }
        if (mSubmitFlag) return
        mSubmitFlag = true
        SalesReturnOrderService.saveModifyReturn(buildSalesOrderReturn())
            .compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
                // The flag is cleared before onLoad reloads the order, so the screen shows the
                // state returned by the server.
                override fun onSucceed(detail: Any?) {
                    mSubmitFlag = false
                    ToastUtils.showShort("保存成功")
                    onLoad()
                }

                override fun showProgressDialog(): Context {
                    return activity
                }

                // Clearing the flag after the base failure handling lets the user retry.
                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    mSubmitFlag = false
                }
            })
    }

    private fun showRevokeDialog() {
        CommonConfirmDialog2.Builder(this).content("是否确认撤销？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive {
                // A missing order id is sent as an empty string.
                requestRevoke(salesReturnOrderId ?: "")
            }
            .show()
    }

    /**
     * 撤销发送请求
     */
    private fun requestRevoke(id: String) {
        // Shares mSubmitFlag with saveModifyReturn, so a revoke cannot start while a save is
        // pending.
        if (mSubmitFlag) return
        mSubmitFlag = true
        SalesReturnOrderService.revoke(id).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<SalesOrderReturn>() {
                // Starts this screen again for the same id and finishes the current one, so the
                // revoked order is shown from a fresh load.
                override fun onSucceed(detail: SalesOrderReturn?) {
                    mSubmitFlag = false
                    start(activity, id)
                    finish()
                }

                override fun showProgressDialog(): Context {
                    return activity
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    mSubmitFlag = false
                }
            })
    }

    /**
     * For request code 4164 an OK result connects to the saved printer address and prints the
     * getJoLiMartStr text once connected. With no saved address it opens the printer settings
     * instead, and any other result shows a failure toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //打开蓝牙的返回结果
        if (requestCode == 4164) {
            if (resultCode == Activity.RESULT_OK) {
                val macAddress = SpUtils.getString(Constant.SP_PRINTER_ADDRESS)
                if (!TextUtils.isEmpty(macAddress)) {
                    PrintYMHelper().connect1(activity, macAddress, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            PrintYMHelper().print(activity, printOrderReturnUtil?.getJoLiMartStr())
                        }
                    })
                } else {
                    PrintfSettingActivity.startActivity(this@SalesReturnOrderDetailActivity)
                }
            } else {
                ToastUtils.show(R.string.open_bt_faile)
            }
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST) {
            // No data means the picker closed without a choice, so the current account stays.
            if (data == null) {
                return
            }
            val account = data.getSerializableExtra("account") as Account
            accountId = account.accountId
            // Only accountId and the editable account label change; saveModifyReturn sends
            // accountId.
            tv_account.text = account.name
        }
    }

    private fun judgeConnection() {
        // Hands the order id and the lifecycle transformer to PrintOrderReturnUtil, which decides
        // how to connect and print.
        printOrderReturnUtil?.judgeConnection(salesReturnOrderId, bindUntilDestroy())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        // Event 296 takes the same connect-then-print path as onActivityResult. Event 305 blanks
        // the saved printer address before opening the settings, so the next print needs a printer
        // chosen again.
        when (event.msg) {
            //连接已保存的打印机后打印
            296 -> {
                val macAddress = SpUtils.getString(Constant.SP_PRINTER_ADDRESS)
                if (!TextUtils.isEmpty(macAddress)) {
                    PrintYMHelper().connect1(activity, macAddress, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            PrintYMHelper().print(activity, printOrderReturnUtil?.getJoLiMartStr())
                        }
                    })
                } else {
                    PrintfSettingActivity.startActivity(this@SalesReturnOrderDetailActivity)
                }
            }
            //清除已保存的打印机地址并重新设置
            305 -> {
                SpUtils.put(Constant.SP_PRINTER_ADDRESS, "")
                PrintfSettingActivity.startActivity(this@SalesReturnOrderDetailActivity)
            }
        }
    }

    /**
     * Acts only when the saved "sp_printer_type" is "B". The callback's UI work is posted to the
     * main thread, where state 1 prints the loaded salesOrderReturn through PrintRTHelper and any
     * other state shows a connection failure toast.
     */
    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            return
        }
        if (SpUtils.getString("sp_printer_type") != "B") {
            return
        }
        runOnUiThread {
            if (state != 1) {
                ToastUtils.show("连接失败")
            } else if (SpUtils.getString("sp_printer_type") == "B") {
                PrintRTHelper.getInstance().printSellReturnOrder(this, salesOrderReturn)
            }
        }
    }

    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, bytes: ByteArray?) {

    }

    override fun onStart() {
        super.onStart()
        // Registered only while started and removed in onStop, so printer callbacks do not reach
        // the activity while it is stopped.
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onDestroy() {
        // Unregisters from EventBus before the base class tears down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {

        /**
         * Puts the order id under "object_id", the key onInit reads.
         */
        fun start(context: Context, id: String?) {

            val intent = Intent(context, SalesReturnOrderDetailActivity::class.java)
            intent.putExtra("object_id", id)
            context.startActivity(intent)
        }
    }
}
