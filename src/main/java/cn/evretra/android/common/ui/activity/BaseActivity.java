package cn.evretra.android.common.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.evretra.android.common.mvp.IBaseView;
import cn.evretra.android.common.util.CommonUtils;
import cn.evretra.android.common.util.UiUtils;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Root of this app's activities: an RxLifecycle binding that ends at DESTROY, and the state of a
 * collapsing header that screens fade in as the content scrolls.
 */
public class BaseActivity extends RxAppCompatActivity implements IBaseView {

    /** Header state: fully shown, fading while scrolling, or collapsed into the toolbar. */
    public enum State {
        EXPANDED, COLLAPSED, SCROLLING
    }

    /** Scroll distance in px over which a header fades from transparent to opaque. */
    protected Integer mMaxScrollHeight;
    protected State mCurrentState = State.EXPANDED;
    protected Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.init(getApplication());
        mMaxScrollHeight = UiUtils.dp2px(this, 150f);
    }

    /**
     * 绑定生命周期，直到销毁
     */
    @Override
    public <T> LifecycleTransformer<T> bindUntilDestroy() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    public Activity getActivity() {
        return this;
    }
}
