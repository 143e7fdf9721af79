/*
 * Hosts the purchase-history screen: four BuyOrderListFragment tabs, one per order state, all
 * given the same BuySearch filter. Two inputs push new criteria to every tab through reLoad. The
 * keyword box is emoji-filtered and debounced, and each change reloads every fragment at once. A
 * filter result from FilterActivity replaces the BuySearch, and each fragment keeps the new
 * criteria and the current keyword without reloading.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BuySearch
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.EmojiInputFilter

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_tab_layout_view_pager.*

class BuyOrderListActivity : ToolbarActivity() {
    // Replaced whole when a filter result arrives; the same object is given to each fragment at
    // creation.
    private var search: BuySearch = BuySearch()
    private val fragmentList = ArrayList<BuyOrderListFragment>()
    // The order here sets the tab order, and each string is also the fragment title that
    // BuyOrderListFragment.getState turns into a state code.
    private val titles = listOf("全部", "已采购", "草稿单", "已撤销")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_layout_view_pager)
        setToolbarTitle("采购历史")

        et_search.hint="搜索单据编号/供应商名称"
        fragmentList.add(BuyOrderListFragment.newInstance(titles[0], search))
        fragmentList.add(BuyOrderListFragment.newInstance(titles[1], search))
        fragmentList.add(BuyOrderListFragment.newInstance(titles[2], search))
        fragmentList.add(BuyOrderListFragment.newInstance(titles[3], search))

        tab_layout.setTabSpaceEqual(true)

        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With four tabs this is 3, so the ViewPager keeps every tab's fragment once created
        // instead of destroying pages away from the current one.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        tab_layout.setViewPager(view_pager)
        tab_layout.setCurrentTab(0, false)

        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener(View.OnClickListener {
            FilterActivity.start(this, search)
        })

        et_search.filters= arrayOf(EmojiInputFilter())
        // skipInitialValue drops the box's starting empty text, so no reload fires on open;
        // debounce waits Constant.TEXT_CHANGE_TIME_SPAN milliseconds after the last keystroke, and
        // bindUntilDestroy ends the subscription with the activity.
        RxTextView.textChanges(et_search).skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe(Consumer {
                    for (orderListFragment in fragmentList) {
                        // true makes each fragment fetch page one at once with the new keyword.
                        orderListFragment.reLoad(search, it.toString(), true)
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 0 that carry an intent are used; a cancelled filter screen
        // with no data changes nothing.
        if(requestCode==0&&null!=data){
            search= data.getSerializableExtra("search") as BuySearch
            for (orderListFragment in fragmentList) {
                // false only stores the criteria and the current search text in each fragment; no
                // request is sent here.
                orderListFragment.reLoad(search,et_search.text.toString(), false)
            }
        }

    }

    companion object {
        private const val MENU_ITEM_ID_ADD = 70
        private const val MENU_ITEM_ID_SEARCH = 71
    }
}
