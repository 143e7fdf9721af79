/*
 * Holds a receipt id and received amount, both nullable strings.
 */
package cn.evretra.android.saas.sales.entity

data class CustomerReceiptsResultEntity(
    var receiptId: String?= null,
    var amountReceived: String?= null
)
