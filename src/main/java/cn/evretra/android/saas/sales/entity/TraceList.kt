/*
 * Holds one trace record as serializable string fields that default to empty strings rather than
 * null, plus a mutable selection flag.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class TraceList : Serializable {
    var isSelect: Boolean = false
    var sellId: String = ""
    var traceNo: String = ""
    var customId: String = ""
    var totalAmount: String = ""
    var customName: String = ""
    var sellUserName: String = ""
    var createTime: String = ""
    var productNames: String = ""
    var productName: String = ""
}
