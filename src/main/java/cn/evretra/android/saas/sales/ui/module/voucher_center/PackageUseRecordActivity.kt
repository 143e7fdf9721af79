/*
 * Lists e-signature use records 20 a page, using the date range and customer held in params. The
 * filter menu passes the current params to PackageUseRecordFilterActivity with request code 0. An
 * accepted result replaces params and reloads from the first page.
 */
package cn.evretra.android.saas.sales.ui.module.voucher_center

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.PackageUseRecordFilterParams
import cn.evretra.android.saas.sales.entity.recharges.PackageUseRecordBean
import cn.evretra.android.saas.sales.service.SignService
import cn.evretra.android.saas.sales.ui.widget.SignUseAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * 使用记录: the e-signatures spent from the packages, 20 a page, filtered through
 * PackageUseRecordFilterActivity by date and customer.
 */
class PackageUseRecordActivity : PullToRefreshActivity<SignUseAdapter, PackageUseRecordBean>() {

    /**
     * Starts with default params, so the first load sends whatever defaults the params type holds.
     */
    private var params = PackageUseRecordFilterParams()

    override fun onInit(savedInstanceState: Bundle?) {
    }

    override fun onCreateAdapter() = SignUseAdapter(list)

    override fun getToolbarTitle() = "使用记录"

    /**
     * Page 1 when isLoadMore is false, otherwise the offset after the rows already held; the same
     * params are sent for each page.
     */
    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        SignService.getSignList(null, params.startDate, params.endDate, start, 20, params.customerId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PackageUseRecordBean>>() {
                    override fun onSucceed(t: ListData<PackageUseRecordBean>?) {
                        // Records this request's offset on the response so the base class knows
                        // whether to replace or append.
                        t!!.setStart(start)
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView = pageView
                })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "筛选").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // The item is added first, and the return value then comes from the base class.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            val intent = Intent(this, PackageUseRecordFilterActivity::class.java)
            // Passes the current filter so the filter screen opens with it.
            intent.putExtra("intent_object_data", params)
            startActivityForResult(intent, 0)
        }
        // Calls the base class even after launching the filter, so the base can also handle the
        // item.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // A result without params resets the filter to defaults instead of keeping the old
            // one.
            params = data?.getSerializableExtra("intent_object_data") as? PackageUseRecordFilterParams ?: PackageUseRecordFilterParams()
            onLoad(false)
        }
    }
}
