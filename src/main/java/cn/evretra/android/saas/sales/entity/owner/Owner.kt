/*
 * Lists a goods owner in the index bar through BaseIndexPinyinBean; a null name gives an empty
 * target rather than null.
 */
package cn.evretra.android.saas.sales.entity.owner

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean
import java.io.Serializable

class Owner : BaseIndexPinyinBean(), Serializable {
    var state: String? = null
    var amountRemain: String? = null
    var name: String? = null
    var ownerId: String? = null
    var phone: String? = null

    /** The index bar groups owners by name. */
    override fun getTarget(): String = name ?: ""
}
