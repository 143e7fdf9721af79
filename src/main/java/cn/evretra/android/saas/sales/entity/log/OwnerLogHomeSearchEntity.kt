/*
 * Carries search filters for the owner list: a group id and name, an owed range, and minimum and
 * maximum owed bounds.
 */
package cn.evretra.android.saas.sales.entity.log

import java.io.Serializable

/**
 * Serializable, so the whole filter can be written to an object stream or an Android Bundle.
 */
data class OwnerLogHomeSearchEntity(
        var typeId: String? = null, // 分组id
        var typeName: String? = null, // 分组名称
        var filterOwed: String? = null, // 欠款范围
        var minOwed: String? = null, // 最小欠款
        var maxOwed: String? = null // 最大欠款
) : Serializable
