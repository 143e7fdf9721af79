/*
 * Holds one box report list row as nullable strings, so count, amount and left figures need
 * parsing before any arithmetic.
 */
package cn.evretra.android.saas.sales.entity

/**
 * Null defaults let callers set only the fields they have.
 */
data class BoxReportListEntity(
    var metarialId: String? = null,
    var name: String? = null,
    var count: String? = null,
    var amount: String? = null,
    var returnCount: String? = null,
    var returnAmount: String? = null,
    var url: String? = null,
    var leftCount: String? = null,
    var leftAmount: String? = null,
    var typeName: String? = null
)
