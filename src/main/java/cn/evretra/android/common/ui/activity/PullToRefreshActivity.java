/*
 * Each reporting path a load can end on stops the pull spinner first, then defers to ListActivity.
 * These paths are paged success, plain success, error and onPageComplete.
 */
package cn.evretra.android.common.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import cn.evretra.android.common.R;
import cn.evretra.android.common.entity.BaseListData;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * A ListActivity whose list also reloads when pulled down: the layout's SwipeRefreshLayout (id
 * swipe_refresh_layout) runs onLoad(), and its spinner stops once the page reports back.
 */
public abstract class PullToRefreshActivity<Adapter extends BaseQuickAdapter, Entity> extends ListActivity<Adapter, Entity> {

    protected SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected int getContentResId() {
        return R.layout.layout_pull_to_refresh;
    }

    @Override
    protected void onPrepare(Bundle savedInstanceState) {
        super.onPrepare(savedInstanceState);
        // Looked up after super.onPrepare has set up the list. A layout without this view simply
        // gets no pull gesture, and stopRefreshing checks for the same null.
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // onLoad() is ListActivity's first-page load, so a pull replaces the list
                    // rather than appending to it.
                    onLoad();
                }
            });
        }
    }

    private void stopRefreshing() {
        if (swipeRefreshLayout != null) {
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
        // A paged success with no rows also reaches here through ListActivity's onPageComplete
        // call, so on that path the spinner is set off twice.
        stopRefreshing();
        super.onPageComplete();
    }
}
