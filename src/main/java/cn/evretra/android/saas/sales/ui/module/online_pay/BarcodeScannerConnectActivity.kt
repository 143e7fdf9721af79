/*
 * Lets the user pick a nearby Bluetooth scanner and remember its address. onCreate registers one
 * receiver for discovery and bond-state broadcasts and checks that Bluetooth is on, asking the
 * system to enable it if not. Once the location permission is granted, it starts discovery through
 * search. Found devices with a non-empty name are collected into mBluetoothDeviceList, which backs
 * the list adapter. Tapping an entry either accepts the device at once or starts pairing by
 * reflection, and both accept paths store the address under Constant.SP_BLUETOOTH_ADDRESS, post
 * UartBluetoothSuccess, set RESULT_OK and finish.
 */
package cn.evretra.android.saas.sales.ui.module.online_pay

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.widget.BluetoothDeviceAdapter2
import cn.evretra.android.saas.sales.util.BluetoothUtil
import cn.evretra.android.saas.sales.util.Constant

import com.tbruyelle.rxpermissions2.RxPermissions
import cn.evretra.android.saas.sales.entity.event.UartBluetoothSuccess

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_barcode_scanner_connect.*

import org.greenrobot.eventbus.EventBus

/**
 * Desc: 连接扫码设备
 */
class BarcodeScannerConnectActivity : ToolbarActivity() {
    private var btAdapter: BluetoothAdapter? = null
    /**
     * Shared list: the receiver appends to it, search clears it, and mAdapter reads it, so every
     * change is followed by notifyDataSetChanged.
     */
    private val mBluetoothDeviceList: ArrayList<BluetoothDevice> = ArrayList()
    private var mAdapter: BluetoothDeviceAdapter2 = BluetoothDeviceAdapter2(mBluetoothDeviceList)
    /**
     * Dismissed by the receiver when discovery finishes or any bond state changes; kept separate
     * from the per-tap connecting dialog in dialog.
     */
    private lateinit var progressDialog: ProgressDialog
    /**
     * Index of the last tapped row, -1 until a row is tapped; the BOND_BONDED branch accepts a
     * device only when this is set and still inside the list.
     */
    private var position_cache = -1
    /**
     * Connecting dialog, created anew on each tap that goes on to pairing; closed on BOND_NONE or
     * BOND_BONDED.
     */
    private var dialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode_scanner_connect)
        setToolbarTitle("连接扫码设备")
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mAdapter
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("加载中")
        progressDialog.isIndeterminate = false
        progressDialog.setCanceledOnTouchOutside(false)

        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        // The same receiver is registered twice, once per filter, so one receiver handles found,
        // bond-changed and discovery-finished broadcasts.
        registerReceiver(mReceiver, filter)

        val filter2 = IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        registerReceiver(mReceiver, filter2)
        btAdapter = BluetoothAdapter.getDefaultAdapter()

        // When getDefaultAdapter returns null, nothing is scanned and the list stays empty.
        btAdapter?.let {
            if (!it.isEnabled) {
                //打开蓝牙
                val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                // The answer comes back in onActivityResult under this same code; a granted enable
                // there calls search directly.
                startActivityForResult(intent, 4164)
            } else {
                requestPermission()
            }
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (position >= mBluetoothDeviceList.size) return@setOnItemClickListener
            position_cache = position
            btAdapter?.cancelDiscovery()

            val device = mBluetoothDeviceList[position]

            if (!device.address.isNullOrEmpty()) {
                // When BluetoothUtil.getIsDevice returns true for this address, the device is
                // accepted without pairing and the activity finishes here.
                val isDevice = BluetoothUtil.getIsDevice(btAdapter, device.address)
                if (isDevice) {
                    SpUtils.put(Constant.SP_BLUETOOTH_ADDRESS, device.address)
                    ToastUtils.show("连接成功！")
                    setResult(Activity.RESULT_OK)
                    EventBus.getDefault().post(UartBluetoothSuccess())
                    finish()
                    return@setOnItemClickListener
                }
            }


            dialog = ProgressDialog(this@BarcodeScannerConnectActivity)
            dialog?.let {
                it.setMessage("连接中")
                it.isIndeterminate = false
                it.setCanceledOnTouchOutside(false)
                it.show()
            }
            //配对
            val cl = BluetoothDevice::class.java
            //确认配对
            val createBondMethod = cl.getMethod("createBond")
            // createBond runs through reflection, and its outcome arrives later as
            // ACTION_BOND_STATE_CHANGED in mReceiver.
            createBondMethod.invoke(device)
        }

        tv_fresh.setOnClickListener { search() }
    }


    /**
     * Restarts discovery from an empty list: any running scan is cancelled, the list is cleared
     * and refreshed, then new ACTION_FOUND broadcasts refill it. Does nothing when btAdapter is
     * null.
     */
    private fun search() {
        btAdapter?.let {
            if (it.isDiscovering) {
                it.cancelDiscovery()
            }
            mBluetoothDeviceList.clear()
            mAdapter.notifyDataSetChanged()
            it.startDiscovery()
        }
    }

    private fun requestPermission() {
        // search runs only if coarse location is granted; a denial leaves the list empty with no
        // message.
        RxPermissions(this)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(Consumer {
                    if (it) {
                        search()
                    }
                })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles the enable request from onCreate: success shows a toast and scans, any other
        // result only shows a toast.
        if (requestCode == 4164) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "打开蓝牙成功", Toast.LENGTH_LONG).show()
                search()
            } else {
                Toast.makeText(this, "打开蓝牙失败", Toast.LENGTH_LONG).show()
            }
        }
        if (requestCode == 4166 && resultCode == RESULT_OK) {
            search()
        }
    }


    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (BluetoothDevice.ACTION_FOUND == intent?.action) {
                val device = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                // Devices with a null or empty name are never listed.
                if (device?.name.isNullOrEmpty()) {
                    return
                }
                // Duplicates are found by address, so a device reported twice in one scan appears
                // once; the adapter is refreshed either way.
                var exist = false
                mBluetoothDeviceList.forEach {
                    if (it.address == device?.address)
                        exist = true
                }
                if (!exist) {
                    mBluetoothDeviceList.add(device!!)
                }
                mAdapter.notifyDataSetChanged()
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED == intent?.action) {// 已经搜索完毕
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == intent?.action) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                val device = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                // If the broadcast carries no device, bond is null and none of the branches below
                // runs.
                val bond = device?.bondState
                // BOND_BONDED saves the address. BOND_NONE, for example a failed pairing, dismisses
                // the connecting dialog.
                if (bond != null && bond == BluetoothDevice.BOND_NONE) {
                    dialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }
                } else if (bond != null && bond == BluetoothDevice.BOND_BONDING) {
                } else if (bond != null && bond == BluetoothDevice.BOND_BONDED) {
                    //bond成功
                    if (position_cache != -1 && mBluetoothDeviceList.size > position_cache) {

                        // The address saved is the one of the device in this broadcast, so a
                        // reordered list does not change which address is stored.
                        device?.address?.let {
                            ToastUtils.show("连接成功！")
                            dialog?.let {
                                if (it.isShowing) {
                                    it.dismiss()
                                }
                            }
                            // Same address store, event and result as the direct path in the click
                            // listener, so callers see one outcome whichever way the device was
                            // accepted.
                            SpUtils.put(Constant.SP_BLUETOOTH_ADDRESS, it)
                            EventBus.getDefault().post(UartBluetoothSuccess())
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }

                }
            }
        }
    }

    companion object {
        fun start(activity: Activity) {
            // Launched for result with code 4424; RESULT_OK is set only after a device is
            // accepted, otherwise the caller gets the default canceled result.
            activity.startActivityForResult(Intent(activity, BarcodeScannerConnectActivity::class.java), 4424)
        }
    }

    override fun onDestroy() {
        // One unregisterReceiver call removes both registrations made in onCreate.
        unregisterReceiver(mReceiver)
        super.onDestroy()
    }
}
