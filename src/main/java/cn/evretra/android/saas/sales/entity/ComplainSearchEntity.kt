/*
 * Carries the filters for a complaint search as nullable strings and is Serializable, so it can be
 * passed as a whole object. Most ids pair with a matching name field.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.saas.sales.util.DateUtil

import java.io.Serializable

class ComplainSearchEntity: Serializable {
    var complainUserId:String? = null
    var complainUserName:String? = null
    var buyOrderNo:String? = null
    var dealState:String? = null
    var dealStateName:String? = null
    var orderNo:String? = null
    /**
     * Both dates come from DateUtil once, when the object is created; setting null later clears
     * them.
     */
    var endDate:String? = DateUtil.getDate()
    var beginDate:String? = DateUtil.getFirstDayOfMonth()
    var product_id:String? = null
    var product_name:String? = null
    var batchNumberId:String? = null
    var batchNumberName:String? = null
    var supplierId:String? = null
    var supplierName:String? = null
}
