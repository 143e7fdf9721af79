/*
 * Listener through which a link reports connection state text, scan results and received data
 * along with its byte count.
 */
package com.lanmenex.uart;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * 功能：用户接收蓝牙连接状态的接口
 */

public interface UartCallback {

    void uartState(String address);

    void uartFindDeviceEnd(List<BluetoothDevice> listDevice);

    void uartFindEndNg();

    void uartRead(String date);

    void uartRead(byte[] date);

    void uartRead(int i);



}
