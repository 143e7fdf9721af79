/*
 * Serializable entry with image resId, name, color string, new flag and a number string.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class Function(resId: Int, name: String, backgroundColorStr: String, is_new: Boolean) : Serializable {
    var name = ""
    var backgroundColorStr = ""
    var number = "0"
    var resId: Int = 0 //图片resId
    var is_new: Boolean = false

    /**
     * Runs after the property initializers above, so the constructor arguments replace their
     * defaults.
     */
    init {
        this.resId = resId
        this.name = name
        this.backgroundColorStr = backgroundColorStr
        this.is_new = is_new
    }
    /**
     * Runs the primary constructor and init first, then replaces the default number "0".
     */
    constructor(resId: Int, name: String, backgroundColorStr: String, is_new: Boolean, number: String): this(resId, name, backgroundColorStr, is_new){
        this.number = number
    }
}
