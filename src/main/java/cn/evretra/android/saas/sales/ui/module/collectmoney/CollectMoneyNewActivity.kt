/*
 * Runs the payment-collection screen for one sales order. The order comes from the launching
 * intent. The user sets a rounding amount, a received amount, and either one collection account or
 * several, and the screen keeps the debt and handling-fee labels current as these change. On
 * submit, buildParams turns detail into a request, which checkData and requestSave validate before
 * handing it to CollectMoneyPresenter. The public return* methods take the results of the account,
 * save and print requests and continue the flow. After an offline save, print settings are fetched
 * and judgementConnection picks a print path from the stored printer type. Bluetooth-enable
 * results, EventBus events and printer observer callbacks all lead back into that path.
 */
package cn.evretra.android.saas.sales.ui.module.collectmoney

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.common.util.BeanUtils
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.OnlinePayParams
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingEntity
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.entity.ShareOwedOrder
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CollectMoneyResultDialog
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.dialog.ModifyFeeDialog
import cn.evretra.android.saas.sales.ui.view.dialog.SaleResultDialog
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.MoneyTypeAdapter
import cn.evretra.android.saas.sales.util.BluetoothUtil
import cn.evretra.android.saas.sales.util.ByteHelper
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.WXUtils
import cn.evretra.android.saas.sales.util.keyboard.KeyBoardHelper_Floor_Amount
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount
import cn.evretra.android.saas.sales.util.pritf.Event
import cn.evretra.android.saas.sales.util.pritf.PrintManyUtil
import cn.evretra.android.saas.sales.util.pritf.PrintYMHelper
import cn.evretra.android.saas.sales.util.sunmi.SunmiUtil

import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import woyou.aidlservice.jiuiv5.IWoyouService

/**
 * Implements PrinterObserver so printer connection changes can restart printing. It is registered
 * only between onStart and onStop.
 */
class CollectMoneyNewActivity : ToolbarActivity(), PrinterObserver {

    /**
     * Created on first use with this activity as its argument, so nothing touches the presenter
     * before onCreate needs it.
     */
    internal val presenter:CollectMoneyPresenter by lazy { CollectMoneyPresenter(this) }
    /**
     * Set in onCreate from the intent extra. After an offline save returnSaveOrderResult replaces
     * it with the saved order, so later print requests use the saved order's sellId.
     */
    internal lateinit var detail:SalesOrder

    /**
     * Amount taken off the original receivable. It replaces, not adds to, the previous rounding
     * each time the rounding keyboard is confirmed.
     */
    internal var roundAmount = 0.0
    private var mTypeList  = ArrayList<Account>()
    private var mTypeAdapter = MoneyTypeAdapter(mTypeList)
    /**
     * -1 means no single account is chosen, and checkData then rejects an offline save. After a
     * multi-account confirm it points at the last grid item, the "more" entry.
     */
    private var mTypeIndex = -1
    private lateinit var keyboardHelperBase: KeyboardHelper_Base
    /**
     * True after the multi-account dialog is confirmed and false again once a single account is
     * tapped. countSaleFee, buildParams and the keyboard finish key all branch on it.
     */
    private var mIsMutiCollect = false
    /**
     * Recomputed by countSaleFee or set directly from the fee dialog. buildParams sends it as
     * totalServiceAmount unless the whole order is owed.
     */
    private var saleFeeAmount = 0.0
    //输入合并收款账户
    private  var accountList: MutableList<Account>? = null

    /**
     * Names of products whose line total works out to zero. While this is non-empty,
     * setShowSubTotal refuses to save.
     */
    private val subTotalList = ArrayList<String>()

    /**
     * True only when the cached shop settings exist and isShowSellFee is "1". When false,
     * countSaleFee hides the fee row and the total-received label.
     */
    private val isOpenSaleFee = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.isShowSellFee == "1"

    private val isOpenFeeChange = "1" == SpUtils.get("sp_shop_settings", ShopSetEntity::class.java).isFeeCanChange

    private val isShowRebate = "1" == SpUtils.get("sp_shop_settings", ShopSetEntity::class.java).isShowRebate  //是否开启返利

    //是否开启税功能
    private val isOpenTax = SystemSettingsUtils.isOpenTax()


    /**
     * Pre-rounding receivable: order total plus the floorAmount stored on detail. For example,
     * totalAmount "99.5" and floorAmount "0.5" give 100.0.
     */
    internal val totalOriReceivableAmount : Double
        get() =  NumberUtils.toDouble(detail.totalAmount) + NumberUtils.toDouble(detail.floorAmount)

    //应收总金额
    internal fun getTotalReceivableAmount():Double{
        // With roundAmount 0.5 the value above gives 99.5. onCreate starts roundAmount at
        // detail.floorAmount, so at first this equals detail.totalAmount. The debt getter
        // subtracts the typed received amount from this value.
        return totalOriReceivableAmount - roundAmount
    }
    //欠款
    private val debt:Double
        get() =
            getTotalReceivableAmount() - NumberUtils.toDouble(findViewById<EditText>(R.id.etv_receive_amount))


    /**
     * The setup order matters. detail must be read before any label or getter that uses it, and
     * the received-amount text is set before its watcher is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_money_new)
        // Paired with the unregister call in onDestroy. It delivers printer events to
        // onEventMainThread on the main thread.
        EventBus.getDefault().register(this)
        btAdapter = BluetoothAdapter.getDefaultAdapter()
        // Throws if the extra is missing or is not a SalesOrder. startForResult is the launcher
        // that supplies it.
        detail = intent.getSerializableExtra(Constant.INTENT_OBJECT) as SalesOrder
        roundAmount = NumberUtils.toDouble(detail.floorAmount)
        setToolbarTitle(detail.customName)

        // Received-amount input goes through FloorValueFilter set to 2 digits.
        findViewById<EditText>(R.id.etv_receive_amount).setFilters(arrayOf<InputFilter>(FloorValueFilter().setDigits(2)))
        findViewById<TextView>(R.id.mTvTotalAmount).text = "¥" + NumberUtils.toStringDecimal(getTotalReceivableAmount())
        findViewById<TextView>(R.id.tv_round).text = "¥" + NumberUtils.toStringDecimal(roundAmount)

        // customId "0" marks a walk-in customer. The total-owed line is hidden for it, and
        // checkData also refuses any positive debt for it.
        if(detail.customId == "0"){//顾客不显示总欠款
            findViewById<TextView>(R.id.tv_total_owe).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_total_owe).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_total_owe).text = "总欠款: ¥" + NumberUtils.toStringDecimal(detail.totalOwed)
        }

        findViewById<TextView>(R.id.btn_round).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Opens the rounding keypad. setGoodAttr passes it the pre-rounding total and the
                // current rounding.
                KeyBoardHelper_Floor_Amount()
                        .createDialog(this@CollectMoneyNewActivity, 2)
                        .setOnClickListener(object : KeyBoardHelper_Floor_Amount.OnClickListener {
                            override  fun onConfirm(flt_str: String?, des_str: String?) {
                                // The entered value replaces the previous rounding rather than
                                // adding to it.
                                roundAmount = NumberUtils.toDouble(flt_str)
                                findViewById<TextView>(R.id.mTvTotalAmount).text = "¥" + NumberUtils.toStringDecimal(getTotalReceivableAmount())
                                // Writing both fields back keeps totalAmount + floorAmount at the
                                // original total. With an original 100.0 and a rounding of 0.8,
                                // totalAmount becomes 99.2 and floorAmount 0.8, so
                                // totalOriReceivableAmount stays 100.0.
                                detail.totalAmount = NumberUtils.toStringDecimal(getTotalReceivableAmount())
                                detail.floorAmount = NumberUtils.toStringDecimal(roundAmount)

                                findViewById<TextView>(R.id.tv_round).text = "¥" + NumberUtils.toStringDecimal(roundAmount)
                                // Resetting the received amount to the new full receivable fires
                                // the text watcher, which refreshes the debt and fee.
                                findViewById<EditText>(R.id.etv_receive_amount).setText(NumberUtils.toStringDecimal(getTotalReceivableAmount()))
                                findViewById<EditText>(R.id.etv_receive_amount).setSelection(findViewById<EditText>(R.id.etv_receive_amount).text.toString().length)
                            }
                        }).setGoodAttr(NumberUtils.toStringDecimal(totalOriReceivableAmount),  NumberUtils.toStringDecimal(roundAmount))
                        .show()
            }
        })

        // The fee-edit icon only becomes visible after a single account is picked while both fee
        // settings are on.
        findViewById<ImageView>(R.id.img_modify_fee).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showEditFeeDialog()
            }
        })

        // The collect-all button fills in the full receivable. Through the watcher, this brings
        // the debt to zero.
        findViewById<RoundTextView>(R.id.tv_all_receive).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<EditText>(R.id.etv_receive_amount).setText(NumberUtils.toStringDecimal(getTotalReceivableAmount()))
                findViewById<EditText>(R.id.etv_receive_amount).setSelection(findViewById<EditText>(R.id.etv_receive_amount).text.toString().length)
            }
        })
        // This first value is set before the watcher is attached, so it does not trigger it. The
        // fee for it comes from the countSaleFee call at the end of onCreate.
        findViewById<EditText>(R.id.etv_receive_amount).setText(NumberUtils.toStringDecimal(getTotalReceivableAmount()))
        findViewById<EditText>(R.id.etv_receive_amount).setSelection(findViewById<EditText>(R.id.etv_receive_amount).text.toString().length)
        // On every edit the debt is receivable minus the typed amount. For example, 99.2
        // receivable and 50 typed gives a debt of 49.2. The fee is then recomputed for the new
        // amount.
        findViewById<EditText>(R.id.etv_receive_amount).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence) {
                findViewById<TextView>(R.id.tv_debt).text = "欠款：¥" + NumberUtils.toStringDecimal(debt)
                countSaleFee()
            }
        })
        // Collects products whose line total is zero. Whole-order editable orders check
        // total_amount. Other orders multiply price by packageValue for fixed or fixed-multi-unit
        // items, and price by weight otherwise. For example, price "0" with weight "3" gives 0, so
        // the product's name is added.
        for (item in detail.products){
            //按整单
            if("1" == detail.isCanEditAmount){
                if(NumberUtils.toDouble(item.total_amount) == 0.0) {
                    item.name?.let { subTotalList.add(it) }
                }
            }else{
                if(item.isFix or TransformUtil.isFixedMultiUnit(item.isFixed)){
                    if(NumberUtils.mul(item.price, item.packageValue)== 0.0) {
                        item.name?.let { subTotalList.add(it) }
                    }
                }else {
                    if(NumberUtils.mul(item.price, item.weight)== 0.0) {
                        item.name?.let { subTotalList.add(it) }
                    }

                }
            }
        }
        findViewById<RecyclerView>(R.id.mTypeRv).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.mTypeRv).adapter = mTypeAdapter

        // Clicking a grid item either opens the multi-account dialog, for the "more" entry, or
        // selects that single account.
        mTypeAdapter.setOnItemClickListener { adapter, view, position ->

            if(mTypeList[position].accountId == "more"){
                var list = ArrayList<Account>()
                list.add(Account())
                for(item in mTypeList){
                    item.price = null
                    list.add(item)
                }
                showMultipleAccountList(list)
            }else{
                // Tapping the already-selected account does nothing, so the fee is not recomputed.
                if (mTypeIndex == position) return@setOnItemClickListener
               mIsMutiCollect = false
               mTypeIndex = position
               mTypeAdapter.setSelect(mTypeIndex)
               mTypeAdapter.notifyDataSetChanged()
                // Manual fee editing is offered only when fees are shown and fee changes are
                // allowed.
                if(isOpenSaleFee && isOpenFeeChange){
                    findViewById<ImageView>(R.id.img_modify_fee).visibility = View.VISIBLE
                }
                countSaleFee()
            }
            }


        initKeyBoard()

        // The grid stays empty until returnAccountListResult fills mTypeList.
        presenter.requestAccountList()
        //显示线上支付
        setShowOnlinePayView()
        // Scan-pay builds an online-order request, state "10", and sends it through the same
        // requestSave validation.
        findViewById<RelativeLayout>(R.id.rl_scan_pay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                requestSave(buildParams(true))
            }
        })
        // Computes the initial fee for the prefilled amount. No account is selected yet, so this
        // is 0 unless the fee setting is off.
        countSaleFee()
        initSunMi()
    }

    /**
     * A null result leaves the grid unchanged. Otherwise a pseudo-account with id "more" is
     * appended last, which is why the multi-account confirm selects index size-1. The list is
     * cleared and refilled in place because the adapter was built around this same list object.
     */
    fun returnAccountListResult(t:ArrayList<Account>?){
        if(t != null){
            val account = Account("more", "多账户")
            account.accountTypeId = "more"
            t.add(account)
            mTypeList.clear()
            mTypeList.addAll(t)
            mTypeAdapter.notifyDataSetChanged()
        }
    }
    //弹出合并收款列表
    private fun showMultipleAccountList(mList: ArrayList<Account>){
        val dialog = KeyboardHelper_MultipleAccount()
                .createDialog(this, mList, accountList, getTotalReceivableAmount())
        dialog.setXml(R.xml.keyboard_multi_merge_collect)
        dialog.setOnClickListener(object :KeyboardHelper_MultipleAccount.OnClickListener{
            override fun onConfirm(accounts: MutableList<Account>) {
                // Confirming stores the per-account split, switches to multi-account mode,
                // highlights the "more" entry and hides manual fee editing. It then submits
                // straight away through setShowSubTotal.
                accountList = accounts
                mIsMutiCollect = true
                mTypeIndex = mTypeList.size -1
                mTypeAdapter.setSelect(mTypeIndex)
                mTypeAdapter.notifyDataSetChanged()
                if(isOpenSaleFee){
                    findViewById<ImageView>(R.id.img_modify_fee).visibility = View.GONE
                }
                countSaleFee()
                if(accountList != null){
                    setShowSubTotal()
                }


            }
        })
        dialog.show()
    }


    /**
     * The custom keypad is bound to the received-amount field. Its finish key is the main offline
     * submit path, and its owe-all key starts the whole-order-on-credit path.
     */
    private fun initKeyBoard(){
        keyboardHelperBase = KeyboardHelper_Base(this, findViewById(R.id.keyboard_view))
        keyboardHelperBase.setXml(R.xml.keyboard_collect_money)
        keyboardHelperBase.attachTo(findViewById(R.id.etv_receive_amount))
        keyboardHelperBase.setOnClickListener(object: KeyboardHelper_Base.OnCollectMoneyClickListener{
            override fun onFinish() {
                // In multi-account mode, submitting needs a stored split. In single mode, it needs
                // a selected account; otherwise a toast asks for one.
                if(mIsMutiCollect){
                    if(accountList != null){
                        setShowSubTotal()
                    }
                }else{
                    if(mTypeIndex<0){
                        ToastUtils.show("请选择收款账户")
                    }else{
                        setShowSubTotal()
                    }
                }
            }

            override fun onOwedAll() {
                showAllOwedTipDialog()
            }
        })
    }

    /**
     * Seeded with the current fee. The manual value holds only until countSaleFee runs again, on
     * the next amount edit or account change.
     */
    private fun showEditFeeDialog(){
        val dialog = ModifyFeeDialog.newInstance(saleFeeAmount.toString())
        dialog.setOnClickListener(object : ModifyFeeDialog.OnClickListener {
            override  fun onConfirm(fee: String) {
                saleFeeAmount = NumberUtils.toDouble(fee)
                findViewById<TextView>(R.id.tv_sale_fee_amount).text = "手续费：¥" + NumberUtils.toStringDecimal(saleFeeAmount)
                // The total-received label is fee plus typed amount. For example, fee 1.5 and
                // received 100 give 101.5.
                findViewById<TextView>(R.id.tv_total_receive_amount).text = "合计收款金额：¥" +  NumberUtils.toStringDecimal(NumberUtils.add(saleFeeAmount, NumberUtils.toDouble(findViewById<EditText>(R.id.etv_receive_amount).text)))

            }
        })
        dialog.show(supportFragmentManager, "fee")

    }

    //判断有无件单位商品填写收款金额
    private fun  setShowSubTotal(isAllOwe:Boolean = false){
        // Any zero-total product blocks saving with a prompt. Otherwise an offline request is
        // built, with everything owed when isAllOwe is set, and submitted.
        if (subTotalList.isNotEmpty() && subTotalList.size > 0){
            showSubTotalDialog(isAllOwe)
        }else{
            requestSave(buildParams(false, isAllOwe), isAllOwe)
        }
    }

    /**
     * Only the positive button continues, calling setShowSubTotal(true). buildParams then zeroes
     * the received amount and the fees.
     */
    private fun showAllOwedTipDialog(){
        CommonConfirmDialog2.Builder(this)
              .content("是否整单赊欠?")
              .positiveText("确定")
              .negativeText("取消")
              .onNegative { dialog -> }
              .onPositive { onPositive ->
                  setShowSubTotal(true)
              }
              .show()

    }

    /**
     * Only shows a toast asking for product sales data to be entered. Nothing is saved.
     */
    private fun showSubTotalDialog( isAllOwe:Boolean = false){
        ToastUtils.show("请录入商品销售数据")
    }

    /**
     * The fee source depends on mode. A negative typed amount gives 0. Multi-account mode sums
     * each account's serviceAmount. Single mode asks GoodUtil.getSaleAccountFee with the typed
     * text and that account's fee. With no selection the fee is 0.
     */
    private fun countSaleFee(){
        //计算并显示手续费
        if(isOpenSaleFee){
            findViewById<LinearLayout>(R.id.view_service_fee).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_total_receive_amount).visibility = View.VISIBLE
            var amount = 0.0
            val totalAmount = NumberUtils.toDouble(findViewById<EditText>(R.id.etv_receive_amount).text)
            if (totalAmount < 0) {
                //不进行处理
            }else if(mIsMutiCollect){
                accountList?.forEach { item ->
                    amount += NumberUtils.toDouble(item.serviceAmount)
                }
            }else if(mTypeIndex != -1){
                val account = mTypeList[mTypeIndex]
                amount = GoodUtil.getSaleAccountFee(findViewById<EditText>(R.id.etv_receive_amount).text.toString(), account?.fee)
            }
            // This overwrites any fee set by hand in showEditFeeDialog.
            saleFeeAmount = amount
            findViewById<TextView>(R.id.tv_sale_fee_amount).text = "手续费：¥" + NumberUtils.toStringDecimal(saleFeeAmount)
            findViewById<TextView>(R.id.tv_total_receive_amount).text = "合计收款金额：¥" +  NumberUtils.toStringDecimal(NumberUtils.add(saleFeeAmount, NumberUtils.toDouble(findViewById<EditText>(R.id.etv_receive_amount).text)))
        }else{
            findViewById<LinearLayout>(R.id.view_service_fee).visibility = View.GONE
            findViewById<TextView>(R.id.tv_total_receive_amount).visibility = View.GONE
        }
    }

    //提交订单
    private fun requestSave(mSellBillBO: SalesOrder, isAllOwe:Boolean = false){
        // Validation runs against the current screen state. The online flag is taken from the
        // built request.
        if (!checkData(mSellBillBO.isOnlineOrder == "1", isAllOwe)) return
        var mList = ArrayList<String>()
        var sign = true

        // A state-"3" order with the weight-zero setting on skips all weight checks.
        if("3" == mSellBillBO.state && SalesSettingsUtils.isSetWeightZero()){
            sign = true
        }else{

            // Bulk items need weight above 0 and a positive net weight (weight minus tare).
            // Calibration items only reject a negative net. For example, weight 5 with tare 5
            // makes a bulk item fail with a zero-net message. The first failure shows a toast and
            // stops the loop.
            for(item in mSellBillBO.products){
                val isBulk = TransformUtil.isBulk(item.isFixed)
                val isFixed = TransformUtil.isCalibration(item.isFixed)
                if(isBulk){
                    if(NumberUtils.toDouble(item.weight) <= 0){
                        sign = false
                        ToastUtils.showShort("${item.name}重量不能为0")
                        break
                    }
                    if(NumberUtils.toDouble(item.weight) - NumberUtils.toDouble(item.tare) == 0.0){
                        sign = false
                        ToastUtils.showShort("${item.name}净重不能为0")
                        break
                    }
                    if(NumberUtils.toDouble(item.weight) - NumberUtils.toDouble(item.tare) < 0){
                        sign = false
                        ToastUtils.showShort("${item.name}净重不能为负数")
                        break
                    }
                }else if(isFixed){
                    if(NumberUtils.toDouble(item.weight) - NumberUtils.toDouble(item.tare) == 0.0){
                        item.name?.let { mList.add(it) }
                    }else if(NumberUtils.toDouble(item.weight) - NumberUtils.toDouble(item.tare) < 0){
                        sign = false
                        ToastUtils.showShort("${item.name}净重不能为负数")
                        break
                    }
                }
            }
        }

        if(!sign) return

        // Online orders are wrapped in OnlinePayParams, paying the request's receivedAmount
        // through saveOrder2. Offline orders go to saveOrder.
        if (mSellBillBO.isOnlineOrder == "1"){ //线上
            val onlinePay = OnlinePayParams()
            onlinePay.saveSellBillBO = mSellBillBO
            onlinePay.totalPayAmount = mSellBillBO.receivedAmount
            presenter.saveOrder2(onlinePay)
        }else{
            presenter.saveOrder(mSellBillBO)
        }
    }


    //提交订单成功
    fun returnSaveOrderResult(t: SalesOrder?, isException:Boolean, isOnlineOrder:Boolean = false){

        // A null result does nothing. For an exception result, the order is marked approve "1" and
        // resubmitted through requestSave, which runs checkData again. Online orders open
        // ScanPayActivity with the typed amount and close with RESULT_OK. Offline orders become
        // detail, then either show the manual result dialog or print directly.
        if(t != null){
            findViewById<TextView>(R.id.tv_custom_name).text = t.customName + ","
            findViewById<TextView>(R.id.tv_amount).text = NumberUtils.toString(t.totalAmount, 2)
            findViewById<TextView>(R.id.tv_tdate).text = t.tdate
            if(isException){
                t.approve = "1"
                requestSave(t)
            }else{
                if(isOnlineOrder){
                    ScanPayActivity.start(this,  t.sellId, NumberUtils.toStringDecimal(findViewById<EditText>(R.id.etv_receive_amount).text), 4, null, true)
                    setResult(Activity.RESULT_OK)
                    finish()
                }else{
                    detail = t
                    if(!SalesSettingsUtils.isDirectPrint()){ //手动打印
                        val dialog =CollectMoneyResultDialog.newInstance(t.products.size, NumberUtils.toStringDecimal(t.totalAmount))
                        dialog.setOnClickListener(object : CollectMoneyResultDialog.OnClickListener {

                            override fun onClick(type: Int) {
                                // In the manual result dialog, 0 prints, 1 closes with RESULT_OK,
                                // and 2 dismisses the dialog and requests the share data for this
                                // sellId.
                                when(type){
                                    0 -> {
                                        getPrintSet()
                                    }
                                    1 -> {
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                    }
                                    2 -> {
                                        dialog.dismiss()
                                        presenter.shareOrder(t.sellId)
                                    }
                                }
                            }

                        })
                        dialog.show(supportFragmentManager, "dialog")
                    }else{ //自动打印
                        getPrintSet()
                    }
                }
            }
        }

    }

    //构建参数
    private fun buildParams(isOnlineOrder:Boolean = false, isAllOwe: Boolean = false):SalesOrder{
        // The request is built from BeanUtils.copy of detail. Later steps set payment, tax,
        // rounding, FIFO, product and discount fields on it.
        val collectMoney = BeanUtils.copy(detail, SalesOrder::class.java)
        // originalTotal is the pre-rounding amount, while floorAmount carries the current
        // rounding.
        collectMoney.originalTotal = totalOriReceivableAmount
        collectMoney.floorAmount = roundAmount.toString()
        // For whole-order credit, the account selection is ignored and nothing is received.
        if(isAllOwe){    // 整单赊欠实收金额为0
            collectMoney.receivedAmount = "0"
            collectMoney.totalServiceAmount = "0"
        }else{
            if(mIsMutiCollect){
                val entities = ArrayList<SalesOrder.Choose>()
                // Only accounts with a non-empty price become Choose entries, and receivedAmount
                // is their sum. For example, prices "60", "40.5" and one empty give two entries
                // and a sum of 100.5.
                accountList?.forEach { item ->
                    item.price?.let {
                        if(!TextUtils.isEmpty(it)){
                            val choose = SalesOrder.Choose()
                            choose.accountId = item.accountId
                            choose.price = item.price
                            choose.serviceAmount = item.serviceAmount
                            entities.add(choose)
                        }
                    }
                }
                collectMoney.moreAccountFlag = "1"
                collectMoney.chooseList =entities
                var sum = 0.0
                entities.forEach {
                    sum += NumberUtils.toDouble(it.price)
                }
                collectMoney.receivedAmount = NumberUtils.toStringDecimal(sum)
            }else{
                // Single mode sends the typed text as-is. A selected account adds one Choose entry
                // for the full amount.
                collectMoney.receivedAmount = findViewById<EditText>(R.id.etv_receive_amount).text.toString()
                if (mTypeIndex >= 0) {
                    val account = mTypeList[mTypeIndex]
                    collectMoney.accountId = account.accountId
                    collectMoney.moreAccountFlag = "0"
                    val entities = ArrayList<SalesOrder.Choose>()
                    val choose = SalesOrder.Choose()
                    choose.accountId = collectMoney.accountId
                    choose.price = collectMoney.receivedAmount
                    entities.add(choose)
                    collectMoney.chooseList =entities
                }
               }
            collectMoney.totalServiceAmount = NumberUtils.toStringDecimal(saleFeeAmount)
        }

            //设置税金额
            if (isOpenTax) {
                var amount = 0.0

                detail.products.forEach { item ->
                    amount += NumberUtils.toDouble(item.taxAmount)
                }
                collectMoney.taxAmount = NumberUtils.toStringDecimal(amount)
            }
        //抹零方式
        collectMoney.roundingMethod = detail.roundingMethod
        //抹零类型
        collectMoney.roundingType = detail.roundingType
        //分币位数
        collectMoney.precision = detail.precision

        collectMoney.isFifo = if (SalesSettingsUtils.isGoodsFifo()) "1" else "0"
        //批次先进先出
        collectMoney.isBatchFifo = if (SalesSettingsUtils.isBatchFifo()) "1" else "0"

        //商品先进先出不需要生成佣金
        if (SalesSettingsUtils.isGoodsFifo() && !SalesSettingsUtils.isGoodsCommission()) {
            collectMoney.products?.forEach { item ->
                if (item.isAgent) {
                    item.customCommissionUnit = "0"
                }
            }
        }

        // needSales is "1" only for sell template "2", calibration items and a pricing unit other
        // than "0". Each item's price is reset to beforePrice.
        collectMoney.products?.forEach { item ->
            //销售模板为2、校准品且计价单位不为0时needSales传1
            val needSales = ("2" == SystemSettingsUtils.getSellTemplateId() && TransformUtil.isCalibration(item.isFixed) && item.computePriceUnitId != "0")
            item.isNeedSales = if(needSales) "1" else "0"
            item.price = item.beforePrice
        }
        if(isOnlineOrder){
            collectMoney.state = "10"
            collectMoney.isOnlineOrder = "1"
        }else{
            collectMoney.state = "0"
            collectMoney.isOnlineOrder = "0"
        }

        collectMoney.customId = detail.customId
        // Only a positive discount value is sent, with type "1". Anything else sends type "0" with
        // value "0".
        if(NumberUtils.toDouble(detail.discountValue) > 0 ){
            collectMoney.discountType = "1"
            collectMoney.discountValue = detail.discountValue
        }else{
            collectMoney.discountType = "0"
            collectMoney.discountValue = "0"
        }
        return collectMoney
    }

    //校验数据
    private fun checkData(isOnlineOrder: Boolean, isAllOwe: Boolean = false): Boolean {
        // Unless the whole order is owed, these checks apply in turn. Offline orders need an
        // account. Online orders need a typed amount unless multi-account is active. The debt,
        // rounded to 2 places, must not be negative, so 99.2 receivable with 100 typed is
        // rejected.
        if(!isAllOwe){
            if (mTypeIndex<0 && !isOnlineOrder){
                ToastUtils.show("请选择结算账户")
                return false
            }

            if(isOnlineOrder and TextUtils.isEmpty(findViewById<EditText>(R.id.etv_receive_amount).text) and !mIsMutiCollect){
                ToastUtils.show("请先填写实收金额")
                return false
            }

            if(NumberUtils.toDouble(debt,2) < 0){
                ToastUtils.show("实收金额不能大于应收金额，请检查")
                return false
            }
        }


        // A walk-in customer may leave no debt. This uses debt from the typed field and also runs
        // in the owe-all case.
        if(detail.customId == "0" && NumberUtils.toDouble(debt,2) > 0){
            ToastUtils.show("顾客，不能欠款")
            return false
        }

        return true
    }


    /**
     * Shares through WXUtils.wxMiniShare with the share title and sellId, but only when
     * sell_to_customer_open is "1".
     */
    fun showShareDialog(share: ShareOwedOrder, sellId:String? , totalAmount:String? = "0"){
        if( "1" == share.sell_to_customer_open){
            WXUtils.wxMiniShare(this, share.title, sellId)
        }

    }

    private fun  shareBuyersProgram( context: Context, msg:String, sellId:String){
        ToastUtils.show("正在分享中，请稍候")
    }

    private fun setShowOnlinePayView() {
    }

    /**
     * Kept so onDestroy can unbind the same connection.
     */
    private var serviceConnection: ServiceConnection? = null
    private var woyouService: IWoyouService? = null

    /**
     * Starts and binds the IWoyouService by package and action. woyouService is non-null only
     * between connect and disconnect, and returnSalesPrintDetail type 0 sends its data through it.
     */
    private fun initSunMi() {

        serviceConnection =  object : ServiceConnection{
            override fun onServiceDisconnected(name: ComponentName) {
                woyouService = null
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                woyouService = IWoyouService.Stub.asInterface(service)
            }
        }

        val intent = Intent()
        intent.setPackage("woyou.aidlservice.jiuiv5")
        intent.action = "woyou.aidlservice.jiuiv5.IWoyouService"
        startService(intent)
        bindService(intent, serviceConnection!!, Context.BIND_AUTO_CREATE)

    }
    private var printSet : SaleOrderPrintSettingAllEntity.PrintSetBean? = null
    private var printTemplateId : String? = null

     var printSettingEntities = ArrayList<SaleOrderPrintSettingEntity>()
    private var saleResultDialog : SaleResultDialog? = null

    /**
     * Blocks overlapping cloud-print requests. It is set before subscribing and cleared in
     * onFinish.
     */
    private var cloudPrintFlag = false
    /**
     * Printer type "E" sends a cloud print request using the stored cloud printer id. Other types
     * fetch print settings, which then go to returnPrintSetting.
     */
    internal fun getPrintSet(){
        if("E" == SpUtils.getString("sp_printer_type")){
            if(cloudPrintFlag){
                return
            }
            cloudPrintFlag = true
            PrintService.sellXpPrint(detail.sellId, SpUtils.getString("sp_cloud_printer_id"))
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object :HttpObserver<Any>(){
                        override fun onSucceed(data: Any?) {
                        }

                        override fun onFinish() {
                            cloudPrintFlag = false
                        }

                    })
        }else{
            presenter.getSellPrintSet(detail.sellId)
        }


    }


    /**
     * Holds the last HTML print content, so it can be printed after Bluetooth is enabled or a
     * printer connects.
     */
    var http_str :String? = null
    /**
     * A null result does nothing. Otherwise the settings list is replaced, printSet and the
     * template id are stored, and printer routing starts.
     */
    fun returnPrintSetting(t:SaleOrderPrintSettingAllEntity?){
        if (t != null){
            printSettingEntities.clear()
            printSettingEntities.addAll(t.list)
            printSet = t.printSet
            printTemplateId = t.sellPrintTemplateId
            judgementConnection()
        }
    }

    var device : BluetoothDevice? = null
    /**
     * Taken from BluetoothAdapter.getDefaultAdapter in onCreate, which returns null on hardware
     * without Bluetooth.
     */
    private var btAdapter: BluetoothAdapter? = null

    private var printYMBase64Data: Array<String>? = null


    /**
     * Nothing happens unless PrintManyUtil.checkBluetoothEnable accepts the adapter and device.
     * With direct print, a result dialog is shown whose finish closes the screen with RESULT_OK.
     * Types A, B, D and F request detail type 1, except B or F with a template other than "1",
     * which request type 2. Other types request type 2. For example, "A" with template "3" gives 1
     * and "C" gives 2.
     */
    private fun judgementConnection(){
        var printer_type = SpUtils.getString("sp_printer_type")
        var adapter = BluetoothUtil.getBTAdapter()
        val device = BluetoothUtil.getDevice(adapter)
        if (PrintManyUtil.checkBluetoothEnable(activity, adapter, device)){

            if(!isFinishing()&&SalesSettingsUtils.isDirectPrint()){
                saleResultDialog = SaleResultDialog.newInstance()
                    saleResultDialog?.setOnFinishListener(object :SaleResultDialog.onFinishListener{
                        override fun onFinish() {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })
                    saleResultDialog?.show(supportFragmentManager,"dialog")

            }

            if ("A" == printer_type ||
                    "B" == printer_type ||
                    "D" == printer_type ||
                    "F" == printer_type ){
                if ("1" != printTemplateId) {
                    if ("B" == printer_type || "F" == printer_type){
                    getSalesPrintDetail(2)
                    return
                }
                }
                getSalesPrintDetail(1)

            }else{
                getSalesPrintDetail(2)
            }


        }
    }

    private fun  getSalesPrintDetail(type: Int){
        // Needs a first settings entry with a detail list, plus printSet. Each of the four flags
        // defaults to "1" and is overridden from that entry's showState for batch number, owner,
        // grade and trace code.
        if (printSettingEntities.isNotEmpty()){
            if(printSettingEntities[0].detail == null || printSet == null) return
            var printBatchSet = "1"
            var printOwnerSet = "1"
            var printLevelSet = "1"
            var printSourceSet = "1"
            printSettingEntities[0].detail.forEach { item ->
                if("批次号" == item.setFieldName) printBatchSet = item.showState
                if("货主" == item.setFieldName) printOwnerSet = item.showState
                if("等级" == item.setFieldName) printLevelSet = item.showState
                if("溯源码" == item.setFieldName) printSourceSet = item.showState
            }
            presenter.getSalesPrintDetail(detail.sellId, type, printSet?.isMergeGoods,
                    printBatchSet, printOwnerSet, printLevelSet, printSourceSet)
        }
    }

    fun returnSalesPrintDetail(t: SalesOrder?, type: Int,
                                        isMergeGoods:String?, printBatchSet:String?,
                                        printOwnerSet:String?, printLevelSet:String?,
                                        printSourceSet:String?){
        // Type 0 builds "E" data and sends it to the bound service, silently dropping any
        // exception, then shows the direct-print result dialog. Type 2 prints by printer type.
        // Type 1 is not handled here.
        if(t != null){
            if (type == 0){
                try {
                    var sendData = PrintManyUtil.printManyOther(t, "E", printSet, printTemplateId, printSettingEntities)
                    SunmiUtil().sendData(woyouService, ByteHelper().byte_output(sendData))
                    if(!isFinishing()&&SalesSettingsUtils.isDirectPrint()){
                        saleResultDialog = SaleResultDialog.newInstance()
                            saleResultDialog?.setOnFinishListener(object :SaleResultDialog.onFinishListener{
                                override fun onFinish() {
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                            })
                            saleResultDialog?.show(supportFragmentManager,"dialog")

                    }
                }catch (e: Exception) { }
            }
            else if (type == 2){

                // When goods are merged, the four flags from the first entry are copied onto every
                // later settings entry.
                if("1" == isMergeGoods){
                    for(i in 0 until printSettingEntities.size) {
                        if (i >= 1) {
                            printSettingEntities[i].detail.forEach { item ->
                                if ("批次号" == item.setFieldName) item.showState = printBatchSet
                                if ("货主" == item.setFieldName) item.showState = printOwnerSet
                                if ("等级" == item.setFieldName) item.showState = printLevelSet
                                if ("溯源码" == item.setFieldName) item.showState = printSourceSet
                            }
                        }
                    }
                }

                var printer_type = SpUtils.getString("sp_printer_type")
                // B and F use printManyRD. C and E both use printOrderDetail. Other types print
                // nothing from here.
                if ("B" == printer_type || "F" == printer_type){
                    PrintManyUtil.printManyRD(this, printer_type, t, printSet, printTemplateId, printSettingEntities)
                }else if("C" == printer_type){
                    PrintManyUtil.printOrderDetail(this, t, printer_type, printSet, printTemplateId, printSettingEntities)
                }else if("E" == printer_type){
                    PrintManyUtil.printOrderDetail(this, t, printer_type, printSet, printTemplateId, printSettingEntities)
                }

            }
        }
    }

    fun returnSalesPrintHTML(t: String?){
        // Type "F" cannot print this template. A null or disabled adapter asks the user to enable
        // Bluetooth, with request code 4164. Otherwise printing happens only for type "A", and
        // never for template "1".
        if(t != null){
            http_str = t;
            var printType = SpUtils.getString("sp_printer_type");
            if ("F" == printType){
                ToastUtils.show("暂不支持该模板打印")
            }else{
                if (btAdapter == null) {
                    startActivityForResult(Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 4164)
                } else if (btAdapter != null) {
                    if (btAdapter!!.isEnabled()) {
                        if ("1" == printTemplateId) {
                            ToastUtils.show("暂不支持该模板打印")
                            return
                        }
                        if ("A" == SpUtils.getString("sp_printer_type")){
                            PrintManyUtil.printManyYM(activity, t)
                        }

                    }
                    else {
                        startActivityForResult(Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 4164)
                    }
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {

        // Code 296 prints http_str once connected to the saved address, or opens printer settings
        // when none is saved. Code 305 clears the saved address and opens printer settings.
        when (event.msg) {
            296 -> {
                val address = SpUtils.getString(Constant.SP_PRINTER_ADDRESS)
                if (TextUtils.isEmpty(address)) {
                    PrintfSettingActivity.startActivity(this, 0x1035)
                    return
                }else{
                    PrintYMHelper().connect1(this.activity, address, true, object :PrintYMHelper.ConnectSuccessListener{
                        override fun OnSuccess() {
                            if ("1" == printTemplateId) {
                                ToastUtils.show("暂不支持该模板打印")
                                return
                            }else{
                                PrintManyUtil.printManyYM(this@CollectMoneyNewActivity.activity, http_str)
                            }
                        }

                    })

                }
            }
            305 -> {
                SpUtils.put(Constant.SP_PRINTER_ADDRESS, "")
                PrintfSettingActivity.startActivity(this, 0x1035)
            }
        }
    }

    /**
     * Ignored when no printer type is stored. The UI work runs through runOnUiThread. State 1
     * reports success and restarts routing; any other state reports failure.
     */
    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {

        val printType = SpUtils.getString("sp_printer_type")
        if (TextUtils.isEmpty(printType)) return

        runOnUiThread(object : Runnable {
            override fun run() {
                if (state == 1) {
                    ToastUtils.show("连接成功！")
                    judgementConnection()
                } else {
                    ToastUtils.showShort("连接失败")
                }
            }
        })
    }

    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, bytes: ByteArray?) {

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Printer settings returning the intent_printer_connecting flag restarts routing. A
        // granted enable request (4164) connects to the saved address, or opens settings when none
        // is saved, then prints http_str if it is set.
        if (requestCode == 0x1035) {
            if (data != null && data.getBooleanExtra("intent_printer_connecting", false)) {
                judgementConnection()
            }
        } else if (requestCode == 4164) {
                // The result is handled whether or not a data Intent is returned.
                if (resultCode == Activity.RESULT_OK) {
                    val address = SpUtils.getString(Constant.SP_PRINTER_ADDRESS)
                    if (TextUtils.isEmpty(address)) {
                        PrintfSettingActivity.startActivity(this, 0x1035)
                        return
                    }else{
                        PrintYMHelper().connect1(this.activity, address, true, object :PrintYMHelper.ConnectSuccessListener{
                            override fun OnSuccess() {
                                if ("1" == printTemplateId) {
                                    ToastUtils.show("暂不支持该模板打印")
                                    return
                                } else{
                                    http_str?.let {
                                        PrintManyUtil.printManyYM(this@CollectMoneyNewActivity, it)
                                    }
                                }
                            }
                        })

                    }
                } else {
                    //用户不允许打开蓝牙
                    ToastUtils.show(R.string.open_bt_faile)
                }
        }
    }

    /**
     * Printer state callbacks reach this screen only while it is started.
     */
    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    /**
     * Unregisters EventBus, unbinds the print service and dismisses any showing result dialog
     * before super.onDestroy.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        serviceConnection?.let { unbindService(it) }
        if (saleResultDialog != null) {
            val dialog = saleResultDialog?.dialog
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
            saleResultDialog = null
        }
        super.onDestroy()
    }

    companion object {
        /**
         * Launches with request code 4165 and passes the order under Constant.INTENT_OBJECT, which
         * onCreate reads back.
         */
        fun startForResult(activity: Activity, detail: SalesOrder) {
            val intent = Intent(activity, CollectMoneyNewActivity::class.java)
            intent.putExtra(Constant.INTENT_OBJECT, detail)
            activity.startActivityForResult(intent, 4165)
        }
    }
}
