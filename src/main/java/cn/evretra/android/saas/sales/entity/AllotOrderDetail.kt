/*
 * Holds one stock-transfer order between two warehouses as read back for display, including its
 * goods lines and extra charges. The state code maps to a Chinese label through stateText. The
 * three price-visibility flags are fixed at "1" and never change.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AllotOrderDetail: Serializable {

    /**
     * 可编辑的可能取值：0.不可编辑 1.可编辑
     */
    var canEditPrice: String? = null
        /**
         * A private setter means only code inside this class can assign it, so callers can read
         * the flag but not change it.
         */
        private set
    var actions: List<String>? = null
    var allotId: String? = null//单据ID
    var state: String? = null//状态
    var outWarehouseId: String? = null//调出仓库
    var outWarehouseName:String? = null
    var inWarehouseId: String? = null//调入仓库
    var inWarehouseName:String? = null
    var tdate: String? = null //调拨日期
    var totalAmount: String? = null//调拨总金额
    var totalPackage: String? = null//调拨总件数
    var totalWeight: String? = null//调拨总重量
    var orderNo: String? = null//单号
    var accountId: String? = null //经办人ID
    var accountName: String? = null
    var createUserId: String? = null //制单人ID
    var createUserName: String? = null
    var note: String? = null//备注
    var createTime: String? = null//创建时间
    //价格显示权限 1有权限 0无权限
    val priceShow: String = "1"
    //成本价格显示权限 1有权限 0无权限
    val costPriceShow: String = "1"
    //销售价显示权限 0：无权限 1：有权限
    val adjustPriceShow: String = "1"
    /**
     * The goods list and extra-charge list are private and have no setter. Outside code only reads
     * them through getProducts and getOtherAmount.
     */
    private var products: List<AllotOrderGoods>? = null
    /**
     * This is a single string amount. The list of ExtraCharge items is held separately in
     * otherAmount.
     */
    var other_amount: String? = null
    private var otherAmount: List<ExtraCharge>? = null


    /**
     * Derived on every read from state, for example "8" gives 撤销待审核. Null or any unlisted code
     * falls to 未知.
     */
    val stateText: String
        get() {
            return when (state) {
                "3" -> "草稿"
                "0" -> "已调拨"
                "7" -> "已撤销"
                "8" -> "撤销待审核"
                else -> "未知"
            }
        }

    fun getProducts(): List<AllotOrderGoods>? {
        return this.products
    }


    fun getOtherAmount(): List<ExtraCharge>? {
        return this.otherAmount
    }
}
