package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class MessageEntity : Serializable {
    var actions: String? = null
    var type: String? = null
    var status: String? = null
    var is_read: String? = null
    var content: String? = null
    var create_time: String? = null
    var message_id: String? = null
    var title: String? = null
}
