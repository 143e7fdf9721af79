/*
 * Checks BLEUart's auto-connect by name. After uartAutoConnected starts a scan, the test feeds the
 * registered LE scan callback two devices by hand. A device named other than the one asked for
 * leaves the state disconnected, and the named one moves it to connecting.
 */
package com.lanmenex.uart

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context

import cn.evretra.android.saas.sales.StartTestHelper

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

@RunWith(RobolectricTestRunner::class)
class BLEUartTest {

    /** Auto-connect passes over an advertising device of another name and connects the one named. */
    @Test
    fun autoConnectConnectsOnlyTheNamedDevice() {
        val context = StartTestHelper.context()
        val uart = BLEUart(context, null)
        uart.uartAutoConnected("Printer")
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // single() also asserts that exactly one LE scan callback was registered by the
        // auto-connect call.
        val scan = shadowOf(adapter).leScanCallbacks.single()
        val other = ShadowBluetoothDevice.newInstance("00:11:22:33:44:01").also { shadowOf(it).setName("Scale") }
        scan.onLeScan(other, -40, ByteArray(0))
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, uart.uartState())
        val printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:02").also { shadowOf(it).setName("Printer") }
        scan.onLeScan(printer, -40, ByteArray(0))
        assertEquals(BluetoothProfile.STATE_CONNECTING, uart.uartState())
    }
}
