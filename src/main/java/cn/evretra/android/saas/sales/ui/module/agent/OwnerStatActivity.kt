/*
 * Shows, in a ListActivity, the owner entries that StockService.ownerStat returns for the
 * "warehouseId" and "productId" extras, with null as its middle argument. Entries without an owner
 * id are dropped before display, and a null response shows an empty list.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.widget.OwnerAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

/** The owners holding consignment stock of one good ("productId") in a warehouse. */
class OwnerStatActivity : ListActivity<OwnerAdapter, OwnerInfo>() {

    companion object {
        /**
         * Either id may be null. Both are read back from the intent on every load.
         */
        fun start(context: Context, productId: String?, warehouseId: String?) {
            context.startActivity(Intent(context, OwnerStatActivity::class.java)
                    .putExtra("productId", productId).putExtra("warehouseId", warehouseId))
        }
    }

    override fun onCreateAdapter() = OwnerAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        toolbarTitle = "货主库存"
    }

    override fun onLoad(isLoadMore: Boolean) {
        StockService.ownerStat(intent.getStringExtra("warehouseId"), null, intent.getStringExtra("productId"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OwnerInfo>>() {
                    override fun onSucceed(t: List<OwnerInfo>?) {
                        // Entries with a null or empty ownerId are dropped: of three entries where
                        // one has ownerId "", two are shown.
                        onLoadSuccess(t?.filter { !it.ownerId.isNullOrEmpty() } ?: listOf())
                    }

                    override fun showPageView(): IPageView = this@OwnerStatActivity
                })
    }
}
