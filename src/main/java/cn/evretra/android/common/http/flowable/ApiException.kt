package cn.evretra.android.common.http.flowable

/**
 * An answer whose code is not 0: the code, the server's message and the data sent with it (some
 * errors return the object the screen goes on with).
 */
class ApiException(val code: Int, val msg: String?, val data: Any?) : RuntimeException(msg)
