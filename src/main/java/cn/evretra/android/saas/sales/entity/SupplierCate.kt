/*
 * Serializable supplier category holding a nullable id and name.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/**
 * 分类类
 */
class SupplierCate : Serializable {
    var catId // 分类id
            : String? = null
    var name // 名字
            : String? = null
}
