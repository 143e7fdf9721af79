/*
 * Serializable holder for four nullable lists of Account, CustomerDoc and ClientSellGoodEntity
 * rows; each list stays null until set.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable
import java.util.ArrayList

class ListBean:Serializable {
    var products:ArrayList<Account>? = null
    var checkList: ArrayList<CustomerDoc>? =null
    var give_list:ArrayList<ClientSellGoodEntity>? = null
    var loss_list: ArrayList<ClientSellGoodEntity>? = null
}
