/*
 * Carries the fields sent to create, edit or review a quality testing order, all nullable, with
 * nested lists reusing the goods, inspection item and image entity types.
 */
package cn.evretra.android.saas.sales.entity

/**
 * 新增，修改，审核秤糖化验订单的参数
 */


class QualityInspectionCreateParams {
    var quality_testing_id: String? = null// 质检id
    var tdate: String? = null// 日期 yyyy-mm-dd
    var user_id: String? = null// 质检化验员id
    var order_id: String? = null// 订单id
    var order_type: String? = null// 单据类型
    var state: String? = null// 状态
    var category: MutableList<QualityInspectGoodEntity>? = null
    var testing_inspection: MutableList<QualityInspectionDetailEntity>? = null// 检验项目
    var images: MutableList<ProductImageEntity>? = null// 图片
    var note: String? = null// 备注
}
