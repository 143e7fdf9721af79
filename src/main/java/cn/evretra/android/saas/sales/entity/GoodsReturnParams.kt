/*
 * Carries the fields of one return request line, all nullable strings so that unset values stay
 * null.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

class GoodsReturnParams {
    var id: String? = null//销售单ID
    var productId: String? = null//产品id
    var weight: String? = null//重量
    var price: String? = null//售价 元
    var batchNumber: String? = null//批次号
    /**
     * Kotlin reserves package as a keyword, so the JSON key package maps to this field.
     */
    @SerializedName("package")
    var packageValue: String? = null//箱数
    /**
     * Read and written only through isFixed() and setFixed(), both of which take or return a
     * string.
     */
    private var isFixed: String? = null//是否固定
    var amount: String? = null//金额
    var sellProductId: String? = null//整件销售单ID
    var boardId: String? = null
    var agentSellId: String? = null
    var unitLevel: String? = null
    var unitId: String? = null

    fun isFixed(): String? {
        return isFixed
    }

    fun setFixed(fixed: String?) {
        isFixed = fixed
    }

}
