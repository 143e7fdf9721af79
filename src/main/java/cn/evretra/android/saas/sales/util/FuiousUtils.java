/*
 * Starts operations in an external payment activity and reports only whether it could be started.
 * Every request is built by newIntent, which targets a fixed package and activity and adds a
 * version extra. Each method then adds a transName that selects the operation, plus
 * operation-specific extras, and calls startActivityForResult. The outcome comes back through the
 * caller Activity's onActivityResult under the request code passed in, so callers match results by
 * these constants. The return is true once the start call does not throw. It is false when the
 * target activity cannot be found or another exception is printed.
 */
package cn.evretra.android.saas.sales.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import java.text.DecimalFormat;

public class FuiousUtils {
    /**
     * Request codes handed to startActivityForResult; onActivityResult receives the same value
     * with the result.
     */
    public static final int REQUEST_CODE_DEVICE_SIGN_IN = 2100;
    public static final int REQUEST_CODE_DEVICE_CONSUME = 2101;
    public static final int REQUEST_CODE_DEVICE_SETTLEMENT = 2104;
    public static final int REQUEST_CODE_DEVICE_QUERY_TRANSACTION_LIST = 2105;
    public static final int REQUEST_CODE_DEVICE_PARAMS = 2106;
    public static final int REQUEST_CODE_DEVICE_REFUND = 2108;
    /**
     * Sent as the "version" extra on every request built by newIntent.
     */
    private static final String DEVICE_VERSION = "1.5.9";

    /**
     * An explicit component means only that one activity can receive the intent. If it is not
     * installed, ActivityNotFoundException is thrown and the callers return false.
     */
    private static Intent newIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.fuyousf.android.fuious",
                "com.fuyousf.android.fuious.MainActivity"));
        intent.putExtra("version", DEVICE_VERSION);
        return intent;
    }

    private FuiousUtils() {

    }

    public static Boolean signin(Activity context) {
        try {
            Intent i = newIntent();
            i.putExtra("transName", "签到");
            context.startActivityForResult(i, REQUEST_CODE_DEVICE_SIGN_IN);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Boolean params(Activity context) {
        try {
            Intent i = newIntent();
            i.putExtra("transName", "终端参数");
            context.startActivityForResult(i, REQUEST_CODE_DEVICE_PARAMS);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * trace is passed as "oldTrace" to pick the transaction to print. The result arrives under the
     * same request code that params uses.
     */
    public static Boolean print(Activity context, String trace) {
        try {
            Intent i = newIntent();
            i.putExtra("transName", "打印任意一笔");
            i.putExtra("oldTrace", trace);
            context.startActivityForResult(i, REQUEST_CODE_DEVICE_PARAMS);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Boolean consume(Activity context, CharSequence amount) {
        return consume(context, amount, "消费", REQUEST_CODE_DEVICE_CONSUME);
    }

    /**
     * Amount is sent as twelve zero-padded digits in cents. For example, "12.34" gives 1233.9999…
     * after multiplying, which rounds to 1234, so "000000001234" is sent. Empty or unparseable
     * text is sent as all zeros through getDouble.
     */
    public static Boolean consume(Activity context, CharSequence amount, String transName, int requestCode) {
        try {
            DecimalFormat df = new DecimalFormat("000000000000");
            Intent i = newIntent();
            // amount in cents, rounded to avoid floating point loss
            i.putExtra("amount", df.format((int) Math.round(getDouble(amount) * 100)));
            i.putExtra("transName", transName);
            // Flags such as isPrintTicket are passed as the string "false", not as a boolean
            // extra.
            i.putExtra("isPrintTicket", "false");
            context.startActivityForResult(i, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Boolean consumeByWechat(Activity context, CharSequence amount) {
        return consume(context, amount, "微信消费", REQUEST_CODE_DEVICE_CONSUME);
    }

    public static Boolean consumeByAlipay(Activity context, CharSequence amount) {
        return consume(context, amount, "支付宝消费", REQUEST_CODE_DEVICE_CONSUME);
    }

    /**
     * Uses its own request code and also turns off ticket printing.
     */
    public static boolean settlement(Activity context) {
        try {
            Intent i = newIntent();
            i.putExtra("transName", "微信银行卡结算");
            i.putExtra("isPrintTicket", "false");
            context.startActivityForResult(i, REQUEST_CODE_DEVICE_SETTLEMENT);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean queryTransactionList(Activity context) {
        try {
            Intent i = newIntent();
            i.putExtra("transName", "查询数据");
            context.startActivityForResult(i, REQUEST_CODE_DEVICE_QUERY_TRANSACTION_LIST);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean refundToWechat(Activity context, String invoice, String trace) {
        return refund(context, "微信退款", invoice, trace);
    }

    public static boolean refundToAlipay(Activity context, String invoice, String trace) {
        return refund(context, "支付宝退款", invoice, trace);
    }

    /**
     * invoice goes out as "orderNumber" and trace as "oldTrace". Ticket printing and the
     * manager-password flag are both sent as "false". Every refund variant reports back under
     * REQUEST_CODE_DEVICE_REFUND.
     */
    public static boolean refund(Activity context, String transName, String invoice, String trace) {
        try {
            Intent i = newIntent();
            i.putExtra("transName", transName);
            i.putExtra("orderNumber", invoice);
            i.putExtra("oldTrace", trace);
            i.putExtra("isPrintTicket", "false");
            i.putExtra("isManagePwd", "false");
            context.startActivityForResult(i, REQUEST_CODE_DEVICE_REFUND);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 消费撤销
     *
     * @param context
     * @param invoice
     * @param trace
     * @return
     */
    public static boolean refund(Activity context, String invoice, String trace) {
        // Same request as the other refunds, with only the operation name changed.
        return refund(context, "消费撤销", invoice, trace);
    }

    /**
     * Null, empty or unparseable text, and any other parse exception, all give 0.
     */
    private static Double getDouble(CharSequence amount) {
        try {
            if (!TextUtils.isEmpty(amount)) {
                return Double.valueOf(Double.parseDouble(amount.toString()));
            }
        } catch (Exception e) {
        }
        return Double.valueOf(0);
    }
}
