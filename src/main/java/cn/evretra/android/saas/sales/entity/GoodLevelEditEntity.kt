/*
 * One product grade row in an edit form: price, name, levelId, state, code, and canDelete kept as
 * a string.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class GoodLevelEditEntity : Serializable {
    var price: String? = null
    var name: String? = null
    var levelId: String? = null
    var state: String? = null
    var code: String? = null
    var canDelete: String? = null
}
