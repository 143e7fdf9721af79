package cn.evretra.android.saas.sales.util;

import android.content.Context;

import org.reactivestreams.Subscription;

import cn.evretra.android.common.http.flowable.ApiException;
import cn.evretra.android.common.http.flowable.ResponseTransformer;
import cn.evretra.android.common.mvp.IPageView;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.ui.view.LoadingDialog;
import io.reactivex.FlowableSubscriber;

/**
 * Subscriber for the app's requests. Subclasses get the unwrapped data in onSucceed; a progress
 * dialog shows while showProgressDialog() gives a Context, the page view follows the request's
 * state, and failures are toasted unless showToast() says no. An API error (a non-zero code)
 * arrives in onApiException with the server's code, message and data, then in onFailed.
 */
public abstract class HttpObserver<T> implements FlowableSubscriber<T> {

    /** The server's code of the last API error, null for other failures. */
    protected Integer code;
    private Subscription subscription;
    private LoadingDialog dialog;
    private boolean done;

    @Override
    public void onSubscribe(Subscription s) {
        subscription = s;
        onBefore();
        Context context = showProgressDialog();
        if (context != null) {
            dialog = new LoadingDialog(context);
        }
        IPageView pageView = showPageView();
        if (pageView != null) {
            pageView.onPageLoading();
        }
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        try {
            IPageView pageView = showPageView();
            if (pageView != null) {
                pageView.onPageSuccess();
            }
            // The transformer stands a null data in with EMPTY; it arrives here as null.
            onSucceed(t == ResponseTransformer.EMPTY ? null : t);
        } catch (Throwable e) {
            subscription.cancel();
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (done) {
            return;
        }
        done = true;
        closeDialog();
        String errMsg;
        if (e instanceof ApiException) {
            ApiException api = (ApiException) e;
            code = api.getCode();
            errMsg = api.getMsg();
            onApiException(showProgressDialog(), code, errMsg, (T) api.getData());
        } else {
            errMsg = e instanceof java.io.IOException ? "网络连接失败，请稍后重试" : "请求失败";
            if (showToast()) {
                ToastUtils.show(errMsg);
            }
        }
        IPageView pageView = showPageView();
        if (pageView != null) {
            pageView.onPageError(code == null ? -1 : code, errMsg);
        }
        onFailed(e, errMsg);
        onFinish();
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        closeDialog();
        onFinish();
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.closeDialog();
        }
        dialog = null;
    }

    protected abstract void onSucceed(T t) throws Exception;

    /** Called for a server error code; shows errMsg when showToast() allows. */
    protected void onApiException(Context context, Integer code, String errMsg, T t) {
        if (showToast() && errMsg != null) {
            ToastUtils.show(errMsg);
        }
    }

    protected void onFailed(Throwable e, String errMsg) {
    }

    protected void onBefore() {
    }

    protected void onFinish() {
    }

    protected Context showProgressDialog() {
        return null;
    }

    protected IPageView showPageView() {
        return null;
    }

    protected boolean showToast() {
        return true;
    }
}
