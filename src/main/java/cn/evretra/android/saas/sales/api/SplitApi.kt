/*
 * Declares the Retrofit calls for split orders under erp-stock/assemble, each returning a Flowable
 * of ResponseData. A list page is loaded first, and then detail and revoke address one order by
 * its assembleId. Saving posts a typed body and returns a String.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.split.SplitOrder
import cn.evretra.android.saas.sales.entity.split.SplitOrderDetail
import cn.evretra.android.saas.sales.entity.split.SplitOrderSaveBody

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getList takes a prebuilt RequestBody, so the caller sets its content type and encoding, while
 * revoke is form-encoded.
 */
interface SplitApi {

    /** 拆分单列表 */
    @POST("erp-stock/assemble/getList")
    fun getList(@Body requestBody: RequestBody): Flowable<ResponseData<ListData<SplitOrder>>>

    /** 拆分单详情 */
    @GET("erp-stock/assemble/getDetail")
    fun getDetail(@Query("assembleId") assemble_id: String?): Flowable<ResponseData<SplitOrderDetail>>

    /** 拆分单-保存 */
    @POST("erp-stock/assemble/addSplit")
    fun save(@Body body: SplitOrderSaveBody): Flowable<ResponseData<String>>

    /** 拆分单-撤销 */
    @FormUrlEncoded
    @POST("erp-stock/assemble/revoke")
    fun revoke(@Field("assembleId") assemble_id: String?): Flowable<ResponseData<Any?>>
}
