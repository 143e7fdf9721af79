package cn.evretra.android.saas.sales.entity

/**
 * @Title: StockSimpleListData
 * @Package cn.evretra.android.saas.sales.entity
 * @Description: 客户及其stock列表
 */
class StockSimpleListData {

    /**
     * Groups stock lines under one customer. The products list stays null until it is assigned.
     */
    var customId: String? = null//客户id
    var products: MutableList<StockSimple>? = null//商品
}
