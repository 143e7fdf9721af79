/*
 * Supplier row for a pinyin-indexed list. The index base class reads getTarget, which returns the
 * name. Equality and hashing use only supplierId, so two objects with the same id count as one in
 * sets and map keys, whatever their other fields.
 */
package cn.evretra.android.saas.sales.entity

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean

import java.io.Serializable

/**
 * 供应商实体
 */
class Supplier : BaseIndexPinyinBean(), Serializable {

    var supplierId: String? = null
    var amountPayable: String? = null
    var amountPaid: String? = null
    var name: String? = null
    var chargeMan: String? = null
    var billCycleVal: String? = null
    var phone: String? = null
    var state: String? = null
    var amountTopay: String? = null //还需支付
    var initAmount: String? = null
    var tdate: String? = null
    var initNote: String? = null
    var supplierNo: String? = null
    var isUpdate: String? = null//修改
    var isLastItem: Boolean = false //ui来的参数
    var catName: String? = null //分类名称

    /**
     * @Title: equals
     * @param: other
     * @return: boolean
     * @Description: 按 supplierId 判断是否相同
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so an instance of a subclass never equals a Supplier.
        if (javaClass != other?.javaClass) return false

        other as Supplier

        // Two suppliers whose ids are both null compare equal.
        if (supplierId != other.supplierId) return false

        return true
    }

    override fun hashCode(): Int {
        // Matches equals: a null id hashes to 0.
        return supplierId?.hashCode() ?: 0
    }

    /**
     * 自定义比较字段
     */
    override fun getTarget(): String {
        // A null name becomes empty, so the index bean always gets a non-null target.
        return name ?: ""
    }

    override fun toString(): String {
        // Leaves out isLastItem and catName.
        return "Supplier(supplierId=$supplierId, amountPayable=$amountPayable, amountPaid=$amountPaid, name=$name, chargeMan=$chargeMan, billCycleVal=$billCycleVal, phone=$phone, state=$state, initAmount=$initAmount, tdate=$tdate, initNote=$initNote, supplierNo=$supplierNo, amountTopay=$amountTopay, isUpdate=$isUpdate)"
    }

}
