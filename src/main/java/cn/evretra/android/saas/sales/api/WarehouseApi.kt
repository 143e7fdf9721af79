/*
 * Retrofit service for warehouse queries. Each call returns an RxJava Flowable of a response that
 * wraps a paged Warehouse list. list pages through results with query parameters, while
 * listOfStock posts a request body the caller builds.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.Warehouse

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface WarehouseApi {
    /**
     * Retrofit leaves out any query parameter that is null, so shopId, filterWarehouse and word
     * are dropped when absent.
     */
    @GET("erp-admin/warehouse/index")
    fun list(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("state") state: Int,
        @Query("shopId") shop_id: String?,
        @Query("filterWarehouse") filter_warehouse: String?,
        @Query("word") word: String? = null
    ): Flowable<ResponseData<ListData<Warehouse>>>

    @POST("erp-stock/product/warehouseStock")
    fun listOfStock(@Body requestBody: RequestBody): Flowable<ResponseData<ListData<Warehouse>>>
}
