/*
 * Per-owner setting row with an integer id, a name and an integer state, both numbers defaulting
 * to zero.
 */
package cn.evretra.android.saas.sales.entity

class OwnerSettingEntity {
    var owner_id = 0
    var name: String? = null
    var state = 0
}
