/*
 * Pairs a nullable customer list with a nullable Statistics object that holds count and
 * owed-amount totals as strings.
 */
package cn.evretra.android.saas.sales.entity

import java.util.ArrayList

//收款客户列表实体
class CustomTodayOweListData {

    var customList: ArrayList<Customer>? = null

    var stat: Statistics? = null

    class Statistics {
        var totalCustomCount: String? = null
        var totalOwedCount: String? = null
        var todayOwedAmount: String? = null
    }

}
