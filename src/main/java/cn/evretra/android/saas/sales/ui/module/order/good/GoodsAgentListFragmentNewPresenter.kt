/*
 * Presenter for the agent goods list fragment that turns each call into one network request and
 * hands the parsed result back to a fragment callback. Every request goes through
 * ResponseTransformer and then the fragment's bindUntilDestroy binding, so replies stop reaching
 * the fragment once it is destroyed. The presenter keeps no state of its own. It reads
 * fragment.ownerId to discard goods pages that belong to an owner the user has since left. The
 * container and board calls also read the stored shop settings under "sp_shop_settings" to decide
 * whether to send the clearance flag.
 */
package cn.evretra.android.saas.sales.ui.module.order.good

import android.content.Context

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.entity.OwnerSettingSetParams
import cn.evretra.android.saas.sales.entity.ProductBoardEntity
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SalesSettingsUtils

class GoodsAgentListFragmentNewPresenter(private val fragment: GoodsAgentListFragmentNew) {
    /**
     * Loads one page of owners starting at offset start with up to limit rows. The fragment's
     * activity is supplied as the Context for the observer's progress dialog, and it can be null
     * while the fragment is detached.
     */
    fun getOwnerListCommon(start: Int, limit: Int, warehouseId: String?) {
        AgentService.getOwnerListCommon(start, limit, warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<OwnerInfo>>() {
                    override fun onSucceed(listData: ListData<OwnerInfo>?) {
                        fragment.onLoadOwnerSuccess(listData)
                    }

                    override fun showProgressDialog(): Context? {
                        return fragment.activity
                    }
                })
    }

    /**
     * The response body is ignored. The position is only passed back unchanged, so the fragment
     * knows which row to update after a successful save.
     */
    fun setOwn(params: OwnerSettingSetParams, position: Int) {
        AgentService.setOwner(params)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(obj: Any?) {
                        fragment.setOwnerSuccess(position)
                    }

                    override fun showProgressDialog(): Context? {
                        return fragment.activity
                    }
                })
    }

    fun getContainerList(warehouseId: String?, owner_id: String?, keyword: String?) {
        var noBatchCancelStock: String? = null
        //清仓
        val entity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        // The flag is sent as "1" only when a stored ShopSetEntity exists and its
        // noBatchCancelStock equals "1". A missing entity or any other value leaves it null.
        if (entity?.noBatchCancelStock == "1") {
            noBatchCancelStock = "1"
        }
        StockService.containerStat(warehouseId, owner_id, "0", keyword, null, noBatchCancelStock).compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Container>>() {
                    // A null list never reaches the fragment. A non-null list is copied into a
                    // mutable list before it is handed over.
                    override fun onSucceed(list: List<Container>?) {
                        if (list != null) {
                            fragment.onLoadContainerSuccess(list.toMutableList())
                        }
                    }
                })
    }

    /**
     * Paged goods query for one owner, optionally filtered by category, container, board, keyword
     * and customId. The fixed "2" and the unused null slot are sent as they stand.
     */
    fun getAgentGoodList(start: Int, limit: Int, cat_id: String?, container_no: String?, owner_id: String?, word: String?, warehouseId: String?, board_id: String?, customId: String?) {
        StockService.getProductStockListNew(start, limit, warehouseId, word, cat_id, "2", owner_id, null, container_no, board_id, customId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(list: ListData<Stock>?) {
                        // This drops replies for an owner that is no longer selected. For example,
                        // a request for owner "A" is sent, the user switches to "B", then the
                        // reply arrives: fragment.ownerId is "B", so the page is discarded. The
                        // start offset goes along so the fragment can place the page.
                        if (fragment.ownerId == owner_id && list != null) {
                            fragment.onLoadGoodsSuccess(start, list)
                        }
                    }
                })

    }

    fun getAgentGoodFifoList(start: Int, limit: Int, cat_id: String?, owner_id: String?, word: String?, warehouseId: String?, customId: String?) {
        // The two FIFO settings are sent as integers, 1 when enabled and 0 otherwise.
        val isGoodsFifo = if (SalesSettingsUtils.isGoodsFifo()) 1 else 0
        val isBatchFifo = if (SalesSettingsUtils.isBatchFifo()) 1 else 0
        StockService.getGoodListFifo(start, limit, owner_id, word, "2", warehouseId, cat_id, isGoodsFifo, isBatchFifo, null, customId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(listData: ListData<Stock>?) {
                        if (fragment.ownerId == owner_id && listData != null) {
                            // The requested offset overwrites whatever start the server returned.
                            // The fragment then reads the page position from the data itself, not
                            // from an argument.
                            listData.start = start
                            fragment.onLoadGoodsFifoSuccess(listData)
                        }
                    }
                })
    }

    /**
     * Only the query fields and type go to the server. isSearch and isClick are simply carried
     * through to returnProductBoardList so the fragment can tell what triggered the load.
     */
    fun getProductBoardList(agentSellId: String?, batchNumber: String?, warehouseId: String?, productId: String?, word: String?, type: Int, isSearch: Boolean, isClick: Boolean) {
        //清仓
        val entity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        val noBatchCancelStock = if (entity?.noBatchCancelStock == "1") {
            "1"
        } else {
            null
        }
        StockService.getProductBoardList(agentSellId, batchNumber, warehouseId, productId, word, type, noBatchCancelStock)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<ProductBoardEntity>>() {
                    override fun onSucceed(list: List<ProductBoardEntity>?) {
                        if (list != null) {
                            fragment.returnProductBoardList(list, isSearch, isClick)
                        }
                    }
                })
    }
}
