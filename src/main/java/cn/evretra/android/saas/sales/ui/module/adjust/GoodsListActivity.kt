/*
 * Shows a paged product list for one warehouse and owner, searchable by keyword, and returns the
 * tapped product to the caller. Typed searches, refreshes and load-more all request through
 * getPrimaryApi. Each response is stamped with its start offset before Ob passes it to
 * onLoadSuccess. keyword is shared state: the search stream sets it just before each request, and
 * later page loads reuse it.
 */
package cn.evretra.android.saas.sales.ui.module.adjust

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
import cn.evretra.android.saas.sales.service.AgentSellAdjustService
import cn.evretra.android.saas.sales.ui.widget.AgentProductAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.layout_search_pull_to_refresh.*
import java.util.concurrent.TimeUnit

class GoodsListActivity : PullToRefreshActivity<AgentProductAdapter, AgentProduct>() {
    /**
     * Last typed search text; null until the user types.
     */
    var keyword: String? = null
    private var ownerId: String? = null

    override fun getEmptyType(): Int {
        // Returns 2 while there is no keyword and 0 once the search box has text.
        return if (keyword.isNullOrEmpty()) 2 else 0
    }

    override fun onInit(savedInstanceState: Bundle?) {
        ownerId = intent.getStringExtra("ownerId")
        et_search.setHint("")
        // Typing is debounced by Constant.TEXT_CHANGE_TIME_SPAN milliseconds. switchMap drops a
        // still-running request when newer text arrives, so only the latest search fills the list.
        // Errors turn into an empty flow, so one failed request does not end the search stream.
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN.toLong(), TimeUnit.MILLISECONDS)
                .toFlowable(BackpressureStrategy.LATEST)
                .switchMap { text ->
                    keyword = text.toString()
                    getPrimaryApi(0)
                            .compose(ResponseTransformer.transform<ListData<AgentProduct>>())
                            .onErrorResumeNext(Flowable.empty<ListData<AgentProduct>>())
                }
                .flatMap { listDataResponseData ->
                    listDataResponseData.start = 0
                    Flowable.just(listDataResponseData)
                }.compose(bindUntilDestroy())
                .subscribe(Ob())
    }

    override fun getContentResId(): Int {
        return R.layout.layout_search_pull_to_refresh
    }

    override fun onCreateAdapter(): AgentProductAdapter {
        return AgentProductAdapter(list)
    }

    override fun getToolbarTitle(): CharSequence {
        return "选择商品"
    }

    override fun onLoad(more: Boolean) {
        // listData picks the offset depending on whether more rows are wanted. That offset is also
        // stamped on the response.
        val start = listData.getPageStart(more)
        getPrimaryApi(start)
                .compose(ResponseTransformer.transform<ListData<AgentProduct>>())
                .flatMap { listDataResponseData ->
                    listDataResponseData.start = start
                    Flowable.just(listDataResponseData)
                }
                .compose(bindUntilDestroy())
                .subscribe(Ob())
    }

    private fun getPrimaryApi(start: Int): Flowable<ResponseData<ListData<AgentProduct>>> {
        // Uses a fixed page size of 20 and a constant "1" argument. warehouseId is read from the
        // intent on every call.
        return AgentSellAdjustService.getProductList(start, 20, keyword,
                intent.getStringExtra("warehouseId"), "1", ownerId)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item: AgentProduct = list[position]
        val intent = Intent()
        // The product is returned under the "agentProduct" key.
        intent.putExtra("agentProduct", item)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private inner class Ob : HttpObserver<ListData<AgentProduct>>() {
        override fun onSucceed(entity: ListData<AgentProduct>?) {
            // A null body is ignored, so the list stays as it was.
            if (entity != null) {
                onLoadSuccess(entity)
            }
        }

        override fun showPageView(): IPageView {
            return pageView
        }
    }

    companion object {
        fun start(context: Context, warehouseId: String?, ownerId: String?) {
            val intent = Intent(context, GoodsListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("ownerId", ownerId)
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }
}
