/*
 * Lists products in pages of 20, filtered by the text in the search box. Each change to the text
 * stores the new word and refreshes the list. Responses for an older word are dropped, so results
 * never mix searches. Tapping a row opens ProductEditActivity for that product, and the add button
 * opens ProductAddActivity.
 */
package cn.evretra.android.saas.sales.ui.module.product

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ProductManager
import cn.evretra.android.saas.sales.service.ProductService
import cn.evretra.android.saas.sales.ui.widget.ProductManagerAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 商品管理 (home tile 23): the products found by name or code; a row opens the product's edit
 * screen and "新增商品" the add screen. The list reloads when it is shown again.
 */
class ProductListActivity : PullToRefreshActivity<ProductManagerAdapter, ProductManager>() {

    /**
     * The current search text; it stays null until the user types.
     */
    private var word: String? = null

    override fun onCreateAdapter(): ProductManagerAdapter = ProductManagerAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("商品管理")
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Every keystroke triggers a new request, so quick typing starts several requests
                // in a row.
                word = s?.toString()
                refresh()
            }
        })
        findViewById<View>(R.id.tv_add).setOnClickListener {
            startActivity(Intent(this, ProductAddActivity::class.java))
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The word is captured per request so that onSucceed can tell whether its response is
        // still current.
        val requestedWord = word
        ProductService.list(listData.getPageStart(isLoadMore), 20, word = requestedWord)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ProductManager>>() {
                    override fun onSucceed(data: ListData<ProductManager>?) {
                        // For example, the user types "ap" and then "app". A reply for "ap" that
                        // arrives after the "app" request started is ignored.
                        if (requestedWord != word) return
                        onLoadSuccess(data ?: ListData())
                    }

                    override fun showPageView(): IPageView? = pageView
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // A row with a null productId does nothing when tapped.
        ProductEditActivity.start(this, list[position].productId ?: return)
    }

    override fun getContentResId(): Int = R.layout.activity_product_list
}
