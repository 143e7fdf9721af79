/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): makes a Bluetooth link (a recording stand-in). */
package com.rt.printerlibrary.factory.connect;

import com.rt.printerlibrary.bean.BluetoothEdrConfigBean;
import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.connect.RecordingLink;

public class BluetoothFactory {
    public PrinterInterface<BluetoothEdrConfigBean> create() {
        return new RecordingLink<>();
    }
}
