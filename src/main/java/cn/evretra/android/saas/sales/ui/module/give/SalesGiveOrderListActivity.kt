/*
 * Shows the give-order history in four tabs, each a SalesGiveOrderListFragment, all driven by one
 * shared GiveOrderSearch. Typing in the search box sets the order number, and the filter button
 * opens FilterActivity with the current search. Each time either source changes the criteria,
 * every fragment gets a reLoad with the same search object.
 */
package cn.evretra.android.saas.sales.ui.module.give

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GiveOrderSearch
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.evretra.android.saas.sales.util.Constant

import com.jakewharton.rxbinding2.widget.RxTextView

import java.util.LinkedList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_sales_give_order_list.*

/**
 * Description 业代的赠送历史
 */

class SalesGiveOrderListActivity : ToolbarActivity() {

    // The adapter pairs fragments and titles by position, so this list must stay in the same order
    // as mTitles.
    private val mFragments = LinkedList<SalesGiveOrderListFragment>()
    private val mTitles = listOf("全部", "已赠送", "草稿", "已撤销")
    // This one object is handed to every fragment. A confirmed filter result replaces it.
    private var search = GiveOrderSearch()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_give_order_list)
        setToolbarTitle("赠送历史")

        et_search.setHint("搜索单号")
        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener { FilterActivity.start(this@SalesGiveOrderListActivity, search) }
        //输入搜索
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe {
                    // This runs only once typing pauses for TEXT_CHANGE_TIME_SPAN milliseconds.
                    // The initial text is skipped, so setup triggers no reload. Only orderNo
                    // changes here, and the filter fields stay as they are.
                    search.orderNo = et_search.text.toString()
                    for (fragment in mFragments) {
                        fragment.reLoad(search)
                    }
                }
        // Each fragment gets its own string argument, and they are added in title order.
        mFragments.add(SalesGiveOrderListFragment.newInstance(""))
        mFragments.add(SalesGiveOrderListFragment.newInstance("0"))
        mFragments.add(SalesGiveOrderListFragment.newInstance("3"))
        mFragments.add(SalesGiveOrderListFragment.newInstance("7"))
        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, mTitles, mFragments)
        slidingTabLayout.setViewPager(viewPager)
        viewPager.currentItem = 0
        // A limit of size minus one, 3 for four tabs, keeps every page retained.
        viewPager.offscreenPageLimit = mFragments.size - 1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // FilterActivity.start uses request code 0, so this branch catches its result.
        // FilterActivity carries the order number through, even on clear, so the typed search text
        // survives a filter change.
        if (requestCode == 0 && resultCode==Activity.RESULT_OK && data != null) {
            search = data.getSerializableExtra("search") as GiveOrderSearch
            for (fragment in mFragments) {
                fragment.reLoad(search)
            }
        }
    }
}
