package cn.evretra.android.saas.sales.entity

/**
 * 秤糖化验历史订单实体
 */


class QualityInspectHistoryEntity {
    /**
     * Every field is a nullable String defaulting to null, so ids, dates and flags all arrive as
     * text and any of them may be missing.
     */
    var quality_testing_id: String? = null// 反馈单号
    var order_no: String? = null// 订单号
    var tdate: String? = null// 日期
    var shop_id: String? = null// 采购商Id
    var state: String? = null// 单据状态
    var supplier_id: String? = null// 供应商id
    var owner_id: String? = null// owner_id
    var create_user_id: String? = null// 创建用户id
    var user_id: String? = null// 质检员工id
    var create_time: String? = null// 创建时间
    var note: String? = null// 备注
    var origin_order_no: String? = null// 来源订单号
    var parent_order_no: String? = null// 父类订单号
    var shop_name: String? = null// 采购商
    var supplier_name: String? = null// 供应商
    var state_text: String? = null// 单据状态名字
    var create_user_name: String? = null// 创建用户
    var user_name: String? = null// 质检员
    var url: String? = null// 详情
    var have_child_quality_testing: String? = null// 是否有下级质检
    /**
     * Here category is a plain String, while the detail and origin entities hold it as a list of
     * goods.
     */
    var category: String? = null
}
