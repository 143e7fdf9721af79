package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CustomerDetail : Serializable {
    var carNumber: MutableList<String> = ArrayList()
    var initAmount: String? = null
    var images: List<String>? = null
    var customNo: String? = null
    var customSaveList: List<Employee>? = null
    var customSaveShopList: List<Shop>? = null
    @set:JvmName("setIsShopInitAmount")
    var isShopInitAmount: String? = null
    var shopInitAmountList: List<ShopInitAmount> = ArrayList()
    var typeId: String? = null
    var isOwed: String? = null
    var name: String? = null
    var phone: String? = null
    var riskAmount: String? = null
    var tdate: String? = null
    var billCycleVal: String? = null
    var natives: String? = null
    var typeName: String? = null
    var warningCycleVal: String? = null
    var address: String? = null
    var certIdCard: String? = null
    var certName: String? = null
    var company: String? = null
    var customId: String? = null
    var customShopAmountList: List<CustomerMaxOweSettingEntity>? = null
    var email: String? = null
    var fax: String? = null
    var initNote: String? = null
    var isCanDebt: String? = null
    var isCerted: Boolean = false
    var isLimitOwed: String? = null
    var isShopOwed: String? = null
    var note: String? = null
    var state: String? = null
    var tel: String? = null
    var website: String? = null
    var areaId: String? = null
    var areaName: String? = null
    var billCycleUnit: String? = null
    var displayOrder: String? = null
    var isResetSellPayTdate: String? = null
    var shopIds: List<String>? = null
    var shopInitAmount: String? = null
    var totalOwed: String? = null
    var userIds: List<String>? = null
    var isHaveUnPaySell: String? = null
}
