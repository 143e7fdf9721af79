/*
 * Shows stock-loss history as four tabbed lists that share one StockLossSearch. Typing in the
 * search box sets orderNo, and the filter button opens FilterActivity, whose result replaces the
 * search. In both cases every fragment is handed the search through reLoad. The fragments are
 * built once in onCreate and kept alive together, so each reload reaches all four.
 */
package cn.evretra.android.saas.sales.ui.module.loss

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.StockLossSearch
import cn.evretra.android.saas.sales.ui.view.SlidingTabLayout2
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.evretra.android.saas.sales.util.Constant

import com.jakewharton.rxbinding2.widget.RxTextView

import java.util.concurrent.TimeUnit

class StockLossActivity : ToolbarActivity() {

    private val fragmentList = ArrayList<StockLossListFragment>()

    /**
     * Each title both labels a tab and is passed to its fragment, which turns it into a state
     * filter.
     */
    private val titles: List<String> = listOf("全部", "已报损", "草稿", "撤销")

    private var search = StockLossSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_loss)
        setToolbarTitle("报损历史")
        findViewById<ClearEditText>(R.id.et_search).hint = "搜索单号"
        findViewById<TextView>(R.id.tv_filter).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            FilterActivity.start(this, search)
        }
        // skipInitialValue avoids a reload at subscription time, and debounce waits until typing
        // pauses for TEXT_CHANGE_TIME_SPAN milliseconds. bindUntilDestroy ends the subscription
        // along with the activity.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe {
                    // Only orderNo changes here, so the filter fields set through FilterActivity
                    // stay in effect while searching by number.
                    search.orderNo = findViewById<ClearEditText>(R.id.et_search).text.toString()
                    fragmentList.forEach { it.reLoad(search) }
                }
        val slidingTabLayout = findViewById<SlidingTabLayout2>(R.id.tab_layout)
        slidingTabLayout.setTabSpaceEqual(true)
        fragmentList.add(StockLossListFragment.newInstance(titles[0]))
        fragmentList.add(StockLossListFragment.newInstance(titles[1]))
        fragmentList.add(StockLossListFragment.newInstance(titles[2]))
        fragmentList.add(StockLossListFragment.newInstance(titles[3]))
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With four pages, a limit of 3 keeps every fragment alive, so none is dropped between
        // reloads.
        viewPager.offscreenPageLimit = fragmentList.size - 1
        findViewById<SlidingTabLayout2>(R.id.tab_layout).setViewPager(findViewById(R.id.view_pager))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 matches FilterActivity.start. A cancelled or empty result leaves the
        // current search untouched.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            search = data.getSerializableExtra("search") as StockLossSearch
            fragmentList.forEach { it.reLoad(search) }
        }
    }
}
