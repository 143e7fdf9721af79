/*
 * Exposes ReplenishApi endpoints as Flowables, covering the good and money replenishment records
 * plus product and batch lookups. Each method creates the ReplenishApi proxy from HttpUtils'
 * Retrofit for SaasSalesApp.BASE_URL, forwards its arguments in one call and sets threading before
 * returning. The record methods use RxHelper.ioMainThread(). The last three lookups instead
 * subscribe on Schedulers.io() and observe on the Android main thread themselves. Unlike
 * ProductService, start is passed through as given and is not converted to a page number.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.ReplenishApi
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ReplenishGoodItem
import cn.evretra.android.saas.sales.entity.ReplenishGoodSearch
import cn.evretra.android.saas.sales.entity.ReplenishMoneyItem
import cn.evretra.android.saas.sales.entity.ReplenishMoneySearch
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object ReplenishService {
    fun getReplenishGoodList(
        start: Int,
        limit: Int,
        word: String?,
        state: String?,
        search: ReplenishGoodSearch?
    ): Flowable<ResponseData<ListData<ReplenishGoodItem>>> {
        // The optional search object is flattened into separate query arguments, and every one
        // becomes null when search is null. State is passed before word, the reverse of this
        // method's own parameter order, so the positions must be kept aligned with ReplenishApi.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ReplenishApi::class.java)
            .getReplenishGoodList(
                start,
                limit,
                state,
                word,
                search?.supplierId,
                search?.batchNumberId,
                search?.warehouseId,
                search?.createUserId,
                search?.beginDate,
                search?.endDate
            )
            .compose(RxHelper.ioMainThread())
    }

    /**
     * The item is sent whole even when null, and the response carries a ReplenishGoodItem back.
     */
    fun saveReplenishGood(detail: ReplenishGoodItem?): Flowable<ResponseData<ReplenishGoodItem>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ReplenishApi::class.java)
            .saveReplenishGood(detail)
            .compose(RxHelper.ioMainThread())
    }

    fun getReplenishGoodDetail(id: String?): Flowable<ResponseData<ReplenishGoodItem>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ReplenishApi::class.java)
            .getReplenishGoodDetail(id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Revoke, delete and finish each act on one record by id; finish also forwards is_finish
     * unchanged.
     */
    fun replenishGoodRevoke(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ReplenishApi::class.java)
            .replenishGoodRevoke(id)
            .compose(RxHelper.ioMainThread())
    }

    fun replenishGoodDelete(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ReplenishApi::class.java)
            .replenishGoodDelete(id)
            .compose(RxHelper.ioMainThread())
    }

    fun replenishGoodFinish(id: String?, is_finish: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ReplenishApi::class.java)
            .replenishGoodFinish(id, is_finish)
            .compose(RxHelper.ioMainThread())
    }


    fun getReplenishMoneyList(
        start: Int,
        limit: Int,
        word: String?,
        state: String?,
        search: ReplenishMoneySearch?
    ): Flowable<ResponseData<ListData<ReplenishMoneyItem>>> {
        // This flattens the search object the same way as getReplenishGoodList, with state again
        // ahead of word. The search object supplies eight filters ending with compensation_state,
        // and all of them become null when search is null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ReplenishApi::class.java)
            .getReplenishMoneyList(
                start,
                limit,
                state,
                word,
                search?.accountId,
                search?.supplierId,
                search?.batchNumberId,
                search?.productId,
                search?.userId,
                search?.beginDate,
                search?.endDate,
                search?.compensation_state
            )
            .compose(RxHelper.ioMainThread())
    }

    /**
     * This mirrors saveReplenishGood for money records: the item may be null, and the response
     * carries a ReplenishMoneyItem.
     */
    fun saveReplenishMoney(detail: ReplenishMoneyItem?): Flowable<ResponseData<ReplenishMoneyItem>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ReplenishApi::class.java)
            .saveReplenishMoney(detail)
            .compose(RxHelper.ioMainThread())
    }

    fun getReplenishMoneyDetail(compensation_id: String?): Flowable<ResponseData<ReplenishMoneyItem>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ReplenishApi::class.java)
            .getReplenishMoneyDetail(compensation_id)
            .compose(RxHelper.ioMainThread())
    }

    fun replenishMoneyRevoke(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ReplenishApi::class.java)
            .replenishMoneyRevoke(id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * All seven arguments are forwarded positionally in declaration order. The last three default
     * to null, so callers can filter by word and cat_id alone.
     */
    fun getComplainProductList(
        start: Int,
        limit: Int,
        word: String?,
        cat_id: String?,
        buy_batch_number: String? = null,
        complain_id:String?=null,
        supplier_id: String? = null
    ): Flowable<ResponseData<ListData<Stock>>> {
        // subscribeOn(Schedulers.io()) runs the request on the IO pool, and
        // observeOn(AndroidSchedulers.mainThread()) delivers results on the main thread.
        // getBatchList and getBuyComplainBatchList do the same.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ReplenishApi::class.java)
            .getComplainProductList(start,limit,word,cat_id,buy_batch_number,complain_id,supplier_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Batches are paged with start and limit sent unchanged, filtered only by the free-text word.
     */
    fun getBatchList(
        start:Int,
        limit:Int,
        word:String?
    ): Flowable<ResponseData<ListData<BatchInfo>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ReplenishApi::class.java)
            .getBatchList(start,limit, word)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Batches are filtered by one supplier only, with no word filter; a null supplier_id is
     * forwarded as null.
     */
    fun getBuyComplainBatchList(
        start:Int,
        limit:Int,
        supplier_id:String?
    ): Flowable<ResponseData<ListData<BatchInfo>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ReplenishApi::class.java)
            .getBuyComplainBatchList(start,limit,supplier_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
