/*
 * Holds a single content string and nothing else.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class Protocal : Serializable {
    var content: String? = null
}
