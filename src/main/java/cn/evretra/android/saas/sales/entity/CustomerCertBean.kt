/*
 * Groups nullable string fields for customer certification, with no logic.
 */
package cn.evretra.android.saas.sales.entity

class CustomerCertBean {
     var phone:String?=null
    var seal_url:String?=null
    var sign_id:String?=null
    var key:String?=null//区分
}
