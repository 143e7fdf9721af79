/*
 * Keeps at most one Bluetooth RFCOMM connection in static fields shared by every caller.
 * OpenPrinter drops any earlier link and connects, the SPPWrite overloads send bytes over that
 * socket's stream, and SPPClose releases it. Calls must come in that order: a write with no open
 * link fails with a message instead of throwing. Each failure leaves its reason in ErrorMessage,
 * and these methods do not clear it on success, so read it only right after a false result.
 */
package cn.evretra.android.saas.sales.util.pritf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

/**
 * One Bluetooth serial-port (SPP) link to a portable printer: open it by address, write the job,
 * close it. When a step fails it returns false and ErrorMessage says why.
 */
public class PortablePrintUtil {

    /**
     * Passed to createRfcommSocketToServiceRecord so that the socket connects to the serial-port
     * service on the printer.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static String ErrorMessage = "";

    private static BluetoothSocket socket;
    private static OutputStream output;

    public static boolean OpenPrinter(String address) {
        // Closing first means a second OpenPrinter replaces the old link instead of leaving its
        // socket open.
        SPPClose();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            ErrorMessage = "本机没有蓝牙";
            return false;
        }
        try {
            // Discovery is cancelled before connecting because a running scan slows down or
            // disturbs RFCOMM connects.
            adapter.cancelDiscovery();
            socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
            // This call blocks until the link is up or fails, so call OpenPrinter off the main
            // thread.
            socket.connect();
            output = socket.getOutputStream();
            return true;
        } catch (IOException | IllegalArgumentException e) {
            ErrorMessage = "打印机连接失败：" + e.getMessage();
            SPPClose();
            return false;
        }
    }

    public static boolean SPPWrite(byte data) {
        return SPPWrite(new byte[]{data});
    }

    public static boolean SPPWrite(List<Byte> data) {
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = data.get(i);
        }
        return SPPWrite(bytes);
    }

    private static boolean SPPWrite(byte[] data) {
        if (output == null) {
            ErrorMessage = "打印机未连接";
            return false;
        }
        try {
            output.write(data);
            output.flush();
            return true;
        } catch (IOException e) {
            ErrorMessage = "打印失败：" + e.getMessage();
            return false;
        }
    }

    public static void SPPClose() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        socket = null;
        output = null;
    }
}
