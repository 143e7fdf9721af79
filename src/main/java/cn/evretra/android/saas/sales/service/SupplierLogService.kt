/*
 * Exposes the supplier ledger endpoints of SupplierLogApi as RxJava Flowables for the screens that
 * show supplier debts. Each method asks HttpUtils for a Retrofit instance at SaasSalesApp.BASE_URL
 * and creates a SupplierLogApi proxy. It forwards its arguments to the matching endpoint, runs the
 * request on the io scheduler and delivers the result on the Android main thread. The paged list
 * methods turn an item offset into a page number before calling the API.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.SupplierLogApi
import cn.evretra.android.saas.sales.entity.OrderType
import cn.evretra.android.saas.sales.entity.OwedAmount
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.ShareOwedOrder
import cn.evretra.android.saas.sales.entity.SupplierCate
import cn.evretra.android.saas.sales.entity.SupplierDetailSearch
import cn.evretra.android.saas.sales.entity.SupplierLogDetailEntity
import cn.evretra.android.saas.sales.entity.SupplierLogEntity
import cn.evretra.android.saas.sales.entity.SupplierLogSearch
import cn.evretra.android.saas.sales.util.HttpUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object SupplierLogService {

    /**
     * Fetches one page of supplier ledger rows; the search object supplies the shop, the
     * owed-amount range and the category filter through its shop_id, min_owed, max_owed and cat_id
     * fields.
     */
    fun getSupplierLogList(start: Int,
                           limit: Int,
                           word: String?,
                           filter_owner: Int,
                           search: SupplierLogSearch): Flowable<ResponseData<SupplierLogEntity>> {
        // The page is start / 20 + 1 with integer division, so start 0 gives page 1, 20 gives page
        // 2 and 39 still gives page 2; limit is passed unchanged, so offset and page only line up
        // when callers step start by 20.
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SupplierLogApi::class.java)
                .getSupplierLogList(start / 20 + 1, limit, word, filter_owner, search.shop_id, search.min_owed, search.max_owed, search.cat_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Loads the supplier categories with no arguments, using the same io-to-main-thread scheduling
     * as the other calls.
     */
    fun getSupplierCategoryList(): Flowable<ResponseData<List<SupplierCate>>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SupplierLogApi::class.java)
                .getSupplierCategoryList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Fetches one page of ledger detail for a single supplier, combining the date range and shop
     * from the search object with the pay, owed and order-number filters.
     */
    fun getSupplierDetailList(start: Int,
                              limit: Int,
                              supplierId: String,
                              filter_pay: String?,
                              filter_owed: String?,
                              order_no: String?,
                              search: SupplierDetailSearch): Flowable<ResponseData<SupplierLogDetailEntity>> {
        // The search's deal_type_id is sent only when filter_owed equals "1"; for "0", any other
        // value or null it goes as null. The page number is derived from start as in
        // getSupplierLogList.
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SupplierLogApi::class.java)
                .getSupplierDetailList(supplierId,
                        start / 20 + 1,
                        limit,
                        search.start_date,
                        search.end_date,
                        order_no,
                        search.shop_id,
                        if (filter_owed == "1") search.deal_type_id else null,
                        filter_pay,
                        filter_owed)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getTypeList(): Flowable<ResponseData<List<OrderType>>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SupplierLogApi::class.java)
                .getTypeList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Both ids may be null and are passed through as they are; the response carries a single
     * OwedAmount.
     */
    fun getOwed(supplierId: String?,shopId:String?): Flowable<ResponseData<OwedAmount>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SupplierLogApi::class.java)
                .getOwed(supplierId,shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Every argument is forwarded unchanged, including ids as one string, and no paging is
     * applied.
     */
    fun getShareSupplierDetail(supplier_id: String?,
                              start_date: String?,
                              end_date: String?,
                              shop_id: String?,
                              ids: String?): Flowable<ResponseData<ShareOwedOrder>> {
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(SupplierLogApi::class.java)
                .getShareSupplierDetail(supplier_id, start_date, end_date, shop_id, ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
