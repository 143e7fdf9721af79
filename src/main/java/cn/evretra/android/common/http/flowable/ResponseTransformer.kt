package cn.evretra.android.common.http.flowable

import cn.evretra.android.common.entity.BaseResponseData
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer

/**
 * Unwraps the envelope {code, msg, data}: code 0 passes data on; any other code fails the stream
 * with an ApiException carrying code, msg and data.
 */
object ResponseTransformer {

    /**
     * Stands in for a null data on success, since a stream cannot carry null; HttpObserver hands
     * it on as null.
     */
    @JvmField
    val EMPTY = Any()

    @JvmStatic
    fun <T> transform(): FlowableTransformer<BaseResponseData<T>, T> = FlowableTransformer { upstream ->
        upstream.flatMap { response ->
            if (response.code != 0) {
                Flowable.error(ApiException(response.code, response.msg, response.data))
            } else {
                @Suppress("UNCHECKED_CAST")
                Flowable.just(response.data ?: EMPTY as T)
            }
        }
    }
}
