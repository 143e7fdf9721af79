/*
 * Collects the inputs of a payment save in one mutable value. Every property is nullable and
 * defaults to null, so a caller can create it empty and set only the fields that apply. Amounts
 * are kept as strings, not numbers.
 */
package cn.evretra.android.saas.sales.entity.log

import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.CustomerReceiptsBody
import cn.evretra.android.saas.sales.entity.MultiDebitNote
import cn.evretra.android.saas.sales.entity.UploadImageEntity

/**
 * As a data class, its equality covers all fifteen properties, and it compares the lists element
 * by element; copy() reuses the same list instances.
 */
data class OwnerLogPaySaveBody(
    var amountPayable: String? = null,
    var dealUserType: String? = null,
    var dealUserId: String? = null,
    var payUserId: String? = null,
    var shopId: String? = null,
    var tdate: String? = null,
    var type: String? = null,
    var accounts: ArrayList<Account>? = null,
    var images: ArrayList<UploadImageEntity>? = null,
    var orders: ArrayList<MultiDebitNote>? = null,
    var note: String? = null,
    var discountAmount: String? = null,
    var usedAmount: String? = null,
    var prepareType: String?=null,
    var prepareOrders: List<CustomerReceiptsBody.PrepareOrdersEntity>?=null
)
