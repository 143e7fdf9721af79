/*
 * Loads data for the self-purchased goods list screen and hands each result back to the fragment
 * that owns this presenter. Every method starts one StockService request, unwraps it with
 * ResponseTransformer.transform(), and ties it to the fragment's lifetime with bindUntilDestroy().
 * It then delivers the result through an HttpObserver to a matching fragment callback. The
 * presenter keeps no state besides the fragment reference. Two requests also read the saved shop
 * settings under "sp_shop_settings" to decide the noBatchCancelStock flag.
 */
package cn.evretra.android.saas.sales.ui.module.order.good

import android.content.Context

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ProductBoardEntity
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SalesSettingsUtils

class GoodsSelfListFragmentNewPresenter(private val fragment: GoodsSelfListFragmentNew) {

    /**
     * 获取分类列表
     */
    fun getCategoryList(warehouseId: String?) {
        StockService.catStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<GoodsCategory>>() {
                    override fun onSucceed(t: ListData<GoodsCategory>?) {
                        // A null payload is thrown as a NullPointerException from onSucceed, so
                        // returnCategoryListResult is only ever called with a non-null ListData.
                        if (t == null) {
                            throw NullPointerException()
                        } else {
                            fragment.returnCategoryListResult(t.list)
                        }
                    }
                })
    }

    /**
     * 获取批次列表
     */
    fun getBatchList(warehouseId: String?, filterId: String?) {
        val shopSets: ShopSetEntity? = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        // The flag is "1" only when saved settings exist and their noBatchCancelStock equals "1".
        // Missing settings or any other value send null.
        val noBatchCancelStock = if (shopSets?.noBatchCancelStock == "1") {
            /**
             * 开启无批次取消时传 "1"
             */
            "1"
        } else null
        StockService.getBatchList(warehouseId, filterId, null, null, true, null, noBatchCancelStock)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {
                    override fun onSucceed(t: List<BatchInfo>?) {
                        if (t != null) {
                            // Builds a new list rather than editing the reply. Entries whose name
                            // is exactly "非批次" are dropped and the rest keep their order, e.g. [A,
                            // 非批次, B] becomes [A, B]. A null reply produces no callback at all.
                            val list = arrayListOf<BatchInfo>()
                            t.forEach {
                                if ("非批次" != it.name) {
                                    list.add(it)
                                }
                            }
                            fragment.returnBatchListResult(list)
                        }
                    }
                })
    }

    /**
     * 获取自采商品列表
     */

    fun getSelfGoodList(start: Int, limit: Int, cat_id: String?, word: String?, warehouseId: String?, batchNumber: String?, board_id: String?, customId: String?) {
        StockService.getProductStockListNew(start, limit, warehouseId, word, cat_id, "1", null, batchNumber, null, board_id, customId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    // The requested start offset is passed alongside the page, so the fragment
                    // receives both the data and where it came from.
                    override fun onSucceed(listData: ListData<Stock>?) {
                        if (listData != null) {
                            fragment.onLoadGoodsSuccess(start, listData)
                        }
                    }

                    // The hosting activity is used as the progress dialog's context.
                    // Fragment.activity is null while the fragment is detached.
                    override fun showProgressDialog(): Context? {
                        return fragment.activity
                    }
                })
    }

    /**
     * 获取批次fifo和非批次fifo商品
     */
    fun getSelfGoodFifoList(start: Int, limit: Int, cat_id: String?, word: String?, warehouseId: String?, is_batch: String?, customId: String?) {
        // Both settings are sent as numeric 1/0 flags rather than booleans.
        val goods_fifo = if (SalesSettingsUtils.isGoodsFifo()) 1 else 0
        val batch_fifo = if (SalesSettingsUtils.isBatchFifo()) 1 else 0
        StockService.getGoodListFifo(start, limit, null, word, "1", warehouseId, cat_id, goods_fifo, batch_fifo, is_batch, customId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(listData: ListData<Stock>?) {
                        if (listData != null) {
                            // Unlike getSelfGoodList, the offset is written onto the ListData
                            // itself before it is handed over.
                            listData.start = start
                            fragment.onLoadGoodsFifoSuccess(listData)
                        }
                    }

                    override fun showProgressDialog(): Context? {
                        return fragment.activity
                    }
                })
    }

    /**
     * Fetches product board entries. isSearch and isClick are not sent to the service; they only
     * travel back unchanged with the result to returnProductBoardList.
     */
    fun getProductBoardList(agentSellId: String?, batchNumber: String?,
                            warehouseId: String?, productId: String?,
                            word: String?, type: Int,
                            isSearch: Boolean, isClick: Boolean) {

        val shopSets: ShopSetEntity? = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        val noBatchCancelStock = if (shopSets?.noBatchCancelStock == "1") {
            /**
             * 开启无批次取消时传 "1"
             */
            "1"
        } else null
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
