/*
 * Wraps the sales return order endpoints of SalesReturnOrderApi as cold RxJava Flowables. Each
 * method builds a Retrofit client for SaasSalesApp.BASE_URL through HttpUtils and creates the API
 * proxy. It then runs the request on the io scheduler and delivers results on the Android main
 * thread. Nothing is sent until a caller subscribes, and disposing the subscription is left to the
 * caller. Most methods pass their arguments straight through; list turns a row offset into a page
 * number, and revoke and delete wrap the id in a small JSON body.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.SalesReturnOrderApi
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.ReturnModifyParams
import cn.evretra.android.saas.sales.entity.ReturnReason
import cn.evretra.android.saas.sales.entity.SalesOrderReturn
import cn.evretra.android.saas.sales.util.HttpUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.http.Body

object SalesReturnOrderService {
    /**
     * start is a row offset, not a page. It is divided by a fixed 20 whatever limit is, so start 0
     * gives page 1 and start 40 gives page 3. shapId defaults to the value stored under
     * sp_shop_id, read again on each call. keyWord has no default and follows the defaulted
     * parameters, so callers that skip those defaults must pass it by name.
     */
    fun list(start: Int, limit: Int, state: String?, sell_id: String?, shapId: String? = SpUtils.getString("sp_shop_id"), orderNo: String? = null, warehouseId: String? = null,
             returnState: String? = null, customerId: String? = null, supplierId: String? = null, min: String? = null, max: String? = null, sell_user_id: String? = null,
             beginDate: String? = null, endDate: String? = null, keyWord: String?)
            : Flowable<ResponseData<ListData<SalesOrderReturn>>> {
        // The fifth API argument is always an empty string; every other argument is a filter from
        // the caller, passed in the order shown.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SalesReturnOrderApi::class.java)
                .list(start / 20 + 1, limit, state, sell_id, "", shapId, orderNo, warehouseId, returnState, customerId, supplierId, min, max, sell_user_id, beginDate, endDate, keyWord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun detail(returnId: String?): Flowable<ResponseData<SalesOrderReturn>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SalesReturnOrderApi::class.java)
                .detail(returnId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 打印退货单
     */
    fun printReturnOrder(returnId: String?): Flowable<String> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SalesReturnOrderApi::class.java)
                .printReturnOrder(returnId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 撤销
     */
    fun revoke(returnId: String?): Flowable<ResponseData<SalesOrderReturn>> {
        val json = JSONObject()
        // On Android's org.json, putting a null value removes the key, so a null returnId yields
        // the body {}.
        json.put("returnId", returnId)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SalesReturnOrderApi::class.java)
                .revoke(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 删除退货单
     */
    fun delete(returnId: String): Flowable<ResponseData<Any>> {
        val json = JSONObject()
        json.put("returnId", returnId)
        // Same body shape as revoke, but returnId is non-null here, so the returnId key is always
        // present.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SalesReturnOrderApi::class.java)
                .delete(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * 修改退货单
     */
    fun saveModifyReturn(params: ReturnModifyParams): Flowable<ResponseData<Any>> {
        // params goes to the API as is, without the hand-built JSON body that revoke and delete
        // use.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SalesReturnOrderApi::class.java)
                .saveModifyReturn(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 退货原因查询
     */
    fun getReturnReasonList(): Flowable<ResponseData<ArrayList<ReturnReason>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SalesReturnOrderApi::class.java)
                .getReturnReasonList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 退销单保存
     */
    fun saveSalesRetrun(@Body salesOrderReturn: SalesOrderReturn):
            Flowable<ResponseData<SalesOrderReturn>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SalesReturnOrderApi::class.java)
                .saveSalesRetrun(salesOrderReturn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
