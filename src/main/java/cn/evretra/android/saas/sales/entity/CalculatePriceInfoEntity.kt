package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CalculatePriceInfoEntity : Serializable{
    //结算类型(订单结算)
    var bill_type:String?=null
    /**
     * Display name paired with the bill_type code.
     */
    var bill_type_name:String?=null
    //type 1 运单累计金额(元) 4 原价总计(元) 2 保险累计金额(元) 3 优惠总计(元) 5 应付运输费用(元) 6 增值服务累计金额(元) 8 运输费用 9 关税费用
    // 10 订单总额 11 预付款 12 未付款总额
    var type:String?=null
    //运单累计金额(元)
    var name:String?=null
    //运单累计金额
    var amount:String?=null
    //运单累计退款金额
    var return_amount:String?=null
    //下单方、接单方都隐藏
    var tax_value:String?=null
    //运单状态名称
    var pay_status_name:String?=null
    //金额(分)
    var amount_fen:String?=null
}
