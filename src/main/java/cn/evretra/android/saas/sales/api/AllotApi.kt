/*
 * Declares Retrofit endpoints for transfer orders: printing, listing, detail, report, creating,
 * editing, revoking and deleting, plus a price-permission check. Most calls return a cold Flowable
 * of ResponseData.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.AllotOrder
import cn.evretra.android.saas.sales.entity.AllotOrderDetail
import cn.evretra.android.saas.sales.entity.AllotOrderSaveBody
import cn.evretra.android.saas.sales.entity.AllotReportEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.Stock

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 *调拨单接口
 *
 */
interface AllotApi {
    /**
     * The payload is a plain String rather than ResponseData, so the caller receives the response
     * text without unwrapping.
     */
    @GET("StockAllot/toPrint")
    fun print(
        @Query("allotId") allotId: String?
    ): Flowable<String>

    /**
     * 调拨列表
     */
    @POST("erp-stock/stockAllot/getList")
    fun list(
        @Body body: RequestBody
    ): Flowable<ResponseData<ListData<AllotOrder>>>

    /**
     * The RequestBody is sent exactly as the caller built it. The result is paged Stock rows.
     */
    @POST("erp-stock/stock/getBuyProductList")
    fun getBuyProductList(
        @Body body: RequestBody
    ): Flowable<ResponseData<ListData<Stock>>>

    /**
     * This revokes an order through the allotId form field, which is omitted when null.
     */
    @FormUrlEncoded
    @POST("erp-stock/stockAllot/revoke")
    fun revoke(
        @Field("allotId") allotId: String?
    ): Flowable<ResponseData<Any>>

    /**
     * 调拨单详情
     */
    @GET("erp-stock/stockAllot/getDetail")
    fun detail(
        @Query("allotId") allotId: String?
    ): Flowable<ResponseData<AllotOrderDetail>>

    /**
     * 调拨报表
     */
    @POST("erp-stock/stockAllot/getDetailList")
    fun getAllotReportList(
        @Body body: RequestBody
    ): Flowable<ResponseData<ListData<AllotReportEntity>>>

    /**
     * The GET sits under erp-buy/. It takes a buyId and returns the same AllotOrderDetail type
     * that detail() returns.
     */
    @GET("erp-buy/buy/addStockAllot")
    fun addStockAllot(
    @Query("buyId") buyId: String?
    ): Flowable<ResponseData<AllotOrderDetail>>

    /**
     * 新建调拨单
     */
    @POST("erp-stock/stockAllot/save")
    fun save(@Body body: AllotOrderSaveBody): Flowable<ResponseData<String>>

    /**
     * 编辑调拨单
     */
    @POST("erp-stock/stockAllot/edit")
    fun modifyAllotOrder(@Body body: AllotOrderSaveBody): Flowable<ResponseData<String>>

    /**
     * 调拨单删除
     * @param allotId string
     */
    @FormUrlEncoded
    @POST("erp-stock/stockAllot/delete")
    fun delete(
        @Field("allotId") allotId: String?,
    ): Flowable<ResponseData<Any>>

    /**
     * The call takes no parameters. Its payload is a String.
     */
    @GET("erp-stock/stockAllot/checkDiffPriceAuth")
    fun checkAllotPriceAuth(): Flowable<ResponseData<String>>
}
