/*
 * Describes one owner payment record: its order number, time, status, note, type, payee, shop and
 * deliverer, plus amounts such as receivable, paid, discount and prepaid. It also holds images,
 * the account split and the prepaid and order lists.
 */
package cn.evretra.android.saas.sales.entity.log

import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.MultiDebitNote
import cn.evretra.android.saas.sales.entity.UploadImageEntity

/**
 * Every amount is a nullable string, so it needs parsing before any arithmetic. Each list defaults
 * to null, not empty, so check for null before iterating.
 */
data class OwnerLogPayDetailEntity(
        var id: String? = null, // 老板交付详情Id
        var orderNo: String? = null, // 订单号
        var tdate: String? = null, // 时间
        var type: String? = null, // 订单状态
        var note: String? = null, // 备注
        var discountAmount: String? = null, // 折扣额

        var totalAmount: String? = null, // 应收
        var amountPayable: String? = null, // 已交付/已退款
        var state: String? = null, // 单据审核状态
        var images: ArrayList<UploadImageEntity>? = null,
        var preparePayAmount: String? = null, // 预收

        var payUserName: String? = null, // 收款方
        var shopName: String? = null, // 门店名称
        var dealUserName: String? = null, // 送货员
        var typeName: String? = null, // 订单类型

        var payDetail: ArrayList<Account>? = null, // 订单金额分配
        var preparePayList: ArrayList<MultiDebitNote>? = null, // 预收款
        var orderList: ArrayList<MultiDebitNote>? = null,
        var amountPaid: String? = null,
        var accountName: String? = null
)
