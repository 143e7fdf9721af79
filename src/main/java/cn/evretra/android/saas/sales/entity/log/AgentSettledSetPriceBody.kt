/*
 * Carries the settlement pricing for one log detail: unit and total settle price, the original
 * sold price, the rounding rules and the weight unit, all as nullable strings.
 */
package cn.evretra.android.saas.sales.entity.log

data class AgentSettledSetPriceBody(
        var id:String? =null,//日志明细ID
        var settle_price:String? =null,//结算单价
        var settle_amount:String? =null,//结算总价
        var sold_price:String? =null,//原出售价格
        var rounding_type:String? =null,//取整类型
        var rounding_method:String? =null,//舍入方式
        var precision:String? =null,//舍入保留小数位数
        var sell_weight_unit:String? =null//重量单位
)
