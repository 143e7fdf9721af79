/*
 * Lets the user pick a container for the warehouse passed in and hands it back to the caller as a
 * result. The list comes from StockService.containerStat, called through primaryApi with the
 * current warehouseId and keyword, both on a pull to refresh and after each pause in typing. Both
 * paths feed ContainerListObserver, which drops entries without a container number before they
 * reach the list. Picking a row finishes the activity with that container.
 */
package cn.evretra.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.widget.ContainerAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

/**
 * 批次列表
 */

class ContainerListActivity : PullToRefreshActivity<ContainerAdapter, Container>() {

    companion object {
        fun start(activity: Activity, warehouseId: String?) {
            val intent = Intent(activity, ContainerListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            activity.startActivityForResult(intent, Constant.REQUEST_CODE_CONTAINER)
        }
    }

    /**
     * Set by the search stream before each search request and read by primaryApi, so later
     * refreshes keep the last search.
     */
    private var keyword: String? = null
    private var warehouseId: String? = null

    override fun onCreateAdapter(): ContainerAdapter {
        return ContainerAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        warehouseId = intent.getStringExtra("warehouseId")
        val etSearch = findViewById<ClearEditText>(R.id.et_search)
        // Each pause in typing of TEXT_CHANGE_TIME_SPAN ms starts a new request. switchMap drops
        // the response of a request still running when newer text arrives, and the empty fallback
        // keeps a failed request from ending the text stream.
        RxTextView.textChanges(etSearch)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .toFlowable(BackpressureStrategy.LATEST)
                .switchMap {
                    keyword = it.toString()
                    primaryApi.compose(ResponseTransformer.transform<List<Container>>())
                            .onErrorResumeNext(Flowable.empty<List<Container>>())
                }
                .compose(bindUntilDestroy())
                .subscribe(ContainerListObserver())
    }

    override fun onLoad(isLoadMore: Boolean) {
        // isLoadMore is ignored, so every load, refresh or more, sends the same request for the
        // whole filtered list.
        primaryApi.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(ContainerListObserver())
    }

    override fun getToolbarTitle(): CharSequence {
        return "代卖批次列表"
    }

    private val primaryApi: Flowable<ResponseData<List<Container>>>
        get() = StockService.containerStat(warehouseId, "", "1", keyword)


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val container = list[position]
        val data = Intent()
        // The caller reads the chosen container from the "container" extra of the result.
        data.putExtra("container", container)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private inner class ContainerListObserver : HttpObserver<List<Container>>() {
        override fun showPageView(): IPageView {
            return pageView
        }

        /**
         * The parameter shadows the activity's list, so within this method list is the server
         * response.
         */
        override fun onSucceed(list: List<Container>?) {
            list ?: return

            val resultList: MutableList<Container> = ArrayList()
            for (item in list) {
                if (StringUtils.isNotBlank(item.container_no)) {
                    resultList.add(item)
                }
            }
            onLoadSuccess(resultList)
        }
    }

    override fun getContentResId(): Int {
        return R.layout.layout_search_pull_to_refresh
    }
}
