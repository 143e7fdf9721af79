/*
 * Same shape as CheckGoodsData, but its id field is named check_id instead of checkId.
 */
package cn.evretra.android.saas.sales.entity.checkx

class CheckGoodsData2{

    var check_id: String? = null

    var manual: CheckGoodsManualData? = null

    var auto: List<CheckGoodsGroup> = arrayListOf()
}
