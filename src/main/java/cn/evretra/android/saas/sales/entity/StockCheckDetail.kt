/*
 * The products of one stocktaking, held as StockCheckGoods entries.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class StockCheckDetail : Serializable {
    var products: List<StockCheckGoods>? = null
}
