/*
 * Hosts the consignment history tabs and sends every search change to all of them at once. Each
 * tab's fragment receives its title and the current filter when it is created. After that, typed
 * keywords and filter results are pushed to every fragment through reLoad as a manual refresh. The
 * keyword and filter are combined on each push: a new word keeps the current filter, and a new
 * filter reuses the text in the search box.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentHistorySearch
import cn.evretra.android.saas.sales.ui.view.SlidingTabLayout2
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.evretra.android.saas.sales.util.Constant

import com.jakewharton.rxbinding2.widget.RxTextView

import java.util.concurrent.TimeUnit

/**
 * 代卖历史: one AgentHistoryListFragment per order state tab, a search word shared by all tabs and
 * the history filter (request 4168, "intent_search_entity").
 */
class AgentHistoryActivity : ToolbarActivity() {

    private var search = AgentHistorySearch()
    private val titles = listOf("草稿", "代卖中", "待确认", "已撤单", "撤销待审核")
    private val fragmentList = ArrayList<AgentHistoryListFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_history)
        setToolbarTitle("代卖历史")
        // Fragments are created in the order of titles, and that same order is passed to the pager
        // adapter.
        titles.forEach { fragmentList.add(AgentHistoryListFragment.newInstance(it, search)) }
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With five tabs the limit is 4, so every tab stays alive to receive reLoad calls.
        viewPager.offscreenPageLimit = fragmentList.size - 1
        // Opens on the second tab, 代卖中.
        viewPager.currentItem = 1
        findViewById<SlidingTabLayout2>(R.id.tab_layout).setViewPager(viewPager)
        val tvFilter = findViewById<TextView>(R.id.tv_filter)
        tvFilter.visibility = View.VISIBLE
        tvFilter.setOnClickListener { FilterHistoryOrderActivity.start(this, search) }
        val etSearch = findViewById<EditText>(R.id.et_search)
        etSearch.hint = "搜索批次号/商品"
        // The initial text is skipped, and typing is debounced by TEXT_CHANGE_TIME_SPAN
        // milliseconds, so all five tabs reload only once typing pauses.
        RxTextView.textChanges(etSearch).skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe { text -> fragmentList.forEach { it.reLoad(search, text.toString(), true) } }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The filter screen's result replaces search, so later keyword reloads also use the new
        // filter.
        if (requestCode == 4168 && resultCode == RESULT_OK && data != null) {
            search = data.getSerializableExtra("intent_search_entity") as AgentHistorySearch
            val word = findViewById<EditText>(R.id.et_search).text.toString()
            fragmentList.forEach { it.reLoad(search, word, true) }
        }
    }
}
