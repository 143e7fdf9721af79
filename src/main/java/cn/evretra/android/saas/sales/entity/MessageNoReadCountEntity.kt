/*
 * The unread message count, an Int that defaults to zero.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class MessageNoReadCountEntity : Serializable {
    var count: Int = 0
}
