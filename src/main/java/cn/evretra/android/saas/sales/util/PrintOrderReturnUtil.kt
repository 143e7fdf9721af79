/*
 * Routes printing of a sales return order to the printer kind saved under the "sp_printer_type"
 * preference. judgeConnection reads that preference and picks one of three paths: a server-side
 * print request guarded by cloudPrintFlag, a fetch of a ready-made print string that PrintYMHelper
 * prints over Bluetooth, or a fetch of the order detail that is turned into bytes for a Sunmi
 * service, an RT printer or a portable SPP printer. The host Activity given to the constructor is
 * used for toasts, service binding and opening the printer settings screen. initSunMi must have
 * bound the service before the type 1 path can send to woyouService, and str keeps the last print
 * string for getJoLiMartStr.
 */
package cn.evretra.android.saas.sales.util

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.text.TextUtils

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.entity.SalesOrderReturn
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.saas.sales.service.SalesReturnOrderService
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.evretra.android.saas.sales.util.pritf.PortablePrintUtil
import cn.evretra.android.saas.sales.util.pritf.PrintYMHelper
import cn.evretra.android.saas.sales.util.sunmi.SunmiUtil

import com.rt.printerlibrary.enumerate.ConnectStateEnum
import com.trello.rxlifecycle2.LifecycleTransformer

import java.io.UnsupportedEncodingException

import woyou.aidlservice.jiuiv5.IWoyouService

/**
 * 销售退货的打印工具
 */
class PrintOrderReturnUtil {

    /**
     * Set and cleared only by the connection callbacks in initSunMi, and null until binding
     * completes; the type 1 path passes it to SunmiUtil as it is.
     */
    var woyouService: IWoyouService? = null

    /**
     * Holds the device found on the latest "B" print attempt and is reused for the RT connect call
     * in that same pass.
     */
    var bluetoothDevice: BluetoothDevice? = null

    /**
     * True while a request from sellReturnXpPrint is in flight; a second call during that time
     * returns at once, and onFinish resets it.
     */
    private var cloudPrintFlag = false

    /**
     * Last print string received on the type 3 path; it is stored even when Bluetooth is off and
     * nothing gets printed.
     */
    var str = ""

    /**
     * Read once when the object is built; null on a device without a Bluetooth adapter.
     */
    private val btAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    /**
     * Nullable, so calls on it go through safe calls or pass it on unchanged.
     */
    var context: Activity? = null

    constructor(context: Activity?) {
        this.context = context
    }

    //商米打印机的服务
    fun initSunMi() {
        // Binding is asynchronous, so woyouService is set only when onServiceConnected runs; a
        // print started right after initSunMi can still see null.
        val connService = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                woyouService = null
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                woyouService = IWoyouService.Stub.asInterface(service)
            }

        }
        val intent = Intent()
        // The intent names the service by package and action, and the service is both started and
        // bound, so its lifetime does not depend on this binding alone.
        intent.`package` = "woyou.aidlservice.jiuiv5"
        intent.action = "woyou.aidlservice.jiuiv5.IWoyouService"
        context?.startService(intent)
        context?.bindService(intent, connService, Context.BIND_AUTO_CREATE)
    }

    /**
     * Dispatch by saved printer type: empty opens printer settings, "A" uses print type 3, "E"
     * uses the server print, and every other value uses print type 2, which acts only for "B", "C"
     * or "F". Example: "C" goes to print(2) and then the portable SPP branch, while "D" goes to
     * print(2) and nothing is printed.
     */
    fun judgeConnection(salesReturnOrderId: String?, bindUntilDestroy: LifecycleTransformer<Any>) {
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            ToastUtils.show("请选择打印机")
            PrintfSettingActivity.startActivity(context)
        } else if (SpUtils.getString("sp_printer_type") == "A") {//易美销售收据
            print(3, salesReturnOrderId, bindUntilDestroy)
        } else if ("E" == SpUtils.getString("sp_printer_type")) {
            sellReturnXpPrint(salesReturnOrderId, bindUntilDestroy)
        } else {
            print(2, salesReturnOrderId, bindUntilDestroy)

        }
    }

    /**
     * The data returned by the server is ignored. Only onFinish does work here: it clears
     * cloudPrintFlag so the next request can go through.
     */
    private fun sellReturnXpPrint(salesReturnOrderId: String?, bindUntilDestroy: LifecycleTransformer<Any>) {
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true
        // bindUntilDestroy ties the subscription to the caller's lifecycle, so the request does
        // not outlive the screen that started it.
        PrintService.sellReturnXpPrint(salesReturnOrderId).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy)
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any?) {

                    }

                    override fun onFinish() {
                        cloudPrintFlag = false
                    }
                })
    }

    /**
     * 打印退货单
     */
    private fun print(type: Int, salesReturnOrderId: String?, bindUntilDestroy: LifecycleTransformer<Any>) {
        // Type 3 fetches a ready-made print string instead of the order detail, and unlike the
        // other two requests it is not passed through ResponseTransformer.
        if (type == 3) {
            SalesReturnOrderService.printReturnOrder(salesReturnOrderId)
                    .compose(bindUntilDestroy)
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(data: Any?) {
                            if (null != data) {
                                // An unchecked cast: if data is anything other than a String, a
                                // ClassCastException is thrown here.
                                str = data as String
                                // Printing happens only when Bluetooth is present and enabled;
                                // otherwise the user is asked to enable it, and this attempt
                                // prints nothing.
                                if (btAdapter != null && btAdapter.isEnabled) {
                                    val printYMHelper = PrintYMHelper()

                                    printYMHelper.print(context, str)
                                } else {
                                    val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                                    // The outcome arrives in the host Activity's onActivityResult
                                    // under this request code; this method does not resume the
                                    // print.
                                    context?.startActivityForResult(intent, 4164)
                                }
                            }
                        }

                        // Only this request overrides showProgressDialog, and it hands
                        // HttpObserver the host Activity.
                        override fun showProgressDialog(): Context? {
                            return context
                        }
                    })
        } else {
            // Types other than 3 fetch the order detail, and every branch below casts it to
            // SalesOrderReturn.
            SalesReturnOrderService.detail(salesReturnOrderId)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy)
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(data: Any?) {
                            if (data != null) {
                                when (type) {
                                    // Every exception here is swallowed, including a failed cast
                                    // and a null woyouService rejected by SunmiUtil, so a type 1
                                    // failure shows nothing to the user.
                                    1 -> try {
                                        val byteList_pay = ArrayList<Byte>()
                                        val bytes_pay = SMPrintfHelper.printSellReturnOrder(data as SalesOrderReturn)
                                        byteList_pay.addAll(bytes_pay.asList())
                                        SunmiUtil().sendData(woyouService, ByteHelper().byte_output(byteList_pay))
                                    } catch (e: Exception) {
                                    }
                                    2 ->
                                        if ("B" == SpUtils.getString("sp_printer_type")) {
                                            if (btAdapter != null && !btAdapter.isEnabled) {
                                                ToastUtils.show("请连接蓝牙！")
                                                PrintfSettingActivity.startActivity(context)
                                                return
                                            }
                                            if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
                                                ToastUtils.show("请选择打印机")
                                                PrintfSettingActivity.startActivity(context)
                                                return
                                            }
                                            // The device found here is stored in the field so the
                                            // connect call below can use it.
                                            bluetoothDevice = BluetoothUtil.getDevice(btAdapter)
                                            if (bluetoothDevice == null) {//判断是否有绑定蓝牙
                                                ToastUtils.show("重新匹配蓝牙!")
                                                PrintfSettingActivity.startActivity(context)
                                                return
                                            }

                                            //判断连接状态
                                            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter?.connectState) {
                                                PrintRTHelper.getInstance().printSellReturnOrder(context, data as SalesOrderReturn)

                                            } else {
                                                try {
                                                    PrintRTHelper.getInstance().connect(context, bluetoothDevice)
                                                } catch (e: UnsupportedEncodingException) {
                                                    e.printStackTrace()
                                                    ToastUtils.show("编码错误！")
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                    ToastUtils.show("连接失败，请重新连接！")

                                                    //跳转到打印机设置页
                                                    val intent = Intent(context, PrintfSettingActivity::class.java)
                                                    context?.startActivity(intent)
                                                }

                                            }
                                        } else if (SpUtils.getString("sp_printer_type") == "C" || SpUtils.getString("sp_printer_type") == "F") {
                                            // This local adapter hides the field for the rest of
                                            // this branch, so the C and F printers depend only on
                                            // BluetoothUtil's adapter.
                                            val btAdapter = BluetoothUtil.getBTAdapter()
                                            if (btAdapter == null) {
                                                ToastUtils.show("请打开蓝牙!")
                                                return
                                            }
                                            val device = BluetoothUtil.getDevice(btAdapter)
                                            if (device == null) {
                                                ToastUtils.show("没找到蓝牙!")
                                                return
                                            }

                                            try {
                                                val byteList = ArrayList<Byte>()
                                                // "C" builds its bytes with YBXPrintfHelper and "F"
                                                // with SMPrintfHelper; after that both are sent the
                                                // same way over the portable printer's serial port.
                                                if (SpUtils.getString("sp_printer_type") == "C") {
                                                    val bytes = YBXPrintfHelper.printSellReturnOrder(data as SalesOrderReturn)
                                                    byteList.addAll(bytes.asList())
                                                } else if (SpUtils.getString("sp_printer_type") == "F") {
                                                    val bytes = SMPrintfHelper.printSellReturnOrder(data as SalesOrderReturn)
                                                    byteList.addAll(bytes.asList())
                                                }
                                                // The port is opened by the paired device's address;
                                                // on failure PortablePrintUtil.ErrorMessage is shown
                                                // and nothing is written.
                                                if (!PortablePrintUtil.OpenPrinter(device.address)) {
                                                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                                                    return
                                                } else {
                                                    ToastUtils.showShort("打印中，请稍后...")
                                                    // The bytes are written one at a time in the order
                                                    // they were built, so ESC/POS command sequences stay
                                                    // intact. The port is closed after the last byte,
                                                    // or when a write fails.
                                                    try {
                                                        for (b in byteList) {
                                                            PortablePrintUtil.SPPWrite(b)
                                                        }
                                                    } finally {
                                                        PortablePrintUtil.SPPClose()
                                                    }
                                                }
                                            } catch (e: Exception) {
                                                // Failed casts, byte-building errors and write
                                                // errors all end up here as one generic retry toast;
                                                // when a write throws, the finally block above has
                                                // already closed the port.
                                                e.printStackTrace()
                                                ToastUtils.show("打印失败，请重试！")
                                            }
                                        }
                                }
                            }
                        }
                    })
        }
    }

    /**
     * Returns str as last set by the type 3 path, or the empty string if no type 3 print has run
     * yet.
     */
    fun getJoLiMartStr(): String {
        return str
    }
}
