/*
 * Gson model for one element of the compensation list sketched in the KDoc; property names copy
 * the JSON keys exactly, so no @SerializedName is needed.
 */
package cn.evretra.android.saas.sales.entity

/**
[
{
"account_id":"",
"account_name":""
"compensation_id":"",
"compensation_state":"",
"compensation_state_name":"",
"complain_id":"",
"complain_order_no":"",
"note":"",
"order_no":"",
"product_list":"",
"products":[],
"receive_amount":"",
"shop_id":"",
"state":"",
"state_name":"",
"supplier_id":"",
"supplier_name":"",
"tdate":"",
"total_amount":"",
"user_id":"",
"user_name":""
}
]
 */
class ReplenishMoneyItem  {
    var account_id:String?=null
    var account_name:String?=null
    var compensation_id:String?=null
    var compensation_state:String?=null
    var compensation_state_name:String?=null
    var complain_id:String?=null
    var complain_order_no:String?=null
    var note:String?=null
    var order_no:String?=null
    /**
     * A plain string kept alongside the structured products list below.
     */
    var product_list:String?=null
    var products: List<GoodsItem> ?=null
    /**
     * Amounts are held as strings just as they arrive, so they must be parsed before any
     * arithmetic.
     */
    var receive_amount:String?=null
    var shop_id:String?=null
    var state:String?=null
    var state_name:String?=null
    var supplier_id:String?=null
    var supplier_name:String?=null
    var tdate:String?=null
    var total_amount:String?=null
    var user_id:String?=null
    var user_name:String?=null
}
