/*
 * A country given as a key and a display name.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CountryEntity : Serializable {
    var key: String? = null
    var name: String? = null
}
