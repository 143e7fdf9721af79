/*
 * Shows a paged list of purchase returns filtered by a status derived from the "title" argument,
 * an optional buyId, and the search criteria and keyword handed in through reLoad. Each onLoad
 * asks BuyService for 20 rows from the page start that listData gives, and passes the result to
 * onLoadSuccess. Tapping a row opens the draft screen for state "3" and the detail screen
 * otherwise. Create instances through newInstance, because the filters read the arguments it sets.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BuyReturn
import cn.evretra.android.saas.sales.entity.BuySearch
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.ui.widget.BuyReturnAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Three title labels map to the codes "0", "7" and "3". Any other title, or missing arguments,
 * yields null, which is passed through as the state filter.
 */
class BuyReturnListFragment : PullToRefreshFragment<BuyReturnAdapter, BuyReturn>() {

    /**
     * 筛选 - 类型
     */
    val state: String?
        get() = when (arguments?.getString("title")) {
            "已退货" -> "0"
            "已撤销" -> "7"
            "草稿单" -> "3"
            else -> null
        }

    /**
     * The keyword is sent with every request and also decides the empty-view type.
     */
    var word: String? = null

    /**
     * Starts empty and is replaced wholesale by reLoad. Its fields are read one by one in onLoad.
     */
    private var search = BuySearch()

    override fun onCreateAdapter() = BuyReturnAdapter(list)

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        val buyId = arguments?.getString("buyId")
        // The page size of 20 is fixed here. The start comes from listData, so a refresh and a
        // load-more ask for different offsets.
        BuyService.getReturnList(start, 20, state, buyId, search.supplierId, search.orderNo, search.createUserId,
                search.warehouseId, search.typeId, search.batchNumberId, search.beginDate, search.endDate, search.product_id, word)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<BuyReturn>>() {
                    override fun onSucceed(t: ListData<BuyReturn>?) {
                        // The requested start is copied onto the result before it reaches
                        // onLoadSuccess.
                        t!!.start = start
                        onLoadSuccess(t)
                    }

                    override fun showPageView() = pageView
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val br = list[position]
        activity?.apply {
            // "3" is the same code the draft title maps to, so drafts open in the editable draft
            // screen. A null returnId is sent as an empty string.
            when (br.state) {
                "3" -> BuyReturnDraftActivity.start(this, br.returnId ?: "")
                else -> BuyReturnDetailActivity.start(this, br.returnId ?: "")
            }
        }
    }

    override fun onInit(view: View?, savedInstanceState: Bundle?) {}

    /**
     * @description 更新筛选条件,并刷新
     */
    fun reLoad(search: BuySearch, word: String?, isManualRefresh: Boolean) {
        this.search = search
        this.word = word
        // If the refresh is not manual, the new criteria are only stored and take effect on the
        // next onLoad.
        if (isManualRefresh) {
            onLoad(false)
        }
    }

    override fun getContentResId(): Int = R.layout.layout_pull_to_refresh

    /**
     * Returns 1 when there is no keyword and 0 when a keyword search came back empty.
     */
    override fun getEmptyType() = if (word.isNullOrEmpty()) 1 else 0

    companion object {

        fun newInstance(title: String, buyId: String? = null) = BuyReturnListFragment().apply {
            val args = Bundle()
            args.putString("title", title)
            args.putString("buyId", buyId)
            arguments = args
        }
    }
}
