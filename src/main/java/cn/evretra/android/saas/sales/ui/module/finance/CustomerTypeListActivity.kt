/*
 * Lets the user pick a customer type from a searchable, paged list and returns the choice to the
 * caller. Edits in the search box trigger a reload after a debounce. Each load sends the offset, a
 * page size of 20 and the current search text to FinanceService, and onLoadSuccess takes the page.
 * The adapter is built with the caller's "selectId" extra. Tapping a row finishes with RESULT_OK
 * and the chosen CustomerType under "customerType".
 */
package cn.evretra.android.saas.sales.ui.module.finance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CustomerType
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.ui.widget.CustomerTypeAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import java.util.concurrent.TimeUnit

class CustomerTypeListActivity : PullToRefreshActivity<CustomerTypeAdapter, CustomerType>() {


    override fun getContentResId() = R.layout.layout_search_pull_to_refresh

    override fun onCreateAdapter(): CustomerTypeAdapter {
        // This is null when the caller passes no selectId, and the adapter receives it as is.
        val selectId = intent.getStringExtra("selectId")
        return CustomerTypeAdapter(list, selectId)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("客户分类")
        findViewById<ClearEditText>(R.id.et_search).hint = "请输入客户分类"
        // skipInitialValue drops the emission of the box's starting text, so only user edits
        // reload. A reload waits for Constant.TEXT_CHANGE_TIME_SPAN milliseconds of quiet and then
        // calls onLoad(false).
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe { onLoad(false) }
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // The filter is read from the view at request time. A load-more therefore uses whatever
        // text is typed at that moment, even if a debounced reload is still pending.
        FinanceService.getCustomTypeList(start, 20, findViewById<ClearEditText>(R.id.et_search).text.toString())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<CustomerType>>() {

                    override fun onSucceed(t: ListData<CustomerType>?) {
                        t!!.start = start
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView = pageView
                })
    }

    /**
     * Returns 0 while any search text is present and 1 when the box is empty. For example, typing
     * "a" and getting no rows yields 0.
     */
    override fun getEmptyType(): Int = if (findViewById<ClearEditText>(R.id.et_search).text.toString().isNotEmpty()) 0 else 1

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The position indexes straight into list, the same data the adapter was built with.
        val type = list[position]
        val intent = Intent()
        intent.putExtra("customerType", type)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
