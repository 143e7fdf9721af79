/*
 * Builds one TextView per adapter page inside a LinearLayout and keeps two paths in step. A title
 * tap goes through setCurrentTab to the pager, and the pager's onPageSelected calls
 * updateSelection and the select listener. updateSelection sets the one piece of state,
 * currentTab, recolours the titles, scrolls the strip to centre the chosen one and invalidates so
 * onDraw moves the indicator. Titles are read once, when setViewPager runs, so the pager needs its
 * adapter before that call.
 */
package cn.evretra.android.saas.sales.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one title per page (the adapter's page titles), the current one in
 * the accent colour with a line under it. Tapping a title shows its page, and paging moves the
 * selection. With setTabSpaceEqual(true) the tabs share the width equally.
 */
public class SlidingTabLayout2 extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor = Color.parseColor("#003ee5");
    private final int unselectedColor = Color.parseColor("#666666");
    private final float density;
    private ViewPager viewPager;
    /**
     * Index last passed to updateSelection. onDraw reads it, and an index with no tab draws no
     * indicator.
     */
    private int currentTab;
    private boolean tabSpaceEqual;
    private com.flyco.tablayout.listener.OnTabSelectListener tabSelectListener;

    public SlidingTabLayout2(Context context) {
        this(context, null);
    }

    public SlidingTabLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // Fill viewport stretches the tab container to the strip's width, which the weighted
        // equal-space layout needs. setWillNotDraw(false) makes sure onDraw runs for the
        // indicator.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(selectedColor);
    }

    /**
     * This can be called before or after setViewPager. It replaces the params of tabs that already
     * exist, and tabs added later get the current mode from tabParams.
     */
    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        this.tabSpaceEqual = tabSpaceEqual;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setLayoutParams(tabParams());
        }
    }

    private LinearLayout.LayoutParams tabParams() {
        // Width 0 with weight 1 splits the container equally. Otherwise each tab is as wide as its
        // text plus 12dp padding on each side.
        return tabSpaceEqual
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
                if (tabSelectListener != null) tabSelectListener.onTabSelect(position);
            }
        });
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gets an empty strip, and a null page title shows as an empty
        // tab.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView title = new TextView(getContext());
            CharSequence text = adapter.getPageTitle(i);
            title.setText(text == null ? "" : text);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = (int) (12 * density);
            title.setPadding(padding, 0, padding, 0);
            final int position = i;
            // position is captured per tab, so each title selects its own page with a smooth
            // scroll.
            title.setOnClickListener(v -> setCurrentTab(position));
            tabsContainer.addView(title, tabParams());
        }
        updateSelection(pager.getCurrentItem());
    }

    public void setOnTabSelectListener(com.flyco.tablayout.listener.OnTabSelectListener listener) {
        tabSelectListener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int tab) {
        setCurrentTab(tab, true);
    }

    /**
     * When the page changes, the pager's onPageSelected calls updateSelection too. The direct call
     * here keeps the strip right even when no pager is attached.
     */
    public void setCurrentTab(int tab, boolean smoothScroll) {
        if (viewPager != null) {
            viewPager.setCurrentItem(tab, smoothScroll);
        }
        updateSelection(tab);
    }

    /**
     * Returns null for an index with no tab, as getChildAt does.
     */
    public TextView getTitleView(int tab) {
        return (TextView) tabsContainer.getChildAt(tab);
    }

    private void updateSelection(int tab) {
        currentTab = tab;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == tab ? selectedColor : unselectedColor);
        }
        View current = tabsContainer.getChildAt(tab);
        if (current != null) {
            // Centres the tab in the strip. A tab at left 400 that is 100 wide, in a 500-wide
            // strip, gives 400 − 200 = 200. Tabs near the start clamp to 0.
            smoothScrollTo(Math.max(0, current.getLeft() - (getWidth() - current.getWidth()) / 2), 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = tabsContainer.getChildAt(currentTab);
        if (current == null) {
            return;
        }
        // The indicator is 20dp wide and 2dp tall, centred under the tab on the bottom edge. At
        // density 2, a tab at left 100 that is 80 wide gets a line from 120 to 160.
        float width = 20 * density;
        float left = current.getLeft() + (current.getWidth() - width) / 2;
        float bottom = getHeight();
        canvas.drawRect(left, bottom - 2 * density, left + width, bottom, indicatorPaint);
    }
}
