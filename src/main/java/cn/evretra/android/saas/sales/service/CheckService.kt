/*
 * Wraps the stock-check endpoints of CheckApi as Flowables. Each method gets a Retrofit for
 * SaasSalesApp.BASE_URL from HttpUtils, creates CheckApi, makes one call and applies
 * RxHelper.ioMainThread. No state is shared, so the methods can be called in any order. Most of
 * them return ResponseData wrappers, but printWait and printOrder emit the raw response as a
 * String.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.CheckApi
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.checkx.CheckDetail
import cn.evretra.android.saas.sales.entity.checkx.CheckDetail2
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsData
import cn.evretra.android.saas.sales.entity.checkx.CheckModifyReq
import cn.evretra.android.saas.sales.entity.checkx.CheckSaveParams
import cn.evretra.android.saas.sales.entity.checkx.CheckSaveReq
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

object CheckService {

    /**
     * Sends the warehouse id inside a JSON body {"warehouseId": ...} rather than as a parameter; a
     * null id drops the key, leaving {}.
     */
    fun getWaitCheckProductData(warehouse_id: String?): Flowable<ResponseData<CheckGoodsData>> {
        val root = JSONObject()
        root.put("warehouseId", warehouse_id)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), root.toString())
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(CheckApi::class.java)
        return service.getWaitCheckProductData(body).compose(RxHelper.ioMainThread())
    }

    fun save(req: CheckSaveReq): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(CheckApi::class.java)
            .save(req)
            .compose(RxHelper.ioMainThread())
    }

    fun getDetail(check_id: String): Flowable<ResponseData<CheckDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(CheckApi::class.java)
            .getDetail(check_id)
            .compose(RxHelper.ioMainThread())
    }

    fun modify(req: CheckModifyReq): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(CheckApi::class.java)
            .modify(req)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Takes the same CheckSaveReq as save but emits the reply as a plain String, with no
     * ResponseData wrapper.
     */
    fun printWait(req: CheckSaveReq): Flowable<String> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(CheckApi::class.java)
            .printWait(req)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Uses CheckSaveParams instead of CheckSaveReq and returns a typed CheckDetail2 inside
     * ResponseData.
     */
    fun printWait1(req: CheckSaveParams): Flowable<ResponseData<CheckDetail2>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(CheckApi::class.java)
            .printWait1(req)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Prints an existing check by its id; as with printWait, the result is a bare String.
     */
    fun printOrder(check_id: String): Flowable<String> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(CheckApi::class.java)
            .printOrder(check_id)
            .compose(RxHelper.ioMainThread())
    }

}
