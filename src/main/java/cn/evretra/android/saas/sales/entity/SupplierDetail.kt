package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class SupplierDetail : Serializable {
    var initAmount: String? = null
    var isShopInitAmount: String? = null
    var name: String? = null
    var initData: List<ShopInitAmount>? = null
    var initNote: String? = null
    var tdate: String? = null
    var cateName: String? = null
    var chargeMan: String? = null
    var phone: String? = null
    var state: String? = null
    var supplierNo: String? = null
    var address: String? = null
    var amountTopay: String? = null
    var areaName: String? = null
    var billCycleVal: String? = null
    var catId: String? = null
    var companyName: String? = null
    var displayOrder: String? = null
    var email: String? = null
    var fax: String? = null
    var note: String? = null
    var supplierId: String? = null
    var tel: String? = null
}
