/*
 * Lists the shops a role may use, plus a string flag for switching shops.
 */
package cn.evretra.android.saas.sales.entity

class RoleShopEntity {

    var isCanChangeShop: String? = null
    var shopList: List<Shop>? = null

}
