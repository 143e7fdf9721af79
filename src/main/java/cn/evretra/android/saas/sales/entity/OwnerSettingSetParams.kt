/*
 * Request parameters applying one state to a list of owner ids, with return options.
 */
package cn.evretra.android.saas.sales.entity

class OwnerSettingSetParams {
    var return_list: Int? = null
    var return_limit: Int? = null
    var return_start: Int? = null
    var state: String? = null
    var owner_ids: List<String>? = null
}
