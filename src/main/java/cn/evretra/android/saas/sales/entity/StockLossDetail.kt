/*
 * The detail of one stock loss order. It holds its GoodsItem lines, totals of amount, weight and
 * packages, warehouse and shop with address and phone, applicant, creator and person in charge,
 * dates, state with its text, and a list of action strings.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class StockLossDetail : Serializable {
    /**
     * This starts as an empty list, so reading it needs no null check before data is assigned.
     */
    var products: List<GoodsItem> = arrayListOf()
    var state: String? = null
    var totalAmount: String? = null
    var totalWeight: String? = null
    var actions: List<String>? = null
    var note: String? = null
    var orderNo: String? = null
    var warehouseName: String? = null
    var address: String? = null
    var applicantName: String? = null
    var chargeUserName: String? = null
    var createTime: String? = null
    var createUserName: String? = null
    var shopName: String? = null
    var tdate: String? = null
    var tel: String? = null
    var totalPackage: String? = null
    var applicantId: String? = null
    var stateText: String? = null
    var warehouseId: String? = null
}
