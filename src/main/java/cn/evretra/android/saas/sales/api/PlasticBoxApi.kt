/*
 * Declares Retrofit endpoints for packaging materials: the material list, a customer's material
 * return records, saving a return, and per-material financial summaries with their detail rows.
 * Each method returns a Flowable that sends its request when subscribed. Every list pages with
 * start and limit as non-null Int, so both are always sent. Nullable filters such as dates,
 * keyword and ids are left out of the query when null.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.BoxReportDetailEntity
import cn.evretra.android.saas.sales.entity.BoxReportEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.PlasticBoxReturn
import cn.evretra.android.saas.sales.entity.PlasticBoxReturnSales
import cn.evretra.android.saas.sales.entity.ResponseData

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * state is an Int in list but a nullable String in returnList. type is an Int in returnList but a
 * nullable String in getMetarialSummaryDetail, so callers must match each signature. list defaults
 * word to null, which leaves it out of the query. returnPlasticBox posts a PlasticBoxReturn and
 * parses a PlasticBoxReturn back.
 */
interface PlasticBoxApi {

    /**
     * 获取所有的包材内容
     */
    @GET("metarial/index")
    fun list(@Query("start") start: Int,
             @Query("limit") limit: Int,
             @Query("state") state: Int,
             @Query("word") word: String? = null):
            Flowable<ResponseData<ListData<PlasticBox>>>

    /**
     * 获取指定客户包材信息
     */
    @GET("metarialReturn/index")
    fun returnList(@Query("start") start: Int,
                   @Query("limit") limit: Int,
                   @Query("state") state: String?,
                   @Query("startDate") startDate: String?,
                   @Query("endDate") endDate: String?,
                   @Query("custom_ids") customIds: String?,
                   @Query("shopId") shopId: String?,
                   @Query("type") type: Int):
            Flowable<ResponseData<ListData<PlasticBoxReturnSales>>>

    /**
     * 退还包材
     */
    @POST("metarialReturn/save")
    fun returnPlasticBox(@Body params: PlasticBoxReturn):
            Flowable<ResponseData<PlasticBoxReturn>>

    /**
     * 获取某个包材的财务总结信息
     */
    @GET("financialSummary/metarialSummary")
    fun getMetarialSummary(@Query("start") start: Int,
                           @Query("limit") limit: Int,
                           @Query("metarialId") metarialId: String?,
                           @Query("startDate") startDate: String?,
                           @Query("endDate") endDate: String?):
            Flowable<ResponseData<BoxReportEntity>>

    /**
     * 获取某个客户的某个包材收入支出详情
     */
    @GET("financialSummary/metarialList")
    fun getMetarialSummaryDetail(@Query("start") start: Int,
                                 @Query("limit") limit: Int,
                                 @Query("metarialId") metarialId: String?,
                                 @Query("keyword") keyword: String?,
                                 @Query("dealType") dealType: String?,
                                 @Query("dealUserId") dealUserId: String?,
                                 @Query("type") type: String?,
                                 @Query("startDate") startDate: String?,
                                 @Query("endDate") endDate: String?):
            Flowable<ResponseData<BoxReportDetailEntity>>
}
