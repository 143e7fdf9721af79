/*
 * Lets the user pick a stock log business type and hands it back to the caller. start launches the
 * screen for a result with the current selectId, and onCreateAdapter passes that id to the
 * adapter. onLoad fetches the whole type list in one request. A tap returns that row's typeId and
 * typeName with RESULT_OK and closes the screen.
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
import cn.evretra.android.saas.sales.entity.StockLogTypeEntity
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.widget.StockLogTypeListAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class StockLogTypeListActivity: ListActivity<StockLogTypeListAdapter, StockLogTypeEntity>() {

    companion object {
        fun start(activity: Activity, selectId: String?) {
            val intent = Intent(activity, StockLogTypeListActivity::class.java)
            intent.putExtra("selectId", selectId)
            // The result comes back under REQUEST_CODE_PAYMENT_TYPE, so the caller must match that
            // code in onActivityResult.
            activity.startActivityForResult(intent, Constant.REQUEST_CODE_PAYMENT_TYPE)
        }
    }

    override fun onCreateToolbarTitle(): CharSequence = "选择业务类型"

    override fun onCreateAdapter(): StockLogTypeListAdapter = StockLogTypeListAdapter(list, intent.getStringExtra("selectId"))

    override fun onCreateContentResId() = R.layout.activity_stock_log_type_list

    override fun onInit(savedInstanceState: Bundle?) {}

    /**
     * isLoadMore is not read, so each call fetches the full list; bindUntilDestroy drops the
     * response if the screen is destroyed first.
     */
    override fun onLoad(isLoadMore: Boolean) {
        StockService.getStockLogTypeList()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object: HttpObserver<List<StockLogTypeEntity>>() {
                override fun showPageView(): IPageView = this@StockLogTypeListActivity

                override fun onSucceed(t: List<StockLogTypeEntity>?) {
                    // A null body leaves the list as it was, since onLoadSuccess is not called.
                    if (t != null) {
                        onLoadSuccess(t)
                    }
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val entity = adapter?.getItem(position) as StockLogTypeEntity
        var intent = Intent()
        intent.putExtra("typeId", entity.typeId)
        intent.putExtra("typeName", entity.typeName)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
