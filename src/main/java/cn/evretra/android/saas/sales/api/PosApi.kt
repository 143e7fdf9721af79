/*
 * Declares Retrofit endpoints for POS charges, the payment history list and a POS permission
 * check, each returning a Flowable that sends its request on subscription.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.pos.PosHistoryListData

import io.reactivex.Flowable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getHistoryList renames its arguments on the wire: keyword is sent as orderNo, type as dealType
 * and startDate as beginDate.
 */
interface PosApi {

    /**
     * Every map entry becomes one form field, so the caller chooses the field names. Retrofit
     * rejects a null key or value in the map.
     */
    @FormUrlEncoded
    @POST("paymentLog/posCharge")
    fun pos(@FieldMap params: Map<String, String>):
            Flowable<ResponseData<Any>>

    /**
     * 获取收款记录
     */
    @GET("paymentLog/index")
    fun getHistoryList(@Query("start") start: Int,
                       @Query("limit") limit: Int,
                       @Query("orderNo") keyword: String?,
                       @Query("dealType") type: String?,
                       @Query("payType") payType: String?,
                       @Query("createUserId") createUserId: String?,
                       @Query("beginDate") startDate: String?,
                       @Query("endDate") endDate: String?): Flowable<ResponseData<PosHistoryListData>>

    /**
     * 检测用户pos的权限
     */
    @POST("paymentLog/checkPosPermission")
    fun checkPermission(): Flowable<ResponseData<Any>>
}
