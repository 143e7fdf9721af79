/*
 * Holds one product row as a bean whose nullable string properties Gson fills by JSON name, so
 * numbers such as stock, prices and thresholds must be parsed by callers. Implementing
 * Serializable lets an instance go through Java serialization whole, and every property, being a
 * String, is written with it.
 */
package cn.evretra.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProductManager: Serializable {

    var productId: String? = null
    var name: String? = null
    var categoryId: String? = null
    var categoryName: String? = null
    var quantity: String? = null
    var warnNumberLow: String? = null
    var warnNumberTop: String? = null
    var isStockWarning: String? = null
    var status: String? = null
    var sellingPrice: String? = null
    var purchasePrice: String? = null
    /**
     * isDel and isDeleted below are separate keys, and each is filled only from its own JSON name.
     */
    var isDel:String? = null
    var companyId:String? = null
    var typeId:String? = null
    var defineName:String? = null  //商品自定义名称
    var unitId:String? = null
    var unitName:String? = null
    var isSell:String? = null   //销售状态
    var propsName:String? = null   //属性名字
    var props:String? = null   //属性
    var weight:String? = null    //重量
    var areaId:String? = null   //商品归属地区ID
    var sku:String? = null
    var createdTime:String? = null
    var updatedTime:String? = null
    var buyCommission:String? = null
    var catId:String? = null
    var catName:String? = null
    var commission:String? = null
    var description:String? = null
    var displayOrder:String? = null
    var fixedWeight:String? = null
    var imgUrl:String? = null
    var isDeleted:String? = null
    var isFixed:String? = null
    var manufacturerPartNumber:String? = null
    var miniNum:String? = null
    /**
     * Maps the JSON key package, a Kotlin keyword, onto packageValue.
     */
    @SerializedName("package")
    var packageValue: String? = null
    var picUrls:String? = null
    var pinyin:String? = null
    var priceUnit:String? = null
    var sellCommission:String? = null
    var stockPackageShow:String? = null
    var warehouseId:String? = null

}
