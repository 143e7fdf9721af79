package cn.evretra.android.saas.sales.entity

import java.io.Serializable

/** An area of the bundled area list: code k, name n and its child areas c. */
class Area : Serializable {
    var k: Int = 0
    var n: String? = null
    var c: List<Area>? = null
}
