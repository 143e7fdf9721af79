package cn.evretra.android.saas.sales.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

/** One row of the dialling-code list (assets/area_code.json); type picks its row layout. */
class AreaCode : Serializable, MultiItemEntity {
    var name: String? = null
    var tel: String? = null
    var type: Int = 0
    var short: String? = null

    override fun getItemType(): Int = type
}
