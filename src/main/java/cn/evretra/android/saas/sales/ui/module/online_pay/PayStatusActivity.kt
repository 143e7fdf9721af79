/*
 * Shows the result screen after a payment (the paid amount, plus buttons to view details,
 * continue, or print) and drives printing of the paid sales order or orders. Printing starts in
 * getPrintSet. It either asks the server to print, or requests print settings from the presenter.
 * returnPrintSetting stores those settings in printSettingEntities, printSet and printTemplateId.
 * From there, judgementConnection checks Bluetooth and fetches print data, and the return… methods
 * hand that data to PrintManyUtil. Those three setting fields must be filled before any later step
 * can print. The EventBus registration, the service binding and the printer observer are each
 * released in the matching lifecycle callback.
 */
package cn.evretra.android.saas.sales.ui.module.online_pay

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.util.Base64
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingEntity
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.ui.module.finance.detail.CustomerReceiptsDetailActivity
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailPresenter
import cn.evretra.android.saas.sales.ui.module.order.good.GoodsListActivityNew
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.evretra.android.saas.sales.ui.view.dialog.SaleResultDialog
import cn.evretra.android.saas.sales.util.BluetoothUtil
import cn.evretra.android.saas.sales.util.ByteHelper
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.YBXPrintfHelper
import cn.evretra.android.saas.sales.util.pritf.Event
import cn.evretra.android.saas.sales.util.pritf.PrintManyUtil
import cn.evretra.android.saas.sales.util.pritf.PrintYMHelper
import cn.evretra.android.saas.sales.util.sunmi.SunmiUtil

import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import kotlinx.android.synthetic.main.activity_pay_status.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import woyou.aidlservice.jiuiv5.IWoyouService

/**
 * Implements PrinterObserver so that printer connection status, reported while the screen is
 * started, can restart the print flow.
 */
class PayStatusActivity : BaseActivity(), PrinterObserver {

    companion object {


        /**
         * @param orderType 0:普通销售单 1:购物车 2:合并收款（单个销售单） 3:合并收款（多个销售单） 4:销售签退 5:客户收款
         */
        fun start(context: Activity, sellId: String?, totalAmount: String?, orderType: Int = 0,
                  mSelectSellIds: ArrayList<String>? = null
        ) {
            // Starts the screen for a result with request code 4370. The sell_ids list is only
            // read back when orderType is 3, and it may be null.
            val intent = Intent(context, PayStatusActivity::class.java)
            intent.putExtra("sellId", sellId)
            intent.putExtra("totalAmount", totalAmount)
            intent.putExtra("orderType", orderType)
            intent.putStringArrayListExtra("sell_ids", mSelectSellIds)
            context.startActivityForResult(intent, 4370)
        }
    }

    /**
     * The presenter is built with this activity, and its results arrive through the public return…
     * methods below.
     */
    private val presenter = SalesDetailPresenter(this)

    private var sellId: String? = null
    private var totalAmount: String? = null
    /**
     * Captured once when the activity is created. It is set to false the first time the result
     * dialog is shown, so the dialog appears at most once per screen.
     */
    private var isDirectPrint = SalesSettingsUtils.isDirectPrint()
    private var orderType: Int = 0// 0:普通销售单 1:购物车 2:合并收款（单个销售单） 3:合并收款（多个销售单） 4:销售签退 5:客户收款
    /**
     * True for orderType 2 and 3. It switches printing to the merged paths and hides the detail
     * button.
     */
    private var isMergeCollect: Boolean = false
    /**
     * Order ids for merged printing. Type 2 holds just sellId, type 3 holds the passed list, and
     * every other type leaves it empty.
     */
    private var mSelectSellIds = ArrayList<String>()
    /**
     * Entry 0 is read as the main field settings, and entry 4 as the hand-print settings. Entries
     * from index 1 on can be overwritten when goods are merged.
     */
    private val printSettingEntities = ArrayList<SaleOrderPrintSettingEntity>()//打印设置

    var printTemplateId: String? = null //模板id
    private var printSet: SaleOrderPrintSettingAllEntity.PrintSetBean? = null //基本设置
    private var btAdapter: BluetoothAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_pay_status)
        initView()
        // Customer receipts (type 5) never print on their own, and their print button is hidden as
        // well.
        if (orderType != 5 && SalesSettingsUtils.isDirectPrint()) {
            getPrintSet()
        }
    }

    private fun initView() {
        sellId = intent.getStringExtra("sellId")
        totalAmount = intent.getStringExtra("totalAmount")
        orderType = intent.getIntExtra("orderType", 0)
        // Cleared before filling, so only the ids from the current intent remain.
        mSelectSellIds.clear()
        when {
            orderType == 2 -> {
                sellId?.let {
                    mSelectSellIds.add(it)
                }
            }
            orderType == 3 -> {
                intent.getStringArrayListExtra("sell_ids")?.let {
                    mSelectSellIds.addAll(it)
                }
            }
        }
        isMergeCollect = orderType == 2 || orderType == 3
        ic_close.setOnClickListener {
            onBackPressed()
        }
        // Prefixes the formatted amount with ¥ and sets that symbol to size 30.
        SpanUtil.setTextSizeSpan(this, tv_amount, "¥" + NumberUtils.toStringDecimal(totalAmount), "¥", 30f)
        // Type 4 opens the sales detail and type 5 opens the receipt detail. Every other visible
        // type only closes this screen.
        tv_look_detail.visibility = if (isMergeCollect) View.GONE else View.VISIBLE
        tv_look_detail.text = if (orderType == 5) "查看详情" else "查看销售单明细"
        tv_look_detail.setOnClickListener {
            if (orderType == 4) {
                SalesDetailActivity.startActivity(this, sellId, true)
            } else if (orderType == 5) {
                CustomerReceiptsDetailActivity.start(this, sellId)
            }
            finish()
        }
        tv_print.visibility = if (orderType == 5) View.GONE else View.VISIBLE
        tv_print.setOnClickListener {
            getPrintSet()
        }
        // Merged, sign-out and receipt flows continue collecting payments, while plain sales and
        // cart orders continue to a new order.
        tv_continue.text = if (isMergeCollect || orderType == 4 || orderType == 5) "继续收款" else "继续开单"
        tv_continue.visibility = View.VISIBLE
        tv_continue.setOnClickListener {
            // Only types 0 and 1 reopen the goods list; every type closes this screen afterwards.
            if (orderType == 0 || orderType == 1) {
                GoodsListActivityNew.startActivity(this)
            }
            finish()
        }
        // Binds the POS print service early, so iWoyouService can be set before a type 0 print
        // result arrives.
        initSunMi()
        btAdapter = BluetoothAdapter.getDefaultAdapter()
    }

    /**
     * The close icon also comes here, so a customer receipt always returns to its detail page.
     */
    override fun onBackPressed() {
        //客户收款
        if (orderType == 5) {
            CustomerReceiptsDetailActivity.start(this, sellId)
        }
        finish()
    }

    //--------------------------------------打印部分 start---------------------------------------------
    /**
     * 云云打印
     */

    private var cloudPrintFlag = false

    /**
     * 签退的销售明细
     */
    fun returnSalesDetailData(salesOrder: SalesOrder) {
        // Entry 4 is read below, so fewer than five settings, or missing printSet, means nothing
        // prints.
        if (printSet == null || printSettingEntities.size < 5) {
            return
        }
        // Uses the 等级 showState from entry 4 when hand printing is "1" and entry 4 has details;
        // otherwise it uses entry 0. If neither has that field, the result is "1", meaning the
        // level is shown. Example: handPrintSet "1" and entry 4 holding 等级 with "0" gives
        // showPrintLevel false.
        val showState = (if ("1" == printSet?.handPrintSet && printSettingEntities[4].detail != null) {
            (printSettingEntities[4].detail.find {
                it.setFieldName == "等级"
            })?.showState
        } else if (printSettingEntities[0].detail != null) {
            (printSettingEntities[0].detail.find {
                it.setFieldName == "等级"
            })?.showState
        } else {
            null
        }) ?: "1"
        printCloudData("1" == showState, salesOrder)

    }

    /**
     * Builds the order bytes and wraps them with an empty first part and a text header ending in
     * the current timestamp. The result is Base64-encoded (the DEFAULT flag inserts line breaks)
     * and uploaded by the presenter.
     */
    private fun printCloudData(showPrintLevel: Boolean, salesOrder: SalesOrder) {
        val byte = YBXPrintfHelper.printfCloudSell(salesOrder, showPrintLevel)
        val bodyHeader = 0.toString() + " 00-00-00-00-00-00 " + ByteHelper.GetTimestamp()
        val EPrintContent = ByteHelper.WrapEPrintContent("".toByteArray(), bodyHeader.toByteArray(),
                false, false, byte)
        val content = Base64.encodeToString(EPrintContent, Base64.DEFAULT)
        presenter.uploadCloudPrint(content)

    }

    /**
     * xp云云打印
     */
    private fun getPrintSet() {
        // For printer type "E", the server prints the order on the stored cloud printer id.
        // cloudPrintFlag drops repeat taps until the request finishes.
        if ("E" == SpUtils.getString("sp_printer_type")) {
            if (cloudPrintFlag) {
                return
            }
            cloudPrintFlag = true
            PrintService.sellXpPrint(sellId, SpUtils.getString("sp_cloud_printer_id"))
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        // Success shows nothing; only onFinish matters, because it releases the
                        // flag.
                        override fun onSucceed(t: Any?) {
                        }

                        override fun onFinish() {
                            // Runs on success and on failure alike, so printing can be tapped
                            // again.
                            cloudPrintFlag = false
                        }
                    })

        } else {
            // A merged collection asks for settings without an order id.
            presenter.getSellPrintSet(if (isMergeCollect) null else sellId)
        }

    }

    /**
     * * 获取打印设置返回
     */
    fun returnPrintSetting(allEntity: SaleOrderPrintSettingAllEntity) {
        // Replaces the earlier settings, so repeated print taps do not pile up entries.
        printSettingEntities.clear()
        printSettingEntities.addAll(allEntity.list)
        printSet = allEntity.printSet
        printTemplateId = allEntity.sellPrintTemplateId
        if (isMergeCollect) {
            // In merged collection, only templates "2", "3", "4" and "7" go on to the printer check.
            // Any other template only shows a toast.
            if (printTemplateId == "2" ||
                    printTemplateId == "3" ||
                    printTemplateId == "4" ||
                    printTemplateId == "7"
            ) {
                judgementConnection()
            } else {
                ToastUtils.show("暂不支持其他模板打印")
            }
        } else {
            //打印App销售订单详情
            if ("2" == SpUtils.getString("sp_print_type")) {
                // Print type "2" fetches the app order detail instead of checking the printer
                // connection.
                presenter.getSalesDetail(sellId)
            } else {
                judgementConnection()
            }

        }

    }

    //------蓝牙数据
    private fun judgementConnection() {
        /*
       * 读取本地连接方式
       * */
        val printer = SpUtils.getString("sp_printer_type")
        // A merged collection continues only with printer type "B" or with no printer type stored.
        if (!printer.isNullOrEmpty() && "B" != printer && isMergeCollect) {
            //暂不支持其他打印机打印
            ToastUtils.show("暂不支持其他打印机打印")
            return
        }

        //==========连接蓝牙打印机
        val btAdapter = BluetoothUtil.getBTAdapter()
        val device = BluetoothUtil.getDevice(btAdapter)
        // When Bluetooth is not ready, nothing further happens here.
        if (PrintManyUtil.checkBluetoothEnable(activity, btAdapter, device)) {//蓝牙开启
            //============
            if (isMergeCollect) {
                getSalesMergePrintDetail()//合并打印
            } else {
                // Chooses the detail type. "B" or "F" with a template other than "1" gives 2, and
                // "B" or "F" with template "1" gives 1. "D" and "A" give 1, and every other
                // printer type gives 2.
                if ("B" == printer || "D" == printer || "F" == printer || "A" == printer) {
                    if ("1" != printTemplateId && ("B" == printer || "F" == printer)) {
                        getSalesPrintDetail(2)
                        return
                    }
                    getSalesPrintDetail(1)
                } else {
                    getSalesPrintDetail(2)
                }
            }

            // The result dialog is shown right after the print request is sent, not after printing
            // ends. It appears only for sign-out or merged collections.
            if (!isFinishing && (orderType == 4 || isMergeCollect)) {
                if (SalesSettingsUtils.isDirectPrint() && isDirectPrint) {
                    isDirectPrint = false
                    //签退打印结果框
                    saleResultDialog = SaleResultDialog.newInstance()
                    // The finish listener does nothing, so closing the dialog leaves this screen
                    // open.
                    saleResultDialog?.setOnFinishListener {
                    }
                    saleResultDialog?.show(supportFragmentManager, "dialog")
                }
            }

        }
    }

    /**
     * 获取销售单详情
     */
    private fun getSalesPrintDetail(type: Int) {
        // Without settings there are no field states to send, so nothing is requested.
        if (printSettingEntities.isEmpty()) {
            return
        }
        if (printSettingEntities[0].detail != null && printSet != null) {
            // Each flag defaults to "1" when entry 0 lacks that field. When a field appears more
            // than once, the last match wins.
            var printBatchSet: String? = "1"
            var printOwnerSet: String? = "1"
            var printLevelSet: String? = "1"
            var printSourceSet: String? = "1"
            printSettingEntities[0].detail?.forEach {
                if (it.setFieldName == "批次号") {
                    printBatchSet = it.showState
                }
                if (it.setFieldName == "货主") {
                    printOwnerSet = it.showState
                }
                if (it.setFieldName == "等级") {
                    printLevelSet = it.showState
                }
                if (it.setFieldName == "溯源码") {
                    printSourceSet = it.showState
                }
            }
            presenter.getSalesPrintDetail(sellId, type, printSet?.isMergeGoods, printBatchSet, printOwnerSet, printLevelSet, printSourceSet)
        }
    }

    /**
     * 返回销售单详情数据
     */
    fun returnSalesPrintDetail(salesOrder: SalesOrder, type: Int, isMergeGoods: String?,
                               printBatchSet: String?, printOwnerSet: String?, printLevelSet: String?, printSourceSet: String?) {
        // Type 0 renders the order and sends the bytes through the bound POS service. Any
        // exception, including one from a missing service, ends quietly without printing.
        if (type == 0) {
            try {
                val ybxPrintfSalesDetail = PrintManyUtil.printManyOther(salesOrder, "E", printSet, printTemplateId, printSettingEntities)
                val sunmiUtil = SunmiUtil()
                sunmiUtil.sendData(iWoyouService, ByteHelper().byte_output(ybxPrintfSalesDetail))
                if (!isFinishing && orderType == 4) {
                    if (SalesSettingsUtils.isDirectPrint() && isDirectPrint) {
                        isDirectPrint = false
                        //签退打印结果框
                        saleResultDialog = SaleResultDialog.newInstance()
                        saleResultDialog?.setOnFinishListener {
                        }
                        saleResultDialog?.show(supportFragmentManager, "dialog")
                    }
                }
            } catch (e: Exception) {
                return
            }
        } else if (type == 2) {
            // With merged goods, the four field states read from entry 0 are copied onto every
            // later entry, so all sections print the same columns. This changes the stored
            // settings until the next returnPrintSetting.
            if ("1" == isMergeGoods) {//合并明细
                printSettingEntities.forEachIndexed { index, printSettingEntity ->
                    if (index >= 1) {
                        printSettingEntity.detail.forEach {
                            if (it.setFieldName == "批次号") {
                                it.showState = printBatchSet
                            }
                            if (it.setFieldName == "货主") {
                                it.showState = printOwnerSet
                            }
                            if (it.setFieldName == "等级") {
                                it.showState = printLevelSet
                            }
                            if (it.setFieldName == "溯源码") {
                                it.showState = printSourceSet
                            }
                        }
                    }
                }
            }

            // Only printer types "B" and "F", or "C" and "E", print here; any other type ends
            // without output.
            val printer = SpUtils.getString("sp_printer_type")
            when (printer) {
                "B", "F" -> {
                    PrintManyUtil.printManyRD(this, printer, salesOrder, printSet, printTemplateId, printSettingEntities)
                }
                "C", "E" -> {
                    PrintManyUtil.printOrderDetail(this, salesOrder, printer,
                            printSet, printTemplateId, printSettingEntities)
                }
            }
        }
    }

    //YM云盟
    private var printYMData: String? = null
    private var printYMBase64Data: Array<String>? = null

    /**
     * app订单详情页--YM
     */
    fun returnSalesPrintHTML(salesOrder: String) {
        // Kept so that printing can resume after a later Bluetooth enable or reconnect.
        printYMData = salesOrder

        if ("F" == SpUtils.getString("sp_printer_type")) {
            //暂不支持该模板打印
            ToastUtils.show("暂不支持该模板打印")
            return
        }
        // A missing or disabled adapter asks the user to enable Bluetooth, and onActivityResult
        // continues with request 4164.
        if (btAdapter == null) {
            startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                    4164)
        } else {
            if (btAdapter!!.isEnabled) {
                // Template "1" is refused, and among printer types only "A" prints this HTML.
                if ("1" == printTemplateId) {
                    //暂不支持该模板打印
                    ToastUtils.show("暂不支持该模板打印")
                } else {
                    val printer = SpUtils.getString("sp_printer_type")
                    when (printer) {
                        "A" -> {//云盟
                            PrintManyUtil.printManyYM(activity, salesOrder)
                        }
                    }

                }

            } else {//连接蓝牙
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(enableBtIntent, 4164)
            }
        }
    }

    /**
     * 合并打印
     */
    private fun getSalesMergePrintDetail() {
        // Template "7" fetches one merged order and prints it only for printer types "B" or "C".
        // Every other template fetches each order separately and prints only for type "B".
        if ("7" == printTemplateId) {
            if (printSettingEntities.isEmpty()) {
                return
            }
            if (printSettingEntities[0].detail != null && printSet != null) {
                var printBatchSet: String? = "1"
                var printOwnerSet: String? = "1"
                var printLevelSet: String? = "1"
                var printSourceSet: String? = "1"
                // Reads the same four field states as getSalesPrintDetail, but the merged request
                // does not use them.
                printSettingEntities[0].detail?.forEach {
                    if (it.setFieldName == "批次号") {
                        printBatchSet = it.showState
                    }
                    if (it.setFieldName == "货主") {
                        printOwnerSet = it.showState
                    }
                    if (it.setFieldName == "等级") {
                        printLevelSet = it.showState
                    }
                    if (it.setFieldName == "溯源码") {
                        printSourceSet = it.showState
                    }
                }
                // The request is tied to the activity lifecycle by bindUntilDestroy, so a result
                // after destruction is not delivered.
                SalesOrderService.mergeCashPrintDetail(mSelectSellIds)
                        .compose(ResponseTransformer.transform())
                        .compose(bindUntilDestroy())
                        .subscribe(object : HttpObserver<SalesOrder>() {
                            override fun onSucceed(t: SalesOrder?) {

                                val printer = SpUtils.getString("sp_printer_type")
                                when (printer) {
                                    "B", "C" -> {
                                        PrintManyUtil.printManyMergePrintTemplate(this@PayStatusActivity, t!!, printer, printSet, printSettingEntities)
                                    }
                                }
                            }
                        })

            }
        } else {
            SalesOrderService.sellDetailList(mSelectSellIds)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<ListData<SalesOrder>>() {
                        override fun onSucceed(listData: ListData<SalesOrder>?) {
                            if (listData != null) {
                                val type = SpUtils.getString("sp_printer_type")
                                when (type) {
                                    "B" -> {
                                        PrintManyUtil.printManyMultiSell(this@PayStatusActivity,
                                                type,
                                                listData.list,
                                                printSet,
                                                printTemplateId,
                                                printSettingEntities)
                                    }
                                }
                            }
                        }
                    })
        }
    }

    /*
    * ---------------eventbus------------
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(connectEvent: Event) {
        // Message 296 reconnects to the saved address and prints the stored HTML, or opens printer
        // settings when no address is saved. Message 305 clears the saved address before opening
        // the settings.
        if (connectEvent.msg == 296) {

            val address = SpUtils.getString("sp_printer_address")
            if (address == null || "" == address) {
                PrintfSettingActivity.startActivity(this, 4149)
            } else {
                PrintYMHelper().connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {
                    override fun OnSuccess() {
                        // The same template "1" refusal as in returnSalesPrintHTML is applied
                        // after reconnecting.
                        if ("1" == printTemplateId) {
                            //暂不支持该模板打印
                            ToastUtils.show("暂不支持该模板打印")
                        } else {
                            PrintManyUtil.printManyYM(this@PayStatusActivity, printYMData)
                        }
                    }
                })
            }
        } else if (connectEvent.msg == 305) {
            // Clearing the address means the next 296 message goes to the settings screen.
            SpUtils.put("sp_printer_address", "")
            PrintfSettingActivity.startActivity(this, 4149)
        }
    }

    //-------------------Pos
    private var iWoyouService: IWoyouService? = null
    private var serviceConnection: ServiceConnection? = null

    /**
     * Targets the service by explicit package and action, starts it, then binds it. iWoyouService
     * is set when the service connects and cleared when it disconnects, so it stays null until the
     * bind completes.
     */
    private fun initSunMi() {
        serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                iWoyouService = IWoyouService.Stub.asInterface(service)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                iWoyouService = null
            }
        }
        val intent = Intent()
        intent.`package` = "woyou.aidlservice.jiuiv5"
        intent.action = "woyou.aidlservice.jiuiv5.IWoyouService"
        startService(intent)
        // serviceConnection is assigned just above, so the non-null assertion holds here, and
        // onDestroy unbinds the same object.
        bindService(intent, serviceConnection!!, Context.BIND_AUTO_CREATE)
    }

    override fun printerObserverCallback(printerInterface: PrinterInterface<*>, status: Int) {
        // Status is ignored when no printer type is stored.
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            return
        }
        // The callback may arrive off the main thread, so toasts and the print flow run on the UI
        // thread.
        this.runOnUiThread(object : Runnable {
            override fun run() {
                if (status == 1) {
                    ToastUtils.show("连接成功！")
                    // A successful connection reruns the printer check, which resumes printing
                    // with the stored settings.
                    judgementConnection()
                } else {
                    ToastUtils.showShort("连接失败")
                }
            }
        })
    }

    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>, bytes: ByteArray) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4164 is the Bluetooth-enable result. On success, the printer at the saved address is
        // connected and the stored HTML is printed; without a saved address, printer settings
        // open.
        if (requestCode == 4164) {
            if (resultCode == Activity.RESULT_OK) {//蓝牙启动回调
                val address = SpUtils.getString("sp_printer_address")
                if (!TextUtils.isEmpty(address)) {
                    PrintYMHelper().connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            if ("1" == printTemplateId) {
                                //暂不支持该模板打印
                                ToastUtils.show("暂不支持该模板打印")
                            } else {
                                PrintManyUtil.printManyYM(this@PayStatusActivity, printYMData)
                            }
                        }
                    })

                } else {
                    PrintfSettingActivity.startActivity(this, 4149)

                }
            } else {
                ToastUtils.showShort(R.string.open_bt_faile)
            }
        } else if (requestCode == 4149) {//蓝牙连接回调
            if (data != null && data.getBooleanExtra("intent_printer_connecting", false)) {//是否连接上
                judgementConnection()
            }
        }
    }

    private var saleResultDialog: SaleResultDialog? = null

    override fun onDestroy() {
        // Unregisters from EventBus and unbinds the service before the activity is destroyed. The
        // dialog is dismissed, and its reference cleared, so no dialog outlives the activity.
        EventBus.getDefault().unregister(this)
        serviceConnection?.let {
            unbindService(it)
        }
        if (saleResultDialog != null) {
            val dialog = saleResultDialog?.dialog
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
            saleResultDialog = null
        }
        super.onDestroy()
    }

    //---------------------------打印连接机---------------------------------
    override fun onStop() {
        super.onStop()
        // Removed in onStop and added in onStart, so printer callbacks only arrive while the
        // screen is visible.
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    //--------------------------------------打印部分 end---------------------------------------------
}
