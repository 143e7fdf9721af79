/*
 * Supplies the load-more footer layout and the ids of its loading, end and failure views to the
 * adapter library's LoadMoreView, which switches between them.
 */
package cn.evretra.android.common.ui.view

import cn.evretra.android.common.R

import com.chad.library.adapter.base.loadmore.LoadMoreView

class MyLoadMoreView : LoadMoreView() {

    override fun getLayoutId(): Int {
        return R.layout.layout_adapter_load_more
    }

    override fun getLoadingViewId(): Int {
        return R.id.load_more_loading_view
    }

    override fun getLoadEndViewId(): Int {
        return R.id.load_more_load_end_view
    }

    override fun getLoadFailViewId(): Int {
        return R.id.load_more_load_fail_view
    }
}
