/*
 * One payment line of an account log being added. All values are nullable strings.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class AccountLogAddEntity : Serializable {
    var tdate: String? = null
    var amount: String? = null
    /**
     * JvmName renames the getter so it does not clash with the isPay() function below.
     */
    @get:JvmName("getIsPay")
    var isPay: String? = null
    var accountId: String? = null
    var paymentType: String? = null
    var accountName: String? = null
    var paymentTypeName: String? = null
    var type: String? = null

    /** "1" when the payment is already made. */
    fun isPay(): String? = isPay
}
