package cn.evretra.android.common.http.flowable

import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher

/**
 * Scheduler transformer for `.compose(...)`, for Flowable and Observable streams alike: results
 * arrive on the main thread. A Flowable (a request) runs on the IO scheduler; an Observable (view
 * events such as RxTextView.textChanges, which must be subscribed on the main thread) keeps its
 * subscription where it is.
 */
object RxHelper {

    @JvmStatic
    fun <T> ioMainThread(): IoMainTransformer<T> = IoMainTransformer()

    class IoMainTransformer<T> : FlowableTransformer<T, T>, ObservableTransformer<T, T> {
        override fun apply(upstream: Flowable<T>): Publisher<T> =
                upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        override fun apply(upstream: Observable<T>): Observable<T> =
                upstream.observeOn(AndroidSchedulers.mainThread())
    }
}
