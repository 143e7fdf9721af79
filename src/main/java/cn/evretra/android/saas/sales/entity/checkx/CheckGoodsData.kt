/*
 * Splits a check's products into one manual part and a list of titled automatic groups.
 */
package cn.evretra.android.saas.sales.entity.checkx

class CheckGoodsData {

    var checkId: String? = null

    var manual: CheckGoodsManualData? = null

    var auto: List<CheckGoodsGroup> = arrayListOf()

    override fun toString(): String {
        return "CheckGoodsData(auto=$auto, manual=$manual, checkId=$checkId)"
    }
}
