/*
 * Device stand-in for the barcode scanner's classic Bluetooth SPP link (serial port profile,
 * UUID 00001101-0000-1000-8000-00805F9B34FB). No socket is opened: uartConnected() reports CONNECTED, bytes written
 * are recorded (written()), and scan() hands a test's scan to the callback as the scanner would send it.
 */
package com.lanmenex.uart;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.lanmenex.util.CHexConver;

import java.io.ByteArrayOutputStream;

public class SppUart extends Uart {
    private static final ByteArrayOutputStream WRITTEN = new ByteArrayOutputStream();
    private static SppUart current;

    private final UartCallback uartCallback;
    private int state = BluetoothProfile.STATE_DISCONNECTED;

    public SppUart(Context context, UartCallback uartCallback) {
        super(context, uartCallback);
        this.uartCallback = uartCallback;
        current = this;
    }

    public static synchronized byte[] written() {
        return WRITTEN.toByteArray();
    }

    /** Delivers one packet from the scanner to the connected link: its length, its bytes, then its text or hex. */
    public static void scan(byte[] data) {
        SppUart uart = current;
        if (uart == null || uart.state != BluetoothProfile.STATE_CONNECTED) {
            return;
        }
        uart.uartCallback.uartRead(data.length);
        uart.uartCallback.uartRead(data);
        uart.uartCallback.uartRead(uart.uartIsDisplay() ? CHexConver.byte2HexStr(data, data.length) : new String(data));
    }

    @Override
    public void uartConnected(BluetoothDevice device) {
        state = BluetoothProfile.STATE_CONNECTED;
        uartCallback.uartState("CONNECTED");
    }

    @Override
    public void uartDisconnected() {
        state = BluetoothProfile.STATE_DISCONNECTED;
        uartCallback.uartState("DISCONNECTED");
    }

    @Override
    public void uartWirte(byte[] date) {
        synchronized (SppUart.class) {
            WRITTEN.write(date, 0, date.length);
        }
    }

    @Override
    public int uartState() {
        return state;
    }

    @Override
    public void uartHexDisplay(boolean display) {
        BTgloal.isDliplay = display;
    }

    @Override
    public boolean uartIsDisplay() {
        return BTgloal.isDliplay;
    }
}
