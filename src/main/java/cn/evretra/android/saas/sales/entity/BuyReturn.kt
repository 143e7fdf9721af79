/*
 * Holds one purchase-return record as nullable strings, plus a nested package and weight tally.
 * Its only logic is stateText, which maps the state code to a Chinese label and falls back to 未知
 * for null or any code it does not list.
 */
package cn.evretra.android.saas.sales.entity

/**
 * 采购退货
 */
open class BuyReturn {
    var accountId: String? = null// = "24901",
    var auditTime: String? = null// = "",
    var auditUserId: String? = null// = "",
    var batchNumber: String? = null// = "",
    var buyId: String? = null// = "479fbcddc7fc474fb36b9e0703e8db32",
    var buyUserName: String? = null
    var companyId: String? = null// = "51557",
    var createTime: String? = null// = "2019-09-11 14:08:52",
    var createUserId: String? = null// = "34409,54382",
    var defineReason: String? = null// = "不好",
    var isDeleted: String? = null// = "0",
    var note: String? = null// = "备注",
    var orderNo: String? = null// = "TH2019091114084874",
    /**
     * This nested tally is a separate object from the top-level totalPackage and totalWeight, and
     * nothing here keeps the two in step.
     */
    var productCount: ProductCount? = null
    var reasonId: String? = null// = "ghjghj",
    var receivedAmount: String? = null// = "0.00",
    var returnId: String? = null// = "63ade150bf1c46c1a4709eba209f92a1",
    var shopName: String? = null// = "三号店",
    /**
     * stateText turns this code into a label: "1" gives 退货待审核, while "2" or null gives 未知.
     */
    var state: String? = null// = "3",
    var supplierId: String? = null// = "11",
    var supplierName: String? = null// = "商家2",
    var tdate: String? = null// = "11081",
    /**
     * The amounts stay strings, so any arithmetic must parse them first; nothing here converts
     * them.
     */
    var totalAmount: String? = null// = "13356.57",
    var totalPackage: String? = null// = "80.50",
    var totalReduceAmount: String? = null// = "0.00",
    var totalWeight: String? = null// = "230.00",
    var warehouseId: String? = null// = "11039",
    var warehouseName: String? = null// = "收货仓库3"

    // 0--已退货，1--退货待审核，3--草稿,8--撤销待审核，7--已撤销
    val stateText: String
        get() = when (state) {
            "0" -> {
                "已退货"
            }
            "1" -> {
                "退货待审核"
            }
            "3" -> {
                "草稿"
            }
            "8" -> {
                "撤销待审核"
            }
            "7" -> {
                "已撤销"
            }
            else -> {
                "未知"
            }
        }

    /**
     * A plain holder whose two fields default to null independently of the outer record's fields.
     */
    class ProductCount {
        var totalPackage: String? = null// "21.00",
        var totalWeight: String? = null// "291.00"
    }
}
