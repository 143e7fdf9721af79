/*
 * Holds the same header fields as CheckSaveReq. The difference is that products is one string here
 * rather than a list of CheckGoodsReq. isObject starts at 0.
 */
package cn.evretra.android.saas.sales.entity.checkx

class CheckSaveParams {

    /** 盘点id */
    var checkId: String? = null
    /** 盘点日期 */
    var tdate: String? = null
    /** 盘点状态：1未提交2已提交 */
    var state: String? = null
    /** 盘点仓库id */
    var warehouseId: String? = null
    /** 盘点人id */
    var checkUserId: String? = null
    /** 创建人id */
    var createUserId: String? = null
    /** 箱数没有的时候传递0 */
    var isObject = 0
    /** 盘点商品列表 */
    var products: String? = null

}
