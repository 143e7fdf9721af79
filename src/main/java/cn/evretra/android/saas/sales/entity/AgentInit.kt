/*
 * Initial amount record holding the amounts before and after, a note and the creator's name, all
 * as strings.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AgentInit : Serializable {
    var create_user_name: String? = null
    var before_init_amount: String? = null
    var init_amount: String? = null
    var note: String? = null
}
