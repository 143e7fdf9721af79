/*
 * Shows one returned plastic-box order, fetched by the id passed in the intent, and lets the user
 * revoke it or print it. onLoad fills the screen through getReturnBoxDetail(0). The print button
 * runs judgementConnection, which picks a path from the saved "sp_printer_type": "E" is printed by
 * the server, "A" fetches a print string and sends it over Bluetooth, and any other type refetches
 * the detail and the shop and prints locally. printYMData holds the last "A" string so it can be
 * printed again after Bluetooth is switched on or after event 296. The activity listens to printer
 * connection callbacks only between onStart and onStop.
 */
package cn.evretra.android.saas.sales.ui.module.home

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.ReturnBoxDetail
import cn.evretra.android.saas.sales.entity.ShopDetail
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.evretra.android.saas.sales.ui.widget.ReturnBoxNewAdapter
import cn.evretra.android.saas.sales.util.BluetoothUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SMPrintfHelper
import cn.evretra.android.saas.sales.util.pritf.Event
import cn.evretra.android.saas.sales.util.pritf.PrintManyUtil
import cn.evretra.android.saas.sales.util.pritf.PrintYMHelper
import cn.evretra.android.saas.sales.util.sunmi.SunmiUtil

import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import kotlinx.android.synthetic.main.activity_plastic_box_return_detail_new.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import woyou.aidlservice.jiuiv5.IWoyouService

/**
 * Also a PrinterObserver, so connection results for type "B" printers reach
 * printerObserverCallback.
 */
class PlasticBoxReturnDetailActivity : ProgressActivity(), PrinterObserver {

    /**
     * Read from the "id" extra in onInit; revoke and type "A" printing unwrap it with !!, so it
     * must be non-null by then.
     */
    var returnBoxId: String? = null
    private val boxList = ArrayList<PlasticBox>()
    /**
     * The adapter holds this same list, so updateView changes it in place and calls
     * notifyDataSetChanged instead of replacing the reference.
     */
    private val boxAdapter = ReturnBoxNewAdapter(boxList)



    override fun getToolbarTitle(): CharSequence {
        return "退筐详情"
    }
    /**
     * Set and cleared by the ServiceConnection in initSunMi; it is null until the service
     * connects, and it is passed unchecked to SunmiUtil.sendData.
     */
    var woyouService: IWoyouService? = null


    override fun getContentResId(): Int {
        return R.layout.activity_plastic_box_return_detail_new
    }

    override fun onInit(savedInstanceState: Bundle?) {
        returnBoxId = intent.getStringExtra("id")
        rv_box.layoutManager = LinearLayoutManager(this)
        rv_box.adapter = boxAdapter
        tv_revoke.setOnClickListener {
            // On success the screen closes; errors go through HttpObserver, which uses this
            // activity as its page view.
            FinanceService
                    .revoke(returnBoxId!!)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(data: Any?) {
                            finish()
                        }

                        override fun showPageView(): IPageView? = this@PlasticBoxReturnDetailActivity
                    })

        }
        tv_print.setOnClickListener {
            judgementConnection()
        }
        initSunMi()
    }
    override fun onLoad() {
        getReturnBoxDetail(0)
    }

    /**
     * printerType is a mode, not the saved printer letter: 0 fills the views, 1 sends Sunmi bytes,
     * 2 prints on a local printer, and other values do nothing after the fetch. Printing always
     * refetches, so the printout reflects the server's current data.
     */
    private fun getReturnBoxDetail(printerType: Int) {

        FinanceService
                .getReturnBoxDetail(returnBoxId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ReturnBoxDetail>() {
                    override fun onSucceed(data: ReturnBoxDetail?) {
                        // A null success payload throws here.
                        val detail = data!!
                        when(printerType){
                            0->{
                                updateView(detail)
                            }
                            1->{
                                try {
                                    getShopDetail(printerType,detail)
                                }catch (e:Exception){

                                }

                            }
                            2->{
                                getShopDetail(printerType,detail)
                            }
                        }

                    }

                    override fun showPageView(): IPageView? = this@PlasticBoxReturnDetailActivity
                })
    }

    /**
     * The shop id comes from the saved "sp_shop_id"; mode 1 goes to the Sunmi service and every
     * other mode goes to printLocal.
     */
    private fun getShopDetail(printerType: Int, data:ReturnBoxDetail){
        FinanceService
                .getShopDetail(SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ShopDetail>() {
                    override fun onSucceed(t: ShopDetail?) {
                        val shopDetail = t!!

                        if (printerType == 1){
                            var arrayOfByte = SMPrintfHelper.printBoxReturnDetail(data,shopDetail)
                            var sunmiUtil = SunmiUtil()
                            sunmiUtil.sendData(woyouService,arrayOfByte)
                        }else{
                            printLocal(data,shopDetail)
                        }
                    }
                })
    }

    /**
     * Fills the header, the list and the totals from one detail response.
     */
    private fun updateView(data: ReturnBoxDetail) {
        tv_order_no.text = String.format("单号: %s", data.order_no)
        tv_creater.text = data.create_user_name
        tv_customer.text = data.custom_name
        boxList.clear()
        boxList.addAll(data.metarials)
        boxAdapter.notifyDataSetChanged()
        // State "0" shows the revoke and print buttons and "7" hides them; any other state leaves
        // the label and buttons as they were.
        if (data.state == "0"){
            tv_order_state.text = "已退筐"
            tv_revoke.visibility = View.VISIBLE
            tv_print.visibility = View.VISIBLE
        }else if (data.state == "7"){
            tv_order_state.text = "已撤销"
            tv_revoke.visibility = View.GONE
            tv_print.visibility = View.GONE
        }

        // Counts are strings converted by NumberUtils.toInt, e.g. "3" and "5" give 8.
        var totalCount = 0
        for (little in boxList) {
            totalCount += NumberUtils.toInt(little.count)
        }
        tv_box_total_count.text = "$totalCount"

        // Prices add up as doubles and print with Double's toString, so 12.5 + 7.5 shows "20.0".
        var totalMount = 0.0
        for (item in boxList) {
            totalMount += item.totalPrice
        }
        tv_box_total_price.text = "$totalMount"

        tv_pay.text = data.paid_amount
        tv_account.text = data.account_name

        tv_tdate.text = data.tdate
        tv_note.text = data.note
    }

    /**
     * True while a cloud print request is in flight, so repeated taps send only one request.
     */
    private var cloudPrintFlag = false
    /**
     * Empty until a type "A" fetch succeeds; it is reused unchanged by onActivityResult and by
     * event 296.
     */
    var printYMData : String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 4164: request to enable Bluetooth
        if (requestCode == 4164) {
            // Bluetooth is on now, so the code connects to the saved printer and prints the string
            // kept in printYMData; with no saved address it opens printer settings instead.
            if (resultCode == Activity.RESULT_OK) {
                var address = SpUtils.getString("sp_printer_address")

                if (!TextUtils.isEmpty(address)) {
                    PrintYMHelper().connect1(activity, address, true, object :PrintYMHelper.ConnectSuccessListener{
                        override fun OnSuccess() {
                            PrintYMHelper().print(activity, printYMData)
                        }

                    })

                } else {
                    PrintfSettingActivity.startActivity(this)
                }
            } else//不允许
            {
                ToastUtils.show(R.string.open_bt_faile)
            }
        }
    }


    /**
     * Routes a print request by the saved printer type; a null or empty type opens settings and
     * prints nothing.
     */
    private fun judgementConnection(){
        var printerType = SpUtils.getString("sp_printer_type")
        if (printerType == null || "" == printerType){
            ToastUtils.showShort("请选择打印机")
            PrintfSettingActivity.startActivity(this@PlasticBoxReturnDetailActivity)
            return
        }
        if ("E" == printerType){
            metarialReturnXpPrint()
        } else if ("A" == printerType) {
            // Type "A": the server returns ready-to-print content, and this call skips
            // ResponseTransformer, unlike the other requests here.
            PrintService
                    .getPrintBoxReturn(returnBoxId!!)
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<String>() {
                        override fun showProgressDialog(): Context? = activity
                        override fun onSucceed(data: String?) {
                            printYMData = data!!
                            var instance = BluetoothUtil.getBTAdapter()
                            // With Bluetooth already on it prints at once; otherwise it asks the
                            // user to enable it, and onActivityResult continues under request code
                            // 4164.
                            if (instance.isEnabled) {
                                PrintYMHelper().print(activity, data)
                            } else {
                                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                                startActivityForResult(enableBtIntent, 4164)
                            }

                        }
                    })
        } else {
            // Every other type, "B" and "C" included, refetches in mode 2; printLocal acts only on
            // "B" and "C", so other letters end after the shop fetch without printing.
            getReturnBoxDetail(2)
        }
    }

    /**
     * Binds to the Sunmi printer service by package and action, starting it first; woyouService
     * stays null until onServiceConnected runs.
     */
    private fun initSunMi() {
        val connService = object : ServiceConnection {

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
        bindService(intent, connService, Context.BIND_AUTO_CREATE)
    }


    /**
     * Rereads the saved type: "B" uses the RD layout and "C" passes the type on to the generic
     * printer routine.
     */
    private fun printLocal(returnBoxDetail: ReturnBoxDetail,shopDetail: ShopDetail) {
        val printerType = SpUtils.getString("sp_printer_type")

        if ("B"==printerType){
            PrintManyUtil.printBoxReturnDetailRD(this,
                    returnBoxDetail, shopDetail)

        }else if ("C"==printerType){
            PrintManyUtil.printBoxReturnDetail(this, returnBoxDetail,printerType,shopDetail)
        }
    }


    /**
     * The server does the printing, so success needs no local work; onFinish clears the flag after
     * success or failure, so only taps made while a request is pending are ignored.
     */
    private fun metarialReturnXpPrint() {
        if (cloudPrintFlag) return
        cloudPrintFlag = true

        PrintService.metarialReturnXpPrint(returnBoxId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {

                    override fun onSucceed(data: Any?) {

                    }

                    override fun onFinish() {
                        cloudPrintFlag = false
                    }
                })
    }

    /**
     * Runs on the main thread, so it can open the settings screen directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(mEvent: Event) {
        when (mEvent.msg) {
            // clear the saved printer and choose again
            305 -> {
                SpUtils.put("sp_printer_address", "")
                PrintfSettingActivity.startActivity(this)
            }
            // connect to the saved printer and print
            296 -> {
                // Same connect-then-print sequence as onActivityResult; it prints the last type
                // "A" content kept in printYMData.
                val address = SpUtils.getString("sp_printer_address")
                if (!TextUtils.isEmpty(address)) {
                    PrintYMHelper().connect1(activity, address, true,
                            object : PrintYMHelper.ConnectSuccessListener {
                                override fun OnSuccess() {
                                    PrintYMHelper().print(activity, printYMData)
                                }
                            })
                } else {
                    PrintfSettingActivity.startActivity(this)
                }
            }
        }
    }


    /**
     * Acts only when the saved type is "B"; the toast and the retry are posted to the UI thread.
     */
    override fun printerObserverCallback(printer: PrinterInterface<*>?, state: Int) {
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            return
        }
        if ("B" != SpUtils.getString("sp_printer_type")) {
            return
        }
        runOnUiThread {
            when (state) {
                // State 1 counts as connected, and judgementConnection runs again so the pending
                // print goes ahead; any other state only shows a failure toast.
                1 ->{
                    ToastUtils.show("连接成功！")
                    judgementConnection()
                }
                else->ToastUtils.show("连接失败")
            }
        }
    }

    override fun printerReadMsgCallback(printer: PrinterInterface<*>?, bytes: ByteArray?) {

    }

    override fun onStart() {
        super.onStart()
        // Paired with the removal in onStop, so connection callbacks that arrive while the
        // activity is stopped are not received here.
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    companion object {

        /**
         * Passes the order id as the "id" extra read in onInit; with a null context nothing is
         * started.
         */
        fun start(context: Context?, id: String?) {
            val intent = Intent(context, PlasticBoxReturnDetailActivity::class.java)
            intent.putExtra("id", id)
            context?.startActivity(intent)
        }
    }



}
