/*
 * Declares the Retrofit calls for stock checks. A caller-built RequestBody lists checks, a
 * StockCheckSaveBody is saved, and a check id fetches the detail or deletes a check. save decodes
 * the server payload as a String, while delete declares Any because its payload is not read as a
 * typed entity.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.StockCheck
import cn.evretra.android.saas.sales.entity.StockCheckDetail
import cn.evretra.android.saas.sales.entity.StockCheckSaveBody
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface StockCheckApi {
    @POST("erp-stock/stockCheck/getList")
    fun getStockCheckList(
        @Body request: RequestBody
    ):Flowable<ResponseData<ListData<StockCheck>>>

    @POST("erp-stock/stockCheck/save")
    fun save(
        @Body body: StockCheckSaveBody
    ):Flowable<ResponseData<String>>

    @GET("erp-stock/stockCheck/detail")
    fun getDetailData(
        @Query("checkId")checkId:String?
    ):Flowable<ResponseData<StockCheckDetail>>

    /**
     * Deletion is a GET with checkId in the query string, and a null id is left out of the URL.
     */
    @GET("erp-stock/stockCheck/delete")
    fun delete(
        @Query("checkId")checkId:String?
    ):Flowable<ResponseData<Any>>
}
