/*
 * Holds the parameters for returning borrowed plastic boxes, as a serializable bean whose fields
 * are set one by one.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/**
 * 塑料筐归还参数
 * */
class PlasticBoxReturn : Serializable {
    var account_id: String? = null  /*操作人id*/
    var custom_id: String? = null  /*客户id*/
    var return_id: String? = null /*借用单号*/
    var tdate: String? = null /*归还时间*/
    /**
     * Starts as an empty list instead of null, so returned items can be added directly.
     */
    var metarials: ArrayList<PlasticBox> = arrayListOf()
    var paid_amount: String? = ""
    var note: String? = ""/*备注*/
    var order_no: String? = ""  /*订单编号*/
    var shop_id: String = ""  /*门店id*/
}
