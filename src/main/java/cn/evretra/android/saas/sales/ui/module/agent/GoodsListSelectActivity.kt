/*
 * Shows a paged, searchable product list and returns the tapped AgentProduct to the caller. Typing
 * in the search box feeds a debounced stream that stores the text in keyword and reloads from the
 * first page. Pull-to-refresh and load-more go through onLoad, which reuses that keyword. Both
 * paths fetch through getPrimaryApi and pass results to GoodsListObserver, which hands them to
 * onLoadSuccess.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentProduct
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.ui.widget.AgentProductAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import kotlinx.android.synthetic.main.layout_search_pull_to_refresh.*

import java.util.concurrent.TimeUnit

open class GoodsListSelectActivity : PullToRefreshActivity<AgentProductAdapter, AgentProduct>() {

    /**
     * Shared by the search stream and onLoad. It is null until the user first types, so earlier
     * loads are sent without a keyword.
     */
    var keyword: String? = null


    override fun getContentResId() = R.layout.layout_search_pull_to_refresh

    override fun onInit(savedInstanceState: Bundle?) {
        // switchMap drops an in-flight request when newer text arrives, so only results for the
        // latest keyword reach the list; LATEST keeps just the newest pending text.
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .toFlowable(BackpressureStrategy.LATEST)
                .switchMap {
                    keyword = it.toString()
                    getPrimaryApi(0)
                }
                .compose(ResponseTransformer.transform())
                .flatMap {
                    // A new keyword always yields the first page, so start is forced to 0 on the
                    // response.
                    it.start = 0
                    Flowable.just(it)
                }
                .retry()
                .compose(bindUntilDestroy())
                .subscribe(GoodsListObserver())
    }

    override fun onCreateAdapter(): AgentProductAdapter {
        return AgentProductAdapter(list)
    }

    override fun getToolbarTitle() = "选择商品"

    override fun onLoad(isLoadMore: Boolean) {
        // listData gives the page offset for either a refresh or a load-more, and that offset is
        // stamped on the response so it is handled as that page.
        val start = listData.getPageStart(isLoadMore)
        getPrimaryApi(start)
                .compose(ResponseTransformer.transform())
                .flatMap {
                    it.start = start
                    Flowable.just(it)
                }
                .compose(bindUntilDestroy())
                .subscribe(GoodsListObserver())
    }


    /**
     * Open so subclasses can swap the data source; pages are requested 20 items at a time from
     * offset start.
     */
    open fun getPrimaryApi(start: Int): Flowable<ResponseData<ListData<AgentProduct>>> {
        return AgentService.getProductList(start, 20, keyword)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val agentProduct = list[position]
        val intent = Intent()
        // This key must match the one FilterProductActivity reads when it gets request code 4116.
        intent.putExtra("agentProduct", agentProduct)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    private inner class GoodsListObserver : HttpObserver<ListData<AgentProduct>>() {
        override fun showPageView(): IPageView {
            return pageView
        }

        override fun onSucceed(t: ListData<AgentProduct>?) {
            t?.let {
                onLoadSuccess(it)
            }
        }
    }


    companion object {
        fun start(context: Context) {
            // Request code 4116 is the one FilterProductActivity.onActivityResult matches to read
            // the chosen product.
            val intent = Intent(context, GoodsListSelectActivity::class.java)
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }
}
