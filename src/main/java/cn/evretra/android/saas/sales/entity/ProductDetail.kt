/*
 * Holds the full detail of one product as a mutable bean whose properties Gson fills by name from
 * JSON, leaving any absent key null. Nearly every scalar, including prices, quantities, warning
 * thresholds and flags, is kept as a nullable string, so callers must parse and null-check before
 * doing arithmetic or comparisons. Nested lists carry the product's levels, areas, per-warehouse
 * stock warnings, categories and extra units.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class ProductDetail {
    var productId: String? = null
    var name: String? = null
    var shortName: String? = null
    var description: String? = null
    var typeId: String? = null
    var catId: String? = null
    var catName: String? = null
    var categoryId: String? = null
    var categoryName: String? = null
    var topUnitName: String? = null
    var warnTopUnit: String? = null
    var warnLowUnit: String? = null
    var lowUnitName: String? = null
    var metarialId: String? = null
    var metarialName: String? = null
    var shareRatio: String? = null
    var sku: String? = null
    var manufacturerPartNumber: String? = null
    var status: String? = null
    var sellingPrice: String? = null
    var purchasePrice: String? = null
    var suggestPrice: String? = null
    var warnNumberLow: String? = null
    var warnNumberTop: String? = null
    var areaId: String? = null
    var areaName: String? = null
    var specifications: String? = null
    var quantity: String? = null
    var isStockWarning: String? = null
    var isWarehouseWarning: String? = null
    var isSell: String? = null
    var props: String? = null
    var propsName: String? = null
    var displayOrder: String? = null
    var companyId: String? = null
    var miniNum: String? = null
    var place: String? = null
    var commission: String? = null
    var defineName: String? = null
    var pinyin: String? = null
    var isFixed: String? = null
    var fixedWeight: String? = null
    var imgUrl: String? = null
    var picUrls: String? = null
    /**
     * Declared as a MutableList, so the parsed levels can be edited in place.
     */
    var productLevel: MutableList<GoodLevelEditEntity>? = null
    var priceUnit: String? = null
    var productLevelState: String? = null
    var picUrl: String? = null
    var categoryCode: String? = null
    var weight: String? = null
    var sellCommission: String? = null
    var buyCommission: String? = null
    var warehouseId: String? = null    //仓库ID
    var isQaWarning: String? = null
    var qaDays: String? = null
    var qaWarnDays: String? = null
    var factoryCode: String? = null
    /**
     * Typed as java.util.ArrayList from the import above, not as Kotlin's read-only List like the
     * other lists.
     */
    var areaList:ArrayList<AreaEntity>? = null
    var warehouseWarnList:List<ProductStockWarnEntity>? = null
    var categoryList: List<LeiMu>? = null  //原料分类
    var unitList:List<ProductMultiUnitItemEntity>? = null  //多单位
    /**
     * The JSON key is package, a Kotlin keyword, so the property takes another name and this
     * annotation maps it back.
     */
    @SerializedName("package")
    var packageValue: String? = null
}
