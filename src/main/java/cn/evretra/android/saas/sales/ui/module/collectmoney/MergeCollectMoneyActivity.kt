/*
 * Settles several selected sales orders in one checkout, taking the customer id, the order ids and
 * the total from the launching intent. The received-amount field is driven by a custom keyboard
 * and feeds the debt and service-fee labels. Picking one account, or confirming the multi-account
 * dialog, decides which accounts mergeCollect sends. mergeCollect posts the merged settlement only
 * once. It then either hands off to scan pay or enters the print chain getPrintSet →
 * getSellPrintSet → judgementConnection → getSalesPrintDetail, which printer-state callbacks and
 * the printer-settings result can enter again.
 */
package cn.evretra.android.saas.sales.ui.module.collectmoney

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.CustomerCreditEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingEntity
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.entity.ScanPayCheckEntity
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.service.CustomerService
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.evretra.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.evretra.android.saas.sales.ui.view.dialog.ModifyFeeDialog
import cn.evretra.android.saas.sales.ui.view.dialog.SaleResultComfirmDialog
import cn.evretra.android.saas.sales.ui.view.dialog.SaleResultDialog
import cn.evretra.android.saas.sales.ui.widget.MoneyTypeAdapter
import cn.evretra.android.saas.sales.util.BluetoothUtil
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.HttpUtils
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import cn.evretra.android.saas.sales.util.keyboard.KeyBoardHelper_Floor_Amount
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount
import cn.evretra.android.saas.sales.util.pritf.PrintManyUtil

import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import kotlinx.android.synthetic.main.activity_merge_collect_money.*

class MergeCollectMoneyActivity : ToolbarActivity(), PrinterObserver {


    // Assigned in initKeyBoard during onCreate and bound to the received-amount field; its finish
    // and owe-all keys are what submit the collection.
    private lateinit var keyboardHelperBase: KeyboardHelper_Base
    private var mCustomId: String? = null
    // Replaced, not added to, by the write-off dialog; every receivable figure on screen is
    // mTotalAmount minus this value.
    internal var mFloorAmount = 0.0//抹零
    // Comes from the "totalAmount" intent extra and falls back to 0.0 when it is missing.
    internal var mTotalAmount = 0.0
    // Set to true only when the multi-account dialog is confirmed and back to false when a single
    // account is tapped; onFinish and countSaleFee read it to choose between accountList and
    // mTypeList[mTypeIndex].
    private var mIsMutiCollect = false//是否是多账户
    // Null until the multi-account dialog is first confirmed; it is also passed back into that
    // dialog so an earlier split can be shown again.
    private var accountList: List<Account>? = null
    // Set when a merge request starts and cleared only in onFailed, so after a successful merge
    // any later submission on this screen is ignored.
    internal var mMergeFlag = false
    // Keeps a second cloud print request from starting while one is running; the request's
    // onFinish clears it.
    private var cloudPrintFlag = false

    // onCreate reads "sell_ids" with !!, so starting this screen without that extra throws.
    internal var mSelectSellIds: ArrayList<String> = ArrayList()//已选择的销售单ids
    private var mTypeList: ArrayList<Account> = ArrayList()//账户列表
    // The adapter holds this exact list instance, so mTypeList is changed in place (clear/addAll)
    // and never reassigned.
    private var mTypeAdapter: MoneyTypeAdapter = MoneyTypeAdapter(mTypeList)
    // -1 means no account is selected; after a multi-account confirm it points at the last entry.
    private var mTypeIndex = -1//账户类型选中下标
    // countSaleFee recomputes this on every amount or account change, and the edit-fee dialog can
    // overwrite it until the next recompute; mergeCollect sends it unless everything is owed.
    private var saleFeeAmount = 0.0//手续费金额（如果手续费功能开启的话）
    private var isNewTemplate: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merge_collect_money)
        setToolbarTitle("收银台")
        mCustomId = intent.getStringExtra("customId")
        mSelectSellIds = intent.getStringArrayListExtra("sell_ids")!!
        mTotalAmount = intent.getDoubleExtra("totalAmount", 0.0)
        // Example: a total of 105.5 with no write-off shows 105.50, and the received field is
        // filled with the same figure, so debt starts at 0.
        mTvTotalAmount.text = NumberUtils.toString(mTotalAmount - mFloorAmount, 2)
        etv_receive_amount.setText("" + NumberUtils.toString(mTotalAmount - mFloorAmount, 2))
        // Puts the cursor at the end so keyboard input is appended to the prefilled amount.
        etv_receive_amount.setSelection(etv_receive_amount.text.toString().length)
        mTvMolin.setOnClickListener {
            KeyBoardHelper_Floor_Amount().createDialog(this, 2)

                    .setOnClickListener(object : KeyBoardHelper_Floor_Amount.OnClickListener {
                        override fun onConfirm(s: String?, amount: String?) {
                            // The dialog value replaces the previous write-off. With a total of
                            // 105.5 and a write-off of 0.5, both labels show 105.00 and the
                            // received field is reset to 105.00, which discards whatever amount
                            // was typed before.
                            mFloorAmount = NumberUtils.toDouble(s)
                            mTvTotalAmount.text = NumberUtils.toString(mTotalAmount - mFloorAmount, 2)
                            mTvMolinAmount.text = "已抹零：" + NumberUtils.toString(mFloorAmount, 2)
                            etv_receive_amount.setText(NumberUtils.toString(mTotalAmount - mFloorAmount, 2))
                            etv_receive_amount.setSelection(etv_receive_amount.text.toString().length)
                        }
                    })
                    .setGoodAttr(NumberUtils.toStringDecimal(mTotalAmount), NumberUtils.toStringDecimal(mFloorAmount))
                    .show()
        }
        img_modify_fee.setOnClickListener {
            showEditFeeDialog()
        }
        tv_all_receive.setOnClickListener {
            // "Receive all" resets the field to the full receivable, i.e. total minus write-off.
            etv_receive_amount.setText("" + NumberUtils.toString(mTotalAmount - mFloorAmount, 2))
            etv_receive_amount.setSelection(etv_receive_amount.text.toString().length)
        }
        etv_receive_amount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Debt is the receivable minus the typed amount: a receivable of 100 with 60 typed
                // shows 40, and overpaying makes it negative. Recomputing the fee on each change
                // keeps the fee tied to the amount.
                val d = debt
                mTvDebt.text = "欠款：${NumberUtils.toString(d, 2)}"
                countSaleFee()
            }
        })
        mTypeRv.layoutManager = GridLayoutManager(this, 2)
        mTypeRv.adapter = mTypeAdapter
        mTypeAdapter.setOnItemClickListener { _, _, i ->
            if (mTypeList[i].accountId == "more") {//多账户类型
                val list = ArrayList<Account>()
                list.add(Account())
                for (account in mTypeList) {
                    account.price = null
                    list.add(account)
                }
                showMultipleAccountList(list)
            } else {
                if (mTypeIndex == i) {
                    // Tapping the already selected account does nothing, including no fee
                    // recompute.
                    return@setOnItemClickListener
                }
                mIsMutiCollect = false
                mTypeIndex = i
                mTypeAdapter.setSelect(mTypeIndex)
                mTypeAdapter.notifyDataSetChanged()
                // The fee edit icon only appears when fee display and fee changing are both
                // enabled; choosing multi-account hides it again.
                if (isOpenSaleFee && isOpenFeeChange) {
                    img_modify_fee.visibility = View.VISIBLE
                }
                countSaleFee()

            }
        }
        initKeyBoard()
        getAccountList()
        //扫码收银
        rl_scan_pay.setOnClickListener {
            // Scan pay needs a non-empty amount and one that does not exceed the receivable, which
            // would make the debt negative.
            if (etv_receive_amount.text == null || etv_receive_amount.text.isEmpty()) {
                ToastUtils.show("请先填写实收金额")
                return@setOnClickListener
            }
            if (NumberUtils.toDouble(debt, 2) < 0) {
                ToastUtils.show("实收金额不能大于应收金额，请检查")
                return@setOnClickListener
            }
            // 线上收款通道是否开通
            if ("1" == SpUtils.getString("sp_open_online_pay")) {
                mergeCollect(ArrayList(), mFloorAmount, true)
            } else {
                //未开通
                ScanPayApplyActivity.start(this, R.style.AppTheme, Constant.ONLINE_PAY_APPLY_INTRODUCE_URL, HttpUtils.getHeadParams(), "扫码收银")
            }
        }

        // countSaleFee runs here so the fee labels start out matching the prefilled amount; with
        // no account selected in single mode that fee is 0.
        this.setShowOnlinePayView()
        this.countSaleFee()
        getCustomCreditData()
    }

    // Kotlin runs property initializers during construction, before onCreate, so these two flags
    // are ready when onCreate uses them. They are read once from stored shop settings, and missing
    // settings count as false.
    private val isOpenSaleFee = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.isShowSellFee == "1"//默认不展示
    private val isOpenFeeChange = "1" == SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.isFeeCanChange//默认不可更改

    /**
     * 获取客户信用数据
     */
    private fun getCustomCreditData() {
        // An empty id or "0" hides the total-owed label and skips the request.
        if (mCustomId.isNullOrEmpty() || mCustomId == "0") {
            tv_total_owe.visibility = View.GONE
        } else {
            CustomerService.getCustomCreditData(mCustomId)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<CustomerCreditEntity>() {
                        override fun onSucceed(t: CustomerCreditEntity?) {
                            tv_total_owe.visibility = View.VISIBLE
                            // The label stays hidden until this succeeds; a failed request leaves
                            // it hidden.
                            tv_total_owe.text = "总欠款：" + NumberUtils.toStringDecimal(t?.owedAmount)
                        }
                    })
        }
    }

    //获取应收总额
    private val receiveTotalAmount: Double
        get() = mTotalAmount - mFloorAmount


    //获取欠款金额
    private val debt: Double
        get() = receiveTotalAmount - NumberUtils.toDouble(etv_receive_amount)


    //获取收款账户列表
    private fun getAccountList() {

        // On success the fetched accounts plus a synthetic "more" entry replace the grid contents.
        // "more" is always appended last, which the multi-account confirm relies on when it
        // selects mTypeList.size - 1.
        SalesOrderService
                .getUsuallyAccountList()
                .compose(ResponseTransformer.transform<ArrayList<Account>>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    override fun onSucceed(account: ArrayList<Account>?) {
                        // A null list body throws here rather than leaving the grid empty.
                        account!!
                        val moreAccount = Account("more", "多账户")
                        moreAccount.accountTypeId = "more"
                        account.add(moreAccount)//添加多账户
                        mTypeList.clear()
                        mTypeList.addAll(account)
                        mTypeAdapter.notifyDataSetChanged()
                    }
                })
    }


    /**
     * 初始化键盘
     */
    private fun initKeyBoard() {
        // Replaces the system input for etv_receive_amount with the keyboard defined in
        // keyboard_collect_money, drawn in keyboard_view.
        keyboardHelperBase = KeyboardHelper_Base(this, keyboard_view)
        keyboardHelperBase.setXml(R.xml.keyboard_collect_money)
        keyboardHelperBase.attachTo(etv_receive_amount)
        keyboardHelperBase.setOnClickListener(object : KeyboardHelper_Base.OnCollectMoneyClickListener {
            override fun onFinish() {
                // Multi mode submits accountList exactly as confirmed, with its own prices and
                // service amounts. Single mode builds a one-item list from the selected account,
                // setting its price to the typed text and its serviceAmount to the current fee;
                // this writes onto the shared object in mTypeList.
                if (mIsMutiCollect) {
                    if (accountList != null) {
                        mergeCollect(accountList!!, mFloorAmount)
                    }
                } else if (mTypeIndex >= 0) {
                    val list = ArrayList<Account>()
                    val account = mTypeList[mTypeIndex]
                    account.price = etv_receive_amount.text.toString()
                    account.serviceAmount = NumberUtils.toStringDecimal(saleFeeAmount)
                    list.add(account)

                    mergeCollect(list, mFloorAmount)
                } else {
                    // With no account selected and not in multi mode, nothing is sent.
                    ToastUtils.show("请选择收款账户")
                }
            }

            override fun onOwedAll() {
                // Owing everything sends no accounts and a write-off of 0.0, whatever mFloorAmount
                // is, and mergeCollect forces the fee to 0.
                mergeCollect(ArrayList(), 0.0, isAllOwe = true)
            }

        })
    }

    /**
     * 修改手续费
     */
    private fun showEditFeeDialog() {
        // The dialog is prefilled with the fee's Double.toString form. With a fee of 1.5 and 100
        // typed, confirming shows 1.50 and a combined total of 101.50, but the next text or
        // account change recomputes the fee and drops this manual value.
        val dialog = ModifyFeeDialog.newInstance(saleFeeAmount.toString())
        dialog.setOnClickListener(object : ModifyFeeDialog.OnClickListener {
            override fun onConfirm(fee: String) {
                saleFeeAmount = NumberUtils.toDouble(fee)
                tv_sale_fee_amount.text = "手续费：${NumberUtils.toStringDecimal(saleFeeAmount)}"
                tv_total_receive_amount.text = "合计收款金额：${NumberUtils.toStringDecimal(NumberUtils.add(saleFeeAmount, NumberUtils.toDouble(etv_receive_amount.text)))}"
            }
        })
        dialog.show(supportFragmentManager, "fee")
    }

    /**
     * 设置扫码支付显示
     */
    private fun setShowOnlinePayView() {
        //合并收款金额≥0元
        if (NumberUtils.toDouble(mTotalAmount) >= 0.0) {
            // Scan pay is offered for any total of 0 or more; a total such as -20 hides it.
            rl_scan_pay.visibility = View.VISIBLE
        } else {
            rl_scan_pay.visibility = View.GONE
        }
    }

    // When fee display is on, the fee is worked out case by case. A negative typed amount gives 0.
    // Multi mode sums each account's serviceAmount (0.3 + 0.2 gives 0.5) without looking at the
    // typed amount. Single mode asks GoodUtil with the typed text and the selected account's fee,
    // and gives 0 when nothing is selected. When the feature is off, the views are hidden and
    // saleFeeAmount is left unchanged.
    private fun countSaleFee() {
        if (isOpenSaleFee) {
            view_service_fee.visibility = View.VISIBLE
            tv_total_receive_amount.visibility = View.VISIBLE

            saleFeeAmount = if (NumberUtils.toDouble(etv_receive_amount.text) < 0) {
                0.0
            } else if (mIsMutiCollect) {
                var res = 0.0
                if (accountList != null) {
                    for (item in accountList!!) {
                        res += NumberUtils.toDouble(item.serviceAmount)
                    }
                }
                res
            } else {
                if (mTypeIndex == -1) {
                    0.0
                } else {
                    val accountItem = mTypeList[mTypeIndex]
                    GoodUtil.getSaleAccountFee(etv_receive_amount.text.toString(), accountItem?.fee)
                }
            }
            tv_sale_fee_amount.text = "手续费：${NumberUtils.toStringDecimal(saleFeeAmount)}"
            // The combined total is the fee plus the typed amount, not the receivable.
            tv_total_receive_amount.text = "合计收款金额：${NumberUtils.toStringDecimal(NumberUtils.add(saleFeeAmount, NumberUtils.toDouble(etv_receive_amount.text)))}"
        } else {
            view_service_fee.visibility = View.GONE
            tv_total_receive_amount.visibility = View.GONE
        }

    }

    /**
     * 合并收款接口
     * @param isOnlineOrder 是否线上
     *  isAllOwe 全部欠款
     */
    private fun mergeCollect(accountList: List<Account>, floorAmount: Double, isOnlineOrder: Boolean = false, isAllOwe: Boolean = false) {
        // Only one merge can be started per screen; see mMergeFlag for when this guard lifts.
        if (mMergeFlag) {
            return
        }
        mMergeFlag = true
        // Sends the selected order ids, the account split, the write-off, the fee (0.0 when
        // everything is owed) and the online flag.
        SalesOrderService.mergeSellSave(
                mSelectSellIds,
                accountList,
                floorAmount,
                if (isAllOwe) 0.0 else saleFeeAmount,
                isOnlineOrder)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ScanPayCheckEntity>() {
                    override fun onSucceed(t: ScanPayCheckEntity?) {

                        // The OK result is set before branching, so the caller sees success even
                        // if the user leaves during printing.
                        setResult(Activity.RESULT_OK)
                        // The scan pay screen gets the deal id, the typed amount, a mode of 3 when
                        // order_type is "8" and 2 otherwise, and the order ids; this screen then
                        // closes.
                        if (isOnlineOrder) {
                            //打开线上收银
                            ScanPayActivity.start(this@MergeCollectMoneyActivity,
                                    t?.deal_id, NumberUtils.toStringDecimal(etv_receive_amount.text),
                                    if ("8" == t?.order_type) 3 else 2, mSelectSellIds, true)
                            this@MergeCollectMoneyActivity.finish()
                        } else if (SalesSettingsUtils.isDirectPrint()) {
                            //直接打印
                            getPrintSet()
                        } else {
                            // Without direct print, the dialog's negative button starts printing
                            // and its positive button closes the screen.
                            val dialog = SaleResultComfirmDialog.newInstance()
                            dialog.setNegativeListener(object : SaleResultComfirmDialog.NegativeListener {
                                override fun OnClick() {
                                    getPrintSet()

                                }
                            })
                            dialog.setPositiveListener(object : SaleResultComfirmDialog.PositiveListener {
                                override fun OnClick() {
                                    this@MergeCollectMoneyActivity.finish()
                                }
                            })
                            dialog.show(supportFragmentManager, "dialog")
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        // Clearing the flag is the only failure handling, which lets the user
                        // submit again.
                        mMergeFlag = false
                    }

                    override fun showProgressDialog(): Context {
                        // Gives the observer this activity as the Context it asks for.
                        return this@MergeCollectMoneyActivity
                    }
                })
    }


    /**
     * 多账户收款
     */
    private fun showMultipleAccountList(list: ArrayList<Account>) {
        // The dialog gets the blank-first account list, any earlier split so it can be prefilled,
        // and the receivable (total minus write-off). It uses the merge-specific keyboard layout.
        val account = KeyboardHelper_MultipleAccount().createDialog(this, list, accountList, receiveTotalAmount)
        account.setXml(R.xml.keyboard_multi_merge_collect)
        account.setOnClickListener(object : KeyboardHelper_MultipleAccount.OnClickListener {
                    override fun onConfirm(list: MutableList<Account>?) {
                        // Confirming switches to multi mode, selects the last grid entry,
                        // recomputes the fee from the per-account service amounts and submits at
                        // once. Single mode, by contrast, waits for the keyboard's finish key. A
                        // null list still switches the mode but sends nothing.
                        accountList = list
                        mIsMutiCollect = true
                        mTypeIndex = mTypeList.size - 1
                        mTypeAdapter.setSelect(mTypeIndex)
                        mTypeAdapter.notifyDataSetChanged()
                        if (isOpenSaleFee) {
                            img_modify_fee.visibility = View.GONE
                        }
                        countSaleFee()
                        if (accountList != null) {
                            mergeCollect(accountList!!, mFloorAmount)
                        }
                    }

                })
        account.show()
    }

    /**
     * 获取打印机设置
     */
    internal fun getPrintSet() {
        // Stored printer type "E" posts a server-side print of all selected orders to the stored
        // cloud printer id and ignores the response. Every other type goes through loading the
        // print settings first.
        if ("E" == SpUtils.getString("sp_printer_type")) {
            //云打印
            if (cloudPrintFlag) {
                return
            }
            cloudPrintFlag = true
            PrintService.mergeCashXpPrint(mSelectSellIds, SpUtils.getString("sp_cloud_printer_id"))
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onFinish() {
                            cloudPrintFlag = false
                        }

                        override fun onSucceed(t: Any?) {

                        }
                    })
        } else {
            getSellPrintSet()
        }
    }

    /**
     * 销售打印选项
     */
    private fun getSellPrintSet() {
        // A null result does nothing. Otherwise the template settings, printSet and template id
        // are cached before the connection check, because judgementConnection and
        // getSalesPrintDetail read them from these fields.
        SystemConfigService.getSellPrintSet("1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SaleOrderPrintSettingAllEntity>() {
                    override fun onSucceed(result: SaleOrderPrintSettingAllEntity?) {
                        if (result != null) {
                            printSettingEntities.clear()
                            printSettingEntities.addAll(result.list)
                            printSet = result.printSet
                            printTemplateId = result.sellPrintTemplateId
                            judgementConnection()
                        }
                    }
                })
    }

    // Stays null until the settings load, and printerObserverCallback uses that to decide whether
    // a reconnect should retry printing.
    private var printSet: SaleOrderPrintSettingAllEntity.PrintSetBean? = null
    private var printTemplateId: String? = null
    // Per-template field display settings. The first entry is the reference for merged goods, and
    // getSalesPrintDetail changes the others in place.
    var printSettingEntities = ArrayList<SaleOrderPrintSettingEntity>()

    private fun judgementConnection() {
        val printType = SpUtils.getString("sp_printer_type")
        // With no printer type stored, the settings screen opens with request code 4149, and
        // onActivityResult comes back here when it reports a connection in progress.
        if (TextUtils.isEmpty(printType)) {
            ToastUtils.show("请选择打印机")
            PrintfSettingActivity.startActivity(this, 4149)
            return
        }


        // Continues only for type "B", or for type "C" with template "7"; for example type "C"
        // with template "3" gets the unsupported toast.
        if ("B" != printType && (printTemplateId != "7" || "C" != printType)) {
            ToastUtils.show("暂不支持其他打印机打印")
            return
        }
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val bluetoothDevice = BluetoothUtil.getDevice(bluetoothAdapter)

        val canPrint = PrintManyUtil.checkBluetoothEnable(activity, bluetoothAdapter, bluetoothDevice)

        if (!canPrint) {
            // When the Bluetooth check fails, nothing is printed and no result dialog is shown.
            return
        }

        getSalesPrintDetail()

        // In direct-print mode a result dialog is shown after printing starts, and finishing it
        // returns OK and closes the screen; isFinishing keeps it off a screen that is already
        // closing.
        if (!isFinishing && SalesSettingsUtils.isDirectPrint()) {
            saleResultDialog = SaleResultDialog.newInstance()
            saleResultDialog?.setOnFinishListener(object : SaleResultDialog.onFinishListener {
                override fun onFinish() {
                    setResult(Activity.RESULT_OK)
                    this@MergeCollectMoneyActivity.finish()
                }

            })
            saleResultDialog?.show(supportFragmentManager, "dialog")

        }
    }

    /**
     * 获取打印详情
     */
    private fun getSalesPrintDetail() {
        // Needs at least one template with details plus printSet. The show states of the batch
        // number, owner, grade and trace code fields are read from the first template, and each
        // defaults to "1" when its field is missing.
        if (printSettingEntities.isNotEmpty() && printSettingEntities[0].detail != null && printSet != null) {
            var showSerialNumber = "1"
            var showRetailer = "1"
            var showLevel = "1"
            var showGoodCode = "1"
            for (detailBean in printSettingEntities[0].detail) {
                if (detailBean.getSetFieldName() == "批次号") {
                    showSerialNumber = detailBean.showState
                }
                if (detailBean.getSetFieldName() == "货主") {
                    showRetailer = detailBean.showState
                }
                if (detailBean.getSetFieldName() == "等级") {
                    showLevel = detailBean.showState
                }
                if (detailBean.getSetFieldName() == "溯源码") {
                    showGoodCode = detailBean.showState
                }
            }
            //合并商品时，其余模板的批次号、货主、等级、溯源码显示状态与第一个保持一致
            if ("1" == printSet?.isMergeGoods) {
                val size = printSettingEntities.size
                for (i in 0 until size) {
                    if (i >= 1) {
                        for (detailBean1 in printSettingEntities[i].detail) {
                            if (detailBean1.getSetFieldName() == "批次号") {
                                detailBean1.showState = showSerialNumber
                            }
                            if (detailBean1.getSetFieldName() == "货主") {
                                detailBean1.showState = showRetailer
                            }
                            if (detailBean1.getSetFieldName() == "等级") {
                                detailBean1.showState = showLevel
                            }
                            if (detailBean1.getSetFieldName() == "溯源码") {
                                detailBean1.showState = showGoodCode
                            }
                        }
                    }
                }
            }
            // Template "7" fetches one merged order and prints it for type "B" or "C". Any other
            // template fetches every selected order and prints only for type "B". In both cases
            // the printer type is read again when the response arrives.
            if (printTemplateId == "7") {
                SalesOrderService.mergeCashPrintDetail(mSelectSellIds)
                        .compose(ResponseTransformer.transform())
                        .compose(bindUntilDestroy())
                        .subscribe(object : HttpObserver<SalesOrder>() {
                            override fun onSucceed(order: SalesOrder?) {
                                val printType = SpUtils.getString("sp_printer_type")
                                if ("B" == printType || "C" == printType) {
                                    // A null order body throws here.
                                    PrintManyUtil.printManyMergePrintTemplate(this@MergeCollectMoneyActivity, order!!,
                                            printType, printSet,
                                            printSettingEntities)
                                }
                            }
                        })
            } else {

                SalesOrderService.sellDetailList(mSelectSellIds)
                        .compose(ResponseTransformer.transform())
                        .compose(bindUntilDestroy())
                        .subscribe(object : HttpObserver<ListData<SalesOrder>>() {
                            override fun onSucceed(listData: ListData<SalesOrder>?) {
                                if (listData != null) {
                                    val printerTye = SpUtils.getString("sp_printer_type")

                                    if ("B" == printerTye) {
                                        PrintManyUtil.printManyMultiSell(this@MergeCollectMoneyActivity,
                                                printerTye, listData.list, printSet, printTemplateId,
                                                printSettingEntities)
                                    }
                                }
                            }
                        })
            }
        }
    }


    // Raw data read back from the printer is ignored.
    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, arr_byte: ByteArray) {

    }

    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {

        // Printer state changes are ignored while no printer type is stored.
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            return
        }
        // Switches to the main thread so the toasts and any dialog that judgementConnection shows
        // run there, whatever thread the callback comes on.
        runOnUiThread {
            when (state) {
                1 -> {
                    ToastUtils.show("连接成功！")

                    // State 1 is treated as connected, and printing is retried through the same
                    // path once the print settings have been loaded.
                    if (printSet != null) {
                        judgementConnection()
                    }

                }
                else -> ToastUtils.showShort("连接失败")
            }
        }
    }

    // Holds the most recent result dialog created by judgementConnection.
    var saleResultDialog: SaleResultDialog? = null

    override fun onStart() {
        super.onStart()
        // Registered in onStart and removed in onStop, so connection changes only arrive while the
        // screen is visible. While the settings screen is on top, the retry comes through
        // onActivityResult instead.
        PrinterObserverManager.getInstance().add(this)//添加连接状态监听
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

        // 4149 is the request code judgementConnection uses. The retry runs only when the returned
        // intent has intent_printer_connecting set to true, and resultCode is not checked.
        when (requestCode) {
            4149 // 打印机连接结果
            -> {
                intent?.apply {
                    if (getBooleanExtra("intent_printer_connecting", false))
                        judgementConnection()
                }
            }
        }
    }
}
