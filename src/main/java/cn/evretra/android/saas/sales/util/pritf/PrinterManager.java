/*
 * Owns the link to a remote printer from the printer library. initRemotePrinter records the
 * transport and address, connect or connect1 opens the link and reports a code to a
 * ConnectListener, and sendData ships a byte payload on a SendThread. myPrinter, transType,
 * devAddress and the isConnecting and isSendingData flags are shared across these calls. sendData
 * checks the two flags to refuse a job while a connect or another send is running. Send and close
 * outcomes are posted as EventBus Event codes, and getErrorMessage turns library error codes into
 * text.
 */
package cn.evretra.android.saas.sales.util.pritf;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.common.util.UiUtils;
import cn.evretra.android.saas.sales.R;

import com.dorvinix.printerlib.RemotePrinter;
import com.dorvinix.printerlib.UsbPrinter;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.util.ByteArrayUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 打印机统一管理类
 */
public class PrinterManager {

    private static PrinterManager printerManager;
	/**
	 * Rebuilt whenever the transport or address changes, and on every sendData call.
	 */
	private RemotePrinter myPrinter = null;
    private UsbPrinter usbPrinter = null;
    
    private VAR.TransType transType = VAR.TransType.TRANS_BT;
    private VAR.PrinterType printerType = null;
    private String devAddress = null;
    /**
     * volatile because SendThread clears it while other threads read it in sendData.
     */
    private volatile boolean isSendingData = false;
    /**
     * True only while the blocking open call runs.
     */
    private boolean isConnecting = false;   //标记是否正在连接设备
    private boolean openTwoWayFlag = false; //默认为 false
    private boolean startFlag = false;
    private boolean sendFlag = false;
    private boolean finishFlag = false;
	private byte[] sendData;
    private Context mContext;
	private SendThread sendThread;

	/**
	 * Many codes share one message. Any code not listed gives er_unknown, the same text as 65534.
	 */
	public String getErrorMessage(int errorCode) {
		String message = "";
		switch (errorCode) {

		case 1:
			message = UiUtils.getString(R.string.er_connect);
			break;
		case 2:
			message = UiUtils.getString(R.string.er_printer_type);
			break;
		case 1281:
			message = UiUtils.getString(R.string.er_no_response);
			break;
		case 2049:
			message = UiUtils.getString(R.string.er_printing);
			break;
		case 16449:
			message = UiUtils.getString(R.string.er_send_data);
			break;
		case 16497:
			message = UiUtils.getString(R.string.er_send_data);
			break;
		case 20529:
			message = UiUtils.getString(R.string.er_no_response);
			break;
		case 20545:
			message = UiUtils.getString(R.string.er_no_response);
			break;
		case 28737:
			message = UiUtils.getString(R.string.er_get_status);
			break;
		case 65534:
			message = UiUtils.getString(R.string.er_unknown);
			break;


		case 24577:
			message = UiUtils.getString(R.string.er_no_select);
			break;
		case 24578:
			message = UiUtils.getString(R.string.er_money_box);
			break;
		case 24579:
			message = UiUtils.getString(R.string.er_cover);
			break;
		case 24580:
			message = UiUtils.getString(R.string.er_paper);
			break;
		case 24581:
			message = UiUtils.getString(R.string.er_knife);
			break;
		case 24582:
			message = UiUtils.getString(R.string.er_over_heat);
			break;



		case 1031:
			message = UiUtils.getString(R.string.er_send_data);
			break;
		case 1032:
			message = UiUtils.getString(R.string.er_send_data);
			break;
		case 1033:
			message = UiUtils.getString(R.string.er_send_data);
			break;



		case 1283:
			message = UiUtils.getString(R.string.er_no_response);
			break;
		case 1284:
			message = UiUtils.getString(R.string.er_no_response);
			break;
		case 1285:
			message = UiUtils.getString(R.string.er_no_response);
			break;



		case 1793:
			message = UiUtils.getString(R.string.er_connect);
			break;
		case 1794:
			message = UiUtils.getString(R.string.er_clean_cache);
			break;
		case 1795:
			message = UiUtils.getString(R.string.er_clean_cache);
			break;
		case 1796:
			message = UiUtils.getString(R.string.er_get_status);
			break;
		case 1797:
			message = UiUtils.getString(R.string.er_unfinished_task);
			break;


		case 16465:
			message = UiUtils.getString(R.string.er_send_data);
			break;
		case 16466:
			message = UiUtils.getString(R.string.er_send_data);
			break;
		case 16467:
			message = UiUtils.getString(R.string.er_send_data);
			break;
		case 16468:
			message = UiUtils.getString(R.string.er_send_data);
			break;


		case 20513:
			message = UiUtils.getString(R.string.er_no_response);
			break;
		case 20514:
			message = UiUtils.getString(R.string.er_no_response);
			break;
		case 20515:
			message = UiUtils.getString(R.string.er_no_response);
			break;


		default:
			message = UiUtils.getString(R.string.er_unknown);
			break;

		}
		return message;
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static PrinterManager getInstance() {
        if (printerManager != null) {
            return printerManager;
        }
        printerManager = new PrinterManager();
        return printerManager;
        
    }
    
    /**
     * 判断打印是否已经准备就绪
     */
    public boolean isPrinterReady() {
    	// Checks only that a RemotePrinter object exists, not that it is open.
    	return (myPrinter != null);
    }
    
    /**
     * 初始化打印机连接方式和蓝牙地址，网络地址
     */
    public void initRemotePrinter(VAR.TransType transType, String devAddress) {
		// The current printer is closed and dropped when no address is stored yet, or when the
		// transport or address differs, so the next connect builds a fresh RemotePrinter.
		// Identical settings keep the existing object and its connection.
		if (this.transType == null || this.devAddress == null) {
			if (myPrinter != null) {
				myPrinter.close();
				myPrinter = null;
			}
			this.transType = transType;
			this.devAddress = devAddress;
		} else if (!transType.equals(this.transType) || !devAddress.equals(this.devAddress)) {
			if (myPrinter != null) {
				myPrinter.close();
				myPrinter = null;
			}
			this.transType = transType;
			this.devAddress = devAddress;
		}
	}

	/**
	 * 连接打印机
	 */
	public boolean connect(ConnectListener listener) {

		// String.valueOf turns a null transType into "null", never an empty string, so only an
		// empty or null devAddress leads to 294.
		if (TextUtils.isEmpty(String.valueOf(transType)) || TextUtils.isEmpty(devAddress)) {
			listener.OnFinish(294);
			return false;
		}
		if (myPrinter == null) {
			myPrinter = new RemotePrinter(transType, devAddress);
		}

		// A printer that is already connected reports 293 without reopening.
		if (myPrinter.isConnected()) {
			listener.OnFinish(293);
			return true;
		}
		// open blocks, which is why PrintYMHelper calls connect on a worker thread. The flag makes
		// sendData refuse a job meanwhile.
		isConnecting = true;
		boolean open = myPrinter.open(openTwoWayFlag);
		isConnecting = false;
		// On success the printer type is cached for getPrinterType, then 291 is reported.
		if (open) {
			printerType = myPrinter.getPrinterType();
			listener.OnFinish(291);
			return true;
		}
		// The listener gets 292 first; then the library's last error code is shown and logged with
		// its message.
		listener.OnFinish(292);
		if (myPrinter != null) {
			int errCode = myPrinter.getLastErrorCode();
			ToastUtils.show("连接异常"+"\n错误码:"+errCode+":"+getErrorMessage(errCode));
			Log.i("映美","错误码:"+errCode+"     "+getErrorMessage(errCode));
		}
		return false;
	}

	public boolean connect1(ConnectListener listener) {

		if (TextUtils.isEmpty(String.valueOf(transType)) || TextUtils.isEmpty(devAddress)) {
			listener.OnFinish(294);
			return false;
		}
		if (myPrinter == null) {
			myPrinter = new RemotePrinter(transType, devAddress);
		}

		if (myPrinter.isConnected()) {
			listener.OnFinish(293);
			return true;
		}
		isConnecting = true;
		boolean open = myPrinter.open(openTwoWayFlag);
		isConnecting = false;
		if (open) {
			printerType = myPrinter.getPrinterType();
			listener.OnFinish(291);
			return true;
		}
		// Same as connect, except that a failed open is reported as 305.
		listener.OnFinish(305);
		int errCode = myPrinter.getLastErrorCode();
		ToastUtils.show("连接异常"+"\n错误码:"+errCode+":"+getErrorMessage(errCode));
		Log.i("映美","错误码:"+errCode+"     "+getErrorMessage(errCode));
		return false;
	}

	/**
	 * 向打印机发送数据
	 */
	public synchronized void sendData(byte[] cmd , Context context) {
		// Checks run in this order: no data, a connect in progress, a send already running (which
		// also posts 326), then no stored address (which posts 296).
		if(cmd == null){
			ToastUtils.show("打印异常，发送数据为空");
			return;
		}
		if(isConnecting){
			ToastUtils.show("打印异常，设备正在连接中请稍后....");
			return;
		}
		if(isSendingData){
			ToastUtils.show("打印异常，设备准备发送数据请稍后....");
			EventBus.getDefault().post(new Event(326));
			return;
		}
		// The address is read again through SpUtils on every send, replacing the one set by
		// initRemotePrinter.
		devAddress = SpUtils.getString("sp_printer_address");
		if (TextUtils.isEmpty(devAddress)) {
			ToastUtils.show("先设置默认打印机");
			EventBus.getDefault().post(new Event(296));
			return;
		}
		if (myPrinter != null) {
			myPrinter.close();
		}
		// Each send closes the previous printer and builds a new one from the current transType
		// and that address. The thread reads the payload from sendData.
		myPrinter = new RemotePrinter(transType, devAddress);
		mContext = context;
		sendData = cmd;
		// Only one send runs at a time through isSendingData, which is checked and set here
		// before the thread starts.
		isSendingData = true;
		sendThread = new SendThread();
		sendThread.start();
	}

	public String getPrinterModel() {
        if (myPrinter == null){
        	return null;
        }
        else{
        	return myPrinter.getPrinterModel();
        }
	}
	
    /**
     * null until a connect succeeds.
     */
    public VAR.PrinterType getPrinterType() {
        return printerType;
    }

	/**
	 * Posts and returns 313 when close succeeds, 320 when it fails, and 304 when no printer
	 * exists. myPrinter keeps its reference in every case.
	 */
	public int close(){

		if(myPrinter != null){
			if(myPrinter.close()){
				EventBus.getDefault().post(new Event(313));
				return 313;
			}else{
				EventBus.getDefault().post(new Event(320));
				return 320;
			}
		}else{
			EventBus.getDefault().post(new Event(304));
			return 304;
		}

	}

	/**
	 * Runs one send job, using the outer myPrinter and sendData fields that were set just before
	 * it started.
	 */
	class SendThread extends Thread{
		/**
		 * pauseThread waits on this lock until onResume calls notifyAll. An interrupt only logs
		 * and returns.
		 */
		private final Object mPauseLock = new Object();
		public void onResume(){
			synchronized (mPauseLock) {
				mPauseLock.notifyAll();
			}
		}
		private void pauseThread(){
			synchronized (mPauseLock) {
				try {
					mPauseLock.wait();
				} catch (InterruptedException e) {
					Log.v("thread", "wait fails");
				}
			}
		}
		@Override
		public void run() {
			// Posts 325 when sending starts.
			EventBus.getDefault().post(new Event(325));
			isSendingData = true;
			int len = 0;
			try {
				// 按 1024 字节分包发送
				List<byte[]> byteList = ByteArrayUtils.fen(sendData,1024);
				// Sums the byte counts the library reports per chunk. A 2500-byte payload goes out
				// as chunks of 1024, 1024 and 452, and counts as a success only if the counts
				// total 2500.
				for (int i = 0;i <byteList.size();i ++) {
					len = len + myPrinter.sendData(byteList.get(i));
				}
				// A full count posts 295 and shows a toast. A short count, or a caught exception,
				// posts 296.
				if(len == sendData.length){
					EventBus.getDefault().post(new Event(295));
					ToastUtils.show("发送成功，请稍后....");
				}else {
					EventBus.getDefault().post(new Event(296));
				}

			} catch (Exception e) {
                e.printStackTrace();
                EventBus.getDefault().post(new Event(296));
            }
			// Cleared after success or a caught exception, which lets the next sendData call
			// through.
			isSendingData = false;
		}
	}

    /**
     * Receives 291, 292, 293, 294 or 305, on the thread that called connect or connect1.
     */
    public interface ConnectListener{
        void OnFinish(int code);
    }
    
}
