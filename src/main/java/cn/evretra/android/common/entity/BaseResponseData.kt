package cn.evretra.android.common.entity

import java.io.Serializable

/**
 * Response envelope {code, msg, data}: code 0 is success, any other code an API error.
 */
open class BaseResponseData<T> : Serializable {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}
