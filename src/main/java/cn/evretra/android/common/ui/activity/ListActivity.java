/*
 * ProgressActivity.onCreate calls onPrepare, which builds the adapter over the RecyclerView, and
 * then, unless isAutoLoad is off, the first onLoad. A subclass fetches in onLoad(isLoadMore) and
 * reports to onLoadSuccess, paged or plain, or through onPageError to onLoadError. Loading, empty
 * and error states appear as the adapter's empty view. A load-more listener, reset on each paged
 * success, reads listData to decide whether another page is fetched.
 */
package cn.evretra.android.common.ui.activity;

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

/**
 * List screen over a BaseQuickAdapter, the activity twin of ListFragment. Subclasses supply the
 * adapter and onLoad(isLoadMore), then report results through onLoadSuccess or onLoadError; the
 * list pages by listData.getPageStart(isLoadMore) and asks for more as it scrolls to its end.
 */
public abstract class ListActivity<Adapter extends BaseQuickAdapter, Entity> extends ProgressActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.OnItemChildLongClickListener {

    protected Adapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    protected RecyclerView.ItemDecoration defaultDecoration;
    /**
     * A placeholder until the first non-null page reaches onLoadSuccess; the load-more listener
     * and getPageStart(isLoadMore) read it.
     */
    protected BaseListData<Entity> listData = emptyListData();
    /**
     * Rows gathered across pages and changed in place; they appear only if the adapter was built
     * over this same list.
     */
    protected List<Entity> list = new ArrayList<Entity>();

    /**
     * Placeholder page data: start 0, no next page, empty list, until the first onLoadSuccess
     * replaces it.
     */
    private BaseListData<Entity> emptyListData() {
        // Sets no total count, so getTotalCount gives -1 and paging falls back to isPageNext,
        // which is false here.
        return new BaseListData<Entity>() {
            @Override
            public Integer getPageStart() {
                return 0;
            }

            @Override
            public Boolean isPageNext() {
                return false;
            }

            @Override
            public List<Entity> getList() {
                return new ArrayList<Entity>();
            }
        };
    }

    protected abstract Adapter onCreateAdapter();

    protected RecyclerView.LayoutManager onCreateLayoutManager() {
        return new LinearLayoutManager(this);
    }

    protected RecyclerView.ItemDecoration onCreateDefaultDecoration() {
        return null;
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_recycler_view;
    }

    @Override
    protected void onPrepare(Bundle savedInstanceState) {
        super.onPrepare(savedInstanceState);
        // The layout must hold a RecyclerView with id recycler_view.
        recyclerView = findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            throw new NullPointerException("Layout must have one RecyclerView, and id must set recycler_view.");
        }
        // Built before onInit and the first onLoad; the result and page callbacks below use the
        // adapter without a null check, so it must exist first.
        adapter = onCreateAdapter();
        adapter.openLoadAnimation();
        // Keeps the empty view shown alongside any header and footer, so loading, empty and error
        // states still appear when a subclass adds a header.
        adapter.setHeaderFooterEmpty(true, true);
        // A blank empty view, so nothing shows until a load puts in the loading, empty or error
        // view.
        adapter.setEmptyView(new View(this));
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setOnItemChildLongClickListener(this);
        adapter.setLoadMoreView(new MyLoadMoreView());
        layoutManager = onCreateLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        defaultDecoration = onCreateDefaultDecoration();
        if (defaultDecoration != null) {
            recyclerView.addItemDecoration(defaultDecoration);
        }
    }

    public abstract void onLoad(boolean isLoadMore);

    /** The screen's load (on opening, resuming, retrying, pulling): the first page. */
    @Override
    public void onLoad() {
        onLoad(false);
    }

    @Override
    public void reLoad() {
        onLoad(false);
    }

    public void refresh() {
        onLoad(false);
    }

    /**
     * Called by the load-more listener set in onLoadSuccess; it is the one call in this class that
     * passes true.
     */
    void onLoadMore() {
        onLoad(true);
    }

    @Override
    public void onPageLoading() {
        // Shown as the adapter's empty view, so it is seen only while the adapter holds no rows.
        showListLoading();
    }

    @Override
    public void onPageEmpty() {
        showListEmpty();
    }

    @Override
    public void onPageError(int code, String message) {
        onLoadError(message);
    }

    /**
     * A page start of null or 0 means the first page, which replaces the list; any other start
     * appends. Paging then follows the total count when known, else isPageNext.
     */
    protected void onLoadSuccess(BaseListData<Entity> listData) {
        if (listData != null) {
            this.listData = listData;
            // The null check comes first, so the == 0 test never unboxes null. For example, start
            // 0 clears the list, and start 20 appends.
            if (listData.getPageStart() == null || listData.getPageStart() == 0) {
                list.clear();
            }
            if (listData.getList() != null) {
                list.addAll(listData.getList());
            }
            adapter.notifyDataSetChanged();
        }
        // Always resets the empty view, which replaces any loading view; it shows only while the
        // adapter has no rows.
        showListEmpty();
        if (list.isEmpty()) {
            onPageComplete();
        } else {
            onPageSuccess();
        }
        // Reinstalled on each paged success; it reads the stored listData when the end is reached,
        // not this argument.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (ListActivity.this.listData.getTotalCount() == -1 || ListActivity.this.listData.getTotalCount() > list.size()) {
                    onLoadMore();
                }
            }
        }, recyclerView);
        adapter.setEnableLoadMore(true);
        // Example: a total of 45 with 40 rows keeps load-more open, and 45 rows ends it. With no
        // total (-1), isPageNext true keeps it open, and null or false ends it.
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
    }

    /**
     * Non-paged load: replaces the whole list and ends load-more at once.
     */
    protected void onLoadSuccess(List<Entity> tmpList) {
        list.clear();
        // tmpList must not be null, as addAll would throw; listData keeps its last page.
        list.addAll(tmpList);
        adapter.notifyDataSetChanged();
        showListEmpty();
        // With no rows, neither page callback runs, and the empty view just set is what shows.
        if (!list.isEmpty()) {
            onPageSuccess();
        }
        // true hides the load-more footer instead of showing its end text.
        adapter.loadMoreEnd(true);
    }

    protected void showListLoading() {
        View loadingView = View.inflate(this, R.layout.layout_loading, null);
        // Inflating with no parent drops the layout's own size, so the width is set here to fill
        // the list.
        loadingView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter.setEmptyView(loadingView);
    }

    /**
     * Override to pick the empty text: 0 search, 1 documents (the default), 2 goods, 3 warehouses,
     * and any other value stores.
     */
    protected int getEmptyType() {
        return 1;
    }

    protected void showListEmpty() {
        int emptyType = getEmptyType();
        View emptyView = View.inflate(this, R.layout.layout_empty, null);
        ImageView ivIcon = emptyView.findViewById(R.id.iv_empty_flag);
        TextView tvName = emptyView.findViewById(R.id.tv_empty_name);
        if (emptyType == 0) {
            ivIcon.setImageResource(R.mipmap.ic_common_empty);
            tvName.setText("暂无搜索结果");
        } else if (emptyType == 1) {
            ivIcon.setImageResource(R.mipmap.ic_collect_money_empty);
            tvName.setText("暂无单据");
        } else if (emptyType == 2) {
            ivIcon.setImageResource(R.mipmap.ic_good_empty);
            tvName.setText("暂无商品");
        } else {
            ivIcon.setImageResource(R.mipmap.ic_shop_warehouse_empty);
            tvName.setText(emptyType == 3 ? "暂无仓库" : "暂无门店");
        }
        adapter.setEmptyView(emptyView);
    }

    protected void showListError(String message) {
        View errorView = View.inflate(this, R.layout.layout_error, null);
        errorView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListLoading();
                onLoad(false);
            }
        });
        ((TextView) errorView.findViewById(R.id.tv_error)).setText(message);
        adapter.setEmptyView(errorView);
    }

    /**
     * With no rows the error page replaces the list; otherwise the rows stay and only the
     * load-more footer shows the failure.
     */
    protected void onLoadError(String message) {
        // Checks the adapter's data, not list, to choose between the error page and the footer.
        if (adapter.getData().isEmpty()) {
            showListError(message);
        } else {
            adapter.loadMoreFail();
        }
    }

    /**
     * These item listeners are registered in onPrepare and do nothing here; subclasses override
     * the ones they need.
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
}
