/*
 * A share link url with its click_count kept as a string.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CustomSharePost : Serializable {
    var url: String? = null
    var click_count: String? = null
}
