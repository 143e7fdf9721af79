/*
 * Base fragment that initialises the shared CommonUtils with the application before any view is
 * built, and lets RxJava streams be bound to the fragment's lifecycle.
 */
package cn.evretra.android.common.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evretra.android.common.mvp.IBaseView;
import cn.evretra.android.common.util.CommonUtils;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

public class BaseFragment extends RxFragment implements IBaseView {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation, so it needs an attached activity, since getActivity() must
        // be non-null here.
        CommonUtils.init(getActivity().getApplication());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 绑定生命周期，直到销毁
     */
    @Override
    public <T> LifecycleTransformer<T> bindUntilDestroy() {
        return bindUntilEvent(FragmentEvent.DESTROY);
    }

}
