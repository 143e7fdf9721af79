package cn.evretra.android.common.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.evretra.android.common.R;
import cn.evretra.android.common.mvp.IPageView;

/**
 * A fragment that loads lazily: its content layout (onCreateContentResId, by default
 * getContentResId) is set with onPrepare and onInit, and onLazyLoad runs the first time the
 * fragment is both created and visible (in a ViewPager: when its page is shown). Afterwards, while
 * isOpenResumeLoad holds (the default), onVisibleLoad runs each time the page comes back.
 * It also holds the loading and error pages that cover the content on request.
 */
public abstract class LazyFragment extends BaseFragment implements IPageView {

    public IPageView pageView = this;
    protected boolean isLoadSuccess;
    protected boolean isLoadComplete;
    private boolean isPrepared;
    private boolean isLazyLoaded;
    private boolean isFirstResume = true;
    private View contentView;
    private View loadingView;
    private View errorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout root = new FrameLayout(inflater.getContext());
        contentView = inflater.inflate(onCreateContentResId(), root, false);
        root.addView(contentView);
        loadingView = inflater.inflate(R.layout.layout_loading, root, false);
        errorView = inflater.inflate(R.layout.layout_error, root, false);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        errorView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoad();
            }
        });
        showContentView();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isLazyLoaded = false;
        onPrepare(view, savedInstanceState);
        onInit(view, savedInstanceState);
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        isPrepared = false;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A loaded page shown again (a pager's tab) loads anew, as onResume does.
        if (isVisibleToUser && isPrepared && isLazyLoaded && isOpenResumeLoad()) {
            onVisibleLoad();
        }
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
        } else if (isLazyLoaded && getUserVisibleHint() && isOpenResumeLoad()) {
            onVisibleLoad();
        }
    }

    private void lazyLoad() {
        if (isPrepared && !isLazyLoaded && getUserVisibleHint()) {
            isLazyLoaded = true;
            onLazyLoad();
        }
    }

    /** The fragment's view (support Fragment 28 has no requireView); throws while there is none. */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    protected int onCreateContentResId() {
        return getContentResId();
    }

    protected int getContentResId() {
        return 0;
    }

    /** Runs once the content view exists, before onInit. */
    protected void onPrepare(View contentView, Bundle savedInstanceState) {
    }

    protected void onInit(View view, Bundle savedInstanceState) {
    }

    /** The first load, when the fragment is first shown. */
    protected void onLazyLoad() {
    }

    /** The load when the page comes back after its first load. */
    protected void onVisibleLoad() {
    }

    /** Whether the first load runs by itself; without it the fragment starts its own load. */
    protected boolean isAutoLoad() {
        return true;
    }

    /** Whether the page loads again each time it comes back. */
    protected boolean isOpenResumeLoad() {
        return true;
    }

    public void showLoadingView() {
        contentView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showContentView() {
        contentView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public void showErrorView(String message) {
        ((TextView) errorView.findViewById(R.id.tv_error)).setText(message);
        contentView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageLoading() {
    }

    @Override
    public void onPageEmpty() {
    }

    @Override
    public void onPageError(int code, String message) {
    }

    @Override
    public void onPageSuccess() {
        isLoadSuccess = true;
        showContentView();
    }

    @Override
    public void onPageComplete() {
        isLoadComplete = true;
        showContentView();
    }

    @Override
    public void reLoad() {
        isLoadSuccess = false;
        isLoadComplete = false;
        onLazyLoad();
    }
}
