/*
 * Extends the base customer record with its detail fields. These cover vehicle numbers, images,
 * linked employees and shops, per-shop opening balances, and contact, area and billing settings.
 * Most flags, such as isOwed, isCanDebt and isLimitOwed, arrive as strings. The one exception is
 * isCerted, which is a Boolean.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CustomerDetail : Customer(), Serializable {
    /**
     * This list and shopInitAmountList have non-null types and start empty. Reading them therefore
     * needs no null check.
     */
    var carNumber: MutableList<String> = ArrayList()
    var images: List<String>? = null
    var customSaveList: List<Employee>? = null
    var customSaveShopList: List<Shop>? = null
    var shopInitAmountList: List<ShopInitAmount> = ArrayList()
    var isOwed: String? = null
    var tdate: String? = null
    var address: String? = null
    var email: String? = null
    var fax: String? = null
    var initNote: String? = null
    var isCanDebt: String? = null
    /**
     * Java callers see this getter as getIsCerted rather than isCerted.
     */
    @get:JvmName("getIsCerted")
    var isCerted: Boolean = false
    var isLimitOwed: String? = null
    var note: String? = null
    var tel: String? = null
    var website: String? = null
    var areaId: String? = null
    var areaName: String? = null
    var billCycleUnit: String? = null
    var displayOrder: String? = null
    var isResetSellPayTdate: String? = null
    var shopIds: List<String>? = null
    @set:JvmName("setShopInitAmountValue") // Customer.isShopInitAmount has setShopInitAmount
    var shopInitAmount: String? = null
    var isHaveUnPaySell: String? = null
}
