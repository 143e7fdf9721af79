/*
 * Declares the Retrofit calls for electronic signing and the signing service-package pay center,
 * each returning an RxJava Flowable that wraps its payload in ResponseData. Sales and owed orders
 * are signed with a CA certificate, or their sign links are sent to the customer. The SMS flow
 * uses send3rdCode and customSign, which both key on sign_id, with customSign also carrying the
 * code. Most calls are form-encoded, so any field passed as null is left out of the body, while
 * getCertAddress sends a JSON body. Kotlin defaults fill limit with 20 for the log lists, and
 * getBuyServiceList asks for start 0 and limit Int.MAX_VALUE, so one page holds every record.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.CustomerCertBean
import cn.evretra.android.saas.sales.entity.GetCertAddressParams
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.recharges.CenterDataEntity
import cn.evretra.android.saas.sales.entity.recharges.CertAddressBean
import cn.evretra.android.saas.sales.entity.recharges.PackageUseRecordBean
import cn.evretra.android.saas.sales.entity.recharges.PayInfoBean
import cn.evretra.android.saas.sales.entity.recharges.RechargeRecordBean

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 电子签名相关
 */
interface SignApi {
    /**
     * 使用CA证书签名
     */
    @FormUrlEncoded
    @POST("sign")
    fun sign(
            @Field("sellId") sell_id: String?,
            @Field("file_id") file_id: String?,
            @Field("key") key: String?
    ): Flowable<ResponseData<CustomerCertBean>>

    /**
     * 欠款补单-签名
     */
    @FormUrlEncoded
    @POST("owedSign")
    fun signOwedOrder(
            @Field("id") id: String?,
            @Field("file_id") file_id: String?,
            @Field("key") key: String?
    ): Flowable<ResponseData<CustomerCertBean>>

    /**
     * 获取签名链接
     */
    @POST("eSign/getCertAddress")
    fun getCertAddress(
            @Body params: GetCertAddressParams
    ): Flowable<ResponseData<CertAddressBean>>

    /**
     * 发送签名链接到顾客
     */
    @FormUrlEncoded
    @POST("eSign/sendSignUrl")
    fun sendSignUrl(
            @Field("sellId") sell_id: String?
    ): Flowable<ResponseData<Any?>>

    /**
     * 发送补单签名链接到顾客
     * @param id    补单数据id
     */
    @FormUrlEncoded
    @POST("sendOwedSignUrl")
    fun sendOwedSignUrl(
            @Field("id") id: String?
    ): Flowable<ResponseData<Any?>>

    /**
     * 请求发送手机验证码
     */
    @FormUrlEncoded
    @POST("send3rdCode")
    fun send3rdCode(
            @Field("sign_id") sign_id: String?,
            @Field("phone") phone: String?
    ): Flowable<ResponseData<Any?>>

    /**
     * 电子签名，验证并签名
     */
    @FormUrlEncoded
    @POST("customSign")
    fun customSign(
            @Field("sign_id") sign_id: String?,
            @Field("code") code: String?
    ): Flowable<ResponseData<Any?>>

    /**
     * 检查顾客是否已开通CA个人证书
     */
    @FormUrlEncoded
    @POST("checkCustomCert")
    fun checkCustomCert(
            @Field("customId") custom_id: String?
    ): Flowable<ResponseData<CustomerCertBean>>

    /**
     * 签名日志列表
     */
    @GET("signCharge/getCustomSignLog")
    fun getSignList(@Query("word") word: String?, @Query("startDate") start_date: String?, @Query("endDate") end_date: String?,
                    @Query("start") start: Int?, @Query("limit") limit: Int? = 20, @Query("customId") custom_id: String?)
            : Flowable<ResponseData<ListData<PackageUseRecordBean>>>

    /**
     * 证书日志列表
     */
    @GET("signCharge/getCustomCertLog")
    fun getCertList(@Query("word") word: String?, @Query("startDate") start_date: String?, @Query("endDate") end_date: String?,
                    @Query("start") start: Int?, @Query("limit") limit: Int? = 20, @Query("customId") custom_id: String?)
            : Flowable<ResponseData<ListData<PackageUseRecordBean>>>

    /**
     * 首页数据
     */
    @GET("signCharge/getPayCenterData")
    fun getPayCenterData(): Flowable<ResponseData<CenterDataEntity>>

    /**
     * 服务包购买记录列表
     */
    @GET("signCharge/getBuyServiceList")
    fun getBuyServiceList(@Query("payType") pay_type: String? = null, @Query("payStatus") pay_status: String? = null,
                          @Query("startDate") start_date: String? = null, @Query("endDate") end_date: String? = null,
                          @Query("createUserId") create_user_id: String? = null, @Query("start") start: Int = 0,
                          @Query("limit") limit: Int = Int.MAX_VALUE)
            : Flowable<ResponseData<ListData<RechargeRecordBean>>>

    /**
     * Creates a service-package purchase order and returns PayInfoBean for the payment step. When
     * a Kotlin caller leaves out pay_client, the default "3" is sent. A null invite_code or
     * payType is not written into the form body, so the server gets no such field rather than an
     * empty one.
     */
    @FormUrlEncoded
    @POST("signCharge/saveOrder")
    fun saveOrder(@Field("service_id") service_id: String?, @Field("payType") pay_type: String?, @Field("invite_code") invite_code: String?, @Field("pay_client") pay_client: String? = "3"): Flowable<ResponseData<PayInfoBean>>

    /**
     * Asks for the state of a payment by payId and order_id as query parameters, and Retrofit
     * omits any that are null. The result uses the same RechargeRecordBean type as
     * getBuyServiceList rows, so it can be shown in place of a record from that list.
     */
    @GET("signCharge/queryPay")
    fun queryPay(@Query("payId") pay_id: String?, @Query("order_id") order_id: String?): Flowable<ResponseData<RechargeRecordBean>>

}
