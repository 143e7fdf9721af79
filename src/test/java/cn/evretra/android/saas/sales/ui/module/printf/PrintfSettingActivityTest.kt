/*
 * Tests of the printer setup screen. The Bluetooth test grants the Bluetooth and location
 * permissions, enables the shadow adapter, and waits for the shop printer settings to load and for
 * discovery to run. It then picks type B, broadcasts one found device, taps its row, and expects a
 * connection toast and the stored address. The Wi-Fi test expects the printer dialog to refuse an
 * empty port.
 */
package cn.evretra.android.saas.sales.ui.module.printf

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText

import cn.evretra.android.saas.sales.R
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.StartTestHelper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PrintfSettingActivityTest {

    @Test
    fun aFoundBluetoothPrinterOfTheChosenTypeIsConnectedAndKept() {
        StartTestHelper.signedIn()
        // BLUETOOTH_CONNECT and BLUETOOTH_SCAN cover newer Android levels and coarse location
        // covers older ones, so the screen's permission checks pass on whichever SDK the runner
        // uses.
        shadowOf(StartTestHelper.context() as android.app.Application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val screen = StartTestHelper.open(PrintfSettingActivity::class.java)
        // the shop's printer settings answered: the search they start clears the list before devices are found
        StartTestHelper.waitFor { StartTestHelper.requestCount("erp-admin/PrinterSet/getShopConfigList") > 0 && adapter.isDiscovering }

        // The menu item is passed to onOptionsItemSelected directly; the type popup it shows is
        // read from the application shadow.
        screen.onOptionsItemSelected(RoboMenuItem(R.id.menu_bluetooth_printf))
        shadowOf(StartTestHelper.context() as android.app.Application).latestPopupWindow.contentView.findViewById<View>(R.id.tv_type_b).performClick()
        assertEquals("B", SpUtils.getString("sp_printer_type"))

        val device = adapter.getRemoteDevice("00:11:22:AA:BB:CC")
        shadowOf(device).setName("RPP325")
        // ACTION_FOUND carrying EXTRA_DEVICE is what the system sends for each discovered device,
        // so the screen's receiver sees this one as found.
        screen.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        val list = screen.findViewById<RecyclerView>(com.iyuhu.trade.erp.R.id.recycler_view)
        StartTestHelper.waitFor { StartTestHelper.rows(list) == 1 }
        // With no frames drawn, the RecyclerView is measured and laid out by hand so that a view
        // holder exists for row 0.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        StartTestHelper.waitFor { screen.isFinishing }
        assertEquals("连接成功！", StartTestHelper.lastToast())
        assertEquals("00:11:22:AA:BB:CC", SpUtils.getString("sp_printer_address"))
    }

    /** Confirming the Wi-Fi printer dialog with the port cleared keeps it open and asks for the port. */
    @Test
    fun theWifiDialogStaysOpenWhenThePortIsEmpty() {
        // An IP is stored beforehand so the port is the only empty field.
        StartTestHelper.signedIn("sp_print_ip" to "192.168.1.50")
        val screen = StartTestHelper.open(PrintfSettingActivity::class.java)
        screen.findViewById<View>(R.id.menu_wifi_printf).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_port).setText("")
        dialog.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm).performClick()
        assertEquals("请输入端口号", StartTestHelper.lastToast())
        assertTrue(dialog.isShowing)
    }
}
