/*
 * Lists the settlement records of one client sell order on a pull-to-refresh screen. start passes
 * the id as the "object_id" extra, and onLoad reads it back to query ClientSellService, handing
 * the returned list to onLoadSuccess.
 */
package cn.evretra.android.saas.sales.ui.module.client_sell

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellSettledRecordEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.ClientSellService
import cn.evretra.android.saas.sales.ui.widget.ClientSellSettledRecordAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

class ClientSellSettledRecordActivity :
    PullToRefreshActivity<ClientSellSettledRecordAdapter, ClientSellSettledRecordEntity>() {

    companion object {

        /**
         * With a null context the screen is not opened, because startActivity is called through a
         * safe call.
         */
        fun start(context: Context?, id: String?) {
            val intent = Intent(context, ClientSellSettledRecordActivity::class.java)
            intent.putExtra("object_id", id)
            context?.startActivity(intent)
        }
    }

    override fun onCreateAdapter(): ClientSellSettledRecordAdapter {
        return ClientSellSettledRecordAdapter(list)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_client_sell_settled_record
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("结算记录")
    }

    /**
     * The request is the same whatever isLoadMore is, since no offset is sent. Only the list
     * inside ListData is passed on, not the ListData itself, so no start is stamped.
     */
    override fun onLoad(isLoadMore: Boolean) {
        ClientSellService.getClientSellSettleList(intent.getStringExtra("object_id"))
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<ClientSellSettledRecordEntity>>() {
                override fun showPageView(): IPageView {
                    return pageView
                }

                override fun onSucceed(data: ListData<ClientSellSettledRecordEntity>?) {
                    data?.let { onLoadSuccess(it.list) }
                }
            })
    }
}
