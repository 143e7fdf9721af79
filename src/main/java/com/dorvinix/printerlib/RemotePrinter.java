/*
 * Wraps one printer connection. The constructor picks a Wi-Fi or Bluetooth Transport from the
 * address and hands it to a PrinterCommand, which does the opening, sending and reading. open,
 * sendData and getPrinterModel all go through that command, while close goes straight to the
 * transport and drops the cached model. ConvertImage is a static helper that needs no connection.
 */
package com.dorvinix.printerlib;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dorvinix.printerlib.command.PrinterCommand;
import com.dorvinix.printerlib.transport.BluetoothTransport;
import com.dorvinix.printerlib.transport.Transport;
import com.dorvinix.printerlib.transport.WifiTransport;
import com.dorvinix.printerlib.util.EscPosStyle;

/**
 * 蓝牙或网络打印机：address 为蓝牙地址，或 host:port
 */
public class RemotePrinter {
    private final Transport transport;
    private final PrinterCommand command;
    private String printerModel;

    public RemotePrinter(VAR.TransType type, String address) {
        command = new PrinterCommand(type, address);
        if (type == VAR.TransType.TRANS_WIFI) {
            // For Wi-Fi the part after the colon must be a number, or Integer.parseInt throws
            // NumberFormatException out of the constructor.
            String[] ipPort = EscPosStyle.split(address, ":");
            transport = new WifiTransport(ipPort[0], Integer.parseInt(ipPort[1]));
        } else {
            transport = new BluetoothTransport(address);
        }
        command.setConnection(transport);
    }

    /**
     * 打开连接；twoWay 为 true 时切换为双向（防丢单）方式
     */
    public boolean open(boolean twoWay) {
        return command.openTransport(twoWay);
    }

    public boolean close() {
        // The model is cleared so that the first getPrinterModel after reconnecting asks the
        // printer again instead of returning the old value.
        printerModel = null;
        return transport.close();
    }

    public boolean isConnected() {
        return command.isConnected();
    }

    public VAR.PrinterType getPrinterType() {
        return VAR.PrinterType.PT_THERMAL;
    }

    public int getLastErrorCode() {
        return TErrCode.jmGetLastErrorCode();
    }

    /**
     * 向打印机查询型号，查不到时返回 null
     */
    public String getPrinterModel() {
        // Queries only while connected and while nothing is cached. A negative response code
        // leaves the model null, so a later call tries again.
        if (printerModel == null && isConnected() && command.readResponseCode() >= 0) {
            printerModel = command.getReceivedText();
        }
        return printerModel;
    }

    /**
     * 发送数据，返回打印机收下的字节数；连接未打开时先以单向方式打开
     */
    public int sendData(byte[] data) {
        // Opens one-way only when the socket is down, so a connection opened earlier with
        // open(true) stays two-way. If opening fails the method returns 0.
        if (!command.isSocketConnected() && !command.openTransport(false)) {
            return 0;
        }
        return command.sendBytes(data, command.bufferSize, 0);
    }

    /**
     * 把图片转换为光栅位图指令 GS v 0：亮度低于一半的点打印为黑色，透明点不打印
     */
    public static byte[] ConvertImage(VAR.PrinterType printerType, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each row is padded up to whole bytes: a width of 385 dots gives 49 bytes per row, with
        // the last 7 bits left blank.
        int rowBytes = (width + 7) / 8;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[8 + rowBytes * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        // The width in bytes and the height in dots follow the mode byte 0, each low byte first.
        data[4] = (byte) (rowBytes & 0xff);
        data[5] = (byte) ((rowBytes >> 8) & 0xff);
        data[6] = (byte) (height & 0xff);
        data[7] = (byte) ((height >> 8) & 0xff);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = pixels[y * width + x];
                // The luma weights 0.299, 0.587 and 0.114 are kept in integer thousandths; for
                // example, pure red gives 255*299/1000 = 76, which is dark enough to print.
                int gray = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
                if (Color.alpha(color) >= 128 && gray < 128) {
                    // The most significant bit is the leftmost dot: x = 9 sets bit 0x40 of the
                    // row's second byte.
                    data[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
