/*
 * An action name with its isOpen switch kept as a string.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class SalesAction : Serializable {
    var actionName: String? = null
    var isOpen: String? = null
}
