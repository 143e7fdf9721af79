/*
 * A basket material: its metarialId, name and a nullable Int state.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class CommonPlasticBasketEntity : Serializable {
    var state: Int? = null
    var name: String? = null
    var metarialId: String? = null
}
