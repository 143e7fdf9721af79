/*
 * Holds one detail row of a box report as an all-String record, so counts, amounts and times
 * arrive unparsed and any of them may be null.
 */
package cn.evretra.android.saas.sales.entity

/**
 * Every one of the twenty properties defaults to null, so a no-argument constructor exists, and
 * equals, hashCode and copy cover all of them.
 */
data class BoxReportDetailListEntity(
    var rowId: String? = null,
    var jumpType: String? = null,
    var dealType: String? = null,
    var type: String? = null,
    var dealId: String? = null,
    var dealUserId: String? = null,
    var metarialId: String? = null,
    var shopId: String? = null,
    var name: String? = null,
    var tdate: String? = null,
    var orderNo: String? = null,
    var shopName: String? = null,
    var dealUserName: String? = null,
    var count: String? = null,
    var amount: String? = null,
    var returnCount: String? = null,
    var returnAmount: String? = null,
    var createTime: String? = null,
    var remark: String? = null,
    var typeName: String? = null
)
