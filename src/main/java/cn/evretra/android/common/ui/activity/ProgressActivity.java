package cn.evretra.android.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.evretra.android.common.R;
import cn.evretra.android.common.mvp.IPageView;

/**
 * A screen that loads, then shows: the content layout (onCreateContentResId, by default
 * getContentResId) is set, then onPrepare and onInit run and onLoad fetches the data (unless
 * isAutoLoad is off). While
 * isOpenResumeLoad holds (the default), onLoad runs again each time the screen comes back.
 * Requests report to pageView: loading shows a loading page over the content, an error shows an
 * error page whose retry loads again, success shows the content. The toolbar shows only when a
 * title or a toolbar view is given, since screens without one draw their own header.
 */
public abstract class ProgressActivity extends ToolbarActivity implements IPageView {

    public IPageView pageView = this;
    private View contentView;
    private View loadingView;
    private View errorView;
    private boolean isFirstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getToolbarTitle() == null) {
            appBarLayout.setVisibility(View.GONE);
        }
        FrameLayout container = new FrameLayout(this);
        contentView = getLayoutInflater().inflate(onCreateContentResId(), container, false);
        container.addView(contentView);
        loadingView = getLayoutInflater().inflate(R.layout.layout_loading, container, false);
        errorView = getLayoutInflater().inflate(R.layout.layout_error, container, false);
        container.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        errorView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoad();
            }
        });
        setContentView(container);
        showContentView();
        onPrepare(savedInstanceState);
        onInit(savedInstanceState);
        if (isAutoLoad()) {
            onLoad();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
        } else if (isOpenResumeLoad()) {
            onLoad();
        }
    }

    protected int onCreateContentResId() {
        return getContentResId();
    }

    protected int getContentResId() {
        return 0;
    }

    /** Runs before onInit, once the content is set. */
    protected void onPrepare(Bundle savedInstanceState) {
    }

    protected abstract void onInit(Bundle savedInstanceState);

    public abstract void onLoad();

    /** Whether onLoad runs when the screen opens; without it the screen starts its own load. */
    protected boolean isAutoLoad() {
        return true;
    }

    /** Whether onLoad runs again each time the screen comes back. */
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
        showLoadingView();
    }

    @Override
    public void onPageEmpty() {
        showContentView();
    }

    @Override
    public void onPageError(int code, String message) {
        showErrorView(message);
    }

    @Override
    public void onPageSuccess() {
        showContentView();
    }

    @Override
    public void onPageComplete() {
        showContentView();
    }

    @Override
    public void reLoad() {
        showLoadingView();
        onLoad();
    }
}
