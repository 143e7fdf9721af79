/*
 * A product picker: it loads category statistics for a warehouse into a left-hand list, then pages
 * products for the chosen category and search keyword into a right-hand list, and returns the
 * tapped product to the caller. onInit reads the warehouse id, wires both search typing and
 * category taps to refresh(), then calls onLoad() to fetch categories. When categories arrive, an
 * extra first entry is added and refresh() is triggered. Each product page request reads the
 * shared keyword and categoryId fields. No page is fetched until categories have loaded.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ProductManager
import cn.evretra.android.saas.sales.service.ProductService
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.widget.GoodsCategoryAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsSummaryRightAdapter
import cn.evretra.android.saas.sales.util.AdapterUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.BackpressureStrategy

class GoodListActivity : PullToRefreshActivity<GoodsSummaryRightAdapter, ProductManager>() {
    /**
     * Replaced in onInit by the intent extra, which is null if the caller passed none.
     */
    private var warehouseId: String? = ""
    private var keyword = ""
    private var categoryId = ""
    private var categoryList = ArrayList<GoodsCategory>()
    var goodsList: ArrayList<GoodsItem> = ArrayList()
    /**
     * The adapter holds this same list instance, so onLoad clears and refills it in place and then
     * notifies the adapter. Assigning a new list would leave the adapter showing the old one.
     */
    private var leftAdapter = GoodsCategoryAdapter(categoryList,0)


    override fun onInit(savedInstanceState: Bundle?) {
        warehouseId = intent.getStringExtra("warehouseId")
        adapter.notifyDataSetChanged()
        val et_search: ClearEditText = findViewById(R.id.et_search)
        // skipInitialValue stops the initial empty text from firing a refresh. LATEST keeps only
        // the newest text when emissions back up. Each edit replaces keyword and reloads from the
        // first page.
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(this.bindUntilDestroy())
                .subscribe({
                    keyword = it.toString()
                    refresh()
                })
        AdapterUtils.bindEmpty(this, leftAdapter)
        leftAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                leftAdapter.setCurrentSelectIndex(position)
                // A null catId becomes "", the same id used by the first entry added in onLoad.
                categoryId = categoryList[position].catId ?: ""
                refresh()
            }
        findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        onLoad()
    }

    override fun onCreateAdapter(): GoodsSummaryRightAdapter {
        // The adapter is built over the base class's list, which onItemClick also indexes by
        // position.
        return GoodsSummaryRightAdapter(list)
    }

    override fun getEmptyType(): Int {
        // The empty-view type depends only on whether a search keyword is set.
        return if ((keyword.isEmpty())) {
            2
        } else {
            0
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Until categories load, a pull-to-refresh only stops the spinner, so no product request
        // goes out without a category list.
        if (categoryList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        // Pages hold 20 items. The start offset comes from listData and depends on whether this is
        // a load-more or a fresh load.
        val start = listData.getPageStart(isLoadMore)
        ProductService.list(start, 20,categoryId, word = keyword)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<cn.evretra.android.saas.sales.entity.ListData<ProductManager>>() {
                override fun onSucceed(t: cn.evretra.android.saas.sales.entity.ListData<ProductManager>?) {
                    // The response gets the start offset this request used before the base class
                    // receives it.
                    t!!.start = start
                    onLoadSuccess(t)
                }

                override fun showPageView(): IPageView {
                    return pageView
                }
            })
    }

    override fun getToolbarTitle(): CharSequence {
        return "商品选择"
    }

    override fun onLoad() {
        StockService.catStat(warehouseId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<cn.evretra.android.saas.sales.entity.ListData<GoodsCategory>>() {
                override fun onBefore() {
                    showLoadingView()
                }

                // Called again on each successful category fetch, so the list is rebuilt rather
                // than appended to.
                override fun onSucceed(t: cn.evretra.android.saas.sales.entity.ListData<GoodsCategory>?) {
                    showContentView()
                    categoryList.clear()
                    // A leading entry with an empty id, whose catId matches categoryId's initial
                    // value of "".
                    val category = GoodsCategory("", "全部")
                    categoryList.add(category)
                    categoryList.addAll(t!!.list)
                    leftAdapter.notifyDataSetChanged()
                    if (categoryList.isNotEmpty()) {
                        refresh()
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    showErrorView(errMsg)
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The tapped product goes back under the "salesOrderItem" extra, and the screen closes
        // with RESULT_OK.
        val manager = list[position]
        val intent = Intent()
        intent.putExtra("salesOrderItem", manager)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    override fun getContentResId(): Int {
        return R.layout.activity_goods_list
    }

    companion object {
        /**
         * context must be an Activity, or the cast throws. The caller gets the result in
         * onActivityResult under the request code passed below.
         */
        fun start(context: Context,warehouseId:String?) {
            val intent = Intent(context, GoodListActivity::class.java)
            intent.putExtra("warehouseId",warehouseId)
            // request code for selecting a product
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }
}
