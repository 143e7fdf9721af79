/*
 * Declares the Retrofit endpoints for sales return orders: filtered paged listing, detail, return
 * reasons, save, modify, delete, revoke and printing. Each call returns a cold Flowable that sends
 * its request on subscription, and null query values are omitted, so every list filter is
 * optional. Printing receives the reply as a plain String instead of a ResponseData envelope.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.ReturnModifyParams
import cn.evretra.android.saas.sales.entity.ReturnReason
import cn.evretra.android.saas.sales.entity.SalesOrderReturn

import io.reactivex.Flowable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SalesReturnOrderApi {

    /**
     * Filter keys differ from the sales order list: ids go as plural keys (warehouseIds,
     * customIds, accountIds), amounts as startAmount and endAmount, dates as startDate, and the
     * search word is sent as keyword.
     */
    @GET("erp-sell/sellReturn/getList")
    fun list(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("state") state: String?,
        @Query("sellId") sell_id: String?,
        @Query("createUserId") create_user_id: String?,
        @Query("shopId") shop_id: String?,
        @Query("orderNo") order_no: String?,
        @Query("warehouseIds") warehouse_ids: String?,
        @Query("payState") pay_state: String?,
        @Query("customIds") custom_ids: String?,
        @Query("accountIds") account_ids: String?,
        @Query("startAmount") start_amount: String?,
        @Query("endAmount") end_amount: String?,
        @Query("sellUserId") sell_user_id: String?,
        @Query("startDate") start_date: String?,
        @Query("endDate") end_date: String?,
        @Query("keyword") word: String?
    ): Flowable<ResponseData<ListData<SalesOrderReturn>>>

    /**
     * Fetches one return order by returnId; a null id drops the key, leaving the request without
     * it.
     */
    @GET("erp-sell/sellReturn/detail")
    fun detail(
        @Query("returnId") returnId: String?
    ): Flowable<ResponseData<SalesOrderReturn>>

    /**
     * 获取退货原因列表
     */
    @GET("erp-sell/app/getReturnReason")
    fun getReturnReasonList(
    ): Flowable<ResponseData<ArrayList<ReturnReason> >>


    //保存和提交单据
    @POST("erp-sell/sellReturn/save")
    fun saveSalesRetrun(@Body salesOrderReturn: SalesOrderReturn): Flowable<ResponseData<SalesOrderReturn>>

    /////////////////////////////////////销售退货/////////////////////////////////////
    //修改
    @POST("erp-sell/sellReturn/modify")
    fun saveModifyReturn(@Body params: ReturnModifyParams): Flowable<ResponseData<Any>>

    /**
     * Both delete and revoke send a caller-built RequestBody unchanged; delete returns an untyped
     * payload, while revoke returns the resulting SalesOrderReturn.
     */
    @POST("erp-sell/sellReturn/delete")
    fun delete(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>

    @POST("erp-sell/sellReturn/revoke")
    fun revoke(@Body requestBody: RequestBody): Flowable<ResponseData<SalesOrderReturn>>

    //打印
    @GET("sellReturn/sellReturnDetail")
    fun printReturnOrder(@Query("returnId") returnId: String?): Flowable<String>


}
