/*
 * Lazy-loading list screen built on a RecyclerView and a BaseQuickAdapter, which pages data in and
 * swaps the adapter's empty view between loading, empty and error layouts. onPrepare wires the
 * adapter, layout manager and decoration once the content view exists. Subclasses supply onLoad,
 * which fetches a page and reports back through onLoadSuccess or onLoadError. onLoadSuccess merges
 * pages into the shared list, decides whether more pages exist, and installs the load-more
 * listener that calls onLoad(true). The list and listData fields are shared between load callbacks
 * and that listener.
 */
package cn.evretra.android.common.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evretra.android.common.R;
import cn.evretra.android.common.entity.BaseListData;
import cn.evretra.android.common.ui.view.MyLoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListFragment<Adapter extends BaseQuickAdapter, Entity> extends LazyFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.OnItemChildLongClickListener {

    protected Adapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    protected RecyclerView.ItemDecoration defaultDecoration;

    /**
     * Placeholder page metadata used until the first successful load: page start 0, no next page,
     * empty list.
     */
    protected BaseListData listData = new BaseListData() {

        @Override
        public Integer getPageStart() {
            return 0;
        }

        @Override
        public Boolean isPageNext() {
            return false;
        }

        @Override
        public List getList() {
            return new ArrayList();
        }

    };
    protected List<Entity> list = new ArrayList<Entity>();

    /**
     * 创建Adapter
     *
     * @return adapter
     */
    protected abstract Adapter onCreateAdapter();

    /**
     * 创建LayoutManager
     *
     * @return layoutManager
     */
    protected RecyclerView.LayoutManager onCreateLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * 创建ItemDecoration
     *
     * @return itemDecoration
     */
    protected RecyclerView.ItemDecoration onCreateDefaultDecoration() {
        return null;
    }

    @Override
    protected void onPrepare(View contentView, Bundle savedInstanceState) {
        super.onPrepare(contentView, savedInstanceState);
        // Fresh list and placeholder metadata for each prepared view, so data from an earlier view
        // is not carried over.
        list = new ArrayList<Entity>();
        listData = new BaseListData() {

            @Override
            public Integer getPageStart() {
                return 0;
            }

            @Override
            public Boolean isPageNext() {
                return false;
            }

            @Override
            public List getList() {
                return new ArrayList();
            }

        };
        recyclerView = contentView.findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            // The layout is required to contain a RecyclerView with id recycler_view; any other
            // layout fails fast here.
            throw new NullPointerException("Layout must have one RecyclerView, and id must set recycler_view.");
        }
        adapter = onCreateAdapter();
        adapter.openLoadAnimation();
        // Lets the header and footer still appear while the empty view is showing.
        adapter.setHeaderFooterEmpty(true, true);
        // A blank empty view keeps the screen plain until a loading, empty or error layout
        // replaces it.
        adapter.setEmptyView(new View(getActivity()));
        //设置监听
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setOnItemChildLongClickListener(this);
        adapter.setLoadMoreView(new MyLoadMoreView());
        //设置布局管理器
        layoutManager = onCreateLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        //设置adapter
        recyclerView.setAdapter(adapter);
        //设置分割线
        defaultDecoration = onCreateDefaultDecoration();
        // The default decoration is null, so no divider is added unless a subclass supplies one.
        if (defaultDecoration != null) {
            recyclerView.addItemDecoration(defaultDecoration);
        }
    }

    abstract public void onLoad(boolean isLoadMore);

    @Override
    protected void onLazyLoad() {
        // isAutoLoad comes from the lazy base, so the first page can be held back until it is
        // requested.
        if (this.isAutoLoad()) {
            this.onLoad(false);
        }
    }

    @Override
    public void reLoad() {
        // Clears the base class load flags before loading the first page again.
        isLoadSuccess = false;
        isLoadComplete = false;
        this.onLoad(false);
    }

    public void refresh() {
        this.onLoad(false);
    }

    /**
     * 上拉加载
     */
    void onLoadMore() {
        onLoad(true);
    }

    @Override
    public void onPageLoading() {
        this.showListLoading();
    }

    @Override
    public void onPageEmpty() {
        this.showListEmpty();
    }

    @Override
    public void onPageError(int code, String message) {
        this.onLoadError(message);
    }

    /**
     * The paged variant gets its result from listData: it replaces or extends the list, then picks
     * the load-more footer state.
     */
    protected void onLoadSuccess(BaseListData<Entity> listData) {
        if (listData != null) {
            this.listData = listData;
            // A null or 0 page start means a first page, so old rows are dropped. Any other start
            // appends, for example a page starting at 20 adds to the 20 rows already held.
            if (listData.getPageStart() == null || listData.getPageStart() == 0) {
                list.clear();
            }
            if (listData.getList() != null) {
                list.addAll(listData.getList());
            }
            adapter.notifyDataSetChanged();
        }
        // Always set, but the adapter shows its empty view only when it has no rows.
        this.showListEmpty();
        if (list.isEmpty()) {
            this.onPageComplete();
        } else {
            this.onPageSuccess();
        }
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A total count of -1 means unknown, so more is requested. Otherwise it is
                // requested only while fewer rows are held than the total.
                if (ListFragment.this.listData.getTotalCount() == -1 || ListFragment.this.listData.getTotalCount() > list.size()) {
                    ListFragment.this.onLoadMore();
                }
            }
        }, recyclerView);
        adapter.setEnableLoadMore(true);
        // With a known total of 25, 20 rows leaves more to load, so loadMoreComplete runs; 25 rows
        // ends with loadMoreEnd. With a total of -1, the isPageNext flag decides, and null counts
        // as no next page.
        if (this.listData.getTotalCount() != -1) {
            if (this.listData.getTotalCount() > list.size()) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        } else if (this.listData.isPageNext() != null && this.listData.isPageNext()) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
        isLoadComplete = true;
    }

    /**
     * Non-paged variant: the given list fully replaces the rows. A null tmpList would fail at
     * addAll.
     */
    protected void onLoadSuccess(List<Entity> tmpList) {
        list.clear();
        list.addAll(tmpList);
        adapter.notifyDataSetChanged();
        this.showListEmpty();
        if (!list.isEmpty()) {
            this.onPageSuccess();
        }
        // Passing true ends load-more for good, because this variant has no further pages.
        adapter.loadMoreEnd(true);
        isLoadComplete = true;
    }

    /*-----------------------------------------------------------------------对列表页的各种状态的封装-----------------------------------------------------------------------*/
    /**
     * 显示loading布局
     */
    protected void showListLoading() {
        // Each state helper returns early when detached, since inflating needs an activity.
        if (getActivity() == null) {
            return;
        }
        View loadingView = View.inflate(getActivity(), R.layout.layout_loading, null);
        loadingView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingView.setVisibility(View.VISIBLE);
        adapter.setEmptyView(loadingView);
    }

    /**
     * 空白页类型，默认为1
     */
    private int mEmptyType = 1;//空布局内容

    /**
     * Subclasses override this to choose the empty layout: 0 search, 1 documents (the default), 2
     * goods, 3 warehouse, and any other value shop.
     */
    protected int getEmptyType() {
        return 1;
    }

    protected void showListEmpty() {
        if (getActivity() == null) {
            return;
        }
        // Read again on every call, so a subclass may change the type between loads.
        mEmptyType = getEmptyType();
        View emptyView = View.inflate(getActivity(), R.layout.layout_empty, null);
        ImageView ivIcon = emptyView.findViewById(R.id.iv_empty_flag);
        TextView tvName = emptyView.findViewById(R.id.tv_empty_name);
        if (mEmptyType == 0) {
            ivIcon.setImageResource(R.mipmap.ic_common_empty);
            tvName.setText("暂无搜索结果");
        } else if (mEmptyType == 1) {
            ivIcon.setImageResource(R.mipmap.ic_collect_money_empty);
            tvName.setText("暂无单据");
        } else if (mEmptyType == 2) {
            ivIcon.setImageResource(R.mipmap.ic_good_empty);
            tvName.setText("暂无商品");
        } else {
            // Types 3 and above share one icon and differ only in the caption.
            ivIcon.setImageResource(R.mipmap.ic_shop_warehouse_empty);
            if (mEmptyType == 3) {
                tvName.setText("暂无仓库");
            } else {
                tvName.setText("暂无门店");
            }
        }
        adapter.setEmptyView(emptyView);
    }

    /**
     * 显示加载错误布局
     *
     * @param message 错误消息
     */
    protected void showListError(String message) {
        if (getActivity() == null) {
            return;
        }
        View errorView = View.inflate(getActivity(), R.layout.layout_error, null);
        TextView btnRetry = errorView.findViewById(R.id.btn_retry);
        TextView tvError = errorView.findViewById(R.id.tv_error);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading layout first, then reloads the first page.
                ListFragment.this.showListLoading();
                ListFragment.this.onLoad(false);
            }
        });
        tvError.setText(message);
        adapter.setEmptyView(errorView);
    }


    /**
     * 加载失败：列表为空时显示错误布局，否则标记加载更多失败
     *
     * @param message 错误消息
     */
    protected void onLoadError(String message) {
        // With no rows yet, a full error page replaces the list. With rows present, only the
        // load-more footer shows failure, so the loaded rows stay visible.
        if (adapter.getData().isEmpty()) {
            this.showListError(message);
        } else {
            adapter.loadMoreFail();
        }
        isLoadComplete = true;
    }

    @Override
    public void onDestroy() {
        // Drops the held rows when the fragment is destroyed.
        list.clear();
        super.onDestroy();
    }

    /**
     * Click and long-click handlers do nothing by default. The long-click handlers return false so
     * the event is not consumed, and subclasses override whichever they need.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        return false;
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        return false;
    }

    @Override
    protected void onVisibleLoad() {
        this.refresh();
    }
}
