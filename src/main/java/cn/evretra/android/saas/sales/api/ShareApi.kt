/*
 * Declares Retrofit endpoints for share statistics and logs and for reading and saving the
 * sell-share settings, including a QR code upload sent as a caller-built RequestBody. Calls return
 * cold Flowables sent on subscription; the save calls yield only the envelope with an untyped
 * payload.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.SaleShareSetting
import cn.evretra.android.saas.sales.entity.ShareLog
import cn.evretra.android.saas.sales.entity.ShareStatistics

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ShareApi {

    @GET("Share/getUserShareDetail")
    fun getShareStatistics(): Flowable<ResponseData<ShareStatistics>>

    /**
     * share_type defaults to null, so calling with no argument omits the filter.
     */
    @GET("Share/getUserShareDetailList")
    fun getShareLogs(@Query("share_type") share_type: String? = null): Flowable<ResponseData<List<ShareLog>>>

    /**
     * Form-encoded; a null id or showState is dropped from the body.
     */
    @FormUrlEncoded
    @POST("erp-admin/shareSet/saveSellShareDetailSet")
    fun saveSellShareDetailSet(
        @Field("id") id: String?,
        @Field("showState") showState: String?
    ): Flowable<ResponseData<Any?>>

    @GET("erp-admin/shareSet/getSellShareSet")
    fun getSellShareSet(): Flowable<ResponseData<SaleShareSetting>>


    @POST("erp-admin/shareSet/saveSellShareQrCode")
    fun saveSellShareQrCode(@Body requestBody: RequestBody): Flowable<ResponseData<Any?>>

}
