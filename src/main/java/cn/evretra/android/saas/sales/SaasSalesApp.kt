/*
 * Application class that tracks activities, watches Bluetooth disconnects and exposes lazily
 * created printer objects. onCreate stores the context in mContext, which getDeviceId and
 * postInitApplication read, so both must run only after onCreate. When the saved printer drops
 * off, the receiver reconnects it if the stored printer type is "A". The companion also caches the
 * base URL from preferences and runs one-time initialisation that waits for privacy consent.
 */
package cn.evretra.android.saas.sales

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.Parcelable
import android.os.Process
import android.view.View
import android.webkit.WebView

import cn.evretra.android.common.util.AppUtils
import cn.evretra.android.common.util.CommonUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.ui.listener.FloatLifecycle
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.WXUtils
import cn.evretra.android.saas.sales.util.pritf.PrintYMHelper
import cn.evretra.android.saas.sales.util.pritf.PrinterManager

import com.blankj.utilcode.util.Utils
import com.rt.printerlibrary.printer.UniversalPrinter

import kotlin.jvm.JvmStatic

class SaasSalesApp : Application() {

    internal var application: SaasSalesApp? = null
    internal var device: BluetoothDevice? = null
    internal var printerManager: PrinterManager? = null

    var content_view: View? = null
    var del_view: View? = null
    var life = FloatLifecycle()

    var btAdapter: BluetoothAdapter? = null

    /**
     * Creates the PrinterManager on the first call and keeps it in printerManager, which closeYM
     * later closes.
     */
    fun getPrinterManager(): PrinterManager {
        if (printerManager == null) {
            printerManager = PrinterManager.getInstance()
        }
        return printerManager as PrinterManager
    }

    val instance: Application
        get() {
            if (application == null) {
                application = SaasSalesApp()
            }
            return application as SaasSalesApp
        }

    /**
     * Null-safe: does nothing if getRtPrinter was never called.
     */
    fun closeRT() {
        rtPrinter?.disConnect()
    }

    /**
     * Acts only on a manager already created through getPrinterManager; otherwise it does nothing.
     */
    fun closeYM() {
        printerManager?.close()
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        mContext = this
        registerActivityLifecycleCallbacks(life)
        //注册监听函数
        btAdapter = BluetoothAdapter.getDefaultAdapter()
        // One receiver is registered for device found, discovery finished and disconnect.
        var filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        // The same receiver is registered once per action, so onReceive sees all three actions and
        // switches on intent.action.
        registerReceiver(mReceiver, filter)
        filter = IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        registerReceiver(mReceiver, filter)
        registerReceiver(mReceiver, IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED))
        Utils.init(this)
        CommonUtils.init(this)
        SpUtils.init(AppUtils.getName())
    }

    @SuppressLint("MissingPermission")
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            when (action) {
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                }
                BluetoothDevice.ACTION_FOUND -> {
                }
                // Reconnecting only applies when the saved printer type is "A" and Bluetooth is
                // still on; other types and a disabled adapter are ignored.
                BluetoothDevice.ACTION_ACL_DISCONNECTED -> if (SpUtils.getString("sp_printer_type").equals("A") && btAdapter!!.isEnabled) {
                    val device = intent.getParcelableExtra<Parcelable>(BluetoothDevice.EXTRA_DEVICE) as BluetoothDevice?
                    val address = device!!.address
                    // Only a disconnect from the stored printer address triggers a reconnect;
                    // other devices dropping off are ignored.
                    if (address == SpUtils.getString("sp_printer_address")) {
                        PrintYMHelper().connect(applicationContext, address, false, object : PrintYMHelper.ConnectSuccessListener {
                            override fun OnSuccess() {

                            }
                        })
                    }
                }
            }
        }
    }


    companion object {

        var isHotRun = false

        /**
         * Kept in the companion so that closeRT and getRtPrinter work on one shared instance.
         */
        internal var rtPrinter: UniversalPrinter? = null
        lateinit var mContext: Context

        @Volatile
        private var applicationInited = false

        @JvmStatic
        var BASE_URL: String? = null
            get() {
                // Resolved once: a null or empty field falls back to the stored preference, and if
                // that is empty too, Constant.BASE_URL is saved and used; later reads return the
                // cached field without touching preferences.
                if (field.isNullOrEmpty()) {
                    var url = SpUtils.getString("sp_base_url")
                    if (url.isNullOrEmpty()) {
                        SpUtils.put("sp_base_url", Constant.BASE_URL)
                        url = Constant.BASE_URL
                    }
                    field = url
                }
                return field
            }


        fun getRtPrinter(): UniversalPrinter {
            if (rtPrinter == null) {
                rtPrinter = UniversalPrinter()
            }
            return rtPrinter as UniversalPrinter
        }

        fun getDeviceId(): String {
            // Masks screenLayout down to its size bits; for example, SCREENLAYOUT_SIZE_XLARGE is
            // at least SIZE_LARGE and gives "4", while SIZE_NORMAL gives "2".
            var xLargeScreenSize = mContext.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            return when {
                xLargeScreenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE -> {
                    //大屏幕设备
                    "4"
                }
                else -> {
                    //小屏幕设备
                    "2"
                }
            }
        }

        fun postInitApplication() {
            // Runs its body at most once per process after consent.
            if (applicationInited) {
                return
            }
            val privateAgree = SpUtils.getBoolean("sp_private_agree", false)
            // Without stored consent, the flag stays false, so a later call after the user agrees
            // can still run the initialisation.
            if (privateAgree) {
                applicationInited = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val processName = getProcessName(mContext)
                    // On Android P and later, each non-default process gets its own WebView data
                    // directory suffix, which must be set before any WebView is created in that
                    // process.
                    if ("com.iyuhu.trade.erp" != processName && processName != null) {//判断不等于默认进程名称
                        WebView.setDataDirectorySuffix(processName)
                    }
                }
                WXUtils.registerApp(mContext)
                SpUtils.put(Constant.SP_IS_FIRST, false)
            }

        }

        /**
         * Finds this process's name by matching Process.myPid() against the running app processes;
         * returns null for a null context or when nothing matches.
         */
        private fun getProcessName(cxt: Context?): String? {
            if (cxt == null) {
                return null
            }
            val am = cxt.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningApps = am.runningAppProcesses
            for (procInfo in runningApps) {
                if (procInfo.pid == Process.myPid()) {
                    return procInfo.processName
                }
            }
            return null
        }
    }

}
