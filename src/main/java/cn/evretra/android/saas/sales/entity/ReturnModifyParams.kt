/*
 * Request body for editing a return, including its product list.
 */
package cn.evretra.android.saas.sales.entity

class ReturnModifyParams {
    var returnId:String?=null
    var accountId:String?=null
    var paidAmount:String?=null
    var returnProductList:List<GoodsReturnParams>?=null
}
