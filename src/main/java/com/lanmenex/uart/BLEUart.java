/*
 * Carries a serial-style link over a Bluetooth LE GATT connection. uartConnected opens the GATT
 * client, and uartAutoConnected does so after a name match in an LE scan. The connected callback
 * starts service discovery, and discovery then schedules device-information reads and enables
 * indications on the receive characteristic. Each incoming value goes to UartCallback as hex or
 * text, followed by its byte count, while uartWirte writes to the transmit characteristic. The
 * state field and GATT handle are updated from GATT callbacks and read by the public methods, and
 * the hex flag lives in the static BTgloal, so every instance shares it.
 */
package com.lanmenex.uart;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lanmenex.util.CHexConver;
import com.lanmenex.util.SampleGattAttributes;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.UUID;

public class BLEUart extends Uart {
    protected static String TAG = "lanmeNex";
    protected byte[] dstState = new byte[14];
    /**
     * Created with the looper of the thread that constructs this object; the device-information
     * reads are posted to it.
     */
    Handler handler = new Handler();
    private BluetoothAdapter btAdapter;
    private BluetoothManager bluetoothManager;
    /**
     * Holds a BluetoothProfile STATE_ value; it starts at 0, which is STATE_DISCONNECTED, so
     * auto-connect can act before any connection has been made.
     */
    protected int isConnected;
    private Context context;
    private boolean isplalay;
    private BluetoothGatt connectGatt;
    private UartCallback uartCallback;

    /**
     * Uart's constructor stores neither argument, so the callback and context are kept here for
     * the GATT callbacks and scans.
     */
    public BLEUart(Context context, UartCallback uartCallback) {
        super(context, uartCallback);
        this.uartCallback = uartCallback;
        this.context = context;
    }

    @Override
    public void uartConnected(BluetoothDevice device) {

        // Closes any earlier client first so only one GATT connection is held when switching
        // device or reconnecting.
        if (connectGatt != null) {
            connectGatt.close();

        }
        try {
            // autoConnect is false, so a direct connection is attempted now; the resulting state
            // changes arrive in the callback built by getBluetoothGattCallback.
            connectGatt = device.connectGatt(context, false, getBluetoothGattCallback());
            if (connectGatt != null){
                // Marked CONNECTING only if a client came back; if connectGatt throws
                // IllegalArgumentException, it is swallowed and the state field keeps its previous
                // value.
                isConnected = BluetoothProfile.STATE_CONNECTING;
                // Asks the stack to drop its cached service table for this device before discovery
                // runs.
                refreshDeviceCache(connectGatt);
            }
        } catch (IllegalArgumentException e) {
        }

    }

    /**
     * Invokes BluetoothGatt's hidden no-argument refresh method by reflection and returns its
     * result; any failure, such as the method being absent or the call throwing, yields false.
     */
    private boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                return (Boolean) refresh.invoke(gatt);
            }

        } catch (Exception e) {

        }
        return false;
    }

    /**
     * A new callback is built for each connection, and it drives the sequence from connection
     * through discovery to data delivery.
     */
    private BluetoothGattCallback getBluetoothGattCallback() {
        return new BluetoothGattCallback() {
            private int[] sppdate = new int[14];

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                {
                    Log.i("CONNECTED", "CONNECTED=" + status + "   " + newState);
                    // Discovery is started before the state is reported; onServicesDiscovered
                    // continues the setup once the service list is ready.
                    if (newState == BluetoothProfile.STATE_CONNECTED) {

                        gatt.discoverServices();
                        uartCallback.uartState("CONNECTED");
                        isConnected = BluetoothProfile.STATE_CONNECTED;

                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // Closing here releases the client once the link has dropped, including
                        // after uartDisconnected, which only asks the stack to disconnect.
                        gatt.close();
                        uartCallback.uartState("DISCONNECTED");
                        isConnected = BluetoothProfile.STATE_DISCONNECTED;

                    }
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                {
                    // Both steps need the discovered service table: the info reads are deferred to
                    // the handler, while the indication setup runs at once on the callback thread.
                    readDeviceInformationService();
                    // Subscribes to the receive characteristic of the main service so the
                    // peripheral's updates to it reach onCharacteristicChanged.
                    setCharacteristicNotification(true,
                            UUID.fromString(SampleGattAttributes.itonmainservice),
                            UUID.fromString(SampleGattAttributes.itonrx),
                            UUID.fromString(SampleGattAttributes.iton_CONFIG));
                }
            }


            @Override
            public void onCharacteristicRead(BluetoothGatt gatt,
                                             BluetoothGattCharacteristic characteristic, int status) {
                {
                    // Results of the reads queued by readDeviceInformationService end here, and
                    // each value is only logged, decoded as a string from offset 0.
                    Log.i(TAG,
                            "name==" + characteristic.getStringValue(0) + " uuid: "
                                    + characteristic.getUuid());
                }
            }


            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt,
                                                BluetoothGattCharacteristic characteristic) {
                {

                    // Either branch makes two calls in order: first the payload, then its length
                    // in bytes.
                    if (uartIsDisplay()){
                            uartCallback.uartRead(CHexConver.byte2HexStr(characteristic.getValue(), characteristic.getValue().length));
                        uartCallback.uartRead(characteristic.getValue().length);
                    }else {
                        // Text mode decodes the raw bytes with the platform default charset; for
                        // bytes 0x41 0x42 the listener gets "AB" and then 2.
                        String date = new String(characteristic.getValue());
                        uartCallback.uartRead(date);
                        uartCallback.uartRead(characteristic.getValue().length);
                    }




                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt,
                                          BluetoothGattDescriptor descriptor,
                                          int status) {
                try {
                    // UTF-8 is always supported, so the catch path does not run in practice; the
                    // logged value is the one written by setCharacteristicNotification.
                    Log.i("descriptor", new String(descriptor.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                super.onDescriptorWrite(gatt, descriptor, status);
            }
        };
    }


    @Override
    public void uartDisconnected() {
        // Only requests a disconnect; the client is closed and the state field changed later, in
        // onConnectionStateChange, when the DISCONNECTED state arrives.
        if (connectGatt != null) {
            connectGatt.disconnect();
        }
    }

    private void closeBLEDevice() {
        if (connectGatt != null) {
            connectGatt.close();
        }
    }

    @Override
    public void uartWirte(byte[] date) {
        // The inherited write does nothing; the bytes go to the transmit characteristic of the
        // main service, and nothing is sent if there is no client or the service or characteristic
        // is not found.
        super.uartWirte(date);
        writeCharacteristic(date, UUID.fromString(SampleGattAttributes.itonmainservice),
                UUID.fromString(SampleGattAttributes.itontx));
    }


    @Override
    public void uartHexDisplay(boolean b) {
        // Sets the static flag in BTgloal, so the choice applies to every instance and is read by
        // onCharacteristicChanged for each incoming value.
        BTgloal.isDliplay=b;
    }

    @Override
    public byte[] uartRead(byte[] date) {
        // Uart's version returns null; received data reaches the caller through the callback
        // instead.
        return super.uartRead(date);
    }

    @Override
    public void uartCallback(UartCallback uartCallback) {
        super.uartCallback(uartCallback);
    }

    private void readDeviceInformationService() {

        {
            // The four reads run on the handler's thread rather than the GATT callback thread.
            // Each read is followed by a two-second sleep because the GATT client takes one
            // outstanding operation at a time, so a run blocks that thread for at least six
            // seconds.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothGattService service = connectGatt.
                            getService(UUID.fromString(SampleGattAttributes.deviceInformation));
                    // Devices without the device-information service skip all four reads.
                    if (service == null) {
                        return;
                    }

                    BluetoothGattCharacteristic devicename = service.
                            getCharacteristic(UUID.fromString(SampleGattAttributes.devicedeviceName));
                    connectGatt.readCharacteristic(devicename);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    BluetoothGattCharacteristic deviceadd = service.
                            getCharacteristic(UUID.fromString(SampleGattAttributes.devicedeviceadd));
                    connectGatt.readCharacteristic(deviceadd);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    BluetoothGattCharacteristic deviceasver = service.
                            getCharacteristic(UUID.fromString(SampleGattAttributes.devicedeviceasver));
                    connectGatt.readCharacteristic(deviceasver);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    BluetoothGattCharacteristic devicedevicefver = service.
                            getCharacteristic(UUID.fromString(SampleGattAttributes.devicedevicefver));
                    connectGatt.readCharacteristic(devicedevicefver);

                }
            });
        }


    }

    public void setCharacteristicNotification(boolean enable,
                                              UUID servicce_uuid, UUID characteristic_uuid, UUID descriptor_uuid) {
        // Each lookup is guarded: with no client, service, characteristic or descriptor the method
        // does nothing further, and the local setting changes only once the characteristic exists.
        if (connectGatt != null) {
            BluetoothGattService gattService = connectGatt
                    .getService(servicce_uuid);
            if (gattService != null) {
                Log.i("setCharacteristicNotification",
                        "setCharacteristicNotification");
                BluetoothGattCharacteristic characteristic = gattService
                        .getCharacteristic(characteristic_uuid);
                if (characteristic != null) {
                    // 启用本地的通知
                    connectGatt.setCharacteristicNotification(characteristic, enable);// 启用Notification
                    BluetoothGattDescriptor clientConfig = characteristic
                            .getDescriptor(descriptor_uuid);
                    if (clientConfig != null) {
                        // Enabling writes the indication value to the descriptor, and disabling
                        // writes the disable value; the outcome comes back in onDescriptorWrite.
                        if (enable) {
                            clientConfig
                                    .setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        } else {
                            clientConfig
                                    .setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                        }
                        connectGatt.writeDescriptor(clientConfig);
                    }
                }
            }
        }
    }


    /**
     * Uses the same guarded lookups as setCharacteristicNotification; the value is set on the
     * characteristic object and then the write is requested, with completion reported
     * asynchronously by the stack.
     */
    public void writeCharacteristic(byte[] value, UUID serviceUuid, UUID characteristicUuid) {
        if (connectGatt != null) {
            BluetoothGattService service = connectGatt.getService(serviceUuid);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
                if (characteristic != null) {
                    characteristic.setValue(value);

                    connectGatt.writeCharacteristic(characteristic);


                }
            }
        }
    }

    @Override
    public int uartState() {
        // Reports the last recorded BluetoothProfile state: CONNECTING after uartConnected creates
        // a client, then CONNECTED or DISCONNECTED from the GATT callback.
        return isConnected;
    }

    /**
     * An advertising device with the given name is connected while the state is DISCONNECTED.
     */
    @Override
    public void uartAutoConnected(final String name) {
        // The adapter is fetched again from the system Bluetooth service on every call.
        btAdapter =
                ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE))
                        .getAdapter();

        // An empty service UUID array applies no service filter, so every advertising LE device is
        // reported to onLeScan.
        btAdapter.startLeScan(new UUID[0], new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int i, byte[] bytes) {
                {
                    // The name must match exactly, case included; devices that advertise no name
                    // are skipped, and a match is ignored while a connection is pending or open.
                    if (device.getName() != null && device.getName().equals(name))

                        if (isConnected == BluetoothProfile.STATE_DISCONNECTED)
                            uartConnected(device);
                }


            }
        });


    }


    @Override
    public boolean uartIsDisplay() {
        // Reads the flag shared through BTgloal, which uartHexDisplay sets.
        return BTgloal.isDliplay;
    }
}
