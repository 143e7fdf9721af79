/*
 * Shows three ReplenishMoneyFragment pages in a tabbed ViewPager, each built with a different
 * status argument (null, "0", "7") and the activity's shared search object. Text typed in the
 * search box and filters returned from ReplenishMoneyFilterActivity both reach the pages by
 * calling reLoad on every fragment, passing the current search and keyword. The filter screen
 * receives the current search as the "search" extra and hands back a replacement, which becomes
 * the field's new value.
 */
package cn.evretra.android.saas.sales.ui.module.replenish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ReplenishMoneySearch
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.evretra.android.saas.sales.util.Constant

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_tab_layout_view_pager.*

class ReplenishMoneyListActivity : ToolbarActivity() {
    private var search = ReplenishMoneySearch()
    // Order must match titles, because the adapter pairs both lists by index, so the first tab is
    // the fragment created with a null status.
    private val fragmentList = ArrayList<ReplenishMoneyFragment>()
    private val titles: List<String> = listOf("全部", "已补款", "已撤销")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_layout_view_pager)
        setToolbarTitle("补款单历史")
        et_search.hint = "搜索商品"
        fragmentList.add(ReplenishMoneyFragment.newInstance(null, search))
        fragmentList.add(ReplenishMoneyFragment.newInstance("0", search))
        fragmentList.add(ReplenishMoneyFragment.newInstance("7", search))

        tab_layout.setTabSpaceEqual(true)
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With three pages this is 2, so every page can stay alive off screen and all three
        // fragments are in place when reLoad is broadcast.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        tab_layout.setViewPager(view_pager)
        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@ReplenishMoneyListActivity, ReplenishMoneyFilterActivity::class.java)
                intent.putExtra("search", search)
                startActivityForResult(intent, 4386)
            }
        })

        // skipInitialValue stops a reload as soon as the subscription starts, and debounce waits
        // until typing pauses for TEXT_CHANGE_TIME_SPAN milliseconds before it emits.
        RxTextView.textChanges(et_search).skipInitialValue().debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe(object : Consumer<CharSequence> {
                    override fun accept(keyWord: CharSequence) {
                        fragmentList.forEach {
                            // This path passes true as the third argument, while both
                            // onActivityResult paths pass false.
                            it.reLoad(search, keyWord.toString(), true)
                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 4386 is handled whatever the resultCode is, as long as data is present; with
        // null data, search keeps its old value and nothing reloads.
        if (requestCode == 4386 && data != null) {
            // 补款单筛选回调
            search = data.getSerializableExtra("search") as ReplenishMoneySearch
            fragmentList.forEach {
                it.reLoad(search, et_search.text.toString(), false)
            }
        } else if (requestCode == 4387) {
            // For 4387, only RESULT_OK triggers a reload, using the unchanged search and the box's
            // current text.
            if (resultCode == Activity.RESULT_OK) {
                fragmentList.forEach {
                    it.reLoad(search, et_search.text.toString(), false)
                }
            }
        }
    }
}
