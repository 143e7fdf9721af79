/*
 * Connects to a Bluetooth scanner at the address saved in SpUtils and joins the text chunks it
 * sends into one scan result. Chunks reach mUartCallback and are appended on the UI thread. The
 * first chunk of a burst schedules mRunnable 500 ms later, and mRunnable posts the joined text as
 * a UartResult on the default EventBus, then resets the buffer. mHandler is bound to the looper of
 * the thread that constructs the manager. initBluetooth() connects, and close() cancels a pending
 * post.
 */
package cn.evretra.android.saas.sales.util

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Handler

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils

import com.blankj.utilcode.util.LogUtils
import com.lanmenex.uart.Uart
import com.lanmenex.uart.UartCallback
import com.lanmenex.uart.UartFactory
import cn.evretra.android.saas.sales.entity.event.UartResult

import org.greenrobot.eventbus.EventBus

class UartManager(private val context: Activity) {

    private var mBluetoothAdapter: BluetoothAdapter? = null
    private var mUart: Uart? = null
    private var mConnectedUart = false
    /**
     * Holds the last length reported by uartRead(length) and starts at 0, so a text chunk that
     * arrives before any length report is cut to an empty string.
     */
    private var mLength: Int = 0
    private var mHandler: Handler = Handler()
    /**
     * True while no burst is being collected; the next chunk then starts the 500 ms timer.
     */
    private var mIsFirst: Boolean = true
    private var mScanStr = ""

    var mUartCallback: UartCallback = object : UartCallback {

        override fun uartState(state: String?) {
            LogUtils.d("state:$state")
        }

        override fun uartRead(code: String?) {
            context.runOnUiThread {
                LogUtils.d("read:$code")
                // For example, chunks "AB" and "CD" arriving within 500 ms produce one event
                // "ABCD". A chunk after the runnable has run starts a new burst.
                if (mIsFirst) {
                    mScanStr = ""
                    // 500毫秒后发送拼接好的扫描结果
                    mHandler.postDelayed(mRunnable, 500)
                }
                mIsFirst = false
                // Each chunk is cut to the length last reported by uartRead(length); a code
                // shorter than that length is kept whole.
                if (code != null) {
                    mScanStr += code.substring(0, mLength.coerceAtMost(code.length))
                }
            }
        }

        override fun uartRead(data: ByteArray?) {}

        override fun uartRead(length: Int) {
            mLength = length
        }

        override fun uartFindDeviceEnd(devices: MutableList<BluetoothDevice>?) {}

        override fun uartFindEndNg() {}
    }

    private var mRunnable: Runnable = object : Runnable {
        override fun run() {
            val uartResult = UartResult()
            // The joined text passes through StringUtils.replaceBlank before it is posted.
            uartResult.content = StringUtils.replaceBlank(mScanStr)
            EventBus.getDefault().post(uartResult)
            // Both fields are reset so the next chunk clears the buffer and schedules a fresh
            // post.
            mIsFirst = true
            mScanStr = ""
        }
    }

    /**
     * 初始化蓝牙
     */
    fun initBluetooth() {
        // Any failure while connecting is logged, leaving the scanner unconnected.
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            // If there is no adapter, Bluetooth is off, or no address is saved, nothing connects
            // and mUart stays null.
            if (mBluetoothAdapter != null && mBluetoothAdapter!!.isEnabled) {
                val address = SpUtils.getString(Constant.SP_BLUETOOTH_ADDRESS)
                LogUtils.d("address:$address")
                if (!address.isNullOrEmpty()) {
                    val device = mBluetoothAdapter!!.getRemoteDevice(address)
                    mUart = UartFactory.getUart(context, device, mUartCallback)
                    mUart?.uartConnected(device)
                    // Set only when getUart and uartConnected return without throwing.
                    mConnectedUart = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun close() {
        if (mHandler != null) {
            // A burst still waiting for its 500 ms post is dropped without being sent.
            mHandler!!.removeCallbacks(mRunnable)
        }
    }
}
