/*
 * Declares a further Retrofit service for batch, category, container and owner lookups and for a
 * stock summary decoded as StockList_New. Most lookups return paged ListData. get_stock_list and
 * the POST overload of get_batch_list take a prebuilt RequestBody that Retrofit sends unchanged.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.StockList_New
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface StockApi_New {
    @GET("erp-sell/sell/listBatchNumber")
    fun getSellBatchList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?,
    ): Flowable<ResponseData<ListData<BatchInfo>>>

    /**
     * get_batch_list is overloaded. This GET form takes separate query filters, while the one
     * below posts a RequestBody to a different service, and Kotlin picks by argument types.
     */
    @GET("stock/getSelfBatchList")
    fun get_batch_list(
        @Query("shopId") shopId: String?,
        @Query("filter_finish") filterFinish: String?,
        @Query("warehouseId") warehouseId: String?,
        @Query("batchNumber") batchNumber: String?,
        @Query("filter_weight") filterWeight: String?
    ): Flowable<ResponseData<ListData<BatchInfo>>>

    @POST("erp-stock/product/getAllBatchNumberList")
    fun get_batch_list(
        @Body requestBody: RequestBody
    ): Flowable<ResponseData<ListData<BatchInfo>>>

    @POST("erp-admin/sellerCats/getList")
    fun get_cat_list(
        @Body request: RequestBody
    ):Flowable<ResponseData<ListData<GoodsCategory>>>

    /**
     * filterAgentFinish is sent as filter_warehouse, and batchNumber defaults to null, so it is
     * dropped unless given.
     */
    @GET("stock/getAgentBatchList")
    fun get_container_list(
        @Query("shopId") shopId: String?,
        @Query("ownerId") ownerId: String?,
        @Query("filter_weight") filterWeight: String?,
        @Query("filter_warehouse") filterAgentFinish: String?,
        @Query("batchNumber") batchNumber: String? = null
    ): Flowable<ResponseData<ListData<Container>>>

    /**
     * The filterFinish argument is sent as shopId. allType and filterWeight are non-null Ints, so
     * they are always sent, while keyword defaults to null and is omitted.
     */
    @GET("stock/getOwnerList")
    fun get_owner_list(
        @Query("shopId") filterFinish: String?,
        @Query("all_type") allType: Int,
        @Query("filter_weight") filterWeight: Int,
        @Query("keyword") keyword: String? = null,
    ): Flowable<ResponseData<ListData<OwnerInfo>>>

    @POST("erp-stock/stockSummary/getStock")
    fun get_stock_list(
        @Body requestBody: RequestBody
    ):Flowable<ResponseData<StockList_New>>
}
