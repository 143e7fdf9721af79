/*
 * Search filters made of a state, a type as id and name, and a search word.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AgentSearchEntity : Serializable {
    var state: String? = null
    var type_id: String? = null
    var type_name: String? = null
    var word: String? = null
}
