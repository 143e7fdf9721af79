/*
 * Shows assembly order history as four tabbed `AssemblyOrderListFragment` pages, one per state
 * filter, and pushes the search text and filter criteria into all of them. Typing is debounced and
 * copied into each fragment's `word` before `refreshList`. The filter button opens
 * `AssemblyOrderListSearchActivity` with the current `AssemblySearchEntity`. Its result replaces
 * `searchEntity` and sets the seller, begin date and end date on every fragment, so all pages
 * share the same criteria and differ only by state.
 */
package cn.evretra.android.saas.sales.ui.module.assembly

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AssemblySearchEntity
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.evretra.android.saas.sales.util.Constant

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy

import java.util.LinkedList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_assembly_order_list.*

class AssemblyOrderListActivity : ToolbarActivity() {


    // Kept so the filter screen reopens with the last criteria it returned.
    private var searchEntity = AssemblySearchEntity()

    private val mFragments = LinkedList<AssemblyOrderListFragment>()
    // The order must match the fragments added in `onCreate`: no filter, then "0", "3", "7".
    private val mTitles = listOf("全部", "已完成", "草稿单", "已撤销")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_assembly_order_list)

        setToolbarTitle("组装单历史")

        // Null means no state filter, for the first tab; the other codes are the ones
        // `AssemblyOrderAdapter` labels.
        mFragments.add(AssemblyOrderListFragment.newInstance(null))
        mFragments.add(AssemblyOrderListFragment.newInstance("0"))
        mFragments.add(AssemblyOrderListFragment.newInstance("3"))
        mFragments.add(AssemblyOrderListFragment.newInstance("7"))

        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, mTitles, mFragments)
        slidingTabLayout.setViewPager(viewPager)
        viewPager.currentItem = 0
        // With four fragments this is 3, so no page is destroyed when it goes off-screen.
        viewPager.offscreenPageLimit = mFragments.size - 1


        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe {
                    val word = it.toString()
                    // Every fragment is refreshed, hidden tabs included, so switching tabs shows
                    // results for the same word.
                    for (item in mFragments) {
                        item.word = word
                        item.refreshList()
                    }
                }


        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener {
            val intent = Intent(this, AssemblyOrderListSearchActivity::class.java)
            intent.putExtra("intent_search_entity", this.searchEntity)
            // Request code 0 is the one `onActivityResult` checks for.
            startActivityForResult(intent, 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelling or returning no data keeps the current criteria and lists.
        if (requestCode != 0 || resultCode != Activity.RESULT_OK || data == null) {
            return
        }

        searchEntity = data.getSerializableExtra("intent_search_entity") as AssemblySearchEntity

        for (item in mFragments) {
            // `word` is left as it is, so the text search and the returned filters apply together.
            item.userId = searchEntity.sellerId
            item.startTime = searchEntity.beginDate
            item.endTime = searchEntity.endDate
            item.refreshList()
        }
    }
}
