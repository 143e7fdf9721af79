/*
 * Holds an owner's id, name and owed amount as nullable strings.
 */
package cn.evretra.android.saas.sales.entity.log

data class OwnerLogHomeEntity(
        var ownerId: String? = null, // 老板id
        var name: String? = null, // 老板名称
        var amountOwed: String? = null // 欠款
)
