/*
 * One Serializable recharge payment record. Statuses and types are stored as string codes, and
 * helper methods turn pay_status and pay_type into display text.
 */
package cn.evretra.android.saas.sales.entity.recharges

import java.io.Serializable

class RechargeRecordBean : Serializable {

    /**
     * id
     */
    var pay_id: String? = null
    /**
     * 用户id
     */
    var user_id: String? = null
    /**
     * 订单号
     */
    var order_sn: String = ""
    /**
     * 订单金额
     */
    var total_amount: String? = null
    /**
     * 0:未支付 1已支付 -1支付错误 -2 取消 -3已关闭已过期
     */
    var pay_status: String? = null
    /**
     * 1:支付宝支付 2:微信支付 3:Weixin API支付 4:交易失败
     */
    var pay_type: String? = null
    /**
     * 支付时间
     */
    var pay_time: String? = null
    /**
     * 创建时间
     */
    var create_time: String? = null
    /**
     * 更新时间
     */
    var update_time: String? = null
    /**
     * 付款设备   1安卓 2ios 3网页
     */
    var pay_client: String? = null
    /**
     * 服务id
     */
    var user_service_idid: String? = null
    /**
     * 剩余合证数
     */
    var certification_num: String? = null
    /**
     * 剩余签证数
     */
    var sign_num: String? = null
    /**
     * 充值金额
     */
    var pay_amount: String? = null
        get() {
            // Falls back to total_amount when no pay amount is set; for example, a null pay_amount
            // with total_amount "99" reads as "99".
            return field ?: total_amount
        }

    fun getPay_state_text(): String {
        // Any status other than "1", including "0", "-2" or null, shows as payment failed.
        return if (pay_status == "1") "已支付" else "支付失败"
    }

    fun isPayed(): Boolean {
        return pay_status == "1"
    }

    fun getPay_type_text(): String {
        // Only codes "2" and "1" get labels; "3", "4" and null return an empty string.
        if (pay_type == "2") {
            return "微信"
        } else if (pay_type == "1") {
            return "支付宝"
        }
        return ""
    }
}
