/*
 * Shows the grades of one product and returns the one tapped. The product id and the id of the
 * grade now chosen come in as extras. The adapter is given the chosen id when it is created, and
 * onLoad fetches the product's grades in a single request. A tap returns that row under
 * "productLevel" with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodLevelEditEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.widget.ProductLevelSelectAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 选择商品定级: the grades of one product; the tapped grade goes back as "productLevel".
 */
class ProductLevelListActivity : ListActivity<ProductLevelSelectAdapter, GoodLevelEditEntity>() {

    companion object {
        /**
         * selectLevelId may be null; the request code is 4358.
         */
        fun start(activity: Activity, productId: String?, selectLevelId: String?) {
            val intent = Intent(activity, ProductLevelListActivity::class.java)
            intent.putExtra("productId", productId)
            intent.putExtra("selectId", selectLevelId)
            activity.startActivityForResult(intent, 4358)
        }
    }

    /**
     * The chosen grade id reaches the adapter at creation, before any rows load.
     */
    override fun onCreateAdapter(): ProductLevelSelectAdapter =
            ProductLevelSelectAdapter(list).apply { setSelectLevelId(intent.getStringExtra("selectId")) }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择定级")
    }

    override fun onLoad(isLoadMore: Boolean) {
        // One request returns the product's grades with no paging; the product id comes straight
        // from the "productId" extra.
        StockService.getProductLevelList(intent.getStringExtra("productId"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<GoodLevelEditEntity>>() {
                    override fun showPageView(): IPageView = pageView

                    override fun onSucceed(t: ListData<GoodLevelEditEntity>?) {
                        onLoadSuccess(t!!)
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Returns list[position], the GoodLevelEditEntity of the tapped row.
        setResult(Activity.RESULT_OK, Intent().putExtra("productLevel", list[position]))
        finish()
    }

    override fun getContentResId(): Int = R.layout.activity_role_shop_list
}
