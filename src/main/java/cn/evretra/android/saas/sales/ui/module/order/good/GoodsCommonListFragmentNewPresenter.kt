/*
 * Presenter for the common goods tab that gathers goods the user has already checked and refreshes
 * them from the server. If there are none, it falls back to a high-sales list. Checked items come
 * from DataUtils' self and agent check-state maps, and each map is only read when the matching
 * setting in SalesSettingsUtils is on. Both the refresh path and the fallback deliver to
 * onLoadGoodsSuccess. The two search methods instead fetch every match in a single page and
 * deliver to onLoadSearchGoodsSuccess.
 */
package cn.evretra.android.saas.sales.ui.module.order.good

import android.content.Context

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.StockSimple
import cn.evretra.android.saas.sales.entity.StockSimpleListData
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.util.BeanUtils
import cn.evretra.android.saas.sales.util.DataUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SalesSettingsUtils

class GoodsCommonListFragmentNewPresenter(private val fragment: GoodsCommonListFragmentNew) {

    /**
     * The check-state maps are two levels deep: each outer entry holds an inner LinkedHashMap of
     * Stock. Every Stock becomes one StockSimple. Self goods are added first, then agent goods,
     * each in map iteration order.
     */
    fun getCommonGoodList(warehouseId: String?, customId: String?) {
        val list = ArrayList<StockSimple>()
        if (SalesSettingsUtils.isOpenGoodsSelf()) {
            for (entry in DataUtils.getGoodsSelfTotalCheckStates().entries) {
                val value = (entry as Map.Entry<*, *>).value as LinkedHashMap<String, Stock>
                for (entry1 in value.entries) {
                    val value1 = (entry1 as Map.Entry<*, *>).value as Stock
                    val stockSimple = StockSimple()
                    try {
                        // If copying throws, the trace is printed and the StockSimple is still
                        // added. It then carries warehouseId plus whatever was copied before the
                        // failure.
                        BeanUtils.copyProperties(value1, stockSimple)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Set after the copy so the current warehouse replaces any warehouse value
                    // copied from the Stock.
                    stockSimple.warehouseId = warehouseId
                    list.add(stockSimple)
                }
            }
        }

        if (SalesSettingsUtils.isOpenGoodsAgent()) {
            for (entry in DataUtils.getGoodsAgentTotalCheckStates().entries) {
                val value = (entry as Map.Entry<*, *>).value as LinkedHashMap<String, Stock>
                for (entry1 in value.entries) {
                    val value1 = (entry1 as Map.Entry<*, *>).value as Stock
                    val stockSimple = StockSimple()
                    try {
                        BeanUtils.copyProperties(value1, stockSimple)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    stockSimple.warehouseId = warehouseId
                    list.add(stockSimple)
                }
            }
        }

        // The branch depends on the combined count. With self goods off and three agent goods
        // checked, the list has three items and they are refreshed. With both settings off or
        // nothing checked, the list is empty and the high-sales list is requested instead.
        if (list.isNotEmpty()) {
            val listData = StockSimpleListData()
            listData.products = list
            listData.customId = customId
            // Like the other requests, this one is bound to the fragment's lifecycle, so its
            // callback does not run after the fragment is destroyed.
            StockService.updateStockList(listData).compose(ResponseTransformer.transform())
                    .compose(fragment.bindUntilDestroy())
                    .subscribe(object : HttpObserver<List<Stock>>() {
                        override fun onSucceed(list: List<Stock>?) {
                            fragment.onLoadGoodsSuccess(list)
                        }

                        override fun showProgressDialog(): Context? {
                            return fragment.activity
                        }
                    })
        } else {
            getHighSellGoodList(warehouseId, customId)
        }
    }

    /**
     * The fallback used only when no checked goods were collected. It shows the same progress
     * dialog context as the refresh path.
     */
    private fun getHighSellGoodList(warehouseId: String?, customId: String?) {
        StockService.getHighSellGoodList(warehouseId, customId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Stock>>() {
                    override fun onSucceed(list: List<Stock>?) {
                        fragment.onLoadGoodsSuccess(list)
                    }

                    override fun showProgressDialog(): Context? {
                        return fragment.activity
                    }
                })
    }

    fun getSearchGoodList(word: String?, cat_id: String?, self_agent: String, warehouseId: String?, customId: String?) {
        // Offset 0 with Integer.MAX_VALUE as the limit asks for every match in one response. No
        // owner, container or board filter is applied, and self_agent is sent unchanged.
        StockService.getProductStockListNew(0, Integer.MAX_VALUE, warehouseId, word, cat_id, self_agent, null, null, null, null, customId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(listData: ListData<Stock>?) {
                        fragment.onLoadSearchGoodsSuccess(listData)
                    }
                })
    }

    fun getSearchGoodFifoList(word: String?, cat_id: String?, self_agent: String, warehouseId: String?, customId: String?) {
        // FIFO switches are sent as 1 or 0, and the owner is left null so results are not limited
        // to one owner. The whole result is still requested in one page.
        val isGoodsFifo = if (SalesSettingsUtils.isGoodsFifo()) 1 else 0
        val isBatchFifo = if (SalesSettingsUtils.isBatchFifo()) 1 else 0
        StockService.getGoodListFifo(0, Integer.MAX_VALUE, null, word, self_agent, warehouseId, cat_id, isGoodsFifo, isBatchFifo, null, customId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(listData: ListData<Stock>?) {
                        fragment.onLoadSearchGoodsSuccess(listData)
                    }
                })
    }

}
