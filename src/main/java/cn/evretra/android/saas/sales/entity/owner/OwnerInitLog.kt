/*
 * Records one change of an owner's initial amount: the value before and after, the creator, a note
 * and the date.
 */
package cn.evretra.android.saas.sales.entity.owner

import java.io.Serializable

class OwnerInitLog : Serializable {
    var before_init_amount: String? = null
    var create_user_name: String? = null
    var init_amount: String? = null
    var note: String? = null
    var tdate: String? = null
}
