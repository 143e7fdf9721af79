/*
 * Shows a paged sales-summary report grouped by customer, with a totals header above the list and
 * a title bar that changes as the list scrolls. CustomReportActivityPresenter requests pages using
 * the current searchEntity and orderBy. Each reply comes back through showSaleSummaryCustomList,
 * which fills the header totals and passes the rows to onLoadSuccess. searchEntity is the shared
 * filter: the filter popup, the search screen and row taps start from it, and a result from
 * another screen can replace it. The scroll offset moves the title bar between three states:
 * expanded, scrolling and collapsed.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import android.app.Activity;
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

import cn.evretra.android.common.ui.activity.BaseActivity;
import cn.evretra.android.common.ui.activity.PullToRefreshActivity;
import cn.evretra.android.common.util.BeanUtils;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.CustomerCategory;
import cn.evretra.android.saas.sales.entity.SaleSummaryCustom;
import cn.evretra.android.saas.sales.entity.SaleSummaryCustomList;
import cn.evretra.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.evretra.android.saas.sales.ui.view.pop.SaleSummarySelectPop;
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common;
import cn.evretra.android.saas.sales.ui.widget.SellSummarySortAdapter;
import cn.evretra.android.saas.sales.ui.widget.report.SaleSummaryCustomAdapter;
import cn.evretra.android.saas.sales.util.StatusBarUtils;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售汇总-客户报表
 */

public class CustomReportActivity extends PullToRefreshActivity<SaleSummaryCustomAdapter, SaleSummaryCustom> {

    /**
     * The presenter keeps a reference to this activity so it can deliver results and page state
     * back to it.
     */
    private CustomReportActivityPresenter presenter = new CustomReportActivityPresenter(this);
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();
    /**
     * True while the SaleSummarySelectPop is open, so a second tap on the title does not open
     * another one.
     */
    private boolean mIsShow = false;
    /**
     * 排序序列
     */
    private int sortPosition = 0;
    /**
     * Sort key sent with every page request. It is null until a sort option is chosen, then that
     * option's typeId, which is an empty string for the default order.
     */
    private String orderBy;

    @Override
    protected int getContentResId() {
        return R.layout.activity_custom_report;
    }

    @Override
    protected int getEmptyType() {
        return 1;
    }

    @Override
    protected SaleSummaryCustomAdapter onCreateAdapter() {
        // The header is inflated and attached here, so the fields initHeadView assigns (headView,
        // view_status1, the total TextViews, rlSort) exist only once the adapter has been created.
        SaleSummaryCustomAdapter adapter = new SaleSummaryCustomAdapter(list);
        adapter.setHeaderView(initHeadView());
        return adapter;
    }

    View headView;
    ImageView img_bg;
    TextView tv_amount;
    View view_status1;
    TextView tv_sell_product_count;
    TextView tv_sell_count;
    TextView tv_sell_molin_amount;
    RelativeLayout rlSort;
    TextView tvSort;

    private View initHeadView() {
        View view = getLayoutInflater().inflate(R.layout.head_custom_report, null);
        img_bg = (ImageView) view.findViewById(R.id.img_bg);
        headView = view.findViewById(R.id.headview);
        view_status1 = view.findViewById(com.iyuhu.trade.erp.R.id.view_status1);
        tv_amount = view.findViewById(com.iyuhu.trade.erp.R.id.tv_amount);
        tv_sell_product_count = view.findViewById(R.id.tv_sell_product_count);
        tv_sell_count = view.findViewById(com.iyuhu.trade.erp.R.id.tv_sell_count);
        tv_sell_molin_amount = view.findViewById(R.id.tv_sell_molin_amount);
        rlSort = view.findViewById(com.iyuhu.trade.erp.R.id.rl_sort);
        tvSort = view.findViewById(com.iyuhu.trade.erp.R.id.tv_sort);
        // Tapping the sort row in the header opens the sort popup anchored to that row.
        rlSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSwitchSortPop();
            }
        });
        return view;
    }

    private Unbinder unbinder;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Binding fills the title-bar fields (view_head, img_back, tv_title and so on) from the
        // activity layout; setToolBarView and the scroll listener use them, so this must run
        // first.
        unbinder = ButterKnife.bind(this);
        setToolBarView();
        StatusBarUtils.setStatusBarTextColor(this, false);
        // Both dates start from the value saved under "sp_tdate", so the first load covers a
        // single day.
        searchEntity.begin_date = SpUtils.getString("sp_tdate");
        searchEntity.end_date = SpUtils.getString("sp_tdate");
        mIsShow = false;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LogUtils.d("dy:" + dy);
                // RecyclerView reports only deltas, so scrollY sums every dy to get the total
                // offset from the top of the list.
                scrollY += dy;
                // At the top, the bar background is transparent and the icons and title are white,
                // drawn over the header image.
                if (scrollY == 0) { // 滑到顶部
                    mCurrentState = BaseActivity.State.EXPANDED;
                    StatusBarUtils.setStatusBarTextColor(CustomReportActivity.this, false);
                    img_back.setImageResource(R.mipmap.icon_back_white_48);
                    img_search.setImageResource(R.mipmap.icon_search_white_24);
                    img_arrow.setImageResource(R.mipmap.icon_arrow_down_white_24);
                    tv_title.setTextColor(getResources().getColor(R.color.white));
                    view_head.setAlpha(1);
                    view_head.setBackgroundColor(Color.TRANSPARENT);
                } else if (Math.abs(scrollY) > mMaxScrollHeight) {  // 滑动距离大于最大高度
                    if (mCurrentState != BaseActivity.State.COLLAPSED) {
                        view_head.setBackgroundColor(Color.WHITE);
                        StatusBarUtils.setStatusBarTextColor(CustomReportActivity.this, true);
                        tv_title.setTextColor(getResources().getColor(R.color.color_111928));
                        img_back.setImageResource(R.mipmap.icon_back_black_48);
                        img_search.setImageResource(R.mipmap.icon_search_black_24);
                        img_arrow.setImageResource(R.mipmap.icon_arrow_down_black_12);
                        view_head.setAlpha(1);
                    }
                    mCurrentState = BaseActivity.State.COLLAPSED;
                } else {
                    //中间状态
                    mCurrentState = BaseActivity.State.SCROLLING;
                    // Alpha is the fraction of mMaxScrollHeight scrolled. With scrollY 150 and
                    // mMaxScrollHeight 300, v is 0.5, so the white bar fades in as the list moves
                    // up.
                    float v = Math.abs(scrollY) * 1.0f / mMaxScrollHeight;
                    view_head.setBackgroundColor(Color.WHITE);
                    StatusBarUtils.setStatusBarTextColor(CustomReportActivity.this, true);
                    tv_title.setTextColor(getResources().getColor(R.color.color_111928));
                    img_back.setImageResource(R.mipmap.icon_back_black_48);
                    img_search.setImageResource(R.mipmap.icon_search_black_24);
                    img_arrow.setImageResource(R.mipmap.icon_arrow_down_black_12);
                    view_head.setAlpha(v);
                }
            }
        });
    }

    ImageView img_back;
    TextView tv_title;
    ImageView img_arrow;
    ImageView img_search;
    View view_title_bar;
    View view_status2;
    View view_head;

    private int scrollY = 0;


    private void setToolBarView() {
        // Both status-bar spacers, one in the header and one in the title bar, get the status bar
        // height. setToolBarView reads headView and view_status1, so initHeadView must already
        // have run.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // These casts require each spacer's parent to be a LinearLayout; any other parent type
        // throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_status1.getLayoutParams();
        layoutParams.height = statusBarHeight;
        view_status1.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) view_status2.getLayoutParams();
        layoutParams2.height = statusBarHeight;
        view_status2.setLayoutParams(layoutParams2);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsShow) {
                    showSwitchDialog();
                }
            }
        });
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomReportSearchActivity.startActivity(CustomReportActivity.this, searchEntity);
            }
        });
        // An empty listener makes view_head clickable, so taps on the bar are consumed by it
        // rather than passed to views behind it.
        view_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // This is deferred with post so headView has been laid out, because getHeight() is 0
        // before layout. The background image is then stretched to the full header height.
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
        // Requests pages of 20 rows. listData.getPageStart(isRefresh) picks the offset, while
        // orderBy and searchEntity carry the current sort and filter.
        presenter.getSaleSummaryCustomList(listData.getPageStart(isRefresh), 20, orderBy, searchEntity);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The detail screen's filter is built with BeanUtils.copy from searchEntity, with the
        // tapped row's customId added.
        SaleSummaryProductSearchEntity product = BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class);
        product.custom_id = list.get(position).customId;
        SaleSummaryProductDetailActivity.startActivity(CustomReportActivity.this, product);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind() throws IllegalStateException if it is called a second time, so it must run
        // exactly once per bind.
        unbinder.unbind();
    }

    /**
     * Fills the header totals from the summary's Total. For example, sellCount 5 shows "5 笔" and
     * floorAmount 3 shows "3 元"; the product line joins package count, weight and the weight unit
     * string.
     */
    private void initHeaderView(SaleSummaryCustomList.Total data) {
        tv_amount.setText(String.format("¥%s", data.getTotalAmount()));
        tv_sell_product_count.setText(String.format("%s件/%s%s",
                NumberUtils.toStringDecimal(data.getTotalPackage()), data.getTotalWeight(), data.getWeightUnitStr()));
        tv_sell_count.setText(String.format("%s 笔", data.getSellCount()));
        tv_sell_molin_amount.setText(String.format("%s 元", data.getFloorAmount()));
    }

    public void showSaleSummaryCustomList(SaleSummaryCustomList data) {
        // The totals are rewritten from getOther() on every page that arrives; then the page goes
        // to onLoadSuccess.
        initHeaderView(data.getOther());
        onLoadSuccess(data);
    }

    private void showSwitchDialog() {
        // The flag is set before the popup shows and cleared in its dismiss listener. The arrow
        // turns up, in white when the bar is EXPANDED and in black otherwise, and the listener
        // turns it back down in the matching colour.
        mIsShow = true;
        if (mCurrentState == BaseActivity.State.EXPANDED) {
            img_arrow.setImageResource(R.mipmap.icon_arrow_up_white_24);
        } else {
            img_arrow.setImageResource(R.mipmap.icon_arrow_up_black_12);
        }
        SaleSummarySelectPop pop = new SaleSummarySelectPop(this, 2);
        pop.show(view_title_bar);
        // The popup receives a BeanUtils.copy of searchEntity rather than the field itself.
        pop.setSearchEntity(BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class));
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIsShow = false;
                if (mCurrentState == BaseActivity.State.EXPANDED) {
                    img_arrow.setImageResource(R.mipmap.icon_arrow_down_white_24);
                } else {
                    img_arrow.setImageResource(R.mipmap.icon_arrow_down_black_12);
                }
            }
        });
    }

    /**
     * 切换销售统计排序
     */
    private void showSwitchSortPop() {
        // The arrow points up while the sort popup is open; the dismiss listener at the end
        // restores the down arrow.
        tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up_black_12, 0);
        List<CustomerCategory> list = new ArrayList<>();
        // The option order fixes sortPosition: 0 is the default (typeId ""), 1 is total_package, 2
        // is total_weight and 3 is total_amount.
        list.add(new CustomerCategory("", "默认排序"));
        list.add(new CustomerCategory("total_package", "销售数量最多"));
        list.add(new CustomerCategory("total_weight", "销售重量最多"));
        list.add(new CustomerCategory("total_amount", "销售金额最多"));

        final SellSummarySortAdapter adapter = new SellSummarySortAdapter(list);
        // Marks the last chosen option, so reopening the popup shows the current sort as checked.
        adapter.setCheckPosition(sortPosition);
        final SpinnerPop_Common commonSpinnerView = new SpinnerPop_Common(CustomReportActivity.this);
        commonSpinnerView.setAdapter(adapter);
        commonSpinnerView.show(rlSort);
        // The lambda's sortPosition parameter shadows the field, hence this.sortPosition when
        // saving it. A pick sets the label, the sort key and the position, closes the popup, then
        // calls refresh() to reload with the new order.
        adapter.setOnItemClickListener((adapter1, view, sortPosition) -> {
            CustomerCategory item = (CustomerCategory) adapter1.getItem(sortPosition);
            tvSort.setText(item.getName());
            this.sortPosition = sortPosition;
            orderBy = item.getTypeId();
            commonSpinnerView.dismiss();
            refresh();
        });
        commonSpinnerView.setOnDismissListener(() -> tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down_black_12, 0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled. Request code 4168 brings a
        // replacement filter under "intent_search_entity", which becomes searchEntity before the
        // reload with onLoad(false).
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 4168: {
                    searchEntity = (SaleSummaryProductSearchEntity) data.getSerializableExtra("intent_search_entity");
                    // When the extra is absent, the method returns without loading.
                    if (searchEntity == null) {
                        return;
                    }
                    onLoad(false);
                    break;
                }
            }
        }
    }
}
