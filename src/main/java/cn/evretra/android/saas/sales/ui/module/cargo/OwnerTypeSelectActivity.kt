/*
 * Lists the owner types from CargoManagerService in a pull-to-refresh list and returns the tapped
 * one to the caller. Every load asks for the whole category list, and isLoadMore plays no part in
 * the request.
 */
package cn.evretra.android.saas.sales.ui.module.cargo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.owner.OwnerType
import cn.evretra.android.saas.sales.service.CargoManagerService
import cn.evretra.android.saas.sales.ui.widget.OwnerTypeSelectAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 货主类别选择: the chosen type goes back in the "customerCategory" extra.
 */
class OwnerTypeSelectActivity : PullToRefreshActivity<OwnerTypeSelectAdapter, OwnerType>() {
    override fun onCreateAdapter(): OwnerTypeSelectAdapter = OwnerTypeSelectAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("货主类别")
    }

    override fun onLoad(isLoadMore: Boolean) {
        CargoManagerService.getCategoryList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<OwnerType>>() {
                    override fun onSucceed(data: ListData<OwnerType>?) {
                        // A null response is shown as an empty list, not as an error.
                        onLoadSuccess(data?.list ?: ArrayList())
                    }

                    // Loading state is shown through the screen's page view rather than a progress
                    // dialog.
                    override fun showPageView(): IPageView? = pageView
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val intent = Intent()
        // The whole OwnerType object at the tapped position is returned, so the caller reads both
        // its type_id and name.
        intent.putExtra("customerCategory", list[position])
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The supplier category layout is reused for this list.
     */
    override fun getContentResId(): Int = R.layout.activity_supplier_category
}
