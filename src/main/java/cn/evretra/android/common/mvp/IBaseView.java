package cn.evretra.android.common.mvp;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * A screen whose subscriptions end with it.
 */
public interface IBaseView {

    <T> LifecycleTransformer<T> bindUntilDestroy();
}
