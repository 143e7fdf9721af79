package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/**
 * 秤糖化验中订单的详情
 */


class QualityInspectOrderDetailEntity : Serializable {
    var quality_testing_id: String? = null// 质检单号
    var create_user_id: String? = null// 创建用户id
    var user_id: String? = null// 质检员工id
    var tdate: String? = null// 日期 yyyy-mm-dd
    var order_no: String? = null// 订单号
    var parent_order_no: String? = null// 父类订单号
    var parent_order_id: String? = null// 父类订单id
    var origin_order_no: String? = null// 来源订单号
    var order_type: String? = null// 订单类型
    var supplier_id: String? = null// 供应商id
    var owner_id: String? = null// owner_id,用来过滤数据
    /**
     * The class is Serializable, so every nested type it holds, including image, goods and
     * inspection entries, must stay Serializable too.
     */
    var images: List<ProductImageEntity>? = null // 图片
    var company_id: String? = null// 企业id
    var note: String? = null// 备注
    /**
     * State codes are kept as strings such as "1", "2" or "3", so compare them as text rather than
     * as numbers.
     */
    var state: String? = null// 单据状态 1:创建 2:待审核 3:已审核
    var create_time: String? = null// 创建时间
    var user_name: String? = null// 化验员名字
    var create_user_name: String? = null// 创建用户名字
    var parent_type: String? = null
    var order_id: String? = null
    var origin_order_id: String? = null// 来源order_id
    var supplier_name: String? = null// 供应商名字
    var parent_tdate: String? = null// 父级日期
    var batch_number: String? = null// 批次号
    var car_number: String? = null// 车牌号
    var have_child_quality_testing: String? = null// 是否有下级质检单
    /**
     * Both lists are mutable and nullable; callers must treat null as no goods or no inspection
     * items.
     */
    var category: MutableList<QualityInspectGoodEntity>? = null// 商品
    var testing_inspection: MutableList<QualityInspectionDetailEntity>? = null// 检验项目
}
