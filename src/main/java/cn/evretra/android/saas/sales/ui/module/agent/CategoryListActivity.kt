/*
 * Lists seller categories from AgentService.getTypeList in a ListActivity and returns the tapped
 * one to the caller. Each load fetches the whole list, whatever isLoadMore is, and a null response
 * is passed on as an empty list.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.saas.sales.entity.CustomerCategory
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.ui.widget.CustomerCategoryAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Seller category (客户分类) picker: the chosen CustomerCategory goes back under "category" with RESULT_OK,
 * for whatever request code the caller used.
 */
class CategoryListActivity : ListActivity<CustomerCategoryAdapter, CustomerCategory>() {

    /**
     * The adapter shares ListActivity's list; every instance created here has setShowFlag(false).
     */
    override fun onCreateAdapter() = CustomerCategoryAdapter(list).apply { setShowFlag(false) }

    override fun onInit(savedInstanceState: Bundle?) {
        toolbarTitle = "选择分类"
    }

    override fun onLoad(isLoadMore: Boolean) {
        AgentService.getTypeList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<CustomerCategory>>() {
                    override fun onSucceed(t: ListData<CustomerCategory>?) {
                        // Null data or a null list becomes an empty list, so onLoadSuccess always
                        // receives a list.
                        onLoadSuccess(t?.list ?: arrayListOf())
                    }

                    override fun showPageView(): IPageView = this@CategoryListActivity
                })
    }

    /**
     * Calls super first, then returns list[position]. list is the same list the adapter shows, so
     * position indexes it directly.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        setResult(Activity.RESULT_OK, Intent().putExtra("category", list[position]))
        finish()
    }
}
