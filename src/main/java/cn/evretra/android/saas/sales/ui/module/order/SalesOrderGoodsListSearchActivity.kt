/*
 * Lets the user pick products for a sales order and returns the picks to the caller. onInit wires
 * a debounced keyword box and a category list, then calls onLoad() to fetch categories from
 * StockService.catStat. A successful category load rebuilds the left list with a leading "全部" row
 * and calls refresh(). Product pages come from ProductService.list in onLoad(isLoadMore), filtered
 * by catId and keyword, and that request is skipped while no categories are loaded. Selections
 * start from the "list" extra, are toggled by row taps, and are sent back with RESULT_OK when the
 * confirm button is pressed.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ProductManager
import cn.evretra.android.saas.sales.ext.observe
import cn.evretra.android.saas.sales.service.ProductService
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.widget.GoodsCategoryAdapter
import cn.evretra.android.saas.sales.ui.widget.order_new.SalesOrderGoodsListSearchAdapter
import cn.evretra.android.saas.sales.util.AdapterUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import kotlinx.android.synthetic.main.activity_sales_order_goods_list_search.*

import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 商品搜索界面：按分类和关键字选择商品，确认后返回已选商品列表
 */
class SalesOrderGoodsListSearchActivity : PullToRefreshActivity<SalesOrderGoodsListSearchAdapter, ProductManager>()  {


    /**
     * leftAdapter is built over this same list object, so onSucceed clears and refills it in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    private var categoryList = arrayListOf<GoodsCategory>()
    private var leftAdapter = GoodsCategoryAdapter(categoryList, 0)
    /**
     * Stays null, so no category filter is sent, until a category row is tapped.
     */
    private var catId: String? = null
    /**
     * Null until the first debounced text change, after which it holds the box's current text,
     * possibly "".
     */
    private var keyword: String? = null
    /**
     * Seeded from the launching intent and handed to the adapter, so items picked earlier show as
     * checked.
     */
    private val selectedList = ArrayList<ProductManager>()

    override fun getToolbarTitle(): CharSequence = "选择商品"

    /**
     * Chooses the empty-state type from the keyword: null or "" gives 2, any typed text gives 0.
     */
    override fun getEmptyType(): Int = if (keyword.isNullOrEmpty()) 2 else 0

    override fun getContentResId(): Int = R.layout.activity_sales_order_goods_list_search

    override fun onCreateAdapter(): SalesOrderGoodsListSearchAdapter {
        // The safe cast yields null when the extra is absent or is not a java.util.ArrayList, and
        // then nothing is preselected.
        val list: ArrayList<ProductManager>? = intent.getSerializableExtra("list") as? ArrayList<ProductManager>?
        list?.let {
            selectedList.addAll(it)
        }
        return SalesOrderGoodsListSearchAdapter(this.list, selectedList)
    }

    /**
     * Automatic loading is off because products must wait for categories; onInit starts the chain
     * by calling onLoad().
     */
    override fun isAutoLoad(): Boolean {
        return false
    }

    override fun onInit(savedInstanceState: Bundle?) {
        et_search.hint = "请输入商品名称/编号"
        // skipInitialValue stops a refresh when the subscription starts, and debounce waits until
        // typing pauses for TEXT_CHANGE_TIME_SPAN ms before setting keyword and refreshing.
        RxTextView.textChanges(et_search).skipInitialValue().debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread()).compose(bindUntilDestroy()).subscribe {
                    keyword = it.toString()
                    refresh()
                }
        AdapterUtils.bindEmpty(activity,leftAdapter)
        // Tapping a category moves the highlight, sets catId and refreshes; keyword is left
        // unchanged, so both filters apply together.
        leftAdapter.setOnItemClickListener { adapter, view, position ->
            leftAdapter.setCurrentSelectIndex(position)
            catId = categoryList[position].catId
            refresh()
        }
        rv_left.adapter = leftAdapter
        rv_left.layoutManager = LinearLayoutManager(activity)

        onLoad()

        tv_confirm.setOnClickListener {
            val intent = Intent()
            // The checked list is cast to Serializable, so its runtime type must be serializable
            // or the cast throws.
            intent.putExtra("list", adapter.getCheckedList() as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }

    override fun onLoad() {
        StockService.catStat(null).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<GoodsCategory>>() {
                    override fun onBefore() {
                        showLoadingView()
                    }

                    override fun onSucceed(t: ListData<GoodsCategory>?) {
                        showContentView()
                        categoryList.clear()
                        // The synthetic "全部" entry is always placed at index 0, ahead of the
                        // server's categories.
                        val category = GoodsCategory("", "全部")
                        categoryList.add(category)
                        categoryList.addAll(t!!.list)
                        leftAdapter.notifyDataSetChanged()
                        if (categoryList.isNotEmpty()) {
                            refresh()
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    /**
     * Pages products; while categoryList is empty it only stops the refresh spinner and returns.
     */
    override fun onLoad(isLoadMore: Boolean) {
        if (categoryList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }

        // pageStart is written onto the response before onLoadSuccess, so the result carries the
        // offset it was requested with; pages hold 20 items.
        val pageStart = listData.getPageStart(isLoadMore)
        ProductService.list(pageStart, 20, catId, word = keyword)
                .observe(this) { data ->
                    swipeRefreshLayout.isRefreshing = false
                    data?.let {
                        it.start = pageStart
                        onLoadSuccess(it)
                    }

                }

    }

    override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // Looks the row up in the activity's own adapter and toggles its checked state through
        // addCheckProduct.
        val manager = adapter.data[position]
        adapter.addCheckProduct(manager, position)
    }

    companion object {
        /**
         * The "list" extra is added only for a non-empty list, and the context must be an Activity
         * or the cast throws; the caller reads the result under request code 4116.
         */
        fun start(context: Context, list: List<ProductManager>?) {
            val intent = Intent(context, SalesOrderGoodsListSearchActivity::class.java)
            if (list != null && list.isNotEmpty())
                intent.putExtra("list", list as Serializable)
            (context as Activity).startActivityForResult(intent, 4116)
        }

    }
}
