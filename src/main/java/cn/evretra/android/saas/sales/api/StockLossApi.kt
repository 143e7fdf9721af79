/*
 * Declares the Retrofit calls for stock-loss records. Lists are paged and posted with a prebuilt
 * RequestBody, and detail is fetched by loss id. save and edit both post a StockLossSaveBody and
 * return a String payload, while delete and revoke send the id as a form field and declare Any.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.StockLoss
import cn.evretra.android.saas.sales.entity.StockLossDetail
import cn.evretra.android.saas.sales.entity.StockLossSaveBody
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface StockLossApi {
    /**
     * The checkId argument is sent as the query key lossId.
     */
    @GET("erp-stock/stockLoss/getDetail")
    fun getStockLossDetailData(@Query("lossId")checkId:String?):Flowable<ResponseData<StockLossDetail>>

    @POST("erp-stock/stockLoss/save")
    fun save(
        @Body body: StockLossSaveBody
    ):Flowable<ResponseData<String>>

    @POST("erp-stock/stockLoss/getList")
    fun getStockLossList(
        @Body request: RequestBody
    ):Flowable<ResponseData<ListData<StockLoss>>>

    /**
     * Form-encoded, so lossId goes in the body as stockLossId; Retrofit skips a null field and
     * sends no id at all.
     */
    @FormUrlEncoded
    @POST("erp-stock/stockLoss/delete")
    fun delete(
        @Field("stockLossId")lossId:String?
    ):Flowable<ResponseData<Any>>

    /**
     * Uses the same form key and null handling as delete, but posts to the revoke endpoint.
     */
    @FormUrlEncoded
    @POST("erp-stock/stockLoss/revoke")
    fun revoke(
        @Field("stockLossId")lossId:String?
    ):Flowable<ResponseData<Any>>

    /**
     * Posts the same StockLossSaveBody type as save, to the edit endpoint.
     */
    @POST("erp-stock/stockLoss/edit")
    fun edit(
        @Body body: StockLossSaveBody
    ):Flowable<ResponseData<String>>

}
