/*
 * Shows purchase-return history as four tabbed lists, each a BuyReturnListFragment built with the
 * same buyId taken from the launching intent. The filter screen and the search box both refresh
 * the lists by calling reLoad on every fragment with the shared search object and the query text.
 * A result with request code 4357 and RESULT_OK is handed on to this activity's own caller as
 * RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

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
import cn.evretra.android.saas.sales.entity.BuySearch
import cn.evretra.android.saas.sales.ui.view.SlidingTabLayout2
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.evretra.android.saas.sales.util.Constant
import com.jakewharton.rxbinding2.widget.RxTextView
import java.util.concurrent.TimeUnit

class BuyReturnListActivity : ToolbarActivity() {

    companion object {
        fun start(activity: Activity, buyId: String?) {
            val intent = Intent(activity, BuyReturnListActivity::class.java)
            intent.putExtra("buyId", buyId)
            // Request code 4357 is the same value that onActivityResult checks before passing
            // RESULT_OK back up.
            activity.startActivityForResult(intent, 4357)
        }
    }

    private val fragmentList = arrayListOf<BuyReturnListFragment>()
    private val titles = listOf("全部", "已退货", "草稿单", "已撤销")
    /**
     * Current filter, shared by both refresh paths: it is sent to the filter screen and to every
     * reLoad, and replaced when a result with request code 0 arrives.
     */
    private var search: BuySearch = BuySearch()

    // Views are looked up on each access
    private val slidingTabLayout: SlidingTabLayout2
        get() = findViewById(R.id.tab_layout)
    private val viewPager: ViewPager
        get() = findViewById(R.id.view_pager)
    private val tv_filter: TextView
        get() = findViewById(R.id.tv_filter)
    private val et_search: ClearEditText
        get() = findViewById(R.id.et_search)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_layout_view_pager)
        val buyId = intent.getStringExtra("buyId")
        fragmentList.add(BuyReturnListFragment.newInstance(titles[0], buyId))
        fragmentList.add(BuyReturnListFragment.newInstance(titles[1], buyId))
        fragmentList.add(BuyReturnListFragment.newInstance(titles[2], buyId))
        fragmentList.add(BuyReturnListFragment.newInstance(titles[3], buyId))
        slidingTabLayout.setTabSpaceEqual(true)
        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With four pages, a limit of 3 keeps every fragment alive whichever tab is shown.
        viewPager.offscreenPageLimit = fragmentList.size - 1
        slidingTabLayout.setViewPager(viewPager)
        tv_filter.visibility=View.VISIBLE
        tv_filter.setOnClickListener {
            BuyReturnListFilterActivity.start(this, search)
        }
        et_search.hint = "搜索单据号/供应商名称"
        // skipInitialValue stops a reload when the subscription starts, debounce waits for a pause
        // in typing, and bindUntilDestroy ends the subscription when the activity is destroyed.
        RxTextView.textChanges(et_search).skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe { sequence ->
                    fragmentList.forEach {
                        it.reLoad(search, sequence.toString(), true)
                    }
                }
    }

    override fun getToolbarTitle(): CharSequence {
        return "采购退货历史"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==4357&&resultCode==Activity.RESULT_OK){
            setResult(Activity.RESULT_OK)
        }else if(requestCode==0){
            if (data != null) {
                search = data.getSerializableExtra("search") as BuySearch
                fragmentList.forEach {
                    // Keeps the text already in the search box, and passes false where the
                    // search-box path passes true.
                    it.reLoad(search, et_search.text.toString(), false)
                }
            }
        }
    }
}
