/*
 * Gathers one supplier payment to save: totals, payer, shop, date, mode, account lines, images and
 * selected orders.
 */
package cn.evretra.android.saas.sales.entity

import java.util.ArrayList

class SupplierLogPaySaveBody {

    var amount_payable: String? = null// 付款总计
    var deal_user_type: String? = null// 用户类型2供应商
    var deal_user_id: String? = null// 用户id
    var pay_user_id: String? = null// 付款人id
    var shop_id: String? = null// 门店id
    var tdate: String? = null// 付款日期
    /**
     * Stored as text, so the two modes are the strings "0" and "1", not numbers.
     */
    var type: String? = null// 0直接付款，1抵付款项
    /**
     * The lists are null by default, so null and an empty list remain different states.
     */
    var accounts: ArrayList<Account>? = null// 付款明细
    var images: ArrayList<UploadImageEntity>? = null// 图片id列表
    var orders: ArrayList<MultiDebitNote>? = null// 多选筛选订单列表
    var note: String? = null// 总备注
    var discount_amount: String? = null// 优惠金额

}
