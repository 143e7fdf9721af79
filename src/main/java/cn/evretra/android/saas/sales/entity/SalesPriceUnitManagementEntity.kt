/*
 * Holds one unit record: its id, owning company id and unit name, all nullable.
 */
package cn.evretra.android.saas.sales.entity

/**
 * 单位管理设置实体
 */
class SalesPriceUnitManagementEntity {
    var unit_id:String?=null//    主键
    var company_id:String?=null//    公司id
    var unit_name:String?=null//    单位名称

}
