package cn.evretra.android.saas.sales.entity.event

import java.io.Serializable

/** The three levels of the area picker: code k, name n, children c; p is the first level's sort letter. */
class AreaEvent : Serializable {

    class Area : Serializable {
        var p: String? = null
        var k: Int = 0
        var n: String? = null
        var c: List<AreaSecond>? = null
    }

    class AreaSecond : Serializable {
        var k: Int = 0
        var n: String? = null
        var c: List<AreaThird>? = null
    }

    class AreaThird : Serializable {
        var k: Int = 0
        var n: String? = null
    }
}
