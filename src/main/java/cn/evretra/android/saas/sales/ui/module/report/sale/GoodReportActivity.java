/*
 * Shows a paged, pull-to-refresh list of per-product sales summary rows under a header of totals,
 * with a title bar that fades from transparent to white as the list scrolls. onLoad asks
 * GoodReportActivityPresenter for a page using the current sort key and filters. The presenter
 * calls back showSaleSummaryProductList, which fills the header totals and hands the page to the
 * base class. Filters change through the search screen's result or through the sort popup, and
 * both reload the list. Tapping a row opens a detail screen with the filters narrowed to that
 * product. setToolBarView reads view_status1 and headView, which only initHeadView assigns, so the
 * adapter must be created before onInit runs.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import cn.evretra.android.saas.sales.entity.SaleSummaryProduct;
import cn.evretra.android.saas.sales.entity.SaleSummaryProductList;
import cn.evretra.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.evretra.android.saas.sales.ui.view.pop.SaleSummarySelectPop;
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common;
import cn.evretra.android.saas.sales.ui.widget.SellSummarySortAdapter;
import cn.evretra.android.saas.sales.ui.widget.report.SaleSummaryProductAdapter;
import cn.evretra.android.saas.sales.util.StatusBarUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class GoodReportActivity extends PullToRefreshActivity<SaleSummaryProductAdapter, SaleSummaryProduct> {

    private Unbinder unbinder;
    /**
     * Holds this activity and calls showSaleSummaryProductList on it when a page arrives.
     */
    private GoodReportActivityPresenter presenter = new GoodReportActivityPresenter(this);
    /**
     * Current filter set sent with every page request; its dates are set in onInit, and the whole
     * object is replaced by a search-screen result.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();
    /**
     * True while the filter popup opened from the title is showing; it keeps a second title tap
     * from opening another one.
     */
    private boolean mIsShow = false;
    /**
     * Sort key sent with each page request; null until a sort option is picked, and the empty
     * string once "default" is chosen.
     */
    private String orderBy;
    /**
     * Index of the checked sort option, so the popup reopens with the last choice ticked.
     */
    private int sortPosition = 0;
    /**
     * Vertical offset summed from onScrolled deltas; 0 means the list is back at its top.
     */
    private int scrollY;

    /**
     * Header views found in initHeadView; the title-bar views further down are bound by
     * ButterKnife in onInit.
     */
    ImageView img_bg;
    View headView;
    TextView tv_amount;
    TextView tv_sell_product_count;
    TextView tv_sell_order_count;
    TextView tv_sell_product_type_count;
    RelativeLayout rlSort;
    TextView tvSort;
    LinearLayout ll_profit;
    TextView tv_profit_margin;
    TextView tv_profit_rate;
    View view_status1;
    View view_head;
    ImageView img_back;
    TextView tv_title;
    ImageView img_arrow;
    ImageView img_search;
    View view_title_bar;

    @Override
    protected SaleSummaryProductAdapter onCreateAdapter() {
        // Builds the header here, so every header view field is null until the base class asks for
        // the adapter.
        SaleSummaryProductAdapter adapter = new SaleSummaryProductAdapter(list);
        adapter.setHeaderView(initHeadView());
        adapter.setAnchorView(headView);
        return adapter;
    }

    private View initHeadView() {
        // Inflated without a parent because the adapter attaches it as the list header.
        View view = getLayoutInflater().inflate(R.layout.head_good_report, null);
        img_bg = view.findViewById(R.id.img_bg);
        headView = view.findViewById(R.id.headview);
        view_status1 = view.findViewById(com.iyuhu.trade.erp.R.id.view_status1);
        tv_amount = view.findViewById(com.iyuhu.trade.erp.R.id.tv_amount);
        tv_sell_product_count = view.findViewById(R.id.tv_sell_product_count);
        tv_sell_order_count = view.findViewById(R.id.tv_sell_order_count);
        tv_sell_product_type_count = view.findViewById(R.id.tv_sell_product_type_count);
        rlSort = view.findViewById(com.iyuhu.trade.erp.R.id.rl_sort);
        tvSort = view.findViewById(com.iyuhu.trade.erp.R.id.tv_sort);

        ll_profit = view.findViewById(R.id.ll_profit);
        tv_profit_margin = view.findViewById(R.id.tv_profit_margin);
        tv_profit_rate = view.findViewById(R.id.tv_profit_rate);

        // The sort row lives inside the scrolling header, so it scrolls away with the list.
        rlSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchSortPop();
            }
        });
        return view;
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_good_report;
    }

    @Override
    protected int getEmptyType() {
        return 1;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Must run before setToolBarView, which uses the bound title-bar views such as
        // view_status2, img_back and view_head.
        unbinder = ButterKnife.bind(this);
        setToolBarView();
        StatusBarUtils.setStatusBarTextColor(this, false);
        // Both dates come from the same stored value, so the first query has equal begin and end
        // dates.
        searchEntity.begin_date = SpUtils.getString("sp_tdate");
        searchEntity.end_date = SpUtils.getString("sp_tdate");

        mIsShow = false;
        // The profit row shows only when the stored flag is exactly "1"; any other value,
        // including null, hides it.
        ll_profit.setVisibility("1".equals(SpUtils.getString("isShowProfit")) ? View.VISIBLE : View.GONE);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollY += dy;
                // Three phases drive the title bar: at offset 0 it is transparent with white
                // icons; up to mMaxScrollHeight it is white with alpha growing with the offset;
                // beyond that it is fully opaque.
                if (scrollY == 0) {
                    mCurrentState = State.EXPANDED;
                    StatusBarUtils.setStatusBarTextColor(GoodReportActivity.this, false);
                    img_back.setImageResource(R.mipmap.icon_back_white_48);
                    img_search.setImageResource(R.mipmap.icon_search_white_24);
                    img_arrow.setImageResource(R.mipmap.icon_arrow_down_white_24);
                    tv_title.setTextColor(getResources().getColor(R.color.white));
                    view_head.setAlpha(1.0f);
                    view_head.setBackgroundColor(Color.TRANSPARENT);
                } else if (Math.abs(scrollY) <= mMaxScrollHeight) {
                    mCurrentState = State.SCROLLING;
                    // For example, with mMaxScrollHeight 400 and scrollY 100 the alpha is 100 /
                    // 400 = 0.25; at 400 it reaches 1.0.
                    float scale = Math.abs(scrollY) * 1.0f / mMaxScrollHeight;
                    view_head.setBackgroundColor(Color.WHITE);
                    StatusBarUtils.setStatusBarTextColor(GoodReportActivity.this, true);
                    tv_title.setTextColor(getResources().getColor(R.color.color_111928));
                    img_back.setImageResource(R.mipmap.icon_back_black_48);
                    img_search.setImageResource(R.mipmap.icon_search_black_24);
                    img_arrow.setImageResource(R.mipmap.icon_arrow_down_black_12);
                    view_head.setAlpha(scale);
                } else if (mCurrentState != State.COLLAPSED) {
                    view_head.setBackgroundColor(Color.WHITE);
                    StatusBarUtils.setStatusBarTextColor(GoodReportActivity.this, true);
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

    View view_status2;

    private void setToolBarView() {
        // Both status spacers, one in the header and one in the title bar, get the status bar
        // height so their content starts below it.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) view_status1.getLayoutParams();
        layoutParams1.height = statusBarHeight;
        view_status1.setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) view_status2.getLayoutParams();
        layoutParams2.height = statusBarHeight;
        view_status2.setLayoutParams(layoutParams2);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the popup is already showing; the popup's dismiss listener clears
                // the flag.
                if (!mIsShow) {
                    showSwitchDialog();
                }
            }
        });

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current filters so the search screen starts from them.
                GoodReportSearchActivity.startActivity(GoodReportActivity.this, searchEntity);
            }
        });

        // Consumes clicks so they do not reach the list below the title bar
        view_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Posted so it runs after layout, when headView has a measured height; read earlier, the
        // height would still be 0.
        headView.post(new Runnable() {
            @Override
            public void run() {
                // Stretches the background image to exactly the header's height.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_bg.getLayoutParams();
                layoutParams.height = headView.getHeight();
                img_bg.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void onLoad(boolean refresh) {
        // Requests 20 rows from the offset the base class's paging state gives for a refresh or
        // the next page.
        presenter.getSaleSummaryProductList(listData.getPageStart(refresh), 20, orderBy, searchEntity);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SaleSummaryProduct item = (SaleSummaryProduct) adapter.getItem(position);
        // Starts from a copy of the current filters and adds this row's product, agent, level and
        // type fields for the detail screen.
        SaleSummaryProductSearchEntity saleSummaryProductSearchEntity = BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class);
        saleSummaryProductSearchEntity.product_id = item.getProductId();
        saleSummaryProductSearchEntity.product_name = item.getDefineName();
        saleSummaryProductSearchEntity.agent_sell_id = item.getAgentSellId();
        // Rows whose merge flag is "1" skip batch and board, so those fields keep whatever values
        // the copied filters held.
        if (!"1".equals(item.getIsMerge())) {
            saleSummaryProductSearchEntity.batch_number = item.getBatchNumber();
            saleSummaryProductSearchEntity.board_id = item.getBoardId();
        }
        saleSummaryProductSearchEntity.product_level_id = item.getProductLevelId();
        saleSummaryProductSearchEntity.product_level_name = item.getProductLevelName();
        saleSummaryProductSearchEntity.product_type_id = item.getProdyct_type_id();
        saleSummaryProductSearchEntity.product_type_name = item.getProdyct_type_name();
        SaleSummaryProductDetailActivity.startActivity(this, saleSummaryProductSearchEntity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the title-bar fields bound in onInit.
        unbinder.unbind();
    }

    private void initHeaderView(SaleSummaryProductList.Total other) {
        // Amount with two decimals after a yuan sign; for example totalPackage 12, weight 30.5 and
        // unit "kg" give "12件/30.5kg".
        tv_amount.setText(String.format("¥%s", NumberUtils.toString(other.getTotalAmount(), 2)));
        tv_sell_product_count.setText(String.format("%s件/%s%s", NumberUtils.toStringDecimal(other.getTotalPackage()), other.getTotalWeight(), other.getWeightUnitStr()));
        tv_sell_order_count.setText(String.format("%s 笔", other.getSellCount()));
        tv_sell_product_type_count.setText(String.format("%s 种", other.getCatCount()));

        // A "-" margin is shown as is, without the currency sign or number formatting.
        if (TextUtils.equals(other.getMarginProfit(), "-"))
            tv_profit_margin.setText("-");
        else
            tv_profit_margin.setText(String.format("¥%s", NumberUtils.toString(other.getMarginProfit(), 2)));

        tv_profit_rate.setText(String.format("%s", other.getMarginProfitRate()));
    }

    public void showSaleSummaryProductList(SaleSummaryProductList s) {
        // Header totals are refreshed from every page that arrives, before the base class takes
        // the rows.
        initHeaderView(s.getOther());
        onLoadSuccess(s);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // A search result arrives under request code 4168 with the new filters stored as
                // the extra "intent_search_entity".
                case 4168:
                    searchEntity = (SaleSummaryProductSearchEntity) data.getSerializableExtra("intent_search_entity");
                    if (searchEntity == null) {
                        return;
                    }
                    // Group type "level" switches the adapter to level grouping; any other value
                    // turns it off.
                    adapter.setGroupByLevel("level".equals(searchEntity.group_type));
                    onLoad(false);
                    break;
                default:
                    break;
            }
        }
    }

    private void showSwitchSortPop() {
        // The arrow points up while the popup is open; the dismiss listener below turns it back
        // down.
        tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up_black_12, 0);

        // Each option's type id becomes orderBy; the profit option is added last, so the first
        // four positions are the same with or without it.
        List<CustomerCategory> list = new ArrayList<>();
        list.add(new CustomerCategory("", "默认排序"));
        list.add(new CustomerCategory("total_package", "销售数量最多"));
        list.add(new CustomerCategory("total_weight", "销售重量最多"));
        list.add(new CustomerCategory("total_amount", "销售金额最多"));
        if ("1".equals(SpUtils.getString("isShowProfit"))) {
            list.add(new CustomerCategory("total_profit", "销售利润最多"));
        }
        SellSummarySortAdapter adapter = new SellSummarySortAdapter(list);
        adapter.setCheckPosition(sortPosition);

        SpinnerPop_Common spinner = new SpinnerPop_Common(this);
        spinner.setAdapter(adapter);
        spinner.show(rlSort);

        // A pick stores both the position and the key, closes the popup and calls refresh() so the
        // list reloads with the new order.
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            CustomerCategory item = (CustomerCategory) baseQuickAdapter.getItem(position);
            tvSort.setText(item.getName());
            sortPosition = position;
            orderBy = item.getTypeId();
            spinner.dismiss();
            refresh();
        });

        spinner.setOnDismissListener(() -> tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down_black_12, 0));
    }

    private void showSwitchDialog() {
        // The arrow colour follows the title bar: white only while it is expanded and transparent,
        // black otherwise.
        mIsShow = true;
        if (mCurrentState == State.EXPANDED) {
            img_arrow.setImageResource(R.mipmap.icon_arrow_up_white_24);
        } else {
            img_arrow.setImageResource(R.mipmap.icon_arrow_up_black_12);
        }

        SaleSummarySelectPop saleSummarySelectPop = new SaleSummarySelectPop(this, 0);
        saleSummarySelectPop.show(view_title_bar);

        // The popup works on a copy of the filters rather than on searchEntity itself.
        saleSummarySelectPop.setSearchEntity(BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class));
        saleSummarySelectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the flag lets the next title tap open the popup again.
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
