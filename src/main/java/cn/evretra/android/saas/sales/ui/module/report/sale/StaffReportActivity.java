/*
 * Shows a paged staff sales summary list under a header of totals, with a title bar that fades
 * from transparent to white as the list scrolls. searchEntity is the shared filter state. onLoad
 * hands it to the presenter together with orderBy and a page start, and the presenter calls back
 * showSaleSummaryStaffList to fill the header and the rows. The filter screen replaces the entity
 * through onActivityResult, and the sort popup changes orderBy. A row tap opens the detail screen
 * with the filter narrowed to that row's seller.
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
import cn.evretra.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.evretra.android.saas.sales.entity.SaleSummaryStaff;
import cn.evretra.android.saas.sales.entity.SaleSummaryStaffList;
import cn.evretra.android.saas.sales.ui.view.pop.SaleSummarySelectPop;
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common;
import cn.evretra.android.saas.sales.ui.widget.SellSummarySortAdapter;
import cn.evretra.android.saas.sales.ui.widget.report.SaleSummaryStaffAdapter;
import cn.evretra.android.saas.sales.util.StatusBarUtils;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.stetho.common.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class StaffReportActivity extends PullToRefreshActivity<SaleSummaryStaffAdapter, SaleSummaryStaff> {

    /**
     * The presenter keeps this activity and calls showSaleSummaryStaffList back with each page it
     * receives.
     */
    private StaffReportActivityPresenter presenter = new StaffReportActivityPresenter(this);
    /**
     * Current filter: replaced whole by the filter screen's result, copied for the detail screen
     * and the title popup, and read by the presenter on every load.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();
    View view_status2;
    View view_head;
    View view_status1;
    ImageView img_back;
    TextView tv_title;
    ImageView img_arrow;
    ImageView img_search;
    View view_title_bar;
    private Unbinder unbinder;

    ImageView img_bg;
    View headView;

    RelativeLayout rlSort;
    TextView tvSort;

    /**
     * Sort key sent as sortBy. It is null until a sort option is picked, then one of the keys
     * built in showSwitchSortPop, where the empty string means the default order.
     */
    private String orderBy;
    /**
     * Running sum of every scroll dy, used as the list's distance from the top; it only ever
     * changes by adding dy.
     */
    private int scrollY;

    @Override
    protected int getEmptyType() {
        return 1;
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_staff_report;
    }

    /**
     * True while the title popup is open, so further title taps do not open a second one.
     */
    private boolean mIsShow = false;
    /**
     * Index of the chosen sort option, handed back to the sort adapter so the popup marks the last
     * choice.
     */
    private int sortPosition = 0;

    @Override
    protected SaleSummaryStaffAdapter onCreateAdapter() {
        // The header built by initHeadView is attached to the adapter, so it scrolls as part of
        // the list.
        SaleSummaryStaffAdapter adapter = new SaleSummaryStaffAdapter(list);
        adapter.setHeaderView(initHeadView());
        return adapter;
    }

    private View initHeadView() {
        // The header supplies the totals text views, the sort row, and the background image and
        // status spacer that setToolBarView sizes later, so setToolBarView relies on these fields
        // being assigned here first.
        View view = getLayoutInflater().inflate(R.layout.head_staff_report, null);
        img_bg = view.findViewById(R.id.img_bg);
        headView = view.findViewById(R.id.headview);
        view_status1 = view.findViewById(com.iyuhu.trade.erp.R.id.view_status1);
        tv_amount = view.findViewById(com.iyuhu.trade.erp.R.id.tv_amount);
        tv_sell_product_count = view.findViewById(R.id.tv_sell_product_count);
        tv_sell_custom_count = view.findViewById(R.id.tv_sell_custom_count);
        tv_sell_molin_amount = view.findViewById(R.id.tv_sell_molin_amount);
        rlSort = view.findViewById(com.iyuhu.trade.erp.R.id.rl_sort);
        tvSort = view.findViewById(com.iyuhu.trade.erp.R.id.tv_sort);
        rlSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchSortPop();
            }
        });
        return view;
    }

    TextView tv_amount;//总金额
    TextView tv_sell_product_count;//商品合计
    TextView tv_sell_custom_count;//客户总数
    TextView tv_sell_molin_amount;//抹零总额

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Binding must run before setToolBarView, which uses the bound title bar views and
        // view_status2.
        unbinder = ButterKnife.bind(this);
        setToolBarView();
        StatusBarUtils.setStatusBarTextColor(this, false);
        // Both ends default to the same stored date, so the first load covers a single day.
        searchEntity.begin_date = SpUtils.getString("sp_tdate");
        searchEntity.end_date = SpUtils.getString("sp_tdate");
        mIsShow = false;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            // Three bands of scrollY pick the title bar look. At 0 it is transparent with white
            // icons. Up to mMaxScrollHeight it is white with black icons and alpha set to the
            // scrolled fraction. Beyond that it is fully opaque.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LogUtils.d("dy:" + dy);
                scrollY += dy;
                if (scrollY == 0) {
                    mCurrentState = State.EXPANDED;
                    StatusBarUtils.setStatusBarTextColor(StaffReportActivity.this, false);
                    img_back.setImageResource(R.mipmap.icon_back_white_48);
                    img_search.setImageResource(R.mipmap.icon_search_white_24);
                    img_arrow.setImageResource(R.mipmap.icon_arrow_down_white_24);
                    tv_title.setTextColor(getResources().getColor(R.color.white));
                    view_head.setAlpha(1);
                    view_head.setBackgroundColor(Color.TRANSPARENT);
                } else if (Math.abs(scrollY) <= mMaxScrollHeight) {
                    //中间状态,根据滚动的距离去改变透明度
                    mCurrentState = State.SCROLLING;
                    // With mMaxScrollHeight 200 and scrollY 50, alpha is 50 / 200 = 0.25; at
                    // scrollY 200 it reaches 1.
                    float alpha = Math.abs(scrollY) * 1.0f / mMaxScrollHeight;
                    view_head.setBackgroundColor(Color.WHITE);
                    StatusBarUtils.setStatusBarTextColor(StaffReportActivity.this, true);
                    tv_title.setTextColor(getResources().getColor(R.color.color_111928));
                    img_back.setImageResource(R.mipmap.icon_back_black_48);
                    img_search.setImageResource(R.mipmap.icon_search_black_24);
                    img_arrow.setImageResource(R.mipmap.icon_arrow_down_black_12);
                    view_head.setAlpha(alpha);
                } else {
                    // The collapsed look is applied only when first entering the state, so further
                    // scrolling past the limit repeats no icon or colour work.
                    if (mCurrentState != State.COLLAPSED) {
                        view_head.setBackgroundColor(Color.WHITE);
                        StatusBarUtils.setStatusBarTextColor(StaffReportActivity.this, true);
                        tv_title.setTextColor(getResources().getColor(R.color.color_111928));
                        img_back.setImageResource(R.mipmap.icon_back_black_48);
                        img_search.setImageResource(R.mipmap.icon_search_black_24);
                        img_arrow.setImageResource(R.mipmap.icon_arrow_down_black_12);
                        view_head.setAlpha(1);
                    }
                    mCurrentState = State.COLLAPSED;
                }
            }
        });
    }

    private void setToolBarView() {
        // Both status spacers take the status bar height, so the header and the title bar content
        // leave room for the status bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams statusBarParams = (LinearLayout.LayoutParams) view_status1.getLayoutParams();
        statusBarParams.height = statusBarHeight;
        view_status1.setLayoutParams(statusBarParams);
        LinearLayout.LayoutParams statusBarParams2 = (LinearLayout.LayoutParams) view_status2.getLayoutParams();
        statusBarParams2.height = statusBarHeight;
        view_status2.setLayoutParams(statusBarParams2);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard keeps a second title tap from opening another popup while one is
                // showing.
                if (!mIsShow) {
                    showSwitchDialog();
                }
            }
        });
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the filter screen with request code 4168; its answer arrives in
                // onActivityResult.
                StaffReportSearchActivity.startActivity(StaffReportActivity.this, searchEntity);
            }
        });
        // An empty listener makes view_head clickable, so taps on it are consumed rather than
        // passed to views behind it.
        view_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //调整背景高度
        headView.post(new Runnable() {
            @Override
            public void run() {
                // This runs in a post after layout, so headView already has a measured height; the
                // background image is stretched to match it.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_bg.getLayoutParams();
                layoutParams.height = headView.getHeight();
                img_bg.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void onLoad(boolean needClear) {
        // The start offset comes from listData for this needClear value and each page asks for 20
        // rows; orderBy and searchEntity go along unchanged.
        presenter.getSaleSummaryStaffList(listData.getPageStart(needClear),
                20, orderBy, searchEntity);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The detail screen gets a BeanUtils.copy of the filter with sell_user_id set to the
        // tapped row's sellUserId.
        SaleSummaryProductSearchEntity detailSearchEntity = BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class);
        detailSearchEntity.sell_user_id = list.get(position).sellUserId;
        LogUtil.d("StaffReportActivity", "sellId" + detailSearchEntity.sell_user_id);
        SaleSummaryProductDetailActivity.startActivity(this, detailSearchEntity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound fields; unbind throws if it is called a second time.
        unbinder.unbind();
    }

    private void initHeaderView(SaleSummaryStaffList.Total other) {
        // Fills the header totals: the amount with a yuan sign, the package count with the weight
        // and its unit, the customer count, and the floor amount.
        tv_amount.setText(String.format("¥%s", other.getTotalAmount()));
        tv_sell_product_count.setText(String.format("%s件/%s%s", NumberUtils.toStringDecimal(other.getTotalPackage()), other.getTotalWeight(), other.getWeightUnitStr()));
        tv_sell_custom_count.setText(String.format("%s 个", other.getCustomCount()));
        tv_sell_molin_amount.setText(String.format("%s 元", other.getFloorAmount()));
    }

    public void showSaleSummaryStaffList(SaleSummaryStaffList list) {
        // The header totals are filled before the rows are handed to onLoadSuccess.
        initHeaderView(list.getOther());
        onLoadSuccess(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4168, which StaffReportSearchActivity.startActivity uses, is handled
        // here.
        if (resultCode == RESULT_OK && data != null && requestCode == 4168) {
            SaleSummaryProductSearchEntity result = (SaleSummaryProductSearchEntity) data.getSerializableExtra("intent_search_entity");
            // A null extra keeps the old filter and skips the reload.
            if (result == null) {
                return;
            }
            searchEntity = result;
            // isLoadMore false reloads from the first page, whose answer replaces the rows.
            onLoad(false);
        }
    }


    private void showSwitchSortPop() {
        // The arrow points up while the popup is open; the dismiss listener turns it back down.
        tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up_black_12, 0);
        String[] sortArray = {"默认排序", "销售数量最多", "销售重量最多", "销售金额最多"};
        // Each label is paired by index with the key that becomes orderBy, and the empty first key
        // stands for the default order.
        String[] sortArrayId = {"", "total_package", "total_weight", "total_amount"};
        List<CustomerCategory> list = new ArrayList<>();
        list.add(new CustomerCategory(sortArrayId[0], sortArray[0]));
        list.add(new CustomerCategory(sortArrayId[1], sortArray[1]));
        list.add(new CustomerCategory(sortArrayId[2], sortArray[2]));
        list.add(new CustomerCategory(sortArrayId[3], sortArray[3]));
        SellSummarySortAdapter adapter = new SellSummarySortAdapter(list);
        // Marks the previously chosen option when the popup reopens.
        adapter.setCheckPosition(sortPosition);

        SpinnerPop_Common pop = new SpinnerPop_Common(StaffReportActivity.this);
        pop.setAdapter(adapter);
        pop.show(rlSort);

        // On a pick, the label goes into tvSort, the position and key are kept, the popup closes,
        // and refresh() runs; onLoad reads the new orderBy on the next request.
        adapter.setOnItemClickListener((quickAdapter, v, position) -> {
            CustomerCategory item = (CustomerCategory) quickAdapter.getItem(position);
            tvSort.setText(item.getName());
            sortPosition = position;
            orderBy = item.getTypeId();
            pop.dismiss();
            refresh();
        });

        pop.setOnDismissListener(() -> tvSort.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down_black_12, 0));
    }

    private void showSwitchDialog() {
        mIsShow = true;
        // The up arrow matches the title bar look: white while expanded, black otherwise.
        if (mCurrentState == State.EXPANDED) {
            img_arrow.setImageResource(R.mipmap.icon_arrow_up_white_24);
        } else {
            img_arrow.setImageResource(R.mipmap.icon_arrow_up_black_12);
        }
        SaleSummarySelectPop pop = new SaleSummarySelectPop(this, 1);
        pop.show(view_title_bar);
        // The popup works on a BeanUtils.copy of the filter, not on searchEntity itself.
        pop.setSearchEntity(BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class));
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the flag lets the title open the popup again.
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
