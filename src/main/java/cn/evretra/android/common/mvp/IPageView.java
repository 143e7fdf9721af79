package cn.evretra.android.common.mvp;

/**
 * Page states a request reports to its screen: loading, empty, error, success, complete; reLoad
 * starts the page's load again.
 */
public interface IPageView {

    void onPageLoading();

    void onPageEmpty();

    void onPageError(int code, String message);

    void onPageSuccess();

    void onPageComplete();

    void reLoad();
}
