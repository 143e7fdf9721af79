/*
 * Robolectric test of the barcode scanner pairing screen. A bonded shadow Bluetooth device is
 * announced with an ACTION_FOUND broadcast and appears as one row. Tapping that row closes the
 * screen and stores the device's address in preferences.
 */
package cn.evretra.android.saas.sales.ui.module.online_pay

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.support.v7.widget.RecyclerView

import cn.evretra.android.saas.sales.StartTestHelper
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.util.Constant

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

@RunWith(RobolectricTestRunner::class)
class BarcodeScannerConnectActivityTest {

    @Test
    fun aPairedScannerFoundInTheSearchIsSavedAsTheScanner() {
        StartTestHelper.signedIn()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // The adapter is enabled and the device is set as bonded before the screen opens, so both
        // are in place when it starts.
        adapter.enable()
        val scanner = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(scanner).setName("Scanner")
        shadowOf(adapter).setBondedDevices(setOf(scanner))
        val screen = StartTestHelper.open(BarcodeScannerConnectActivity::class.java)

        screen.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, scanner))
        StartTestHelper.waitFor { StartTestHelper.rows(screen.findViewById<RecyclerView>(R.id.recycler_view)) == 1 }
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // Measuring and laying out the list by hand gives it a size, so row 0 gets a view holder
        // to click.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // Finishing is checked straight after the click with no wait, together with the stored
        // address.
        assertTrue(screen.isFinishing)
        assertEquals("00:11:22:33:44:55", StartTestHelper.prefs().getString(Constant.SP_BLUETOOTH_ADDRESS, null))
    }
}
