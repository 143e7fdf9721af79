/*
 * Base link class whose constructor stores neither argument and whose connect, disconnect, write,
 * callback and hex-display hooks are empty, with uartRead(byte[]) returning null. The state,
 * auto-connect, display query and display setter calls pass straight to UartMethod's defaults.
 * Subclasses such as BLEUart override the parts they support.
 */
package com.lanmenex.uart;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * 功能：蓝牙连接接口
 */

public class Uart extends UartMethod {


    public Uart(Context context, UartCallback listen) {

    }


    @Override
    public void uartConnected(BluetoothDevice device) {
    }

    @Override
    public void uartHexDisplay(boolean display) {

    }


    @Override
    public void uartDisconnected() {

    }

    @Override
    public void uartWirte(byte[] date) {
    }

    @Override
    public byte[] uartRead(byte[] date) {
        return null;
    }

    @Override
    public void uartCallback(UartCallback uartCallback) {
    }

    @Override
    public int uartState() {
        return super.uartState();
    }

    @Override
    public void uartAutoConnected(String address) {
        super.uartAutoConnected(address);
    }

    @Override
    public void uartAutoConnected(String address, String addressandkey) {
        super.uartAutoConnected(address, addressandkey);
    }

    @Override
    public boolean uartIsDisplay() {
        return super.uartIsDisplay();
    }

    @Override
    public void uartsetDisplay(boolean isdisplay) {
        super.uartsetDisplay(isdisplay);
    }


}
