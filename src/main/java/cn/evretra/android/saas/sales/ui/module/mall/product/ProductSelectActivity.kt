/*
 * A product picker with a category list on the left and a paged product list on the right.
 * PullToRefreshActivity drives the right-hand list through onLoad. Typing in the search box sets
 * keyword, and tapping a category sets categoryId; both then call refresh, so onLoad queries the
 * store with the current values. getCategoryList fills the left list once at startup, with an
 * "all" entry first. Tapping a product returns it in the "productItem" extra with RESULT_OK under
 * request code 0x1014.
 */
package cn.evretra.android.saas.sales.ui.module.mall.product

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
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.MallProductManageEntity
import cn.evretra.android.saas.sales.entity.ProductCategory
import cn.evretra.android.saas.sales.service.StoreService
import cn.evretra.android.saas.sales.ui.widget.GoodsCategoryAdapter
import cn.evretra.android.saas.sales.ui.widget.ProductSelectRightAdapter
import cn.evretra.android.saas.sales.util.AdapterUtils
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy

/**
 * 商品选择
 */
class ProductSelectActivity : PullToRefreshActivity<ProductSelectRightAdapter, MallProductManageEntity>() {
    /**
     * The adapter is given this same list, so clearing and refilling it and then calling
     * notifyDataSetChanged updates the left column. After a successful load, index 0 is the "全部"
     * entry whose catId is "".
     */
    private var categoryList = arrayListOf<GoodsCategory>()
    private var leftAdapter = GoodsCategoryAdapter(categoryList, 0)
    /**
     * This stays null until a category is tapped. Tapping "全部" sets it to "" rather than back to
     * null.
     */
    private var categoryId: String? = null
    private var keyword : String?=null
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ProductSelectActivity::class.java)
            (context as Activity).startActivityForResult(intent, 0x1014)
        }

        /**
         * is_fixed is passed unchanged into the product query. isSolitaire picks which query
         * parameter receives "1".
         */
        fun start(context: Context,is_fixed:String?,isSolitaire:Boolean) {
            val intent = Intent(context, ProductSelectActivity::class.java)
            intent.putExtra("isFix", is_fixed)
            intent.putExtra("isSolitaire", isSolitaire)
            (context as Activity).startActivityForResult(intent, 0x1014)
        }
    }

    override fun onCreateAdapter(): ProductSelectRightAdapter {
        return ProductSelectRightAdapter(activity, list)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_product_select
    }

    override fun getToolbarTitle(): CharSequence {
        return "商品选择"
    }

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<ClearEditText>(R.id.et_search).hint = "搜索商品名称"
        // skipInitialValue stops the empty starting text from triggering a refresh. LATEST keeps
        // only the newest text if changes arrive faster than they are handled.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search)).skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe {
                    // Each text change triggers its own refresh, with no debounce. Stale responses
                    // are filtered in onLoad instead.
                    keyword = it.toString()
                    refresh()
                }
        AdapterUtils.bindEmpty(this, leftAdapter)
        leftAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                leftAdapter.setCurrentSelectIndex(i)
                // categoryList[i] lines up with the adapter position because the adapter shows
                // this same list.
                categoryId = categoryList[i].catId
                refresh()
            }
        }
        findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        getCategoryList()
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The offset used for this request is saved so it can be written into the response before
        // onLoadSuccess.
        val start = listData.getPageStart(isLoadMore)
        // This is a snapshot of the keyword at request time. For example, if the request goes out
        // for "ab" and the user then types "abc", the response arrives with "ab" ≠ "abc" and is
        // dropped.
        val requestKeyword = keyword
        // With isSolitaire true, the sixth argument is null and the eighth is "1". With it false,
        // they are "1" and null. The page size is fixed at 20.
        val isSolitaire = intent.getBooleanExtra("isSolitaire", false)
        StoreService
                .getStoreProductList(start, 20,keyword, categoryId, null, if(isSolitaire)null else "1", intent.getStringExtra("isFix"), if(isSolitaire)"1" else null, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<MallProductManageEntity>>() {
                    override fun onSucceed(t: ListData<MallProductManageEntity>?) {
                        if (t != null && requestKeyword == keyword) {
                            t.start = start
                            onLoadSuccess(t)
                        }
                    }

                    // Supplies this screen's page view to HttpObserver.
                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    private fun getCategoryList() {
        StoreService
                .getCategoryList("0", null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ProductCategory>>() {
                    override fun onSucceed(t: ListData<ProductCategory>?) {
                        categoryList.clear()
                        // This entry is added before the server categories, so after each
                        // successful load the first row is always "全部" and the list never holds
                        // duplicates from earlier loads.
                        categoryList.add(GoodsCategory("", "全部"))
                        t?.list?.run {
                            forEach {
                                categoryList.add(GoodsCategory().apply {
                                    catId = it.catId
                                    // A category with a null name is shown with an empty label.
                                    name = it.name ?: ""
                                })
                            }
                        }
                        leftAdapter.notifyDataSetChanged()
                    }

                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The list position maps directly to the product that is returned to the caller.
        val entity = list[position] as MallProductManageEntity
        val intent = Intent()
        intent.putExtra("productItem", entity)
        setResult(Activity.RESULT_OK, intent)
        finish()//结束自己
    }
}
