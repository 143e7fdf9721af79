/* Device stand-in for the printer library's Bluetooth SPP link to the printer at a MAC address; see RecordingTransport. */
package com.dorvinix.printerlib.transport;

public class BluetoothTransport extends RecordingTransport {
    public final String address;

    public BluetoothTransport(String address) {
        this.address = address;
    }
}
