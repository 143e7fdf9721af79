package cn.evretra.android.saas.sales.entity.duomai

/**
 * 多脉订单商品列表
 */
class OrderGood {

    /** 商品名称 */
    var dmGoodsName: String? = null

    /** 商品数量 */
    var sellCount: String? = null

    /** 商品单位 */
    var unitText: String? = null
}
