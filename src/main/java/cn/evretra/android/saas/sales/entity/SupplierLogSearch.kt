/*
 * Serializable filter with an owed-amount range, plus shop and category fields that each keep an
 * id and a name.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class SupplierLogSearch : Serializable {

    var min_owed: String? = null//起始金额
    var max_owed: String? = null//结束金额
    var shop_id: String? = null//门店id
    var shop_name: String? = null//筛选的门店名
    var cat_id: String? = null//品类id
    var cat_name: String? = null//筛选的品类名

}
