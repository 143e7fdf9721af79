// Replacement for the BaseRecyclerViewAdapterHelper 2.9 API (SimpleLoadMoreView), written from this app's callers.
package com.chad.library.adapter.base.loadmore;

import cn.evretra.android.saas.sales.R;

/** The load-more row used until an adapter is given its own (layout res/layout/stub_load_more.xml). */
public final class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.stub_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.stub_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.stub_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.stub_load_more_end;
    }
}
