/*
 * Holds one customer row for an indexed list, with fields kept as strings. Most fields are
 * nullable, while the amount fields default to "0".
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean

class Customer2 : BaseIndexPinyinBean() {
    var customId: String? = null
    var atime: String? = null
    var name: String? = null
    @SerializedName("owedCount")
    var owedCount: String? = null

    /**
     * Gson reads and writes this field under the JSON key isUpdate, so the Kotlin property name
     * can change freely.
     */
    @SerializedName("isUpdate")
    var updateable: String? = null
    var customNo: String? = null
    var typeName: String? = null
    var typeId: String? = null
    var initAmount: String = "0"
    var phone: String? = null
    var company: String? = null
    var isShopInitAmount: String? = null
    var billCycleVal: String? = null
    var state: String? = null

    var amountOwed : String="0"
    var riskAmount : String="0"
    var totalOwed : String="0"
    var certStatus: String? = null

    /**
     * 认证状态：1认证
     */
    fun isCerted() = certStatus == "1"

    var certName: String? = null
    var firstChar: Char? = null
    var isStar: Int = -1
    /**
     * A null name becomes an empty string, so the index library is never handed null.
     */
    override fun getTarget(): String = name ?: ""
    var isLastItem: Boolean = false
}
