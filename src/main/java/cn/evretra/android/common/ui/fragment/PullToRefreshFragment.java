/*
 * Adds pull-down refresh to ListFragment: onPrepare finds the SwipeRefreshLayout in the content
 * view and sends its refresh gesture to onLoad, which calls refresh(). Each load-outcome override
 * (both onLoadSuccess forms, onLoadError and onPageComplete) first stops the spinner and then
 * hands on to ListFragment. The swipeRefreshLayout field stays null until onPrepare runs, and for
 * good if the layout lacks that id, so each place that uses it checks for null first.
 */
package cn.evretra.android.common.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import cn.evretra.android.common.R;
import cn.evretra.android.common.entity.BaseListData;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * A ListFragment whose list also reloads when pulled down: the layout's SwipeRefreshLayout (id
 * swipe_refresh_layout) runs onLoad(), by default the first page, and its spinner stops once the
 * page reports back. onLoad() is also the first load, when isAutoLoad holds.
 */
public abstract class PullToRefreshFragment<Adapter extends BaseQuickAdapter, Entity> extends ListFragment<Adapter, Entity> {

    /**
     * Null before onPrepare, or when the content layout has no view with id swipe_refresh_layout.
     */
    protected SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected int getContentResId() {
        return R.layout.layout_pull_to_refresh;
    }

    @Override
    protected void onPrepare(View contentView, Bundle savedInstanceState) {
        super.onPrepare(contentView, savedInstanceState);
        swipeRefreshLayout = contentView.findViewById(R.id.swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onLoad();
                }
            });
        }
    }

    /**
     * Both the pull gesture and the automatic first load come through here, so a subclass that
     * overrides this changes what both of them load.
     */
    public void onLoad() {
        refresh();
    }

    @Override
    protected void onLazyLoad() {
        if (isAutoLoad()) {
            onLoad();
        }
    }

    private void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            // This stops the spinner; without it the spinner shown after a pull would keep turning
            // once the page had answered.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onLoadSuccess(BaseListData<Entity> listData) {
        stopRefreshing();
        super.onLoadSuccess(listData);
    }

    @Override
    protected void onLoadSuccess(List<Entity> tmpList) {
        stopRefreshing();
        super.onLoadSuccess(tmpList);
    }

    @Override
    protected void onLoadError(String message) {
        stopRefreshing();
        super.onLoadError(message);
    }

    @Override
    public void onPageComplete() {
        stopRefreshing();
        super.onPageComplete();
    }
}
