/*
 * Wraps SupplierApi calls for the supplier list, detail, save, delete, opening balances,
 * documents, owed amounts, receipts and contact import. Each method creates the API proxy from
 * HttpUtils at SaasSalesApp.BASE_URL and makes the request. Some methods set schedulers
 * explicitly: io for the request and the Android main thread for results. The others compose
 * RxHelper.ioMainThread() instead. Delete and import build their JSON bodies by hand with org.json
 * and send them as application/json RequestBody objects.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.SupplierApi
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.MyContacts
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.SupplierDetail
import cn.evretra.android.saas.sales.entity.SupplierInitLog
import cn.evretra.android.saas.sales.entity.SupplierLogDetailEvent
import cn.evretra.android.saas.sales.entity.SupplierOwed
import cn.evretra.android.saas.sales.entity.SupplierReceiptsBody
import cn.evretra.android.saas.sales.util.HttpUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

object SupplierService {
    /**
     * Lists suppliers filtered by keyword, state and optional category; cat_id defaults to null.
     */
    fun list(
        start: Int,
        limit: Int,
        keyword: String?, state: String?, cat_id: String? = null
    ): Flowable<ResponseData<ListData<Supplier>>> {
        // start / 20 + 1 turns an offset into a page: 0 gives 1, 40 gives 3, 59 gives 3.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SupplierApi::class.java)
            .getList(start / 20 + 1, limit, keyword, state, cat_id)
            .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            )
    }

    /**
     * The return type is inferred from SupplierApi.save after the RxHelper transformer is
     * composed.
     */
    fun save(customerBody: SupplierDetail?) =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SupplierApi::class.java)
            .save(customerBody).compose(RxHelper.ioMainThread())

    fun getDetail(supplier_id: String?) =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SupplierApi::class.java)
            .getDetail(supplier_id).compose(RxHelper.ioMainThread())

    /**
     * Deletes one supplier by wrapping its id in a one-element array, giving a body of the form
     * {"ids":[id]}.
     */
    fun deleteSupplier(supplier_id: String?) =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SupplierApi::class.java)
            .run {
                val json = JSONObject().apply {
                    val jsonArray = JSONArray()
                    jsonArray.put(supplier_id)
                    put("ids", jsonArray)
                }
                val body: RequestBody =
                    RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        json.toString()
                    )
                // Inside run the SupplierApi proxy is the innermost receiver, so this call, with
                // its RequestBody argument, resolves to the API method rather than to this
                // object's deleteSupplier.
                deleteSupplier(body).compose(RxHelper.ioMainThread())
            }

    /**
     * Opening-balance records for a supplier, paged with the same offset-to-page rule as list.
     */
    fun getInitAmountList(
        start: Int,
        limit: Int,
        supplier_id: String?
    ) =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SupplierApi::class.java)
            .getInitAmountList(start / 20 + 1, limit, supplier_id)
            .compose(RxHelper.ioMainThread())


    /**
     * Every filter defaults to null, so callers name only the ones they need; supplier_id and
     * paging are the only required values.
     */
    fun getCustomDocList(
        supplier_id: String, start: Int,
        limit: Int,
        beginDate: String? = null,
        endDate: String? = null,
        filterPay: String? = null,
        filterOwed: String? = null,
        filterReturn: String? = null,
        paymentType: String? = null,
        orderNo: String? = null,
        createUserId: String? = null,
        shopId: String? = null,
        payStateId: String? = null,
        accountId: String? = null
    ) =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SupplierApi::class.java)
            .getCustomDocList(
                supplier_id,
                start / 20 + 1,
                limit,
                beginDate,
                endDate,
                filterPay,
                filterOwed,
                filterReturn,
                paymentType,
                orderNo,
                createUserId,
                shopId,
                payStateId,
                accountId
            ).compose(RxHelper.ioMainThread())

    /**
     * Loads the owed total for the supplier whose id is given.
     */
    fun getCustomerOwedAmount(id: String): Flowable<ResponseData<SupplierOwed>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SupplierApi::class.java)
            .getCustomerOwedAmount(id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Posts the receipt body as given and ignores the response payload type (Any).
     */
    fun customerReceipts(body: SupplierReceiptsBody): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SupplierApi::class.java)
            .customerReceipts(body)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends contacts as new suppliers in one request, in the form
     * {"suppliers":[{"name":…,"phone":…}, …]}, in list order.
     */
    fun importSupplier(list: MutableList<MyContacts>): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SupplierApi::class.java)
            .run {
                val json = JSONObject().apply {
                    val jsonArray = JSONArray()
                    // An empty list still sends the request, with an empty suppliers array.
                    for (item:MyContacts in list){

                        val userObj = JSONObject().apply {
                            put("name", item.name)
                            put("phone", item.phone)
                        }
                        jsonArray.put(userObj)
                    }
                    put("suppliers", jsonArray)
                }
                val body: RequestBody =
                    RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        json.toString()
                    )
                // Resolves to SupplierApi.importSupplier(RequestBody) because run makes the proxy
                // the innermost receiver.
                importSupplier(body).compose(RxHelper.ioMainThread())
            }
    }
}
