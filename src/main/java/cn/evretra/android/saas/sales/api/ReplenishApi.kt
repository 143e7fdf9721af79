/*
 * Declares the Retrofit endpoints for supplier complaints, goods replenishment and money
 * compensation, each returning an RxJava Flowable of ResponseData. The buyComplain lists supply
 * the batches and stock products a complaint refers to. The buyReplenishment calls list, read,
 * save, finish, revoke and delete goods records as ReplenishGoodItem. The buyCompensation calls
 * list, read, save and revoke money records as ReplenishMoneyItem.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ReplenishGoodItem
import cn.evretra.android.saas.sales.entity.ReplenishMoneyItem
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.Stock
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ReplenishApi {

    /**
     * Lists the purchase batches of one supplier for the complaint flow. When supplier_id is null,
     * supplierId is left out of the query.
     */
    @GET("buyComplain/buyBatchList")
    fun getBuyComplainBatchList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("supplierId") supplier_id: String?
    ): Flowable<ResponseData<ListData<BatchInfo>>>

    /**
     * Returns stock rows that can be narrowed by word, catId, buy_batch_number, complain_id and
     * supplierId. Each null filter is omitted from the query.
     */
    @GET("buyComplain/buyProductList")
    fun getComplainProductList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?,
        @Query("catId") cat_id: String?,
        @Query("buy_batch_number") buy_batch_number: String?,
        @Query("complain_id") complain_id: String?,
        @Query("supplierId") supplier_id: String?
    ): Flowable<ResponseData<ListData<Stock>>>

    /**
     * Lists the batches offered for replenishment, filtered by word.
     */
    @GET("buyReplenishment/getBatchList")
    fun getBatchList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?
    ): Flowable<ResponseData<ListData<BatchInfo>>>

    /**
     * Sends warehouse_id under the plural key warehouse_ids. The batchs value goes out as one
     * string that the caller has already assembled.
     */
    @GET("buyReplenishment/getList")
    fun getReplenishGoodList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("state") state: String?,
        @Query("word") word: String?,
        @Query("supplierId") supplier_id: String?,
        @Query("batchs") batchs: String?,
        @Query("warehouse_ids") warehouse_id: String?,
        @Query("createUserId") create_user_id: String?,
        @Query("startDate") start_date: String?,
        @Query("endDate") end_date: String?
    ): Flowable<ResponseData<ListData<ReplenishGoodItem>>>

    /**
     * Filters by both state and compensation_state. The several list-like filters, such as
     * supplier_ids and product_ids, each go out as one caller-built string.
     */
    @GET("buyCompensation/getList")
    fun getReplenishMoneyList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("state") state: String?,
        @Query("word") word: String?,
        @Query("accountIds") account_ids: String?,
        @Query("supplier_ids") supplier_id: String?,
        @Query("batchs") batchs: String?,
        @Query("product_ids") product_ids: String?,
        @Query("userIds") user_ids: String?,
        @Query("startDate") start_date: String?,
        @Query("endDate") end_date: String?,
        @Query("compensation_state") compensation_state: String?
    ): Flowable<ResponseData<ListData<ReplenishMoneyItem>>>

    /**
     * Fetches one goods replenishment record by replenishment_id.
     */
    @GET("buyReplenishment/detail")
    fun getReplenishGoodDetail(
        @Query("replenishment_id") replenishment_id: String?
    ): Flowable<ResponseData<ReplenishGoodItem>>

    /**
     * The parameter is named replenishment_id, but it is sent under the key compensation_id.
     */
    @GET("buyCompensation/detail")
    fun getReplenishMoneyDetail(
        @Query("compensation_id") replenishment_id: String?
    ): Flowable<ResponseData<ReplenishMoneyItem>>

    /**
     * Serializes the whole ReplenishGoodItem as the body and returns the record as the server
     * saved it.
     */
    @POST("buyReplenishment/save")
    fun saveReplenishGood(
        @Body detail: ReplenishGoodItem?
    ): Flowable<ResponseData<ReplenishGoodItem>>

    /**
     * Works like saveReplenishGood but for ReplenishMoneyItem, sent to the buyCompensation path.
     */
    @POST("buyCompensation/save")
    fun saveReplenishMoney(
        @Body detail: ReplenishMoneyItem?
    ): Flowable<ResponseData<ReplenishMoneyItem>>

    /**
     * Sends its values as form fields, and isFinish is passed through exactly as the caller gives
     * it.
     */
    @FormUrlEncoded
    @POST("buyReplenishment/finish")
    fun replenishGoodFinish(
        @Field("replenishment_id") replenishment_id: String?,
        @Field("isFinish") is_finish: String?
    ): Flowable<ResponseData<Any>>

    /**
     * Revokes a goods replenishment record identified by the replenishment_id form field.
     */
    @FormUrlEncoded
    @POST("buyReplenishment/revoke")
    fun replenishGoodRevoke(
        @Field("replenishment_id") replenishment_id: String?
    ): Flowable<ResponseData<Any>>

    /**
     * Revokes a compensation record. The id is sent as compensation_id, the same key used by
     * getReplenishMoneyDetail.
     */
    @FormUrlEncoded
    @POST("buyCompensation/revoke")
    fun replenishMoneyRevoke(
        @Field("compensation_id") compensation_id: String?
    ): Flowable<ResponseData<Any>>

    /**
     * Deletes a goods replenishment record through the del path, using the same replenishment_id
     * field as revoke.
     */
    @FormUrlEncoded
    @POST("buyReplenishment/del")
    fun replenishGoodDelete(
        @Field("replenishment_id") replenishment_id: String?
    ): Flowable<ResponseData<Any>>


}
