package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/**
 * Serializable, so adding or changing fields can break previously serialized instances.
 */
class ProductMultiUnitItemEntity : Serializable{
    var lastUnitName : String? = null //子单位名称
    var unitId : String? = null //子单位id  用于提交后台
    var name : String? = null //子单位名称  用于提交后台
    var level : String? = null  //单位等级
    var costPrice : String? = null //成本价
    var suggestPrice : String? = null  //建议售价
    var price : String? = null  //批发价
    var relationMaster  : String? = null //与主单位的关系  用于提交后台
    var relationValue : String? = null //主单位和子单位关系  弹窗显示
    var commission : String? = null //返佣金额
    var number : String? = null  //首次录入时库存数量
    var beforeNumber : String? = null  //实际库存
    var changeNumber : String? = null  //调拨仓库
    var checkNumber : String? = null  //盘点库存
    var canReturnNum : String? = null  //可退货数量

    /**
     * Leaves unitId and name null; only lastUnitName is set.
     */
    constructor(last_unit_name: String?) {
        this.lastUnitName = last_unit_name
    }

    /**
     * The second argument goes into lastUnitName, not name.
     */
    constructor(unit_id: String?,name: String?) {
        this.unitId = unit_id
        this.lastUnitName = name
    }


}
