/*
 * Describes one entry for a multi-item list: getItemType returns the type field, so the adapter
 * picks a view kind per item.
 */
package cn.evretra.android.saas.sales.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class FuncMultiItem : MultiItemEntity {
    var name = ""
    var backgroundColorStr = ""
    var type: Int = 0
    var resId: Int = 0 //图片resId
    var is_new: Boolean = false

    /**
     * Sets only the type; name and color stay empty and resId stays 0.
     */
    constructor(type: Int) : super() {
        this.type = type
    }

    /**
     * Leaves type at 0, so these items report item type 0.
     */
    constructor(resId: Int, name: String, backgroundColorStr: String, is_new: Boolean) : super() {
        this.resId = resId
        this.name = name
        this.backgroundColorStr = backgroundColorStr
        this.is_new = is_new
    }
    /**
     * Same as the one above but also sets type.
     */
    constructor(resId: Int, name: String, backgroundColorStr: String, is_new: Boolean, type: Int) : super() {
        this.resId = resId
        this.name = name
        this.backgroundColorStr = backgroundColorStr
        this.is_new = is_new
        this.type = type
    }

    override fun getItemType(): Int {
        return type
    }
}
