/*
 * Hosts the return history screen, with three PlasticBoxListFragment tabs (one per title) paged by
 * a ViewPager and labelled by SlidingTabLayout2. The filter button opens FilterActivity with the
 * current PlasticBoxSearch. When a filter result comes back, the search is stored and pushed
 * through reLoad into every fragment, so all tabs query with the same criteria.
 */
package cn.evretra.android.saas.sales.ui.module.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.support.v4.view.ViewPager
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PlasticBoxSearch
import cn.evretra.android.saas.sales.ui.view.SlidingTabLayout2
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter

class PlasticBoxActivity : ToolbarActivity() {

    private val fragmentList = ArrayList<PlasticBoxListFragment>()
    /**
     * Order matters because each title becomes its fragment's argument, and the fragment maps that
     * exact string to a state filter.
     */
    private val titles = listOf("全部", "已退笼", "撤销")


    private var search: PlasticBoxSearch =PlasticBoxSearch()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_loss)

        setToolbarTitle("退笼历史")

        val slidingTabLayout = findViewById<SlidingTabLayout2>(R.id.tab_layout)
        slidingTabLayout.setTabSpaceEqual(true)
        fragmentList.add(PlasticBoxListFragment.newInstance(titles[0]))
        fragmentList.add(PlasticBoxListFragment.newInstance(titles[1]))
        fragmentList.add(PlasticBoxListFragment.newInstance(titles[2]))
        findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            FilterActivity.start(this, search)
        }
        findViewById<ViewPager>(R.id.view_pager).adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With three pages, a limit of two keeps all three fragments created while the user
        // switches tabs.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = fragmentList.size - 1
        findViewById<SlidingTabLayout2>(R.id.tab_layout).setViewPager(findViewById<ViewPager>(R.id.view_pager))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 with RESULT_OK and non-null data is handled, and the "search" extra
        // is cast unchecked, so a missing or differently typed extra throws.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            search = data.getSerializableExtra("search") as PlasticBoxSearch
            fragmentList.forEach {
                it.reLoad(search)
            }
        }
    }

}
