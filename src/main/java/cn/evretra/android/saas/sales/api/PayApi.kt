/*
 * Declares Retrofit payment endpoints for sell orders and receipts: code-scan payment and
 * charging, querying and updating a payment, online payments that share ScanPayParams and
 * ScanPayEntity, the company's online-channel state and the online pay type list. Each method
 * returns a Flowable that sends its request when subscribed. Form-encoded methods omit any field
 * whose argument is null.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.OnlinePayTypeEntity
import cn.evretra.android.saas.sales.entity.PayInfo
import cn.evretra.android.saas.sales.entity.PayResult
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.ScanPayCheckEntity
import cn.evretra.android.saas.sales.entity.ScanPayCheckParams
import cn.evretra.android.saas.sales.entity.ScanPayEntity
import cn.evretra.android.saas.sales.entity.ScanPayOpenEntity
import cn.evretra.android.saas.sales.entity.ScanPayParams
import cn.evretra.android.saas.sales.entity.UpdatePayBody

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getOnlinePayTypeList sends is_need_zft as "1" unless the caller passes another value, and
 * passing null removes it from the query.
 */
interface PayApi {

    /**
     * The scanned code travels as auth_code, the device as term_id and the payment kind as
     * fuiou_order_type, all as form fields. The reply is parsed as PayInfo.
     */
    @FormUrlEncoded
    @POST("sell/pay")
    fun pay(@Field("sellId") orderId: String?,
            @Field("payType") payType: String?,
            @Field("term_id") device: String?,
            @Field("fuiou_order_type") paymentType: String?,
            @Field("auth_code") scanCode: String?):
            Flowable<ResponseData<PayInfo>>

    /**
     * Makes one request per subscription and does no polling of its own. The caller supplies the
     * attempt count, which is sent as the string field times, so repeating a query means
     * subscribing again.
     */
    @FormUrlEncoded
    @POST("sell/queryPay")
    fun queryPayResult(@Field("sellId") orderId: String?,
                       @Field("payId") paymentId: String?,
                       @Field("charge_type") paymentType: String?,
                       @Field("times") retryCount: String?): Flowable<ResponseData<PayResult>>

    /**
     * Identifies the payment by both the sellId and payId form fields and parses the reply as
     * PayResult.
     */
    @FormUrlEncoded
    @POST("sell/updatePay")
    fun updatePay(@Field("sellId") orderId: String?,
                  @Field("payId") paymentId: String?):
            Flowable<ResponseData<PayResult>>


    /**
     * Unlike updatePay, sends a converted UpdatePayBody object instead of form fields, and parses
     * no structured result.
     */
    @POST("sell/updateIcbcPay")
    fun updatePayForIcbc(@Body updatePayBody: UpdatePayBody): Flowable<ResponseData<Any>>

    /**
     * sellMergeOnlinePay, sellOnlinePay, receiptOnlinePay and sellOnlineReceipt take the same
     * ScanPayParams and return the same ScanPayEntity. Only the path differs.
     */
    @POST("sell/sellMergeOnlinePay")
    fun sellMergeOnlinePay(@Body params: ScanPayParams): Flowable<ResponseData<ScanPayEntity>>

    /**
     * 获取公司是否线上通道开通
     */
    @GET("erp-admin/company/getCompanyOnlineState")
    fun getCompanyOnlineState(): Flowable<ResponseData<ScanPayOpenEntity>>

    /**
     * 创建线上订单线上支付
     */
    @POST("sell/sellOnlinePay")
    fun sellOnlinePay(@Body params: ScanPayParams): Flowable<ResponseData<ScanPayEntity>>

    /**
     * 验证订单支付状态
     */
    @POST("paymentLog/checkOnlinePayResult")
    fun checkOnlinePayResult(@Body params: ScanPayCheckParams): Flowable<ResponseData<ScanPayCheckEntity>>

    /**
     * 口袋收款二维码生成接口
     */
    @POST("receipt/receiptOnlinePay")
    fun receiptOnlinePay(@Body params: ScanPayParams): Flowable<ResponseData<ScanPayEntity>>

    /**
     * 创建线上订单线上支付
     */
    @POST("sell/sellOnlineReceipt")
    fun sellOnlineReceipt(@Body params: ScanPayParams): Flowable<ResponseData<ScanPayEntity>>

    /**
     * 获取在线支付配置列表
     */
    @GET("account/getOnlinePayTypeList")
    fun getOnlinePayTypeList(@Query("is_need_bag") is_need_bag: String?,
                             @Query("is_need_zft") is_need_zft: String? = "1"):
            Flowable<ResponseData<List<OnlinePayTypeEntity>>>

    /**
     * Sends the same five fields as pay, plus amount and accountId, all as strings, to
     * sell/charge.
     */
    @FormUrlEncoded
    @POST("sell/charge")
    fun charge(@Field("sellId") orderId: String?,
               @Field("payType") payType: String?,
               @Field("term_id") device: String?,
               @Field("fuiou_order_type") paymentType: String?,
               @Field("auth_code") scanCode: String?,
               @Field("amount") amount: String?,
               @Field("accountId") payAccountId: String?): Flowable<ResponseData<PayInfo>>

    /**
     * Uses order_id and order_type instead of the sellId and payType names that pay uses, and
     * returns an untyped payload.
     */
    @FormUrlEncoded
    @POST("payCenter/fuiouMicropay")
    fun micropay(@Field("order_id") orderId: String?,
                 @Field("order_type") orderType: String?,
                 @Field("term_id") device: String?,
                 @Field("auth_code") scanCode: String?): Flowable<ResponseData<Any>>
}
