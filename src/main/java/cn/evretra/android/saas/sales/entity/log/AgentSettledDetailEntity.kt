/*
 * Holds one agent settlement record as flat nullable fields, plus nested product-sale results,
 * other-amount results and shop details. All amounts, dates, flags and statuses are kept as
 * strings, so any arithmetic or status check has to parse them first. Java serialization of an
 * instance only succeeds if each non-null nested object is serializable too.
 */
package cn.evretra.android.saas.sales.entity.log

import cn.evretra.android.saas.sales.entity.ShopDetail
import java.io.Serializable

/**
 * Because every property defaults to null, the JVM class also gets a no-argument constructor.
 * Equality and hashCode cover all properties, and since they are mutable, changing one after
 * storing the object in a hash set changes its hash.
 */
data class AgentSettledDetailEntity(
    var title: String? = null,
    var summary: String? = null,
    var img_url: String? = null,
    var url: String? = null,
    var sell_product_ret: SellProductRet? = null,
    var other_amount_ret: OtherAmountRet? = null,
    var total_amount: String? = null,
    var total_settle_amount: String? = null,
    var un_settled_amount: String? = null,
    var total_other_amount: String? = null,
    var total_settle_amount_text: String? = null,
    var settle_order_no: String? = null,
    var settle_date: String? = null,
    var product_settle_amount: String? = null,
    var owner_name: String? = null,
    var agent_date: String? = null,
    var agent_order_no: String? = null,
    var container_no: String? = null,
    var real_container_no: String? = null,

// 是否结算完成
    var is_settled: String? = null,
    var settle_id: String? = null,
    var car_number: String? = null,
    var received_reduce: String? = null,


    var sell_amount: String? = null,
    // 订单结算注意点
    var note: String? = null,
    // 单个结算单业主收益
    var owner_commission: String? = null,
    var total_owner_commission: String? = null,
    var owner_commission_compute_type: String? = null,
    // 结算单状态
    var verify_status: String? = null,
    var total_owed_amount: String? = null,
    var shop_info: ShopDetail? = null
):Serializable
