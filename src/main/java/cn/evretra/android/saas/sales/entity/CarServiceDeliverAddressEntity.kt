/*
 * A delivery address with a contact name and phone, the address text and a type, all kept as
 * strings.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CarServiceDeliverAddressEntity : Serializable {
    var contacts_name: String? = null
    var contacts_phone_no: String? = null
    var name: String? = null
    var addr: String? = null
    var type: String? = null
}
