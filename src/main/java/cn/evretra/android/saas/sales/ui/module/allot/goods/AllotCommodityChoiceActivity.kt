/*
 * Lets the user pick one stock item from a searchable, paged list and hands it back to the caller
 * as an activity result. Each load goes through onLoad, which builds the request from the list's
 * page start, the warehouse read when the activity is created, and the current keyword.
 * StockListObserver then passes the rows to onLoadSuccess. After a pause in typing, the search box
 * starts a fresh first-page load, and tapping a row ends the screen.
 */
package cn.evretra.android.saas.sales.ui.module.allot.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.service.AllotService
import cn.evretra.android.saas.sales.ui.widget.AllotCommodityChoiceAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.Serializable
import java.util.concurrent.TimeUnit

class AllotCommodityChoiceActivity : PullToRefreshActivity<AllotCommodityChoiceAdapter, Stock>() {

    /**
     * Read once when the activity object is created. If it is null, the request sends an empty
     * warehouse id instead.
     */
    private var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()
    /**
     * Null until the user first types, so the first load runs with no keyword. After that it holds
     * the latest debounced text, which is an empty string once the box is cleared.
     */
    private var keyword:String? = null
    private var start: Int? = 0

    override fun onInit(savedInstanceState: Bundle?) {

        findViewById<ClearEditText>(R.id.et_search).hint = "请输入商品名称"
        findViewById<View>(R.id.view_top_margin).visibility = View.GONE

        // skipInitialValue stops the starting text from firing a load. debounce waits until typing
        // pauses for Constant.TEXT_CHANGE_TIME_SPAN ms, and the value is moved to the main thread
        // because the keyword and the list are UI state. LATEST keeps only the newest text if
        // values back up.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
            .skipInitialValue()
            .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .toFlowable(BackpressureStrategy.LATEST)
            .compose(bindUntilDestroy())
            .subscribe { charSequence ->
                keyword = charSequence.toString()
                this.start = 0
                // Loads as a refresh, so the page start is reset for the new keyword; each search
                // runs as its own request.
                onLoad(false)
            }

    }

    override fun onCreateAdapter(): AllotCommodityChoiceAdapter = AllotCommodityChoiceAdapter(list)

    /**
     * Serves both refresh (false) and load-more (true). The subscription is bound to the
     * activity's destroy, so a response that arrives later is not delivered.
     */
    override fun onLoad(isLoadMore: Boolean) {
        getPrimaryApi(isLoadMore)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(StockListObserver())
    }

    private fun getPrimaryApi(isLoadMore:Boolean): Flowable<ResponseData<ListData<Stock>>> {
        // listData works out the offset from whether this call is a refresh or a load-more.
        val pageStart = listData.getPageStart(isLoadMore)
        return AllotService.getBuyProductList(pageStart, warehouse?.warehouseId ?:"", keyword)
    }

    override fun getToolbarTitle(): CharSequence = "选择商品列表"

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)

        // The cast below requires Stock to be Serializable, because the caller reads the tapped
        // row from the "salesOrderItem" extra.
        val stocks = list[position]
        val intent = Intent()
        intent.putExtra("salesOrderItem", stocks as Serializable?)
        activity!!.setResult(Activity.RESULT_OK, intent)
        activity!!.finish()
    }

    companion object {
        // 开启当前Activity
        fun start(activity: Activity) {
            val intent = Intent(activity, AllotCommodityChoiceActivity::class.java)
            // The picked row comes back to the calling activity's onActivityResult with request
            // code 4116 and RESULT_OK.
            activity.startActivityForResult(intent, 4116)
        }
    }

    override fun getContentResId(): Int =
        R.layout.layout_search_pull_to_refresh

    /**
     * Only a non-null payload reaches onLoadSuccess, and only its list is passed, not the ListData
     * wrapper. Loading and error states are shown on this activity's pageView.
     */
    private inner class StockListObserver : HttpObserver<ListData<Stock>>() {
        override fun onSucceed(t: ListData<Stock>?) {
            t?.also { onLoadSuccess(it.list) }
        }

        override fun showPageView(): IPageView? =
            this@AllotCommodityChoiceActivity.pageView
    }
}
