/*
 * A stock log type given as a typeId and typeName pair.
 */
package cn.evretra.android.saas.sales.entity

import java.io.Serializable

class StockLogTypeEntity : Serializable {
    var typeId: String? = null
    var typeName: String? = null
}
