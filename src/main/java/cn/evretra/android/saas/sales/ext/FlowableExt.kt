/*
 * Runs RxJava Flowables tied to the lifetime of an Activity or Fragment. The two observe overloads
 * unwrap a ResponseData stream through ResponseTransformer and bind it until the host is
 * destroyed. They then hand the payload to a callback through HttpObserver, which receives a
 * context for its progress dialog only when showLoading is true. The observeSubThreadTask
 * overloads show an optional Dialog while subscribed and hide it on an item, completion or error.
 * They also dispose the subscription once the dialog is dismissed. runOnSubThread and
 * runOnMainThread wrap a block into a single-item Flowable observed on the main thread.
 */
package cn.evretra.android.saas.sales.ext

import android.app.Dialog

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.ui.fragment.BaseFragment
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.util.HttpObserver

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 执行网络请求
 */
fun <T> Flowable<ResponseData<T>>.observe(
        activity: BaseActivity,
        showLoading: Boolean = true,
        block: (T) -> Unit) = compose(ResponseTransformer.transform())
        .compose(activity.bindUntilDestroy())
        .subscribe(object: HttpObserver<T>() {
            // Only successful payloads reach block. Failures stay with HttpObserver.
            override fun onSucceed(t: T) { block(t) }
            // Returning null instead of the activity is how showLoading = false reaches
            // HttpObserver.
            override fun showProgressDialog() = if (showLoading) activity else null
})

/**
 * 执行网络请求
 */
fun <T> Flowable<ResponseData<T>>.observe(
        fragment: BaseFragment,
        showLoading: Boolean = true,
        block: (T) -> Unit) = compose(ResponseTransformer.transform())
        .compose(fragment.bindUntilDestroy())
        .subscribe(object: HttpObserver<T>() {
            override fun onSucceed(t: T) { block(t) }
            // fragment.context is null when the fragment is detached, so there may be no dialog
            // context even with showLoading true.
            override fun showProgressDialog() = if (showLoading) fragment.context else null
        })

/**
 * 监听loading的dismiss取消操作（主线程）
 */
fun <T> Flowable<T>.observeSubThreadTask(
        activity: BaseActivity,
        loading: Dialog? = null,
        block: ((T) -> Unit)? = null) {
    // The handle is kept so the dismiss listener below can cancel the work. Because the error
    // consumer is empty, a failure only dismisses the dialog and block is not called.
    val dispose = compose(activity.bindUntilDestroy())
            .doOnSubscribe { loading?.show() }
            .doOnComplete { loading?.dismiss() }
            .doOnError { loading?.dismiss() }
            .subscribe({ loading?.dismiss();block?.invoke(it) }, { })
    // Dismissing the dialog while the task is still running disposes it, so backing out of the
    // loading dialog stops delivery.
    loading?.setOnDismissListener { if (!dispose.isDisposed) dispose.dispose() }
}

/**
 * 监听loading的dismiss取消操作（主线程）
 */
fun <T> Flowable<T>.observeSubThreadTask(
        activity: BaseFragment,
        loading: Dialog? = null,
        block: ((T) -> Unit)?) {
    // Here block has no default, so callers must pass it explicitly, even if it is null.
    val dispose = compose(activity.bindUntilDestroy())
            .doOnSubscribe { loading?.show() }
            .doOnComplete { loading?.dismiss() }
            .doOnError { loading?.dismiss() }
            .subscribe({ loading?.dismiss();block?.invoke(it) }, { })
    loading?.setOnDismissListener { if (!dispose.isDisposed) dispose.dispose() }
}

/**
 * 在子线程执行任务
 */
fun <T> runOnSubThread(block: () -> T): Flowable<T> =
        Flowable.create(FlowableOnSubscribe<T> { it.onNext(block()) }, BackpressureStrategy.ERROR)
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())

/**
 * 在主线程执行
 */
fun <T> runOnMainThread(block: () -> T): Flowable<T> =
        Flowable.create(FlowableOnSubscribe<T> { it.onNext(block()) }, BackpressureStrategy.ERROR)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
