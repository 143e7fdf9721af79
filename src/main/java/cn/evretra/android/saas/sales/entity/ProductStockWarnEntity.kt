/*
 * Holds low and high stock warning thresholds for one warehouse, and is Serializable so it can be
 * passed whole.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class ProductStockWarnEntity : Serializable {
    var warehouseId: String? = null //仓库id
    var warehouseName: String? = null //仓库名字
    var low: String? = null          //低库存
    /**
     * Both thresholds start with the same unit id and name pair, so a new entry has a default
     * unit.
     */
    var lowUnit: String? = "12"         //低库存单位id
    var lowUnitName:String? = "件"   //低库存单位名字
    var top: String? = null          //高库存
    var topUnit: String? = "12"         //高库存单位id
    var topUnitName:String? = "件"   //高库存单位名字
}
