/*
 * Connects a Bluetooth printer and sends text or image jobs through a PrinterManager taken from
 * the SaasSalesApp instance. The manager and application are cached in static fields on first use
 * and shared by every helper afterwards. The context passed in must be an Activity, because it is
 * cast to reach the Application. Connecting can show a progress dialog, sets the address, then
 * runs the blocking connect on a new thread and turns the result code into toasts and a
 * ConnectSuccessListener call. Printing turns the input into bytes with PrintContent and hands
 * them to PrinterManager.sendData.
 */
package cn.evretra.android.saas.sales.util.pritf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.SaasSalesApp;

import com.dorvinix.printerlib.VAR;

import org.greenrobot.eventbus.EventBus;

public class PrintYMHelper {
	/**
	 * A second connect call replaces this dialog. The callback dismisses whichever dialog the
	 * field holds when the result arrives.
	 */
	private ProgressDialog dialog;
	private static PrinterManager printerManager;
	private static SaasSalesApp application;

	public void connect(Context context,String address,Boolean IsShowProgressDialog,ConnectSuccessListener listener) {
		if (IsShowProgressDialog) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(context.getResources().getString(R.string.connecting));
			dialog.setIndeterminate(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		// Only the first call through any helper fetches the manager; later calls reuse the static
		// one.
		if(printerManager == null){
			application = (SaasSalesApp) ((Activity)context).getApplication();
			printerManager = application.getPrinterManager();
		}
		if (printerManager != null) {

			// 初始化sdk，蓝牙类型/打印机地址
			printerManager.initRemotePrinter(VAR.TransType.TRANS_BT, address);
			// 开启线程连接打印机
			try {
				// The try covers only creating and starting the thread. The connection and its
				// callback run later, on that thread.
				new Thread() {
					@Override
					public void run() {
						printerManager.connect(code -> {
							if (dialog != null) {
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
							}
							// 291 and 293 both count as success. 294 comes back when the manager
							// has no address. Any other code only closes the dialog.
							switch (code) {
								case 291:
									ToastUtils.show("连接成功");
									listener.OnSuccess();
									break;
								case 293:
									ToastUtils.show("连接已存在");
									listener.OnSuccess();
									break;
                                case 294:
                                    ToastUtils.show(context.getResources().getString(R.string.config_null));
                                    break;
							}
						});
					}
				}.start();
			} catch (Exception e) {
			}

		}
	}

	public void connect1(Context context,String address,Boolean IsShowProgressDialog,ConnectSuccessListener listener) {
		if (IsShowProgressDialog) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(context.getResources().getString(R.string.connecting));
			dialog.setIndeterminate(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		if(printerManager == null){
			application = (SaasSalesApp) ((Activity)context).getApplication();
			printerManager = application.getPrinterManager();
		}
		if (printerManager != null) {

			// 初始化sdk，蓝牙类型/打印机地址
			printerManager.initRemotePrinter(VAR.TransType.TRANS_BT, address);
			// 开启线程连接打印机
			try {
				new Thread() {
					@Override
					public void run() {
						// Same flow as connect, but connect1 reports a failed open as 305, and
						// that code is forwarded as an EventBus Event.
						printerManager.connect1(code -> {
							if (dialog != null) {
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
							}
							switch (code) {
								case 291:
									ToastUtils.show("连接成功");
									listener.OnSuccess();
									break;
								case 293:
									ToastUtils.show("连接已存在");
									listener.OnSuccess();
									break;
                                case 294:
                                    ToastUtils.show(context.getResources().getString(R.string.config_null));
                                    break;
								case 305:
									EventBus.getDefault().post(new Event(305));
									break;
							}
						});
					}
				}.start();
			} catch (Exception e) {
			}

		}
	}

	public void print(Context context,String strPrint) {
		if(printerManager == null){
			application = (SaasSalesApp) ((Activity)context).getApplication();
			printerManager = application.getPrinterManager();
		}
		if (printerManager != null) {
			// This form always passes 1 as the isDouble argument.
			byte[] data = PrintContent.getHtmlPrintData(strPrint,1);
			printerManager.sendData(data,context);
		}
	}

	public void print(Context context,String strPrint,int isDouble) {
		if(printerManager == null){
			application = (SaasSalesApp) ((Activity)context).getApplication();
			printerManager = application.getPrinterManager();
		}
		if (printerManager != null) {
			byte[] data = PrintContent.getHtmlPrintData(strPrint,isDouble);
			printerManager.sendData(data,context);
		}
	}

	public void printImage(Context context,String url) {
		if(printerManager == null){
			application = (SaasSalesApp) ((Activity)context).getApplication();
			printerManager = application.getPrinterManager();
		}
		if (printerManager != null) {
			// Image bytes are built with the cached application rather than the caller's context.
			byte[] data = PrintContent.getPicByteData(application,url);
			printerManager.sendData(data,context);
		}
	}

	public void printImage(Context context,String[] urls) {
		if(printerManager == null){
			application = (SaasSalesApp) ((Activity)context).getApplication();
			printerManager = application.getPrinterManager();
		}
		if (printerManager != null) {
			byte[] data = PrintContent.getPicByteData(application,urls);
			printerManager.sendData(data,context);
		}
	}
	/**
	 * Called on the connecting thread, not on the thread that called connect.
	 */
	public interface ConnectSuccessListener{
		void OnSuccess();
	}
}
