/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): network printer to connect to. */
package com.rt.printerlibrary.bean;

public class WiFiConfigBean {
    public String ip;
    public int port;

    public WiFiConfigBean(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
