/*
 * Takes card or QR payments through a payment service on the device, bound by intent action and
 * package. purchase binds a fresh ServiceConnection, builds a common request and a payment request
 * holding the amount and one transaction type, and starts the transaction. The service's finish
 * callback is moved to the UI thread, where the connection is released, all result bundles are
 * merged and logged with the card number masked, and the listener's onSucceed or onFailed is
 * called according to the RESULT code. check only binds, and leaves the connection to the caller.
 */
package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import cn.evretra.android.saas.sales.R;

import com.icbc.smartpos.transservice.aidl.ITransService;
import com.icbc.smartpos.transservice.aidl.TransHandler;

import java.util.ArrayList;

/** 银行卡刷卡工具
 */

public class TerminalUtils {

    /**
     * Private, so the class is used only through its static methods.
     */
    private TerminalUtils() {
    }

    /** 检查服务
     * @param activity 上下文
     */
    public static void check(final Activity activity, ServiceConnection serviceConnection) {
        // Uses the same action and package as purchase; the caller owns serviceConnection and its
        // unbinding.
        Intent intent = new Intent();
        intent.setAction("com.icbc.smartpos.transservice.TransService");
        intent.setPackage("com.icbc.smartpos.bankpay");
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /** 刷卡类型
     */
    public enum Type {
        /**
         * The string, not the constant name, is what purchase sends: Card sends "PURCHASE" and
         * Scan sends "QRPURCHASE".
         */
        Card("PURCHASE"),//刷卡
        Scan("QRPURCHASE"),//扫码
        Null("NULL");//无

        /**
         * Read as type.name, a field separate from Enum.name(), which would give "Card" instead.
         */
        String name;

        Type(String name) {
            this.name = name;
        }
    }

    /**
     * Both callbacks receive the merged result Bundle; onFailed also gets an empty Bundle when
     * starting the transaction throws.
     */
    public interface OnResultListener {
        void onSucceed(Bundle result);

        void onFailed(Bundle result);
    }

    /** 付款
     * @param activity 上下文
     * @param money 实付款（分）
     * @param onResultListener 支付执行结果回调
     */
    public static void purchase(final Activity activity, long money, Type type, final OnResultListener onResultListener) {
        Intent intent = new Intent();
        intent.setAction("com.icbc.smartpos.transservice.TransService");
        intent.setPackage("com.icbc.smartpos.bankpay");
        // A new anonymous connection is made on each call, so each purchase has its own binding to
        // release.
        activity.bindService(intent, new ServiceConnection() {
            //服务绑定成功
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Captured so that the UI-thread runnable and the catch block unbind this exact
                // connection.
                final ServiceConnection connection = this;
                try {
                    // For Type.Null the service is unbound again and no transaction is started.
                    if (type == Type.Null) {//如果是无,没法使用银行卡的服务
                        activity.unbindService(connection);
                        return;
                    }
                    Toast.makeText(activity, "终端服务绑定成功", Toast.LENGTH_SHORT).show();
                    // APP_NAME comes from the app_name string resource, and AIDL_VER names the
                    // interface version the request is built for.
                    Bundle commRequest = new Bundle();
                    //APP_NAME：接入该服务的商家应用的名称
                    commRequest.putString("APP_NAME", activity.getResources().getString(R.string.app_name));
                    commRequest.putString("AIDL_VER", "V0.0.11");//AIDL接口版本号
                    Bundle entryPayRequest = new Bundle();
                    // money is in the smallest currency unit, for example 1234 for 12.34.
                    entryPayRequest.putLong("AMOUNT", money);//单位为分
                    ArrayList<String> TRANS_LIST = new ArrayList<>();
                    // TRANS_LIST holds one entry, the name field of the Type.
                    TRANS_LIST.add(type.name);
                    entryPayRequest.putStringArrayList("TRANS_LIST", TRANS_LIST);
                    // For a remote call, onFinish runs on a binder thread, which is why its work
                    // is posted with runOnUiThread before it touches the activity or the listener.
                    ITransService.Stub.asInterface(service).startTrans("MULTI_PURCHASE", commRequest, entryPayRequest, new TransHandler.Stub() {
                        @Override
                        public void onFinish(final Bundle baseResult, final Bundle transResult, final Bundle extraInfo) throws RemoteException {
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // A destroyed activity has already dropped its bindings.
                                    if (!activity.isDestroyed()) {
                                        activity.unbindService(connection);
                                    }
                                    // putAll copies baseResult, then transResult and extraInfo
                                    // when present; a key repeated in a later bundle overwrites
                                    // the earlier value.
                                    Bundle bundle = new Bundle();
                                    bundle.putAll(baseResult);
                                    StringBuilder result = new StringBuilder();
                                    result.append("\n---------------------------------\n");
                                    String description = baseResult.getString("DESCRIPTION");
                                    String transTime = baseResult.getString("TRANS_TIME");
                                    String custName = baseResult.getString("CUST_NAME");
                                    String custNo = baseResult.getString("CUST_NO");
                                    String termNo = baseResult.getString("TERM_NO");
                                    result.append("交易状态：").append(description).append("\n");
                                    result.append("交易时间：").append(transTime).append("\n");
                                    result.append("商户名称：").append(custName).append("\n");
                                    result.append("商户号：").append(custNo).append("\n");
                                    result.append("终端号：").append(termNo).append("\n");
                                    // A null transResult is reported as a cancelled transaction,
                                    // and only baseResult and any extraInfo fields reach the
                                    // listener.
                                    if (transResult == null) {
                                        result.append("交易方式：").append("用户取消交易").append("\n");
                                    } else {
                                        bundle.putAll(transResult);
                                        String payType = transResult.getString("PAY_TYPE");
                                        result.append("交易方式：").append(payType).append("\n");
                                        long amount = transResult.getLong("AMOUNT");
                                        result.append("交易金额：").append(amount).append("\n");
                                        String refNo = transResult.getString("REF_NO");
                                        result.append("检索参考号：").append(refNo).append("\n");
                                        String qrCode = transResult.getString("QRCODE_ORDER");
                                        result.append("二维码：").append(qrCode).append("\n");
                                        Long qrType = transResult.getLong("QR_TYPE");
                                        result.append("二维码种类：").append(qrType).append("\n");
                                    }

                                    if (extraInfo == null) {
                                        result.append("交易介质：").append("用户取消").append("\n");
                                    } else {
                                        bundle.putAll(extraInfo);
                                        // Bundle.getLong returns 0 for a missing INPUT_MODE, so
                                        // its absence is shown as mode "0", the cancelled label.
                                        String str = "" + extraInfo.getLong("INPUT_MODE");
                                        String inputMode = getInputModeText(str);
                                        result.append("交易介质：").append(inputMode).append("\n");
                                        String carNo = extraInfo.getString("PAN");
                                        // The PAN is masked before it goes into the log text; the
                                        // unmasked value still travels in the bundle.
                                        result.append("银行卡|二维码：").append(maskPan(carNo)).append("\n");
                                    }
                                    result.append("---------------------------------");
                                    Log.i("debug-app", "" + result.toString());
                                    // RESULT 0 means success; since getLong also yields 0 when
                                    // RESULT is missing, such a result also goes to onSucceed.
                                    if (baseResult.getLong("RESULT") == 0) {
                                        onResultListener.onSucceed(bundle);
                                    } else {
                                        onResultListener.onFailed(bundle);
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // Any exception while building or starting the request unbinds the connection
                    // and reports failure with an empty Bundle.
                    e.printStackTrace();
                    activity.unbindService(connection);
                    onResultListener.onFailed(new Bundle());
                }
            }

            //服务断开
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only a toast is shown and neither listener callback is called, so a purchase cut
                // off here gets no result.
                Toast.makeText(activity, "终端服务中断", Toast.LENGTH_SHORT).show();
            }
        }, Context.BIND_AUTO_CREATE);
    }

    //卡号只保留末四位
    private static String maskPan(String pan) {
        if (pan == null) {
            return null;
        }
        // Keeps the last four characters only when there are more than four: "1234567890" gives
        // "******7890", "1234" gives "****", and "" gives "".
        int keep = pan.length() > 4 ? 4 : 0;
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < pan.length() - keep; i++) {
            masked.append('*');
        }
        return masked.append(pan.substring(pan.length() - keep)).toString();
    }

    //获取 交易介质
    private static String getInputModeText(String key) {//0用户取消，1刷卡，2插卡，3挥卡，4手输卡号，5二维码
        String text;
        // Maps the INPUT_MODE text to a label; any value outside 0 to 5 falls to the default
        // label.
        switch (key) {
            case "0":
                text = "用户取消";
                break;
            case "1":
                text = "刷卡";
                break;
            case "2":
                text = "插卡";
                break;
            case "3":
                text = "挥卡";
                break;
            case "4":
                text = "手输卡号";
                break;
            case "5":
                text = "二维码";
                break;
            default://未知介质
                text = "请联系收银员";
                break;
        }
        return text;
    }
}
