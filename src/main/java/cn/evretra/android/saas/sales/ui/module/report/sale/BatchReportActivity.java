/*
 * Shows sales totals grouped by batch number as a paged, pull-to-refresh list, with a header of
 * totals and a sort selector. One search entity, whose dates start as the stored "sp_tdate" value,
 * and one orderBy key drive every load: onLoad hands them, the page start and a page size of 20 to
 * the presenter. The presenter calls showSaleSummaryBatchList, which fills the header and passes
 * the page to onLoadSuccess. Title-bar views are bound by ButterKnife in onInit, while header
 * views are found by hand in initHeadView, so the adapter must be created before onInit runs
 * setToolBarView.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evretra.android.common.ui.activity.PullToRefreshActivity;
import cn.evretra.android.common.util.BeanUtils;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.CustomerCategory;
import cn.evretra.android.saas.sales.entity.SaleSummaryBatch;
import cn.evretra.android.saas.sales.entity.SaleSummaryBatchList;
import cn.evretra.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.evretra.android.saas.sales.ui.view.pop.SaleSummarySelectPop;
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common;
import cn.evretra.android.saas.sales.ui.widget.SellSummarySortAdapter;
import cn.evretra.android.saas.sales.ui.widget.report.SaleSummaryBatchAdapter;
import cn.evretra.android.saas.sales.util.StatusBarUtils;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 按批号汇总
 */
public class BatchReportActivity extends PullToRefreshActivity<SaleSummaryBatchAdapter, SaleSummaryBatch> {

    /**
     * Passes this activity to the presenter, which uses it both to show results and to stop the
     * request when the activity is destroyed.
     */
    private BatchReportActivityPresenter presenter = new BatchReportActivityPresenter(this);

    View view_status2;
    View view_head;
    ImageView img_back;
    TextView tv_title;
    ImageView img_arrow;
    ImageView img_search;
    View view_title_bar;
    ImageView img_bg;
    View headView;
    View view_status1;
    TextView tv_amount;
    TextView tv_sell_product_count;
    TextView tv_sell_count;
    TextView tv_batch_count;
    RelativeLayout rlSort;
    TextView tvSort;

    /**
     * Running total of vertical scroll deltas, used as the list offset to fade the title bar.
     */
    private int scrollY;

    /**
     * Filter sent with every load, copied before it is handed to other screens or pops so their
     * edits do not change it.
     */
    private SaleSummaryProductSearchEntity searchEntity=new SaleSummaryProductSearchEntity();


    private Unbinder unbinder;

    @Override
    protected int getContentResId() {
        return R.layout.activity_batch_report;
    }

    @Override
    protected int getEmptyType() {
        return 1;
    }

    @Override
    protected SaleSummaryBatchAdapter onCreateAdapter() {
        // Shares the inherited list with the adapter so the rows follow what onLoadSuccess puts in
        // that list.
        SaleSummaryBatchAdapter adapter = new SaleSummaryBatchAdapter(list);
        adapter.setHeaderView(initHeadView());
        return adapter;
    }

    private View initHeadView() {
        // Inflated with a null parent because BaseQuickAdapter adds it as the header row itself.
        View headView = getLayoutInflater().inflate(R.layout.head_batch_report, null);
        img_bg=headView.findViewById(R.id.img_bg);
        // Keeps the inner headview element in the field, not the inflated root; setToolBarView
        // sizes img_bg from its height.
        this.headView = headView.findViewById(R.id.headview);
        view_status1 = headView.findViewById(com.iyuhu.trade.erp.R.id.view_status1);
        tv_amount = headView.findViewById(com.iyuhu.trade.erp.R.id.tv_amount);
        tv_sell_product_count = headView.findViewById(R.id.tv_sell_product_count);
        tv_sell_count = headView.findViewById(com.iyuhu.trade.erp.R.id.tv_sell_count);
        tv_batch_count = headView.findViewById(R.id.tv_batch_count);
        rlSort = headView.findViewById(com.iyuhu.trade.erp.R.id.rl_sort);
        tvSort = headView.findViewById(com.iyuhu.trade.erp.R.id.tv_sort);

        // The sort row sits inside the list header, so it scrolls away with the list.
        rlSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchSortPop();
            }
        });

        return headView;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this);
        setToolBarView();
        StatusBarUtils.setStatusBarTextColor(this, false);
        // Both dates take the same stored value, so the first load covers a single day.
        searchEntity.begin_date= SpUtils.getString("sp_tdate");
        searchEntity.end_date=SpUtils.getString("sp_tdate");

        // Clears the guard so the first title tap opens the select pop.
        mIsShow = false;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LogUtils.d("dy:" + dy);
                // Only the sum of dy is tracked, so it drifts if rows change height; a return to
                // the top is detected only when the sum is exactly 0.
                scrollY += dy;
                if (scrollY == 0) {
                    mCurrentState = State.EXPANDED;
                    StatusBarUtils.setStatusBarTextColor(BatchReportActivity.this, false);
                    img_back.setImageResource(R.mipmap.icon_back_white_48);
                    img_search.setImageResource(R.mipmap.icon_search_white_24);
                    img_arrow.setImageResource(R.mipmap.icon_arrow_down_white_24);
                    tv_title.setTextColor(getResources().getColor(R.color.white));
                    view_head.setAlpha(1.0f);
                    view_head.setBackgroundColor(Color.TRANSPARENT);
                } else if (Math.abs(scrollY) <= mMaxScrollHeight) {
                    mCurrentState = State.SCROLLING;
                    float alpha = Math.abs(scrollY) * 1.0f / mMaxScrollHeight;
                    view_head.setBackgroundColor(Color.WHITE);
                    StatusBarUtils.setStatusBarTextColor(BatchReportActivity.this, true);
                    tv_title.setTextColor(getResources().getColor(R.color.color_111928));
                    img_back.setImageResource(R.mipmap.icon_back_black_48);
                    img_search.setImageResource(R.mipmap.icon_search_black_24);
                    img_arrow.setImageResource(R.mipmap.icon_arrow_down_black_12);
                    view_head.setAlpha(alpha);
                } else if (mCurrentState != State.COLLAPSED) {
                    view_head.setBackgroundColor(Color.WHITE);
                    StatusBarUtils.setStatusBarTextColor(BatchReportActivity.this, true);
                    tv_title.setTextColor(getResources().getColor(R.color.color_111928));
                    img_back.setImageResource(R.mipmap.icon_back_black_48);
                    img_search.setImageResource(R.mipmap.icon_search_black_24);
                    img_arrow.setImageResource(R.mipmap.icon_arrow_down_black_12);
                    view_head.setAlpha(1.0f);
                    mCurrentState = State.COLLAPSED;
                } else {
                    mCurrentState = State.COLLAPSED;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
    }


    private void setToolBarView() {
        int statusHeight = StatusBarUtils.getStatusBarHeight(this);
        //状态栏
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view_status1.getLayoutParams();
        // Both status spacers match the status-bar height, one in the list header and one in the
        // fixed title bar, so content starts below the status bar.
        params.height = statusHeight;
        view_status1.setLayoutParams(params);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_status2.getLayoutParams();
        layoutParams.height = statusHeight;
        view_status2.setLayoutParams(layoutParams);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a second select pop from opening while one is showing.
                if (!mIsShow) {
                    showSwitchDialog();
                }
            }
        });

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the current filter to the search screen.
                BatchReportSearchActivity.startActivity(BatchReportActivity.this,searchEntity);
            }
        });

        // An empty listener makes the title bar clickable, so taps on it are consumed and do not
        // reach the list beneath.
        view_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Posted so that it runs after layout, when headView has a measured height to copy onto
        // the background image.
        headView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_bg.getLayoutParams();
                layoutParams.height = headView.getHeight();
                img_bg.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void onLoad(boolean isRefresh) {
        // getPageStart(isRefresh) picks the first page or the next one; sort and filter go with
        // every page.
        presenter.getSaleSummaryBatchList(listData.getPageStart(isRefresh),20,orderBy, this.searchEntity);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A copy, so that setting batch_number does not narrow this screen's own filter.
        SaleSummaryProductSearchEntity searchEntity = BeanUtils.copy(this.searchEntity, SaleSummaryProductSearchEntity.class);
        searchEntity.batch_number=list.get(position).batchNumber;
        SaleSummaryProductDetailActivity.startActivity(this, searchEntity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }


    private void initHeaderView(SaleSummaryBatchList.Total total) {
        // Each figure is shown as the server returns it, except package count, which goes through
        // NumberUtils.toStringDecimal.
        tv_amount.setText(String.format("¥%s", total.getTotalAmount()));
        tv_sell_product_count.setText(String.format("%s件/%s%s", NumberUtils.toStringDecimal(total.getTotalPackage()), total.getTotalWeight(), total.getWeightUnitStr()));
        tv_sell_count.setText(String.format("%s 笔", total.getSellCount()));
        tv_batch_count.setText(String.format("%s 批", total.getBatchCount()));
    }

    public void showSaleSummaryBatchList(SaleSummaryBatchList saleSummaryBatchList) {
        // The header is filled from getOther() before the rows, on every page, so the totals
        // always reflect the latest response.
        initHeaderView(saleSummaryBatchList.getOther());
        onLoadSuccess(saleSummaryBatchList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 4168) {
                // Replaces the filter wholesale with the returned entity; a missing extra leaves
                // the old filter unchanged, because the local field is only assigned before the
                // null check.
                searchEntity = (SaleSummaryProductSearchEntity) data.getSerializableExtra("intent_search_entity");
                if (searchEntity == null) return;
                onLoad(false);
            }
        }
    }


    /**
     * Null until a sort is picked; the default choice sets it to an empty string.
     */
    private String orderBy;
    /**
     * Index of the checked sort option, restored each time the pop is rebuilt.
     */
    private int sortPosition = 0;

    private void showSwitchSortPop() {
        // The arrow points up while the pop is open; the dismiss listener turns it back down.
        tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up_black_12, 0);
        List<CustomerCategory> categories = new ArrayList<>();
        categories.add(new CustomerCategory("", "默认排序"));
        categories.add(new CustomerCategory("total_package", "销售数量最多"));
        categories.add(new CustomerCategory("total_weight", "销售重量最多"));
        categories.add(new CustomerCategory("total_amount", "销售金额最多"));
        final SellSummarySortAdapter adapter = new SellSummarySortAdapter(categories);
        adapter.setCheckPosition(sortPosition);
        final SpinnerPop_Common spinnerPop = new SpinnerPop_Common(this);

        spinnerPop.setAdapter(adapter);
        spinnerPop.show(rlSort);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            CustomerCategory category = (CustomerCategory) adapter1.getItem(position);
            tvSort.setText(category.getName());
            sortPosition = position;
            // The option's type id is the orderBy key sent to the server, for example
            // "total_amount" for highest sales amount.
            this.orderBy = category.getTypeId();
            spinnerPop.dismiss();
            // Reloads from the first page so the new order applies to the whole list.
            refresh();
        });
        spinnerPop.setOnDismissListener(() -> {
            tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down_black_12, 0);
        });
    }

    private boolean mIsShow = false;

    private void showSwitchDialog() {
        mIsShow = true;
        // The up arrow's colour follows the current bar style: white while expanded over the
        // header image, black otherwise.
        if (mCurrentState == State.EXPANDED) {
            img_arrow.setImageResource(R.mipmap.icon_arrow_up_white_24);
        } else {
            img_arrow.setImageResource(R.mipmap.icon_arrow_up_black_12);
        }

        SaleSummarySelectPop pop = new SaleSummarySelectPop(this,3);
        pop.show(view_title_bar);
        // Gives the pop a copy, so changes in the pop do not touch the active filter.
        pop.setSearchEntity(BeanUtils.copy(this.searchEntity, SaleSummaryProductSearchEntity.class));

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the guard and restores the down arrow in the colour that fits the current
                // scroll state.
                mIsShow = false;
                if (mCurrentState == State.EXPANDED) {
                    img_arrow.setImageResource(R.mipmap.icon_arrow_down_white_24);
                } else {
                    img_arrow.setImageResource(R.mipmap.icon_arrow_down_black_12);
                }
            }
        });
    }

}
