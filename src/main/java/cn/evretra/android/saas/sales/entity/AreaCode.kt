/*
 * Row for a multi-type list adapter. getItemType returns type, so the value set there chooses the
 * row's view type.
 */
package cn.evretra.android.saas.sales.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class AreaCode : Serializable, MultiItemEntity {
    var name: String? = null
    var tel: String? = null
    var type: Int = 0

    override fun getItemType(): Int = type
    var short: String? = null
}
