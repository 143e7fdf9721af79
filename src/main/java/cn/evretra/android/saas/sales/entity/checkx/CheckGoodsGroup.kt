/*
 * Pairs a title with the CheckGoods lines listed under it; products starts empty.
 */
package cn.evretra.android.saas.sales.entity.checkx

class CheckGoodsGroup {

    var title: String? = null
    var products:List<CheckGoods> = arrayListOf()

    override fun toString(): String {
        return "CheckGoodsGroup(title=$title, products=$products)"
    }
}
