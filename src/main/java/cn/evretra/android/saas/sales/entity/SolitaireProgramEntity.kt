/*
 * Carries a single nullable gh_id string, null until assigned.
 */
package cn.evretra.android.saas.sales.entity

class SolitaireProgramEntity {
    var gh_id: String? = null
}
