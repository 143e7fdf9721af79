/*
 * Declares the Retrofit endpoints the sales module uses for sales orders, their payments and
 * receipts, gift orders, order sharing and park info, with each reply converted into ResponseData
 * of the named entity. Every call returns a cold Flowable, so the request is sent only when
 * subscribed and again on each new subscription. Null values for @Query or @Field parameters are
 * left out of the request rather than sent empty. Kotlin defaults, such as showProduct on list and
 * sellPrint on the printing detail, send "1" when a caller omits them, while an explicit null
 * drops the key. The interface keeps no state and needs no call order.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.GiveOrder
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.MergeTraceList
import cn.evretra.android.saas.sales.entity.OnlinePayParams
import cn.evretra.android.saas.sales.entity.OnlinePayResult
import cn.evretra.android.saas.sales.entity.ParkInfo
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.entity.SalesOrderParams
import cn.evretra.android.saas.sales.entity.SalesOrderReceipt
import cn.evretra.android.saas.sales.entity.ScanPayCheckEntity
import cn.evretra.android.saas.sales.entity.SellPayEntity
import cn.evretra.android.saas.sales.entity.SellPayParams
import cn.evretra.android.saas.sales.entity.SellPayQueryEntity
import cn.evretra.android.saas.sales.entity.SellPayQueryParams
import cn.evretra.android.saas.sales.entity.ShareExtensionEntity
import cn.evretra.android.saas.sales.entity.ShareOwedOrder
import cn.evretra.android.saas.sales.entity.TraceList
import cn.evretra.android.saas.sales.entity.sales.SalesOrderListData
import cn.evretra.android.saas.sales.entity.sales.SettlePriceSaveReq

import io.reactivex.Flowable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SalesOrderApi {

    /**
     * Looks up one order by trace number, shop and date; any of the three left null is simply not
     * sent.
     */
    @GET("erp-sell/sell/getDetail")
    fun getDetail(
        @Query("traceNo") trace_no: String?,
        @Query("shopId") shop_id: String?,
        @Query("tdate") tdate: String?
    ): Flowable<ResponseData<SalesOrder>>

    /**
     * 获取列表
     */
    @GET("erp-sell/sell/index")
    fun list(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("state") state: String?,
        @Query("customId") custom_id: String?,
        @Query("shopId") shop_id: String?,
        @Query("warehouseId") warehouse_id: String?,
        @Query("createUserId") create_user_id: String?,
        @Query("orderNo") order_no: String?,
        @Query("deliveryStatus") delivery_status: String?,
        @Query("beginDate") begin_date: String?,
        @Query("endDate") end_date: String?,
        @Query("accountId") account_id: String?,
        @Query("minOwed") min_owed: String?,
        @Query("maxOwed") max_owed: String?,
        @Query("receivedState") received_state: String?,
        @Query("type") order_type: String?,
        @Query("sellUserId") sell_user_id: String?,
        @Query("traceNo") trace_no: String?,
        @Query("products") products: String?,
        @Query("remark") note: String?,
        @Query("word") word: String?,
        @Query("showProduct") show_product: String? = "1"
    ): Flowable<ResponseData<SalesOrderListData>>

    /**
     * Form-encoded, so sellId goes in the request body rather than the URL; the path lacks the
     * erp-sell prefix used by the nearby order calls, so it resolves to a different location under
     * the base URL.
     */
    @FormUrlEncoded
    @POST("sell/cancel")
    fun cancel(@Field("sellId") sellId: String?): Flowable<ResponseData<SalesOrder>>


    /**
     * 获取列表活跃账户列表
     */
    @POST("erp-finance/accountLog/account?isPos=1")
    fun getAccountList(
        @Query("shopId") shop_id: String?,
        @Query("word") word: String?,
        @Query("needOnline") need_online: String?
    ): Flowable<ResponseData<ArrayList<Account>>>


    /**
     * 获取常用账户列表
     */
    @GET("erp-sell/account/getSellAccountList")
    fun getUsuallyAccountList(): Flowable<ResponseData<ArrayList<Account>>>


    //销售流水单号
    @GET("erp-sell/sell/getTraceList")
    fun getTraceList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("tdate") state: String?,
        @Query("traceNo") traceNo: String?
    ): Flowable<ResponseData<ListData<TraceList>>>


    //合并收款流水单号
    @GET("sell/getMergeSellList")
    fun getMergeTraceList(
        @Query("word") word: String?,
        @Query("tdate") state: String?
    ): Flowable<ResponseData<ListData<MergeTraceList>>>


    //流水数据
    @GET("sell/chargeLog")
    fun chargeLog(
        @Query("sellId") sell_id: String?
    ): Flowable<ResponseData<ListData<SalesOrderReceipt>>>


    // 保存现结后
    @POST("sell/saveSettlePrice")
    fun saveSettlePrice(
        @Body req: SettlePriceSaveReq?
    ): Flowable<ResponseData<Any>>

    /**
     * Sends sellId and deliveryStatus as form fields; the payload is typed Any, so callers can
     * rely only on the ResponseData envelope.
     */
    @FormUrlEncoded
    @POST("sell/saveDeliveryStatus")
    fun saveDeliveryStatus(
        @Field("sellId") sell_id: String?,
        @Field("deliveryStatus") delivery_status: String?
    ): Flowable<ResponseData<Any>>

    /**
     * Takes all wanted orders as one sell_ids string and returns a ListData of SalesOrder, while
     * mergeCashPrintDetail sends the same key and gets back a single combined SalesOrder.
     */
    @GET("sell/getDetailList")
    fun sellDetailList(@Query("sell_ids") sell_ids: String?): Flowable<ResponseData<ListData<SalesOrder>>>

    //合并现结单打印详情
    @GET("sell/mergeCashPrintDetail")
    fun mergeCashPrintDetail(@Query("sell_ids") sell_ids: String?): Flowable<ResponseData<SalesOrder>>

    /**
     * The caller builds the RequestBody, media type included, and Retrofit sends it unchanged; the
     * reply is a ScanPayCheckEntity rather than an order.
     */
    @POST("sell/mergeSave")
    fun mergeSellSave(@Body requestBody: RequestBody): Flowable<ResponseData<ScanPayCheckEntity>>

    //保存和提交单据
    @POST("erp-sell/sell/save")
    fun sellCashSave(@Body salesOrder: SalesOrder?): Flowable<ResponseData<SalesOrder>>

    //保存和提交单据
    @POST("erp-sell/sell/save")
    fun save(@Body salesOrder: SalesOrderParams?): Flowable<ResponseData<SalesOrder>>

    //挂账单修改1
    @POST("erp-sell/pay/sell/addReceipt")
    fun sellCashSave2(@Body salesOrder: OnlinePayParams?): Flowable<ResponseData<OnlinePayResult>>

    @POST("sell/pay")
    fun sellPay(@Body params: SellPayParams?): Flowable<ResponseData<SellPayEntity>>

    /**
     * Sends SellPayQueryParams through the registered converter and returns SellPayQueryEntity.
     */
    @POST("sell/queryPay")
    fun sellPayQuery(@Body params: SellPayQueryParams?): Flowable<ResponseData<SellPayQueryEntity>>

    //修改
    @POST("erp-sell/sell/modify")
    fun modify(@Body salesOrder: SalesOrderParams?): Flowable<ResponseData<SalesOrder>>


    /**
     * Plain lookup by sellId; the printing overload below hits the same path and adds the
     * print-setting flags plus sellPrint.
     */
    @GET("erp-sell/sell/detail")
    fun detail(
        @Query("sellId") sellId: String?
    ): Flowable<ResponseData<SalesOrder>>


    /**
     * The body is sent exactly as the caller built it, so which orders it names and in what format
     * is up to the caller.
     */
    @POST("erp-sell/sell/delete")
    fun delete(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>


    /**
     * sellId is URL-encoded into the {sellId} path segment; a null value makes Retrofit throw
     * instead of sending the request.
     */
    @POST("erp-sell/sell/revoke/{sellId}")
    fun revoke(@Path("sellId") sellId: String?): Flowable<ResponseData<SalesOrder>>

    /**
     * Sends sellId and state as form fields; a null state is left out of the body.
     */
    @FormUrlEncoded
    @POST("sell/revokeApprove")
    fun revokeApprove(
        @Field("sellId") sellId: String?,
        @Field("state") state: String?
    ): Flowable<ResponseData<SalesOrder>>


    ////////////////////赠品单单//////////
    @POST("erp-stock/sellGive/save")
    fun saveGiveOrder(@Body giveOrder: GiveOrder?): Flowable<ResponseData<String>>


    /**
     * Uses the same GiveOrder body as saveGiveOrder and likewise gets back only a String payload.
     */
    @POST("erp-stock/sellGive/edit")
    fun editGiveOrder(@Body giveOrder: GiveOrder?): Flowable<ResponseData<String>>


    //赠品单单列表
    @POST("erp-stock/sellGive/getList")
    fun listGiveOrder(@Body requestBody: RequestBody): Flowable<ResponseData<ListData<SalesOrder>>>


    //赠品单单详情
    @GET("erp-stock/sellGive/getDetail")
    fun detailGiveOrder(@Query("sellGiveId") sellGiveId: String?): Flowable<ResponseData<SalesOrder>>

    //赠品作废
    @FormUrlEncoded
    @POST("erp-stock/sellGive/revoke")
    fun cancelGiveOrder(
        @Field("sellGiveId") sellGiveId: String?
    ): Flowable<ResponseData<SalesOrder>>


    // 打印单据
    @GET("erp-sell/sell/detail")
    fun detail(
        @Query("sellId") sellId: String?,
        @Query("isMergeGoods") is_merge_goods: String?,
        @Query("printBatchSet") print_batch_set: String?,
        @Query("printLevelSet") print_level_set: String?,
        @Query("printSourceSet") print_source_set: String?,
        @Query("sellPrint") sell_print: String? = "1"
    ): Flowable<ResponseData<SalesOrder>>

    /**
     * Query keys here are snake_case (share_type, share_id, order_id), unlike the camelCase keys
     * elsewhere, and must match the server's names exactly.
     */
    @GET("share/saveClickShare")
    fun saveClickShare(@Query("share_type") share_type: String?): Flowable<ResponseData<Any>>

    /**
     * ids and order_id can be left null, and are then omitted from the URL.
     */
    @GET("share/getShareUrl")
    fun shareShareExtension(
        @Query("share_type") share_type: String?,
        @Query("ids") ids: String?,
        @Query("order_id") order_id: String?
    ): Flowable<ResponseData<ShareExtensionEntity>>

    @GET("share/saveShareSucceed")
    fun saveShareSucceed(@Query("share_id") share_id: String?): Flowable<ResponseData<Any>>

    @GET("erp-sell/sell/shareOrder")
    fun shareOrder(@Query("sellId") sell_id: String?): Flowable<ResponseData<ShareOwedOrder>>

    /**
     * A POST with no parameters; Retrofit sends it with an empty request body.
     */
    @POST("erp-admin/b2bPark/getUserParkInfo")
    fun getParkInfo(): Flowable<ResponseData<ParkInfo>>

}
