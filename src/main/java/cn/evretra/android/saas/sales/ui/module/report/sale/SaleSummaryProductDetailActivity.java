/*
 * Shows the sales product detail report: a paged list of sold product rows under a header card of
 * totals, with a title bar that fades in as the list scrolls. Loads go through
 * SaleSummaryProductDetailActivity_Presenter, which calls back showSaleSummaryProductDeatlList
 * with a page of rows and a Total block. searchEntity, orderBy and orderType are the shared query
 * state: the launching intent, the search screen result and the sort pop each change them, and
 * each change is followed by a reload. ButterKnife binds the title-bar views in onInit, while the
 * header views are looked up by hand when the adapter is created.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import cn.evretra.android.saas.sales.entity.SaleSummaryProductDetail;
import cn.evretra.android.saas.sales.entity.SaleSummaryProductDetailList;
import cn.evretra.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.evretra.android.saas.sales.ui.view.pop.SaleSummarySelectPop;
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common;
import cn.evretra.android.saas.sales.ui.widget.SaleSummaryProductDetailAdapter;
import cn.evretra.android.saas.sales.ui.widget.SellSummarySortAdapter;
import cn.evretra.android.saas.sales.util.ClickUtils;
import cn.evretra.android.saas.sales.util.OrderJumpUtils;
import cn.evretra.android.saas.sales.util.StatusBarUtils;
import cn.evretra.android.saas.sales.util.SystemSettingsUtils;
import cn.evretra.android.saas.sales.util.UnitUtils;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据统计-销售商品明细
 */
public class SaleSummaryProductDetailActivity extends PullToRefreshActivity<SaleSummaryProductDetailAdapter,SaleSummaryProductDetail> {

    View view_status2;
    View view_head;
    ImageView img_back;
    TextView tv_title;
    ImageView img_arrow;
    ImageView img_search;
    View view_title_bar;

    private SaleSummaryProductDetailActivity_Presenter presenter = new SaleSummaryProductDetailActivity_Presenter(this);
    private Unbinder unbinder;

    /**
     * Current filter; replaced as a whole from the launching intent in onInit and from a search
     * result in onActivityResult.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();
    /**
     * True while the filter pop opened from the title is showing, so another tap on the title does
     * not open a second pop.
     */
    private boolean mIsShow = false;
    /**
     * Sort field and direction sent with every load; both stay null until the sort pop is used,
     * and picking its first row sets both to empty strings.
     */
    private String orderBy;
    private String orderType;
    /**
     * Running sum of scroll deltas, used as the list's vertical offset when choosing the title-bar
     * style.
     */
    private int scrollY;
    /**
     * Row of the chosen sort option, restored as the checked row each time the sort pop is
     * rebuilt.
     */
    private int sortPosition = 0;

    View headView;
    View view_status1;

    ImageView img_bg;

    TextView tv_amount;
    TextView tv_sell_product_count;
    TextView tv_sell_order_count;
    TextView tv_sell_product_type_count;

    RelativeLayout rlSort;
    TextView tvSort;

    LinearLayout ll_profit;
    TextView tv_profit_margin;
    TextView tv_profit_rate;

    /**
     * The filter travels as a Serializable extra under the same key onInit reads back, so the two
     * keys must stay equal.
     */
    public static void startActivity(Activity activity, SaleSummaryProductSearchEntity entity) {
        Intent intent = new Intent(activity, SaleSummaryProductDetailActivity.class);
        intent.putExtra("intent_search_entity",entity);
        activity.startActivity(intent);
    }

    @Override
    protected SaleSummaryProductDetailAdapter onCreateAdapter() {
        // Attaching the header here is what fills the header fields that setToolBarView and
        // initHeaderView later rely on.
        SaleSummaryProductDetailAdapter adapter = new SaleSummaryProductDetailAdapter(list);
        adapter.setHeaderView(initHeadView());
        return adapter;
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_sale_summary_product_detail;
    }

    private View initHeadView() {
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

        // The sort bar sits in the list header, so it scrolls away with the totals card.
        rlSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSwitchSortPop();
            }
        });
        return view;
    }

    @Override
    protected boolean isAutoLoad() {
        return false;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Binding has to come first: setToolBarView and the scroll listener use title-bar fields
        // that ButterKnife fills here.
        unbinder = ButterKnife.bind(this);
        // Also needs view_status1 and headView, which exist only once the header has been inflated
        // in onCreateAdapter.
        setToolBarView();
        StatusBarUtils.setStatusBarTextColor(this,false);
        // Overwrites the empty default entity; the presenter reads fields of this entity on every
        // load.
        searchEntity = (SaleSummaryProductSearchEntity) getIntent().getSerializableExtra("intent_search_entity");
        onLoad(false);
        mIsShow = false;
        // The profit row is shown only when the stored isShowProfit setting is "1"; the same check
        // adds the profit option to the sort pop.
        ll_profit.setVisibility("1".equals(SpUtils.getString("isShowProfit")) ? View.VISIBLE : View.GONE);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LogUtils.d("dy:"+dy);
                scrollY += dy;
                // At offset 0 the title bar is fully transparent with white icons and title over
                // the header background.
                if (scrollY == 0) {
                    mCurrentState = State.EXPANDED;
                    StatusBarUtils.setStatusBarTextColor(SaleSummaryProductDetailActivity.this, false);
                    img_back.setImageResource(R.mipmap.icon_back_white_48);
                    img_search.setImageResource(R.mipmap.icon_search_white_24);
                    img_arrow.setImageResource(R.mipmap.icon_arrow_down_white_24);
                    tv_title.setTextColor(getResources().getColor(R.color.white));
                    view_head.setAlpha(1);
                    // Color.alpha(0x00) evaluates to 0, a color with zero alpha, so the bar
                    // background becomes transparent.
                    view_head.setBackgroundColor(Color.alpha(0x00));
                } else if (Math.abs(scrollY) <= mMaxScrollHeight) {
                    mCurrentState = State.SCROLLING;
                    float ratio = Math.abs(scrollY) * 1.0f / mMaxScrollHeight;
                    view_head.setBackgroundColor(Color.WHITE);
                    StatusBarUtils.setStatusBarTextColor(SaleSummaryProductDetailActivity.this, true);
                    tv_title.setTextColor(getResources().getColor(R.color.color_111928));
                    img_back.setImageResource(R.mipmap.icon_back_black_48);
                    img_search.setImageResource(R.mipmap.icon_search_black_24);
                    img_arrow.setImageResource(R.mipmap.icon_arrow_down_black_12);
                    view_head.setAlpha(ratio);
                }else {
                    // Past the limit the dark styling is applied once, on entering COLLAPSED,
                    // instead of on every scroll event.
                    if (mCurrentState != State.COLLAPSED) {
                        view_head.setBackgroundColor(Color.WHITE);
                        StatusBarUtils.setStatusBarTextColor(SaleSummaryProductDetailActivity.this, true);
                        tv_title.setTextColor(getResources().getColor(R.color.color_111928));
                        img_back.setImageResource(R.mipmap.icon_back_black_48);
                        img_search.setImageResource(R.mipmap.icon_search_black_24);
                        img_arrow.setImageResource(R.mipmap.icon_arrow_down_black_12);
                        view_head.setAlpha(1f);
                    }
                    mCurrentState = State.COLLAPSED;
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }
        });
    }

    private void setToolBarView() {
        // Both status-bar spacers, one in the list header and one in the title bar, take the
        // status bar height so their content starts below it.
        int statusHeight = StatusBarUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) view_status1.getLayoutParams();
        layoutParams1.height = statusHeight;
        view_status1.setLayoutParams(layoutParams1);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) view_status2.getLayoutParams();
        layoutParams2.height = statusHeight;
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
                // Ignored while the filter pop is already open.
                if (!mIsShow) {
                    showSwitchDialog();
                }
            }
        });

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen starts from the current filter.
                SaleSummaryProductDetailSearchActivity.startActivity(SaleSummaryProductDetailActivity.this, searchEntity);
            }
        });

        // The empty listener makes the title bar consume taps so they do not reach the list
        // beneath it.
        view_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Posted so it runs after layout, when headView has a measured height; the background
        // image is then stretched to the full header height.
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
    public void onLoad(boolean isPullRefresh) {
        // listData picks the start offset from isPullRefresh; rows are requested 20 at a time with
        // the current sort and filter.
        int start = listData.getPageStart(isPullRefresh);
        int pageSize = 20;
        presenter.getSaleSummaryProductDetailList(start,pageSize,orderBy,orderType,searchEntity);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // Taps that follow too closely are dropped, so a double tap opens one document.
        if (ClickUtils.isFastDoubleSHORTClick()) return;
        SaleSummaryProductDetail orderSummary = (SaleSummaryProductDetail) adapter.getItem(position);
        // Only rows that carry both a deal type id and a deal id open a linked document; other
        // rows do nothing.
        if (!TextUtils.isEmpty(orderSummary.getDealTypeId()) && !TextUtils.isEmpty(orderSummary.getDealId())) {
            OrderJumpUtils.INSTANCE.jump(this, orderSummary.getDealTypeId(), orderSummary.getDealId());
        }
    }

    private void initHeaderView(SaleSummaryProductDetailList.Total total) {
        tv_amount.setText(String.format("¥%s",NumberUtils.toString(total.getTotalAmount(),2)));
        // The quantity line joins the package count and the weight, e.g. "12件/" followed by the
        // weight text from UnitUtils and the unit name from the system settings.
        String stockPackageString = NumberUtils.toStringDecimal(total.getTotalPackage()) + "件/" + UnitUtils.INSTANCE.getWeightWithUnit(total.getTotalWeight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
        tv_sell_product_count.setText(String.format("%s", stockPackageString));
        tv_sell_order_count.setText(String.format("%s 笔",total.getSellCount()));
        tv_sell_product_type_count.setText(String.format("%s 种",total.getCatCount()));

        // A "-" profit is shown as it is instead of being number-formatted with the currency sign.
        if (TextUtils.equals(total.getTotalProfit(),"-")) {
            tv_profit_margin.setText("-");
        }else {
            tv_profit_margin.setText(String.format("¥%s",NumberUtils.toString(total.getTotalProfit(),2)));
        }
        tv_profit_rate.setText(String.format("%s",total.getMarginProfitRate()));
    }

    public void showSaleSummaryProductDeatlList(SaleSummaryProductDetailList productDetailList){
        // Rows go to the base list first; the header totals are then redrawn from the Total block
        // of every page that arrives, including later pages.
        onLoadSuccess(productDetailList);
        initHeaderView(productDetailList.getOther());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with data are handled; request code 4168 carries a new search entity,
        // and a missing entity leaves the current filter in place.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 4168: {
                    SaleSummaryProductSearchEntity entity = (SaleSummaryProductSearchEntity) data.getSerializableExtra("intent_search_entity");
                    if(entity == null) return;
                    searchEntity = entity;
                    // Reloads with the new filter while keeping the chosen sort.
                    onLoad(false);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * 排序pop
     */
    private void showSwitchSortPop() {

        // The arrow points up while the pop is open; the dismiss listener at the end turns it back
        // down.
        tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.icon_arrow_up_black_12, 0);

        List<CustomerCategory> sorts = new ArrayList<>();
        // The default option has an empty type id, so choosing it sends empty orderBy and
        // orderType.
        sorts.add(new CustomerCategory("", "默认排序"));
        sorts.add(new CustomerCategory("total_package", "销售数量最多"));
        sorts.add(new CustomerCategory("total_weight", "销售重量最多"));
        sorts.add(new CustomerCategory("total_amount", "销售金额最多"));
        if ("1".equals(SpUtils.getString("isShowProfit"))) {
            sorts.add(new CustomerCategory("total_profit", "销售利润最多"));
        }
        SellSummarySortAdapter customerSortAdapter = new SellSummarySortAdapter(sorts);
        customerSortAdapter.setCheckPosition(sortPosition);
        SpinnerPop_Common spinnerPop_common = new SpinnerPop_Common(this);
        spinnerPop_common.setAdapter(customerSortAdapter);
        spinnerPop_common.show(rlSort);
        // Example: tapping "销售金额最多" at position 3 sets orderType to desc, sortPosition to 3 and
        // orderBy to total_amount, then closes the pop and refreshes the list.
        customerSortAdapter.setOnItemClickListener((adapter1, view, position) -> {
            CustomerCategory sort = (CustomerCategory) adapter1.getItem(position);
            if (position == 0){
                orderType = "";
            }
            else {
                orderType = "desc";
            }
            tvSort.setText(sort.getName());
            sortPosition = position;
            orderBy = sort.getTypeId();
            spinnerPop_common.dismiss();
            refresh();
        });
        spinnerPop_common.setOnDismissListener(() -> tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.icon_arrow_down_black_12,0));
    }

    /**
     * 筛选pop
     */
    private void showSwitchDialog() {
        // Set before the pop shows and cleared in its dismiss listener, so title taps are ignored
        // in between.
        mIsShow = true;
        // The arrow color follows the title-bar state: white on the transparent expanded bar,
        // black otherwise; the dismiss listener applies the same rule.
        if (mCurrentState == State.EXPANDED) {
            img_arrow.setImageResource(R.mipmap.icon_arrow_up_white_24);
        } else {
            img_arrow.setImageResource(R.mipmap.icon_arrow_up_black_12);
        }
        SaleSummarySelectPop selectPop = new SaleSummarySelectPop(this, 4);
        selectPop.show(view_title_bar);
        selectPop.setSearchEntity(BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class));
        selectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIsShow = false;
                if (mCurrentState == State.EXPANDED) {
                    img_arrow.setImageResource(R.mipmap.icon_arrow_down_white_24);
                } else {
                    img_arrow.setImageResource(R.mipmap.icon_arrow_down_black_12);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the fields ButterKnife bound in onInit.
        unbinder.unbind();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.view_flag:{
                // Tapping a row's flag toggles that row's showFlag and redraws every row through
                // notifyDataSetChanged.
                list.get(position).setShowFlag(!list.get(position).getShowFlag());
                adapter.notifyDataSetChanged();
                break;
            }
            default:{
                break;
            }
        }
    }

    @Override
    protected int getEmptyType() {
        return 1;
    }

}
