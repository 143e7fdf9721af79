/*
 * Holds the filter criteria for a search as mutable, Serializable fields that callers set one by
 * one. Most fields start as null, but some are filled when the object is created. seller and
 * received-state names start as "全部". beginDate and endDate both read the same stored "sp_tdate"
 * value. shopId reads stored "sp_shop_id". The warehouse id and name come from the global
 * warehouse at that moment, so a change to it later does not update an existing instance.
 */
package cn.evretra.android.saas.sales.entity

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.util.SpEntityUtil
import java.io.Serializable

class SearchEntity : Serializable {
    /**
     * 用户id
     */
    var sellerId: String? = null

    /**
     * 用户名
     */
    var sellerName: String? = "全部"

    /**
     * 客户id
     */
    var customId: String? = null

    /**
     * 客户名
     */
    var customName: String? = null

    /**
     * 订单编号
     */
    var orderNo: String? = null

    /**
     * 创建开始时间
     */
    var beginDate: String? = SpUtils.getString("sp_tdate")

    /**
     * 创建结束时间
     */
    var endDate: String? = SpUtils.getString("sp_tdate")

    /**
     * 收款状态
     */
    var receivedState: String? = null
    /**
     * Set apart from receivedState. Nothing in this class keeps the two in step.
     */
    var receivedStateIndex:Int = 0

    /**
     * 订单类型
     */
    var orderType: String? = null

    /**
     * 交货状态
     */
    var deliveryState: String = ""

    /**
     * 交货状态
     */
    var deliveryStateText: String = ""

    /**
     * 交货状态对话框选中的Item的index
     */
    var selectDeliveryDialogIndex : Int = 0

    /**
     * 开始金额
     */
    var minAmount: String? = null

    /**
     * 结束金额
     */
    var maxAmount: String? = null

    /**
     * 关键字
     */
    var word: String? = null

    /**
     * 网店id
     */
    var shopId: String? = SpUtils.getString("sp_shop_id")

    /**
     * 仓库id
     */
    var warehouseId: String? = getDefaultWarehouseId()

    /**
     * 仓库名称
     */
    var warehouseName: String? = getDefaultWarehouseName()

    /**
     * 客户名称Id
     */
    var accountId: String? = null

    /**
     * 客户名称name
     */
    var accountName: String? = null
    /**
     * 备注
     */
    var note: String? = null
    /**
     * Because the class is Serializable, a non-null goods list whose ProductManager elements can't
     * be serialized makes serializing the whole object fail.
     */
    var goods :List<ProductManager>?=null
    /**
     * 查询下单名称Id
     */
    var createUserId: String? = null

    /**
     * 查询下单名称name
     */
    var createUserName: String? = null
    var trace_no :String ?=null
    /**
     * 收款状态 name
     */
    var receivedStateName: String? = "全部"
    /*获取默认仓库*/
    private val defaultWarehouse: Warehouse?
        get() = SpEntityUtil.getGlobalWarehouse()

    /**
     * Runs while warehouseId is being initialized. This works because defaultWarehouse is a getter
     * with no backing field, even though it is declared later. Each access calls SpEntityUtil
     * again.
     */
    private fun getDefaultWarehouseId(): String? {
        // The local copy makes this call fetch the global warehouse only once.
        val defaultWarehouse = defaultWarehouse
        // If no global warehouse is set, this gives a null id.
        return defaultWarehouse?.warehouseId
    }

    /**
     * Fetches the warehouse separately from getDefaultWarehouseId. A null warehouse gives a null
     * name.
     */
    private fun getDefaultWarehouseName(): String? {
        val defaultWarehouse = defaultWarehouse
        return defaultWarehouse?.name
    }

}
