/*
 * Shows a tabbed list of sales return orders for one sell id, with one
 * SalesReturnOrderListFragment per order-state code and tab titles paired to the fragments by
 * index in mTitles. Text typed in the search box is debounced, then sent to every fragment through
 * reLoad together with the current filter object. The filter button opens FilterActivity with that
 * object. A copy returned with request code 0 replaces it here and in every fragment but starts no
 * load, so the fragments apply it on their next onLoad.
 */
package cn.evretra.android.saas.sales.ui.module.returnx

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.returnx.ReturnSearch
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.evretra.android.saas.sales.util.Constant

import com.jakewharton.rxbinding2.widget.RxTextView

import kotlinx.android.synthetic.main.activity_sales_return_order_list.*

import java.util.LinkedList
import java.util.concurrent.TimeUnit

class SalesReturnOrderListActivity : ToolbarActivity() {
    /**
     * Current filter criteria. After a filter result or a text search, every fragment holds this
     * same instance.
     */
    private var search = ReturnSearch()

    companion object {

        // Because it lives in the companion object, it is shared by all instances, and each
        // onCreate overwrites it from the intent extra.
        var sellId: String? = null

        fun start(context: Context, sellId: String) {
            val intent = Intent(context, SalesReturnOrderListActivity::class.java)
            intent.putExtra("sellId", sellId)
            context.startActivity(intent)
        }
    }

    private val mFragments = LinkedList<SalesReturnOrderListFragment>()
    private val mTitles = listOf("全部", "已退货", "草稿", "已撤销")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_return_order_list)
        setToolbarTitle("销售退货历史")
        sellId = intent.getStringExtra("sellId")
        et_search.hint = "搜索单据号/客户名称"
        tv_filter.visibility = View.VISIBLE

        tv_filter.setOnClickListener{
            FilterActivity.start(this, search)
        }

        // skipInitialValue stops the text present at subscription from firing a reload. The
        // debounce waits for Constant.TEXT_CHANGE_TIME_SPAN milliseconds without typing, so
        // quickly typing several characters produces one reload per fragment.
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe {
                    for (orderListFragment in mFragments) {
                        orderListFragment.reLoad(et_search.text.toString(), search)
                    }
                }


        // One tab per order state, matching mTitles
        mFragments.add(SalesReturnOrderListFragment.newInstance("", sellId = sellId))
        mFragments.add(SalesReturnOrderListFragment.newInstance("0", sellId = sellId))
        mFragments.add(SalesReturnOrderListFragment.newInstance("3", sellId = sellId))
        mFragments.add(SalesReturnOrderListFragment.newInstance("7", sellId = sellId))
        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, mTitles, mFragments)
        slidingTabLayout.setTabSpaceEqual(true)
        slidingTabLayout.setViewPager(viewPager)
        viewPager.currentItem = 0
        // With four fragments this is 3, so every page other than the current one stays retained
        // instead of being torn down when swiped away.
        viewPager.offscreenPageLimit = mFragments.size - 1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && data != null) {
            search = data.getSerializableExtra("search") as ReturnSearch
            for (orderListFragment in mFragments) {
                orderListFragment.search = search
            }
        }
    }
}
