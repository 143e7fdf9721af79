/*
 * Complaint detail that extends ComplainListEntity, nests Log and Order types, and adds nullable
 * purchase, log, product, related-order and voucher fields.
 */
package cn.evretra.android.saas.sales.entity

/**
 * 投诉订单详情
 */
class ComplainDetailEntity : ComplainListEntity(){
    /**
     * 投诉日志列表
     */
    class Log{
        /**
         * Each log entry keeps its text, create time and id as strings.
         */
        var content: String? = null
        var create_time: String? = null
        var id: String? = null
    }
    /**
     * 关联单据
     */
    class Order {
        var order_id: String? = null //单据主键
        var order_no: String? = null
        var order_type: String? = null
        var target_name: String? = null
        /**
         * This field is kept apart from order_type, and type_name is kept beside it.
         */
        var type: String? = null
        var type_name: String? = null
        var url: String? = null
    }
    var buy_id: String? = null
    /**
     * 投诉日志列表
     */
    var complain_log_list: List<Log>? = null

    /**
     * 成交单号
     */
    var deal_order_no: String? = null

    /**
     * 是否有采购的退货单
     */
    var is_buy_return: String? = null

    /**
     * 投诉产品
     */
    var products: List<ComplainGoodEntity>? = null
    /**
     * 关联单据
     */
    var relate_order_list: List<Order>? = null
    /**
     * 凭证
     */
    var voucher_list: List<UploadImageEntity>? = null
}
