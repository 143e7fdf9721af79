/*
 * Holds one account row of the account setting list: id, name, state and flags.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CommonAccountSettingEntity : Serializable {
    /**
     * This renames the getter to getIsChecked on the JVM, so it does not clash with the
     * isChecked() function below, which has the same signature.
     */
    @get:JvmName("getIsChecked")
    var isChecked: Boolean = false
    var state: Int = 0
    var accountId: String = ""
    var isDefault: String? = null
    var name: String? = null

    /** Whether the account is a default one. */
    fun isChecked(): Boolean = isChecked
}
