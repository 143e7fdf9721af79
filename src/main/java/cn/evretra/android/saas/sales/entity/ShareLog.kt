/*
 * One date with the share log details listed under it.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class ShareLog : Serializable {
    var list: List<ShareLogDetails>? = null
    var date: String? = null
}
