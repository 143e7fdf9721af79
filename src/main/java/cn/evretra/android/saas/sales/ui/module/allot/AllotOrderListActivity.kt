/*
 * Shows the allot-order history as four tabs in a ViewPager. Each tab is an AllotOrderListFragment
 * created with a different order-state argument. Text typed in the search box is debounced and
 * sent to every fragment, and each one reloads its first page. The filter button opens
 * FilterActivity with the current AllotOrderSearch. The chosen criteria come back through
 * onActivityResult, which stores them and assigns the same object to each fragment.
 */
package cn.evretra.android.saas.sales.ui.module.allot

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.InputFilter
import android.view.View
import android.widget.TextView

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.R.id.et_search
import cn.evretra.android.saas.sales.R.id.slidingTabLayout
import cn.evretra.android.saas.sales.R.id.tv_filter
import cn.evretra.android.saas.sales.R.id.viewPager
import cn.evretra.android.saas.sales.entity.AllotOrderSearch
import cn.evretra.android.saas.sales.ui.view.SlidingTabLayout2
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.EmojiInputFilter

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

class AllotOrderListActivity : ToolbarActivity() {
    /**
     * Holds the fragments in the same order as mTitles, because ViewPagerAdapter pairs titles with
     * fragments by index.
     */
    private val mFragments = ArrayList<AllotOrderListFragment>()
    private val mTitles = listOf("全部", "已调拨", "草稿", "已撤销")
    /**
     * The current filter criteria. They are replaced when FilterActivity returns a result and
     * passed along on every search.
     */
    private var search: AllotOrderSearch = AllotOrderSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_order_list)
        setToolbarTitle("调拨历史")//设置标题

        findViewById<ClearEditText>(et_search).hint = "搜索单号"
        findViewById<ClearEditText>(et_search).filters = arrayOf<InputFilter>(EmojiInputFilter())
        findViewById<TextView>(tv_filter).visibility = View.VISIBLE
        findViewById<TextView>(tv_filter).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        FilterActivity.start(this@AllotOrderListActivity, search)
                    }
                })
        //搜索
        RxTextView.textChanges(findViewById<ClearEditText>(et_search))
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN.toLong(), TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe(object : Consumer<CharSequence> {
                    override fun accept(s: CharSequence) {
                        for (fragment in mFragments) {
                            // Passing true makes each fragment call onLoad(false) right away, so
                            // every tab restarts from its first page with the new keyword and the
                            // current filter.
                            fragment.reLoad(search, s.toString(), true)
                        }
                    }
                })

        // The empty state string is turned into null by the fragment, so this tab sends no state
        // filter. The other three tabs pass "0", "3" and "7" unchanged to the list request.
        mFragments.add(AllotOrderListFragment.newInstance(""))
        mFragments.add(AllotOrderListFragment.newInstance("0"))
        mFragments.add(AllotOrderListFragment.newInstance("3"))
        mFragments.add(AllotOrderListFragment.newInstance("7"))
        findViewById<SlidingTabLayout2>(slidingTabLayout).setTabSpaceEqual(true)
        findViewById<ViewPager>(viewPager).adapter = ViewPagerAdapter(supportFragmentManager, mTitles, mFragments)
        // With three pages kept off screen, all four fragments stay alive together, so every tab
        // keeps its loaded list.
        findViewById<ViewPager>(viewPager).offscreenPageLimit = mFragments.size - 1
        findViewById<ViewPager>(viewPager).currentItem = 0
        findViewById<SlidingTabLayout2>(slidingTabLayout).setViewPager(findViewById<ViewPager>(viewPager))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 4168 with non-null data is handled. The fragments receive the new
        // search object but are not reloaded here, so it takes effect on their next load.
        if (requestCode == 4168 && data != null) {
            search = data.getSerializableExtra("search") as AllotOrderSearch
            for (fragment in mFragments) {
                fragment.search = search
            }
        }
    }

}
