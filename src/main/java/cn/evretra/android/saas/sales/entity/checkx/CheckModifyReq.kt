/*
 * Its snake_case property names are used as JSON keys as-is. Lines to remove go in del_products,
 * and lines to keep go in products.
 */
package cn.evretra.android.saas.sales.entity.checkx

class CheckModifyReq {

    var check_id: String? = null
    var tdate: String? = null
    var state: String? = null
    var warehouse_id: String? = null
    var check_user_id: String? = null
    var del_products: List<CheckGoodsReq>? = null
    var products: List<CheckGoodsReq>? = null

}
