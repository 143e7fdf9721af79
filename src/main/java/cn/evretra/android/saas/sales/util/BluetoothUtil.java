package cn.evretra.android.saas.sales.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import cn.evretra.android.common.util.SpUtils;

/**
 * Finds the Bluetooth printer: the saved printer address ("sp_printer_address") among the
 * devices paired with this phone.
 */
public class BluetoothUtil {

    /**
     * Null on a device without Bluetooth.
     */
    public static BluetoothAdapter getBTAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * The paired device with the saved printer address, or null when there is no adapter, no
     * saved address, or the printer is no longer paired.
     */
    public static BluetoothDevice getDevice(BluetoothAdapter adapter) {
        String address = SpUtils.getString("sp_printer_address");
        if (adapter == null || TextUtils.isEmpty(address)) {
            return null;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (address.equalsIgnoreCase(device.getAddress())) {
                return device;
            }
        }
        return null;
    }

    /**
     * Whether the device with this address is already paired, so it can be used without pairing.
     */
    public static boolean getIsDevice(BluetoothAdapter adapter, String address) {
        if (adapter == null || TextUtils.isEmpty(address)) {
            return false;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (address.equalsIgnoreCase(device.getAddress())) {
                return true;
            }
        }
        return false;
    }
}
