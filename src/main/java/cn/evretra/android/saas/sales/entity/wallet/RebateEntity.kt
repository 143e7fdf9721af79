/*
 * One rebate record: an integer type, a float amount, a title, a remark and two time strings.
 */
package cn.evretra.android.saas.sales.entity.wallet

class RebateEntity {

    var type:Int = 0
    var rebate:Float = 0.0f
    var title:String? = null
    var remark:String? = null
    var successAt:String? = null
    var finishedAt:String? = null
}
