/*
 * A message in the message list: its title, content, time, type code, read and status values, and
 * an action naming a target with an id parameter. getTypeText turns a type code into a category
 * label.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class MessageEntity : Serializable {
    var actions: Actions? = null
    var type: String? = null
    var status: String? = null
    var is_read: String? = null
    var content: String? = null
    var create_time: String? = null
    var message_id: String? = null
    var title: String? = null

    /** Where a tap on the message leads: a target route and its parameters. */
    class Actions : Serializable {
        var target: String? = null
        var params: Params? = null
    }

    class Params : Serializable {
        var id: String? = null
    }

    /**
     * This reads its argument, not the type field. Eight codes give the transfer-reminder label,
     * and "43" or "47" give the supply-stop one. For example, "47" gives 停供提醒, while null or an
     * unlisted code such as "23" falls through to 系统消息.
     */
    fun getTypeText(type: String?): String = when (type) {
        "20", "21", "22", "40", "41", "42", "45", "46" -> "调货提醒"
        "43", "47" -> "停供提醒"
        "44" -> "停供设置"
        "48" -> "派单提醒"
        "49" -> "加回收提醒"
        "50" -> "窜货处理提醒"
        else -> "系统消息"
    }
}
