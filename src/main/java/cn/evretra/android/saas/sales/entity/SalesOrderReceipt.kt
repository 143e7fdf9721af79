/*
 * Holds one payment record whose snake_case properties match the received keys, and turns pay_type
 * into a display icon and a localized label. Both getters compare pay_type against the same codes
 * in the same order. The label is resolved through a Context taken from SaasSalesApp.mContext when
 * the object is created.
 */
package cn.evretra.android.saas.sales.entity

import android.content.Context

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.util.Constant

/**
 * 收款记录
 */

class SalesOrderReceipt {
    var payment_no: String? = null
    var order_id: String? = null
    var deal_order_no: String? = null
    var amount: String? = null
    var pay_type: String? = null
    var custom_name: String? = null
    var pay_status: String? = null
    var result_msg: String? = null
    var pay_time: String? = null
    var context: Context = SaasSalesApp.mContext

    val payIcon: Int
        get() {
            // Starts at the cash icon, so a null or unmatched pay_type ends with it, and so does
            // "9".
            var resId = R.mipmap.ic_pay_type_cash
            if (pay_type == Constant.PAY_TYPE_ALIPAY) {
                resId = R.mipmap.ic_pay_type_alipay
            } else if (pay_type == Constant.PAY_TYPE_WECHAT) {
                resId = R.mipmap.ic_pay_type_wechat
            } else if (pay_type == "9") {
                resId = R.mipmap.ic_pay_type_cash
            } else if (pay_type == Constant.PAY_TYPE_POS) {
                resId = R.mipmap.ic_pay_type_pos
            }
            return resId
        }

    val formatPayType: String
        get() {
            if (pay_type == Constant.PAY_TYPE_ALIPAY) {
                return context.getString(R.string.str_pay_type_ailpay)
            } else if (pay_type == Constant.PAY_TYPE_WECHAT) {
                return context.getString(R.string.str_pay_type_wechat)
            } else if (pay_type == "9") {
                return context.getString(R.string.str_pay_type_cash)
            } else if (pay_type == Constant.PAY_TYPE_POS) {
                return context.getString(R.string.str_pay_type_pos)
            } else {
                // Null or unmatched codes fall back to the cash label, matching the fallback in
                // payIcon.
                return context.getString(R.string.str_pay_type_cash)
            }
        }
}
