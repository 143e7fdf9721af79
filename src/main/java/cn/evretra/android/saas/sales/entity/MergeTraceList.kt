/*
 * A customer name with its sell_list. Because sell_list is a val, Kotlin code cannot reassign it.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class MergeTraceList : Serializable {
    val sell_list: List<TraceList>? = null
    var custom_name: String? = null
}
