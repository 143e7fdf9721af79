package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import cn.evretra.android.saas.sales.SaasSalesApp;
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity;
import cn.evretra.android.saas.sales.util.rt.TimeRecordUtils;

import com.rt.printerlibrary.bean.BluetoothEdrConfigBean;
import com.rt.printerlibrary.bean.WiFiConfigBean;
import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.factory.connect.BluetoothFactory;
import com.rt.printerlibrary.factory.connect.WiFiFactory;
import com.rt.printerlibrary.printer.UniversalPrinter;

/**
 * Singleton helper that connects RT printers over Bluetooth or Wi-Fi.
 */
public class PrintRTHelper {
    private static PrintRTHelper INSTANCE;
    private SaasSalesApp application;
    private static UniversalPrinter rtPrinter;
    private ProgressDialog dialog;

    /**
     * Lazy creation without locking, so this is only single-instance when first called from one
     * thread.
     */
    public static PrintRTHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PrintRTHelper();
        }
        return INSTANCE;
    }

    private PrintRTHelper() {

    }

    /**
     * 传入蓝牙printer连接
     *
     * @param context
     * @param btDev
     * @param pageWidth
     */
    public void connect(Context context, BluetoothDevice btDev, int pageWidth) {
        // The printer is fetched once from the app and kept in a static field, so every later call
        // reuses the same instance; context must be an Activity or the cast throws.
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        //记录开始时间 ，并且是毫秒值
        TimeRecordUtils.record("RT连接start：", System.currentTimeMillis());
        //连接蓝牙设备
        BluetoothEdrConfigBean configBean = new BluetoothEdrConfigBean(btDev);
        // pageWidth is not passed on; this overload connects exactly like the two-argument one
        // except that btDev is not checked for null.
        connectBluetooth(configBean);
    }

    /**
     * 传入wifi连接对象
     *
     * @param context
     * @param printerIp
     * @param port
     */
    public void connect(Context context, String printerIp, String port) {
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        //记录开始时间 ，并且是毫秒值
        TimeRecordUtils.record("RT连接start：", System.currentTimeMillis());
        //连接网口设备
        int temPort = Integer.parseInt(port);
        WiFiConfigBean configBean = new WiFiConfigBean(printerIp, temPort);
        connectWifi(configBean);
    }

    /**
     * 传入蓝牙printer连接
     *
     * @param context
     * @param btDev
     */
    public void connect(Context context, BluetoothDevice btDev) {
        if (rtPrinter == null) {
            application = (SaasSalesApp) ((Activity) context).getApplication();
            rtPrinter = SaasSalesApp.Companion.getRtPrinter();
        }
        //记录开始时间 ，并且是毫秒值
        TimeRecordUtils.record("RT连接start：", System.currentTimeMillis());
        // With no device given, the user is sent to the printer settings screen instead of
        // connecting.
        if (btDev != null) {
            //连接蓝牙设备
            BluetoothEdrConfigBean configBean = new BluetoothEdrConfigBean(btDev);
            connectBluetooth(configBean);
        } else {
            Intent intent = new Intent(context, PrintfSettingActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 连接蓝牙设备
     */
    private void connectBluetooth(BluetoothEdrConfigBean bluetoothEdrConfigBean) {
        // The interface is attached to the shared printer before the worker thread starts, so
        // connect() runs on the transport chosen here; calling again replaces the interface of the
        // one static printer.
        PrinterInterface printerInterface = new BluetoothFactory().create();
        printerInterface.setConfigObject(bluetoothEdrConfigBean);
        rtPrinter.setPrinterInterface(printerInterface);
        // Connecting blocks, so it runs on a new thread; failures are only printed, and the caller
        // gets no result or callback.
        new Thread() {
            @Override
            public void run() {
                try {
                    rtPrinter.connect(bluetoothEdrConfigBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 连接网口设备
     */
    private void connectWifi(WiFiConfigBean wiFiConfigBean) {
        PrinterInterface printerInterface = new WiFiFactory().create();
        printerInterface.setConfigObject(wiFiConfigBean);
        rtPrinter.setPrinterInterface(printerInterface);
        new Thread() {
            @Override
            public void run() {
                try {
                    rtPrinter.connect(wiFiConfigBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
