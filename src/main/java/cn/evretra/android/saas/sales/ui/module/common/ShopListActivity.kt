/*
 * Pages through the store list from FinanceService 20 rows at a time and returns the tapped Shop
 * to the caller as RESULT_OK with a "shop" extra. onInit reads two boolean extras, which become
 * query arguments on every onLoad. The adapter is built with the "selectId" extra. Each response
 * is stamped with the offset it was requested at before reaching updateView, which is open so
 * subclasses can handle a page before onLoadSuccess.
 */
package cn.evretra.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.ui.widget.ShopAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Flowable

/**
 * 自选门店界面
 */
open class ShopListActivity : ListActivity<ShopAdapter, Shop>() {
    /**
     * false sends "0" as the last query argument and true sends "1".
     */
    private var isFilterShop: Boolean = false
    /**
     * true sends no status filter (null), and false sends "0". The default of true holds when the
     * extra is absent.
     */
    private var isShowDisableShop: Boolean = true

    companion object {
        /**
         * The context must be an Activity because of the cast and startActivityForResult. The
         * chosen shop comes back under REQUEST_CODE_SHOP_LIST.
         */
        fun start(context: Context, selectId: String?) {
            val intent = Intent(context, ShopListActivity::class.java)
            intent.putExtra("selectId", selectId)
            (context as Activity).startActivityForResult(intent, Constant.REQUEST_CODE_SHOP_LIST)
        }
    }

    override fun onCreateAdapter(): ShopAdapter {
        val selectId = intent.getStringExtra("selectId")
        return ShopAdapter(list, selectId)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The next page follows the one last loaded, as the "全部" row ShopListTotalActivity puts on
        // the first page is not one of the server's rows.
        val start = if (isLoadMore) listData.pageStart + 20 else 0
        // For example, a load-more after the page at offset 20 requests offset 40, while a refresh
        // always restarts at 0.
        FinanceService.getStoreList(start, 20, null, if (isShowDisableShop) null else "0", if (isFilterShop) "1" else "0")
                .compose(ResponseTransformer.transform())
                .flatMap { Flowable.just(it.apply { it.start = start }) }
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Shop>>() {
                    override fun showPageView(): IPageView {
                        return pageView
                    }

                    override fun onSucceed(t: ListData<Shop>?) {
                        updateView(t)
                    }
                })
    }

    open fun updateView(t: ListData<Shop>?) {
        // onLoad passes a non-null result here, and subclasses that override this still need to
        // hand the page to onLoadSuccess.
        onLoadSuccess(t!!)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择门店")
        isFilterShop = intent.getBooleanExtra("isFilterShop", false)
        isShowDisableShop = intent.getBooleanExtra("isShowDisableShop", true)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // position indexes list, the same list the adapter was built with.
        val shop = list[position]
        val intent = Intent().apply {
            putExtra("shop", shop)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getContentResId(): Int {
        return R.layout.activity_role_shop_list
    }
}
