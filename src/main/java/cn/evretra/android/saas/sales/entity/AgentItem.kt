package cn.evretra.android.saas.sales.entity

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean
import java.io.Serializable

/** A consignment seller (client) row; grouped by the pinyin of its name in the seller list. */
class AgentItem : BaseIndexPinyinBean(), Serializable {
    var state: String? = null
    var name: String? = null
    var client_id: String? = null
    var phone: String? = null

    override fun getTarget(): String = name ?: ""
}
