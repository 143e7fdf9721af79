/*
 * Chooses a link for a device: from API 18, where getType exists, LE-only and dual-mode devices
 * get a BLEUart and the rest an SppUart, which older systems always get. Only the SPP path calls
 * uartAccept, and the newest instance is kept in a static field.
 */
package com.lanmenex.uart;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * 功能：蓝牙功能工厂类
 */

public class UartFactory {
    private static Uart uart;

    public static Uart getUart(Context context, BluetoothDevice device, UartCallback listen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (device.getType() != BluetoothDevice.DEVICE_TYPE_LE && device.getType() != BluetoothDevice.DEVICE_TYPE_DUAL) {
                uart = new SppUart(context, listen);
                uart.uartAccept();

            } else {
                Log.i("UartFactory",""+device.getType());
                uart = new BLEUart(context, listen);
            }

        } else {
            uart = new SppUart(context, listen);
            uart.uartAccept();

        }
        return uart;
    }

}
