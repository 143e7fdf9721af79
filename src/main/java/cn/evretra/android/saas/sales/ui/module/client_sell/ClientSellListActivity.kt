/*
 * Shows three tabbed lists that share one search object, and reloads them all when the search text
 * settles or when the filter screen returns a new search. initView builds the fragments and the
 * pager, then starts the text stream; onActivityResult replaces the shared search and sends it,
 * with the current text, to every fragment.
 */
package cn.evretra.android.saas.sales.ui.module.client_sell

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellSearchEntity
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.evretra.android.saas.sales.util.Constant

import com.jakewharton.rxbinding2.widget.RxTextView

import kotlinx.android.synthetic.main.activity_client_sell_list.*

import java.util.concurrent.TimeUnit

/**
 * 委外发货历史列表
 */
class ClientSellListActivity : ToolbarActivity() {
    /**
     * This is replaced, not changed in place, when a filter result arrives, so each reload passes
     * the current instance to the fragments.
     */
    private var search = ClientSellSearchEntity()

    private val fragmentList = ArrayList<ClientSellListFragment>()

    /**
     * Each index gives one tab label and the fragment built from it.
     */
    private val titles = listOf("全部", "已委外", "已撤销")

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ClientSellListActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_client_sell_list)
        initView()
    }

    /**
     * 页面初始化
     */
    private fun initView() {
        setToolbarTitle("委外发货历史")

        et_search.setHint("搜索商品")
        fragmentList.add(ClientSellListFragment.newInstance(titles[0], search))
        fragmentList.add(ClientSellListFragment.newInstance(titles[1], search))
        fragmentList.add(ClientSellListFragment.newInstance(titles[2], search))

        tab_layout.setTabSpaceEqual(true)
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With three pages the limit is 2, so every fragment stays alive and reLoad reaches the
        // ones that are off-screen.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        tab_layout.setViewPager(view_pager)
        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener {
            // The result comes back through onActivityResult.
            ClientSellListFilterActivity.start(this, search, false)
        }

        // skipInitialValue avoids a reload at startup, and debounce waits for a pause in typing
        // before reloading. bindUntilDestroy ends the subscription when the activity is destroyed.
        RxTextView.textChanges(et_search).skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe { text -> fragmentList.forEach { it.reLoad(search, text.toString(), true) } }

    }

    /**
     * 活动返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and empty results are ignored. The cast throws if the "search" extra
        // is missing or is another type.
        if (requestCode == 4168 && data != null) {
            search = data.getSerializableExtra("search") as ClientSellSearchEntity
            // Sends the current search-box text along, so text and filter criteria apply together.
            fragmentList.forEach { it.reLoad(search, et_search.text.toString(), false) }
        }
    }
}
