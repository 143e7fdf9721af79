/*
 * Hosts three SplitListFragment tabs titled by status and feeds them one shared query: a debounced
 * order-number search box and a SplitSearch filter edited in FilterActivity. Either change loops
 * over all fragments and calls reLoad with the current filter and text, so every tab stays in
 * step. The filter round-trips through request code 0: tv_filter starts FilterActivity with the
 * current search, and onActivityResult replaces it with the returned one.
 */
package cn.evretra.android.saas.sales.ui.module.split

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.split.SplitSearch
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.evretra.android.saas.sales.util.Constant

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_tab_layout_view_pager.*

/**拆卸历史列表*/

class SplitListActivity : ToolbarActivity() {

    private val fragmentList = ArrayList<SplitListFragment>()
    // Each title is also passed to newInstance, so the fragment order matches these titles.
    private val titles = listOf("全部", "已完成", "撤销")
    private var search = SplitSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_layout_view_pager)
        setToolbarTitle("拆卸历史")

        //search view
        et_search.hint = "搜索单据编号"

        // skipInitialValue stops a reload on subscription, and debounce waits
        // TEXT_CHANGE_TIME_SPAN milliseconds after the last change, so several quick keystrokes
        // trigger one reload.
        RxTextView.textChanges(et_search).skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe(object : Consumer<CharSequence> {
                    override fun accept(sequence: CharSequence) {
                        for (it in fragmentList) {
                            // A text change passes true as the last argument, while the filter
                            // result passes false.
                            it.reLoad(search, sequence.toString(), true)
                        }
                    }
                })

        tab_layout.setTabSpaceEqual(true)

        fragmentList.add(SplitListFragment.newInstance(titles[0]))
        fragmentList.add(SplitListFragment.newInstance(titles[1]))
        fragmentList.add(SplitListFragment.newInstance(titles[2]))

        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With three fragments the limit is 3 - 1 = 2, so every page stays attached and the reLoad
        // loops reach each of them.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        tab_layout.setViewPager(view_pager)

        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener {
            FilterActivity.start(this, search)
        }
    }

    /**筛选后处理*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            0 -> {
                // The result code is not checked; a null data intent keeps the old filter.
                data?.let {
                    search = data.getSerializableExtra("search") as SplitSearch
                    fragmentList.forEach {
                        // The current search text is reapplied so that the new filter and the text
                        // query combine.
                        it.reLoad(search, et_search.text.toString(), false)
                    }
                }
            }
        }
    }
}
