/*
 * A contact's name and phone, with a select flag defaulting to false.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class MyContacts : Serializable {
    var name: String? = null
    var phone: String? = null
    var select: Boolean = false
}
