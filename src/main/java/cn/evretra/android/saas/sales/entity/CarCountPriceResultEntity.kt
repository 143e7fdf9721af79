package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CarCountPriceResultEntity : Serializable {
    /*
    distance_total	string	订单总公里数(公里	")
    price_calculate_id	string	算价ID
    total_price	string	订单总额(元	")
    calculate_price_info [     //运单计费信息
    {
    name	string	金额名称
    amount	string	金额
    return_amount	string	退款金额(已支付状态下返回)
    tax_value	string	运单税费	0
    列表为空的字段规则如下
    运单累计金额(元)运单累计金额
    运单累计退款金额(已支付状态下返回)
    下单方、接单方都隐藏运单税费
    运单状态名称pay_status_name
    types中的有运单金额、优惠总计、运输费用、运输退款费用(已支付状态下返回)
    平台利润、订单总额、应付总金额(未付款状态下返回)（隐藏）
    退款总金额(已支付状态下返回)注：9个字段显示
    运单金额、保险费用、钥匙托管费、调度费
    支付平台利润(平台手续)费、关税费用、优惠总计(优惠券额度)、订单总额
    应付总金额、退款总金额
    列表中出现说明文字：运单状态    运单状态名称如果有退款 再循环退款金额    退款金额  根据type判断循环显示 具体看原型
    }
    ]
    coupon_pay_price	string	使用优惠券金额(元)
    * */
    var total_price:String? = null
    /**
     * Coupon chosen for this price result; it may be null when no coupon is applied.
     */
    var coupon_item: CouponSelectEntity? = null
    /**
     * Both lists use CalculatePriceInfoEntity, and each row's type code decides how it is
     * displayed.
     */
    var calculate_price_info: List<CalculatePriceInfoEntity>? = null//未付款
    var unpay_amount_list: List<CalculatePriceInfoEntity>? = null//支付剩余金额信息
    var price_calculate_id:String? = null
    var coupon_pay_price:String? = null
    var car_info:String?=null
    var distance_total:String?=null//订单总公里数(公里)
    /**
     * Amount to pay once the coupon amount has been taken into account.
     */
    var need_pay_price:String? = null  //支付的金额 为了获取优惠券金额之后优惠和支付金额组成
}
