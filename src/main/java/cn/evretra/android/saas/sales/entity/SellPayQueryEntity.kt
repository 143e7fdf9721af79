package cn.evretra.android.saas.sales.entity

/**
 * Status and type codes are kept as strings, so compare them as text rather than numbers.
 */
data class SellPayQueryEntity (
        var customId: String? = null, //售订单客户ID
        var customName: String? = null,//售订单客户名称
        var dealOrderNo: String? = null,// 售订单号
        var paymentNo: String? = null,//  收款单号
        var amount: String? = null,//  收款金额
        var payId: String? = null,// 支付流水号
        var payStatus: String? = null,// 支付状态 0 待支付 1 成功 -1 失败 重试次数使用完的失败 -2 取消支付
        var payType: String? = null,// 付款方式 1 现金 2 网银 3 预存 12 微信在线支付 13 支付宝在线支付
        var payTime: String? = null// 支付时间
)
