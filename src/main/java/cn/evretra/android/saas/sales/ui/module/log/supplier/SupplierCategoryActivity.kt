/*
 * Shows a pull-to-refresh list of supplier categories and returns the one the user taps to the
 * calling activity. start() passes the currently selected id to the adapter through the intent and
 * opens the screen for a result. onItemClick puts the chosen SupplierCate into the result intent
 * and closes the screen.
 */
package cn.evretra.android.saas.sales.ui.module.log.supplier

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SupplierCate
import cn.evretra.android.saas.sales.service.SupplierLogService
import cn.evretra.android.saas.sales.ui.widget.SupplierCategoryAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class SupplierCategoryActivity : PullToRefreshActivity<SupplierCategoryAdapter, SupplierCate>() {
    /**
     * selectId is null when start is called without it, and the adapter receives it as passed.
     */
    override fun onCreateAdapter(): SupplierCategoryAdapter = SupplierCategoryAdapter(list, intent.getStringExtra("selectId"))

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("供应商分类")

    }

    /**
     * The whole category list is fetched in one call, so isLoadMore does not change the request.
     */
    override fun onLoad(isLoadMore: Boolean) {
        SupplierLogService.getSupplierCategoryList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<SupplierCate>>() {
                    override fun onSucceed(data: List<SupplierCate>?) {
                        onLoadSuccess(data!!)
                    }

                    override fun showPageView(): IPageView? = pageView

                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // Takes the category at the clicked position, sets it under the key "supplierCategory"
        // with RESULT_OK and finishes, so the caller receives it in onActivityResult.
        val data = list[position]
        val intent = Intent()
        intent.putExtra("supplierCategory", data);
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getContentResId(): Int = R.layout.activity_supplier_category
    companion object {
        /**
         * The caller receives the chosen category in onActivityResult under request code 0x1124.
         */
        fun start(activity: Activity, selectId: String? = null) {
            val starter = Intent(activity, SupplierCategoryActivity::class.java)
            starter.putExtra("selectId", selectId)
            activity.startActivityForResult(starter, 0x1124)
        }
    }
}
