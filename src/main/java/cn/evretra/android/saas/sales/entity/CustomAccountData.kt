/*
 * Pairs a customer's id, name and receivable amount with an id list that starts empty, not null.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable
import java.util.ArrayList

class CustomAccountData : Serializable{
   var ids = ArrayList<String>()
   var custom_id:String? = null
    var custom_name:String? = null
    var amount_receivable:String? = null
}
