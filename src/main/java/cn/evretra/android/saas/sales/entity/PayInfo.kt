package cn.evretra.android.saas.sales.entity

class PayInfo {
    /**
     * deal_id : 订单id
     * pay_type : 支付类型
     * pay_status : 支付状态
     * pay_id : 支付id
     */
    var deal_id: Int = 0
    /**
     * deal_id and pay_type are numeric here, while pay_status and pay_id are kept as strings and
     * default to empty.
     */
    var pay_type: Int = 0
    var pay_status = ""
    var pay_id = ""

    /**
     * Nested holder for a payment response. Every field is a string and defaults to empty, not
     * null.
     */
    class PayData {
        var result_code = ""
        var result_msg = ""
        var order_type = ""
        var total_amount = ""
    }
}
