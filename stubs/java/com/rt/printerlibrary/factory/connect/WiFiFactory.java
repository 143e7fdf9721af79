/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): makes a Wi-Fi link (a recording stand-in). */
package com.rt.printerlibrary.factory.connect;

import com.rt.printerlibrary.bean.WiFiConfigBean;
import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.connect.RecordingLink;

public class WiFiFactory {
    public PrinterInterface<WiFiConfigBean> create() {
        return new RecordingLink<>();
    }
}
