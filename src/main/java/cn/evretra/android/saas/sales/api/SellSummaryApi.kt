/*
 * Declares the Retrofit endpoints behind the sales summaries: batch lookup, product selection,
 * totals grouped by batch, customer, product and staff, and per-product order details. Grouped
 * totals take a caller-built RequestBody, while the detail lists pass each filter as a query
 * parameter that Retrofit drops when null. Paging differs: getProductList and getSalesOrderList
 * send a start value, while getSaleSummaryProductDetailList sends page. In that last call several
 * keys differ from the parameter names, for example batchs carries batch_number, products carries
 * product_id and startDate carries begin_date. Each call returns a cold Flowable that runs on
 * subscription.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ProductSummary
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.SaleSummaryBatchList
import cn.evretra.android.saas.sales.entity.SaleSummaryCustomList
import cn.evretra.android.saas.sales.entity.SaleSummaryProductDetailList
import cn.evretra.android.saas.sales.entity.SaleSummaryProductList
import cn.evretra.android.saas.sales.entity.SaleSummaryStaffList
import cn.evretra.android.saas.sales.entity.SellSummaryOrderDetail
import cn.evretra.android.saas.sales.entity.SellSummaryProductDetail
import cn.evretra.android.saas.sales.ui.module.summary.CommonBatchInfo

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SellSummaryApi {
    /**
     * A POST carrying only the keyword query, so Retrofit sends an empty body; the result is a
     * plain List of the UI-module type CommonBatchInfo rather than a ListData page.
     */
    @POST("erp-stock/stock/getBatchList")
    fun getBatchInfoList(
        @Query("keyword") word: String?
    ): Flowable<ResponseData<List<CommonBatchInfo>>>


    /**
     * batch_type is a nullable Int, so null omits the key entirely rather than sending zero; dates
     * go as beginDate and endDate.
     */
    @GET("sellSummary/productSummary")
    fun getProductList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("shopId") shop_id: String?,
        @Query("productId") product_id: String?,
        @Query("catId") cat_id: String?,
        @Query("batch_type") batch_type: Int?,
        @Query("ownerId") owner_id: String?,
        @Query("isAgent") is_agent: String?,
        @Query("batchNumber") batch_number: String?,
        @Query("beginDate") begin_date: String?,
        @Query("endDate") end_date: String?
    ): Flowable<ResponseData<SellSummaryProductDetail>>


    /**
     * Product picker list: the caller supplies the whole body, and results come back paged inside
     * ListData.
     */
    @POST("erp-stock/stock/getSellList")
    fun getProductSelelctList(@Body requestBody: RequestBody): Flowable<ResponseData<ListData<ProductSummary>>>


    /**
     * 销售汇总批号分类接口
     */
    @POST("erp-sell/sellSummary/getBatchData")
    fun getSaleSummaryBatchList(@Body requestBody: RequestBody): Flowable<ResponseData<SaleSummaryBatchList>>


    /**
     * 销售汇总客户分类接口
     */
    @POST("erp-sell/sellSummary/getCustomData")
    fun getSaleSummaryCustomList(@Body requestBody: RequestBody): Flowable<ResponseData<SaleSummaryCustomList>>


    /**
     * 销售汇总产品详情分类接口
     */
    @GET("erp-sell/salesDetailList")
    fun getSaleSummaryProductDetailList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("orderBy") order_by: String?,
        @Query("orderType") orderType: String?,
        @Query("agentSellId") agent_sell_id: String?,
        @Query("batchs") batch_number: String?,
        @Query("ownerId") owner_id: String?,
        @Query("supplierIds") supplier_id: String?,
        @Query("orderNo") order_no: String?,
        @Query("traceNo") trace_no: String?,
        @Query("customIds") custom_id: String?,
        @Query("warehouseId") warehouse_id: String?,
        @Query("products") product_id: String?,
        @Query("catId") cat_id: String?,
        @Query("batchType") batch_type: String?,
        @Query("sellUserId") sell_user_id: String?,
        @Query("boardId") board_id: String?,
        @Query("createUserId") create_user_id: String?,
        @Query("startDate") begin_date: String?,
        @Query("endDate") end_date: String?,
        @Query("self") self: String?,
        @Query("productLevelId") product_level_id: String?
    ): Flowable<ResponseData<SaleSummaryProductDetailList>>


    /**
     * 销售汇总货品分类接口
     */
    @POST("erp-sell/sellSummary/getProductData")
    fun getSaleSummaryProductList(@Body requestBody: RequestBody): Flowable<ResponseData<SaleSummaryProductList>>


    /**
     * 销售汇总员工分类接口
     */
    @POST("erp-sell/sellSummary/getUserData")
    fun getSaleSummaryStaffList(@Body requestBody: RequestBody): Flowable<ResponseData<SaleSummaryStaffList>>

    /**
     * Order-level details behind one product's summary; keys mix styles, with is_self in
     * snake_case beside camelCase ones such as isAgent and containerNo, and each must match the
     * server's name exactly.
     */
    @GET("sellSummary/productDetail")
    fun getSalesOrderList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("shopId") shop_id: String?,
        @Query("productId") product_id: String?,
        @Query("beginDate") begin_date: String?,
        @Query("endDate") end_date: String?,
        @Query("orderNo") order_no: String?,
        @Query("customId") custom_id: String?,
        @Query("warehouseId") warehouse_id: String?,
        @Query("createUserId") create_user_id: String?,
        @Query("is_self") is_self: String?,
        @Query("batchNumber") batch_number: String?,
        @Query("isAgent") is_agent: String?,
        @Query("containerNo") container_no: String?
    ): Flowable<ResponseData<SellSummaryOrderDetail>>

}
