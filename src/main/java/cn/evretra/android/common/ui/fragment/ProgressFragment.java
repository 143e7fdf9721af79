package cn.evretra.android.common.ui.fragment;

/**
 * A fragment that loads, then shows: onLoad runs when the fragment is first shown and each time
 * it comes back (while isOpenResumeLoad holds). Requests report to pageView: loading covers the
 * content, an error shows an error page whose retry loads again, success shows the content.
 */
public abstract class ProgressFragment extends LazyFragment {

    public abstract void onLoad();

    @Override
    protected void onLazyLoad() {
        if (isAutoLoad()) {
            onLoad();
        }
    }

    @Override
    protected void onVisibleLoad() {
        onLoad();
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
    public void reLoad() {
        showLoadingView();
        onLoad();
    }
}
