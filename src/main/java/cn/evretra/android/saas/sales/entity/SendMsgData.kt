/*
 * A serializable type that holds a single key string.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class SendMsgData : Serializable {
    var key: String? = null
}
