/*
 * Models a customer as a Serializable pinyin-index bean, where getTarget supplies the text for the
 * base class and firstChar can switch it to the "#" group. Amount fields default to "0" rather
 * than null. Gson maps the JSON key isUpdate onto updateable.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean

import java.io.Serializable

//客户的bean
open class Customer : BaseIndexPinyinBean(), Serializable {
    var customId: String? = null
    var customNo: String? = null
    var name: String? = null
    var phone: String? = null
    var company: String? = null
    var atime: String? = null
    var natives: String? = null
    var certIdCard: String? = null
    var certName: String? = null
    var certStatus: String? = null

    /**
     * Only the exact string "1" counts as certified; null or any other value gives false.
     */
    fun isCerted():Boolean{
        return certStatus == "1"
    }
    var state: String? = null
    var typeId: String? = null
    var typeName: String? = null
    var owedCount: String? = null//单数（欠款的）
    /**
     * These four amounts start as "0", not null.
     */
    var amountOwed: String = "0"
    var riskAmount: String = "0"
    var totalOwed: String = "0"
    var initAmount: String = "0"
    var isShopInitAmount: String? = null//设置了自定义初始额度的客户：0（客户没自定义初始额度），1（客户设置了自定义初始额度）
    var isShopOwed: String? = null //设置了自定义最大欠款额度的客户：0（客户没自定义最大欠款额度），1（客户设置了自定义最大欠款额度）
    var customShopAmountList: List<CustomerMaxOweSettingEntity>? = null //每个门店额度设置的实体
    var userIds: List<String>? = null
    @SerializedName("isUpdate")
    var updateable: String? = null
    var billCycleVal: String? = null //账单发送日限制日期
    var warningCycleVal: String? = null //预警发送日限制日期
    var todayAmountOwed: String? = null // 今天欠款金额
    var todayReceiptAmount: String? = null // 收款额

    var isChecked = false
    var isStar:Int = -1//是否是星标客户
    /**
     * When firstChar is '#', every such customer gets the same target "#". A null firstChar is not
     * '#', so the name is used, and a null name becomes "".
     */
    override fun getTarget(): String {
        if (firstChar != '#') {
            return name ?: ""
        } else {
            return "#"
        }
    }
    var firstChar:Char? = null
}
