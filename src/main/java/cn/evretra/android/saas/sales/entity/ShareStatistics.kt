/*
 * Groups share counts, kept as strings, with an optional list of ShareStatisticsDetails rows.
 */
package cn.evretra.android.saas.sales.entity

class ShareStatistics {
    var sellNum: String? = null
    var buyNum: String? = null
    var stockNum: String? = null
    var useNum: String? = null
    var detailList: List<ShareStatisticsDetails>? = null
}
