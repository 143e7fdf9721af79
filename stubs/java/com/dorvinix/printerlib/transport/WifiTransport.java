/* Device stand-in for the printer library's TCP link to a network printer; no socket is opened, see RecordingTransport. */
package com.dorvinix.printerlib.transport;

public class WifiTransport extends RecordingTransport {
    public final String ip;
    public final int port;

    public WifiTransport(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
