package cn.evretra.android.saas.sales.entity

/**
 * 上级质检订单的列表
 */


class QualityInspectOriginEntity {
    var parent_tdate: String? = null// 日期 yyyy-mm-dd
    var batch_number: String? = null// 批次号
    var car_number: String? = null// 车牌号
    var order_no: String? = null// 订单编号
    var order_id: String? = null// 订单id
    /**
     * The state codes here (7 to 14) differ from those on the detail entity (1 to 3), so do not
     * share one lookup between them.
     */
    var state: String? = null// 单据状态 7:待质检，9:待审核，10:已拒绝 11;质检结果:合格，12:质检结果：不合格，13:质检结果:优质，14：质检结果:退货
    var supplier_id: String? = null// 供应商id
    var origin_order_no: String? = null// 来源订单号
    var supplier_name: String? = null// 供应商名字
    var parent_order_no: String? = null// 父类订单编号
    var parent_order_id: String? = null// 父类订单id
    var parent_type: String? = null
    var category: MutableList<QualityInspectGoodEntity>? = null// 商品
}
