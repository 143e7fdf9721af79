package cn.evretra.android.saas.sales.entity.recharges

/**
 * Only one of wx_pay_data or ali_pay_data is expected, chosen by pay_type.
 */
class PayInfoBean {
    var pay_status: String? = null //1 已支付 0失败
    var pay_type: String? = null //1 支付宝支付 2微信支付 3weixinApi支付
    var order_id: String? = null //订单号
    var pay_id: String? = null //充值代金券id

    var wx_pay_data: PayData? = null //微信支付
    var ali_pay_data: String? = null //支付宝支付

}
