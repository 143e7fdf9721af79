/*
 * Shows a pull-to-refresh list of initial-amount adjustment records for one customer, loaded page
 * by page. The customer id arrives as the "customerId" extra and is kept in customerId by onInit.
 * Each onLoad then asks CustomerService for 20 rows from the offset listData chooses and passes
 * the page to onLoadSuccess.
 */
package cn.evretra.android.saas.sales.ui.module.customer

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.InitAmountRecord
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.CustomerService
import cn.evretra.android.saas.sales.ui.widget.InitAmountRecordAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

class InitAmountRecordListActivity : PullToRefreshActivity<InitAmountRecordAdapter, InitAmountRecord>() {

    companion object {
        /**
         * This builds the only intent shown that carries the customerId extra. Without that extra,
         * the !! in onInit throws.
         */
        fun start(context: Context, customerId: String) {
            val intent = Intent(context, InitAmountRecordListActivity::class.java)
            intent.putExtra("customerId", customerId)
            context.startActivity(intent)
        }
    }

    private var customerId = ""

    override fun onInit(savedInstanceState: Bundle?) {
        customerId = intent.getStringExtra("customerId")!!
    }

    override fun onCreateAdapter() = InitAmountRecordAdapter(list)

    override fun getToolbarTitle() = "期初欠款调整记录"

    override fun getContentResId() = R.layout.layout_pull_to_refresh

    override fun onLoad(isLoadMore: Boolean) {
        // The offset comes from listData, depending on whether this is a load-more. The page size
        // is fixed at 20 in the call below.
        val start = listData.getPageStart(isLoadMore)
        CustomerService.getInitAmountList(start, 20, customerId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<InitAmountRecord>>() {

                    override fun onSucceed(t: ListData<InitAmountRecord>?) {
                        // The offset used for the request is written onto the returned page, so
                        // onLoadSuccess receives the page tagged with where it began. The !!
                        // throws if the observer delivers a null body.
                        t!!.start = start
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView = pageView
                })
    }
}
