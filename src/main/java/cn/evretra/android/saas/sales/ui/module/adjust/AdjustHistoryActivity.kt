/*
 * Shows adjustment history as four tabbed lists, one AdjustHistoryFragment per title. All four
 * lists share three inputs held here: the type mode, the search entity and the text in the search
 * box. Typing in the box, a result from the filter screen, or a switch of type reloads every
 * fragment with those current values. The fragments must be in fragmentList before the ViewPager
 * adapter is built, because the adapter pairs them with titles by index.
 */
package cn.evretra.android.saas.sales.ui.module.adjust

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AdjustHistorySearchEntity
import cn.evretra.android.saas.sales.ui.view.SlidingTabLayout2
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.evretra.android.saas.sales.util.Constant

import com.jakewharton.rxbinding2.widget.RxTextView

import java.util.concurrent.TimeUnit

/**
 * 调整单历史
 */
class AdjustHistoryActivity : ToolbarActivity() {

    /**
     * Holds 0 or 1. The toolbar toggle sets it, it goes to every reLoad call, and the filter
     * screen receives it as the flag type == 1.
     */
    private var type = 0

    /**
     * Filled once in onCreate, in the same order as titles, so the fragment at index i shows tab
     * i.
     */
    private val fragmentList = ArrayList<AdjustHistoryFragment>()

    private val titles = listOf("全部", "已出库", "草稿", "已撤销")

    /**
     * The filter result replaces this object outright. Fragments keep the entity they were created
     * with, so each reload passes the current one again.
     */
    private var search = AdjustHistorySearchEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adjust_history)
        setToolbarTitle("出库历史")

        // 设置过滤自定义View
        val filterView = findViewById<TextView>(R.id.tv_filter)
        filterView.visibility = View.VISIBLE

        // 设置EditText
        val searchView = findViewById<ClearEditText>(R.id.et_search)
        searchView.hint = "单据编号/客户"

        // 过滤
        findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            // Hands the filter screen the current search entity and whether the type is 1; its
            // result arrives in onActivityResult.
            AdjustHistoryFilterActivity.start(this@AdjustHistoryActivity, search, type == 1)
        }

        // The four calls use the same search instance, each with the title at the matching index.
        fragmentList.add(AdjustHistoryFragment.newInstance(titles[0], search))
        fragmentList.add(AdjustHistoryFragment.newInstance(titles[1], search))
        fragmentList.add(AdjustHistoryFragment.newInstance(titles[2], search))
        fragmentList.add(AdjustHistoryFragment.newInstance(titles[3], search))

        findViewById<SlidingTabLayout2>(R.id.tab_layout).setTabSpaceEqual(true)
        findViewById<ViewPager>(R.id.view_pager).adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With four fragments the limit is 3, so the ViewPager keeps every page alive while the
        // user swipes between tabs.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = fragmentList.size - 1
        findViewById<SlidingTabLayout2>(R.id.tab_layout).setViewPager(findViewById(R.id.view_pager))

        // skipInitialValue stops a reload when the subscription starts. debounce waits
        // Constant.TEXT_CHANGE_TIME_SPAN ms after the last keystroke, so fast typing gives one
        // reload. bindUntilDestroy ends the subscription with the activity.
        RxTextView.textChanges(searchView).skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe {
                    // `it` is the debounced text; every fragment reloads with it plus the current
                    // type and search.
                    fragmentList.forEach { fragment ->
                        fragment.reLoad(type, search, it.toString(), true)
                    }
                }
    }

    private fun initToolBarView() {
        val view = LayoutInflater.from(this).inflate(R.layout.view_toolbar_agent_adjust_add, null)

        val tvTypeOut = view.findViewById<View>(R.id.tv_type_out) as RoundTextView
        val tvTypeIn = view.findViewById<View>(R.id.tv_type_in) as RoundTextView

        (view.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_back) as ImageView).setOnClickListener { finish() }
        (view.findViewById<View>(R.id.iv_history) as ImageView).visibility = View.GONE
        // Tapping the mode already selected returns early, so nothing redraws and no reload runs.
        // Otherwise the two buttons swap accent and transparent colours.
        tvTypeOut.setOnClickListener {
            if (type == 0)
                return@setOnClickListener
            type = 0
            tvTypeOut.delegate.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
            tvTypeOut.setTextColor(ContextCompat.getColor(this, R.color.white))
            tvTypeIn.delegate.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            tvTypeIn.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
            tvTypeOut.requestLayout()
            tvTypeIn.requestLayout()

            // Only tab 1 changes its label: "已出库" for type 0 and "已入库" for type 1.
            val titleView2 = findViewById<SlidingTabLayout2>(R.id.tab_layout).getTitleView(1)
            titleView2.text = "已出库"

            // Reads the search box's current text so the reload keeps any keyword already entered.
            fragmentList.forEach { fragment ->
                fragment.reLoad(type, search, findViewById<ClearEditText>(R.id.et_search).text.toString(), true)
            }
        }
        tvTypeIn.setOnClickListener {
            if (type == 1)
                return@setOnClickListener
            type = 1
            tvTypeOut.delegate.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            tvTypeOut.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
            tvTypeIn.delegate.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
            tvTypeIn.setTextColor(ContextCompat.getColor(this, R.color.white))
            tvTypeOut.requestLayout()
            tvTypeIn.requestLayout()

            val titleView2 = findViewById<SlidingTabLayout2>(R.id.tab_layout).getTitleView(1)
            titleView2.text = "已入库"

            fragmentList.forEach { fragment ->
                fragment.reLoad(type, search, findViewById<ClearEditText>(R.id.et_search).text.toString(), true)
            }
        }
        // Puts the inflated toggle view into the toolbar container.
        setToolbarContainer(view, false)
    }

    /**
     * 接收筛选页面返回的条件并刷新列表
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 4403 with non-null data updates the search. A result without data,
        // such as a cancelled screen, leaves the current conditions as they are.
        if (requestCode == 4403 && data != null) {
            search = data.getSerializableExtra("intent_search_entity") as AdjustHistorySearchEntity

            fragmentList.forEach { fragment ->
                fragment.reLoad(type, search, findViewById<ClearEditText>(R.id.et_search).text.toString(), true)
            }
        }
    }
}
