/*
 * Declares Retrofit endpoints for payment types (detail, block, delete, save, lists and shop-level
 * usual settings) and for online payment detail and summary lists. Every method returns a Flowable
 * that sends its request on subscription. The two finance lists take a RequestBody built by the
 * caller, so their filters are not typed or checked here.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.PaymentDetail
import cn.evretra.android.saas.sales.entity.PaymentDetailEntity
import cn.evretra.android.saas.sales.entity.PaymentSummary
import cn.evretra.android.saas.sales.entity.PaymentType
import cn.evretra.android.saas.sales.entity.PaymentTypeListBean
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.SaveOtherBean

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 收款方式的api
 */
interface PaymentTypeApi {

    /**
     * Reads one payment record's detail by payId in the query string, and a null payId omits the
     * parameter.
     */
    @GET("paymentLog/getPayInfo")
    fun getPayInfoDetail(@Query("payId") payId: String?): Flowable<ResponseData<PaymentDetail>>

    /**
     * block, delete and detail each send only the paymentTypeId form field. They differ only by
     * path and by result type, and a null id sends an empty form.
     */
    @FormUrlEncoded
    @POST("paymentType/block")
    fun block(@Field("paymentTypeId") id: String?): Flowable<ResponseData<Any>>

    @FormUrlEncoded
    @POST("paymentType/delete")
    fun delete(@Field("paymentTypeId") id: String?): Flowable<ResponseData<Any>>

    @FormUrlEncoded
    @POST("paymentType/detail")
    fun detail(@Field("paymentTypeId") id: String?): Flowable<ResponseData<PaymentType>>

    /**
     * Sends the whole PaymentType through the converter and parses a PaymentType from the reply.
     */
    @POST("paymentType/save")
    fun save(@Body params: PaymentType): Flowable<ResponseData<PaymentType>>

    /**
     * All four fields are non-null Int, so each is always sent. In getSellList, by contrast,
     * keyword and shopId are nullable and are dropped when null.
     */
    @FormUrlEncoded
    @POST("erp-finance/paymentType/getList")
    fun list(@Field("page") page: Int,
             @Field("limit") limit: Int,
             @Field("state") state: Int,
             @Field("type") type: Int):
            Flowable<ResponseData<ListData<PaymentType>>>

    /**
     * 获取收款方式列表
     */
    @GET("erp-sell/paymentType/getSellPaymentList")
    fun getSellList(@Query("page") page: Int,
                    @Query("limit") limit: Int,
                    @Query("keyword") keyword: String?,
                    @Query("shopId") shopId: String?,
                    @Query("type") type: Int): Flowable<ResponseData<ListData<PaymentType>>>

    /**
     * 获取店铺常用收款方式设置
     */
    @GET("erp-sell/paymentType/getShopOftenSet")
    fun getShopOftenSet(@Query("page") page: Int,
                        @Query("limit") limit: Int,
                        @Query("shopId") shopId: String?,
                        @Query("type") type: String?): Flowable<ResponseData<PaymentTypeListBean>>
    /**
     * 常用收款方式设置
     */
    @POST("erp-sell/paymentType/saveOften")
    fun saveOften(@Body justName: SaveOtherBean): Flowable<ResponseData<Any>>

    /**
     * 获取线上支付明细
     */
    @POST("erp-finance/paymentLog/getOnlinePayList")
    fun getPaymentDetailList(@Body jsonObject: RequestBody): Flowable<ResponseData<PaymentDetailEntity>>

    /**
     * 获取线上交易汇总列表
     */
    @POST("erp-finance/paymentLog/getOnlinePaySummaryList")
    fun getPaymentSummaryList(@Body jsonObject: RequestBody): Flowable<ResponseData<MutableList<PaymentSummary>>>

}
