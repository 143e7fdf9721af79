package cn.evretra.android.saas.sales.entity

/**
 * Every field is nullable and defaults to null, so each one must be null-checked before use. Codes
 * and amounts arrive as strings and need parsing before any comparison or arithmetic.
 */
class CarServiceOrderDetailEntity {
    var order_vehicle_id: String? = null//订单ID
    var order_no: String? = null//订单编号
    var order_create_time: String? = null//下单时间
    /**
     * The numeric code is the value to branch on. order_status_text is the matching display label.
     */
    var order_status: String? = null//订单状态[0未报价 1待支付 2待接单 3司机取货中 4等待放货 5运送中 6等待取货 7目的地放货中 8待评价 9已完成 10已取消]
    var order_status_text: String? = null//订单状态中文
    var order_status_text_desc: String? = null//状态描述中文
    var addr_info: MutableList<CarServiceDeliverAddressEntity>? = null
    var vehicle_type_name: String? = null//车型名称
    var vehicle_type_std_name: String? = null//车型类别名称
    var vehicle_image_url: String? = null//车型图片
    /**
     * This is in yuan, while CarServiceOrderParams.total_price is in fen, so 12.50 yuan
     * corresponds to 1250 fen.
     */
    var total_price: String? = null//订单总价（运费总和，单位元
    var unpaid_price: String? = null//未支付金额
    var remark: String? = null//备注
    var driver_info: DriverInfoEntity? = null//司机信息
    var vehicle_std: MutableList<String>? = null//车辆类别[1牵引机构]

    var spec_req: MutableList<OtherServiceEntity>? = null//特殊要求
    var spec_req_text: String? = null
    var contact_name: String? = null//联系人姓名
    var contact_phone_no: String? = null//联系人电话
    var is_have_path_track: String? = null//是否有轨迹
    var coupon_id: String? = null//优惠券id
    var pay_amount_list: MutableList<CalculatePriceInfoEntity>? = null//支付金额列表
    var unpay_amount_list: MutableList<CalculatePriceInfoEntity>? = null//未支付金额列表
    var can_bill_appeal_list: MutableList<CalculatePriceInfoEntity>? = null//可申诉金额列表
    var total_pay_amount: String? = null//已支付总金额
    var total_return_amount: String? = null//已退款总金额
    /**
     * This field is three-state, so a plain boolean check cannot tell 1 (可审核) apart from 2 (可申诉).
     */
    var appeal_enabled_status: String? = null//账单是否可申诉（0不可，1可审核，2可申诉）
    var can_order_cancel: String? = null //是否支持取消订单，0不支持，1支持
    var can_add_tips: String? = null //是否支持加急，0不支持，1支持
    var receipt_url: MutableList<String>? = null//签收单url
    var bill_appeal: BillAppealEntity? = null //账单申诉记录
    var distance_total: String? = null //距离总和（公里）
    var invoice_type: String? = null //0 无需开票，1 普通发票(无抬头)  2 电子发票  3 增值税专用发票
    var invoice_type_text: String? = null
    var need_to_cancel_reason: String? = null

}
