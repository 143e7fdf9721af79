/*
 * Holds ten string settings, each starting as "1" until a caller assigns another value.
 */
package cn.evretra.android.saas.sales.entity

class DailyReportPrintSettingsEntity {
    var inOutTotalSet = "1"
    var inOutCheckSet = "1"
    var otherInSet = "1"
    var otherOutSet = "1"
    var newOwedSet = "1"
    var incomeOwedSet = "1"
    var sellProductSet = "1"
    var stockProductSet = "1"
    var metarialSet = "1"
    var businessSet = "1"
}
