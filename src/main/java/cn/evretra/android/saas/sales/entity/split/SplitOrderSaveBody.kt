/*
 * Holds the body of a split-order save request: the board number, time, note and batch flags
 * travel alongside two lists of SplitSelectedGoodsReq, one for the original products and one for
 * the derived products. Both lists start as null and stay so until a caller assigns them.
 */
package cn.evretra.android.saas.sales.entity.split

class SplitOrderSaveBody {

    /**
     * originalProducts : [{"boardId":"","productId":112270,"agentSellId":"0","name":"测试草莓","sku":"SP112270","batchNumber":"PC912157","containerNo":"ZH132","isFixed":"0","warehouseName":"测试仓库000","warehouseId":"132249,","package":"1","weight":"1.000","costPrice":"5.0000","costAmount":"5.00"}]
     * deriveProducts : [{"boardId":"","productId":112270,"agentSellId":"0","name":"测试草莓","sku":"SP112270","batchNumber":"PC912157","containerNo":"ZH132","isFixed":"0","warehouseName":"测试仓库000","warehouseId":"132249,","package":"1","weight":"1.000","costPrice":"5.0000","costAmount":"5.00"}]
     * boardNumber : CF091822500001
     * tdate : 2019-09-18 22:50:58
     * note :
     * type : 0
     * state : 0
     */

    var isSameBatch: String? = null
    var isNewBatch: String? = null
    var boardNumber: String? = null// 采购单号
    var tdate: String? = null
    var note: String? = null
    /**
     * Unlike the nullable fields, type and state have non-null defaults, "2" and "0", and are kept
     * as strings.
     */
    var type = "2"
    var state = "0"
    var originalProducts: List<SplitSelectedGoodsReq>? = null
    var deriveProducts: List<SplitSelectedGoodsReq>? = null
    var batchNumber: String? = null
    var boardId: String? = null
}
