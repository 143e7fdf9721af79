/*
 * Pages product categories from ProductService into the pull-to-refresh list and returns the
 * tapped category as the activity result. The selectId given to start reaches the adapter through
 * the intent. Each load asks for 20 items from listData's page start. A null response is handled
 * as an empty page.
 */
package cn.evretra.android.saas.sales.ui.module.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ProductCategory
import cn.evretra.android.saas.sales.service.ProductService
import cn.evretra.android.saas.sales.ui.widget.ProductCategoryAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 商品分类选择: the chosen category goes back in "productCategory" (request 4134).
 */
class CategoryListActivity : PullToRefreshActivity<ProductCategoryAdapter, ProductCategory>() {
    /**
     * The adapter receives the intent's "selectId" directly; it is null when start was given null.
     */
    override fun onCreateAdapter(): ProductCategoryAdapter = ProductCategoryAdapter(list, intent.getStringExtra("selectId"))

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("商品分类")
    }

    override fun onLoad(isLoadMore: Boolean) {
        ProductService.getCategoryList(listData.getPageStart(isLoadMore), 20, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ProductCategory>>() {
                    override fun onSucceed(data: ListData<ProductCategory>?) {
                        // A null body becomes an empty ListData, so onLoadSuccess is still called.
                        onLoadSuccess(data ?: ListData())
                    }

                    override fun showPageView(): IPageView? = pageView
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // The whole ProductCategory object is put into the result as a Serializable, not just its
        // id.
        setResult(Activity.RESULT_OK, Intent().putExtra("productCategory", list[position]))
        finish()
    }

    override fun getContentResId(): Int = R.layout.activity_supplier_category

    companion object {
        @JvmStatic
        fun start(activity: Activity, selectId: String?) {
            val intent = Intent(activity, CategoryListActivity::class.java)
            intent.putExtra("selectId", selectId)
            // The literal 4134 must match the caller's onActivityResult check.
            activity.startActivityForResult(intent, 4134)
        }
    }
}
