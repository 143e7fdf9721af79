/*
 * Declares the Retrofit endpoints for client sales orders, all under the relative path
 * "clientSell/". Each endpoint returns an RxJava Flowable of ResponseData wrapping its result
 * type. Reads are GETs whose arguments become query parameters, and paged lists take start and
 * limit. Writes are POSTs that send either an entity object as the body, converted by the Retrofit
 * instance's converter, or form fields. Several reads are keyed by client_order_id: detail, the
 * order's goods, other-consumption records, settlement records and extra charges. saveClientSell
 * returns a ClientSellDetailEntity rather than an untyped result.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.ClientSaleInputBody
import cn.evretra.android.saas.sales.entity.ClientSellBatchEntity
import cn.evretra.android.saas.sales.entity.ClientSellDetailEntity
import cn.evretra.android.saas.sales.entity.ClientSellExtraChargeEntity
import cn.evretra.android.saas.sales.entity.ClientSellExtraChargeSaveBody
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.entity.ClientSellOrderListEntity
import cn.evretra.android.saas.sales.entity.ClientSellOtherConsumptionBody
import cn.evretra.android.saas.sales.entity.ClientSellSaveBody
import cn.evretra.android.saas.sales.entity.ClientSellSettledRecordEntity
import cn.evretra.android.saas.sales.entity.ListBean
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ClientSellApi {

    /*订单管理列表*/
    @GET("clientSell/getList")
    fun getClientSellList(@Query("start") start: Int, @Query("limit") limit: Int,
                          @Query("word") word: String?, @Query("show_product") show_product: String?,
                          @Query("product_word") product_word: String?, @Query("state") state: String?,
                          @Query("warehouseId") warehouse_id: String?, @Query("client_id") client_id: String?,
                          @Query("client_type_id") client_type_id: String?, @Query("product_batch_number") product_batch_number: String?,
                          @Query("batchNumber") batch_number: String?, @Query("is_settled") is_settled: String?,
                          @Query("startDate") start_date: String?, @Query("endDate") end_date: String?):
            Flowable<ResponseData<ListData<ClientSellOrderListEntity>>>


    /*销售订单详情*/
    @GET("clientSell/detail")
    fun getClientSellDetail(@Query("client_order_id") client_order_id: String?, @Query("show_product") show_product: String?):
            Flowable<ResponseData<ClientSellDetailEntity>>

    /*获取销货商品订单*/
    @GET("clientSell/getClientOrderProductList")
    fun getClientSellOtherConsumptionGoodList(@Query("start") start: Int, @Query("limit") limit: Int,
                                              @Query("word") word: String?, @Query("client_order_id") client_order_id: String?):
            Flowable<ResponseData<ListData<ClientSellGoodEntity>>>

    /*新增其他消耗*/
    @POST("clientSell/saveOtherOut")
    fun saveClientSellOtherConsumption(@Body body: ClientSellOtherConsumptionBody):
            Flowable<ResponseData<Any>>

    /*获取其他消耗记录*/
    @GET("clientSell/getOtherOutList")
    fun getClientSellOtherConsumptionList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("client_order_id") client_order_id: String?):
            Flowable<ResponseData<ListBean>>

    /*客户批次列表*/
    @GET("clientSell/getBatchNumberList")
    fun getClientSellBatchList(@Query("start") start: Int, @Query("limit") limit: Int,
                               @Query("word") word: String?, @Query("client_id") client_id: String?, @Query("is_settled") is_settled: String?):
            Flowable<ResponseData<ListData<ClientSellBatchEntity>>>


    //start	分页开始处
    //limit	分页数量
    /*根据订单查询进货商品列表*/
    @GET("clientSell/getClientSellByOrderIdList")
    fun getClientSaleInputDetail(@Query("start") start: Int, @Query("limit") limit: Int,
                                 @Query("product_word") product_word: String?, @Query("client_order_id") client_order_id: String?,
                                 @Query("client_id") client_id: String?,@Query("buy_batch_number") buy_batch_number: String?,
                                 @Query("client_batchs") client_batchs: String?,@Query("startDate")start_date:String?,
                                 @Query("endDate")end_date:String?,@Query("order_tdate")order_tdate: String?,
                                 @Query("order_create")order_create: String?):
            Flowable<ResponseData<ListData<ClientSellGoodEntity>>>


    /*新增销售订单*/
    @POST("clientSell/save")
    fun saveClientSell(@Body body: ClientSellSaveBody):
            Flowable<ResponseData<ClientSellDetailEntity>>

    /*销售单走货登记保存*/
    @POST("clientSell/updateClientSell")
    fun updateClientSellInput(@Body body: ClientSellGoodEntity?): Flowable<ResponseData<Any>>

    /*销货单走货登记编辑保存*/
    @POST("clientSell/enterSellRecord")
    fun saveClientSellInput(@Body body: ClientSaleInputBody): Flowable<ResponseData<Any>>

    /*作废销售*/
    @FormUrlEncoded
    @POST("clientSell/revoke")
    fun revokeClientSell(@Field("client_order_id") client_order_id: String?):
            Flowable<ResponseData<Any>>

    /*删除销售订单*/
    @FormUrlEncoded
    @POST("clientSell/delClientSell")
    fun deleteClientSale(@Field("id") id: String?): Flowable<ResponseData<Any>>

    /*销售结算记录*/
    @GET("clientSell/getSettleList")
    fun getClientSellSettleList(@Query("client_order_id")client_order_id: String?):
            Flowable<ResponseData<ListData<ClientSellSettledRecordEntity>>>

    /*获取销售单额外费用*/
    @GET("clientSell/getOtherAmountList")
    fun getClientSellOtherAmountList(@Query("client_order_id")client_order_id: String?):
            Flowable<ResponseData<ListData<ClientSellExtraChargeEntity>>>

    /*额外成本维护保存*/
    @POST("clientSell/saveOtherAmount")
    fun saveClientSellExtraCharge(@Body body: ClientSellExtraChargeSaveBody):
            Flowable<ResponseData<Any>>
}
