/*
 * Holds one product's stock, with one ProductStockNumber per batch in batch_number_list.
 */
package cn.evretra.android.saas.sales.entity

class ProductStock {
    var is_fixed: String = ""
    var name: String = ""
    var product_id: String = ""
    var props_name: String = ""
    var suggest_price: String = ""
    var warehouse_id: String = ""
    var batch_number_list: ArrayList<ProductStockNumber> = arrayListOf()
}
