/*
 * Shows a four-tab pager of replenishment order lists that share one search/filter object, and
 * keeps every tab reloaded when the search text or the filter changes. Each tab's fragment is
 * built with a different state code and the same search object. Typing in the search box or
 * returning from the filter screen calls reLoad on every fragment with the current search object
 * and text.
 */
package cn.evretra.android.saas.sales.ui.module.replenish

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
import cn.evretra.android.saas.sales.entity.ReplenishGoodSearch
import cn.evretra.android.saas.sales.ui.view.SlidingTabLayout2
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.evretra.android.saas.sales.util.Constant
import com.jakewharton.rxbinding2.widget.RxTextView
import java.util.concurrent.TimeUnit

class ReplenishGoodListActivity : ToolbarActivity() {
    /**
     * Starts empty and is replaced, not mutated, when the filter screen returns a result. Each
     * reLoad call passes the current instance, so fragments get the new one even though they were
     * created with the first.
     */
    private var search: ReplenishGoodSearch = ReplenishGoodSearch()
    /**
     * The order must match titles, because the pager adapter pairs the two lists by index.
     */
    private val fragmentList = ArrayList<ReplenishGoodFragment>()
    private val titles =
        listOf("全部", "已补货", "草稿", "已撤销")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_layout_view_pager)
        setToolbarTitle("补货单历史")

        findViewById<ClearEditText>(R.id.et_search).hint = "搜索供应商/批次号"



        // A null state code is paired with the first title, and the other three codes with the
        // remaining titles in order.
        fragmentList.add(ReplenishGoodFragment.newInstance( null,search))
        fragmentList.add(ReplenishGoodFragment.newInstance( "0",search))
        fragmentList.add(ReplenishGoodFragment.newInstance( "3",search))
        fragmentList.add(ReplenishGoodFragment.newInstance( "7",search))

        findViewById<SlidingTabLayout2>(R.id.tab_layout).setTabSpaceEqual(true)
        findViewById<ViewPager>(R.id.view_pager).adapter =
            ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With four pages the limit is 3, so every fragment stays alive while the user swipes and
        // each one can take a reLoad call.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = fragmentList.size - 1
        findViewById<SlidingTabLayout2>(R.id.tab_layout)
            .setViewPager(findViewById<ViewPager>(R.id.view_pager))

        findViewById<TextView>(R.id.tv_filter).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            val intent = Intent(this, ReplenishGoodFilterActivity::class.java)
            // The current filter goes to the filter screen, which can edit it and send it back
            // under the same "search" key.
            intent.putExtra("search", search)
            // request code of the filter screen
            startActivityForResult(intent, 4384)
        }


        // skipInitialValue stops a reload when the subscription starts. debounce waits until
        // typing has paused for Constant.TEXT_CHANGE_TIME_SPAN milliseconds, and bindUntilDestroy
        // ends the stream when the activity is destroyed.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search)).skipInitialValue()
            .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
            .compose(RxHelper.ioMainThread()).compose(bindUntilDestroy()).subscribe {

                for (fragment in fragmentList) {
                    fragment.reLoad(search, it.toString(), true)
                }

            }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-null result from the filter screen is accepted, whatever its result code. The
        // returned filter replaces search before the tabs reload with the text already in the box.
        if (requestCode == 4384 && data != null) {
            search = data.getSerializableExtra("search") as ReplenishGoodSearch
            for (fragment in fragmentList) {
                fragment.reLoad(search,
                    findViewById<ClearEditText>(R.id.et_search).text.toString(), false)
            }
        } else if (requestCode == 4385 && resultCode ==
            Activity.RESULT_OK
        ) {
            // A RESULT_OK for request code 4385 reloads every tab with the current filter and text
            // unchanged.
            for (fragment in fragmentList) {
                fragment.reLoad(search,
                    findViewById<ClearEditText>(R.id.et_search).text.toString(), false)
            }
        }
    }

}
