/*
 * Carries the detail of one client sale order: its ids, names, batch, date, status flags, note,
 * images, money totals and product lines. It is a plain data holder, Serializable, with no logic
 * of its own.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable
import java.util.ArrayList

/**
 * Every field is nullable and defaults to null, so an instance can be built with no arguments;
 * amounts and flags are strings, so arithmetic needs parsing first.
 */
data class ClientSellDetailEntity(
    var client_order_id: String? = null,
    var client_id: String? = null,
    var warehouse_id: String? = null,
    var client_name: String? = null,
    var order_no: String? = null,
    var warehouse_name: String? = null,
    var batch_number: String? = null,
    var tdate: String? = null,
    var is_settled: String? = null,
    var note: String? = null,
    var state: String? = null,
    var settle_id: String? = null,
    var images: ArrayList<UploadImageEntity>? = null,
    var sell_amount: String? = null,
    var client_commission_amount: String? = null,
    var other_amount: String? = null, // 其他费用合计
    var settle_amount: String? = null,
    var received_reduce_amount: String? = null, // 已收减免
    var cn_settle_amount: String? = null,
    var products: List<ClientSellGoodEntity>? = null
) : Serializable
