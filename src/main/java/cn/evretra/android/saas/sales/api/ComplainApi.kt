/*
 * Declares the Retrofit endpoints for purchase complaints under "buyComplain/". Cancelling and
 * closing a complaint are form-encoded POSTs keyed by complain_id. Reading a purchase order's
 * complaint goods, a filtered complaint list and one complaint's detail are GETs with query
 * parameters. Every call returns a Flowable of ResponseData wrapping its result type.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.BuyOrderDetail
import cn.evretra.android.saas.sales.entity.ComplainDetailEntity
import cn.evretra.android.saas.sales.entity.ComplainListEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData

import io.reactivex.Flowable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * In getComplainList, parameters with defaults are interleaved with ones that have none, so a
 * Kotlin caller that skips a defaulted one must name the arguments after it. Most defaults are
 * null, which Retrofit omits from the query. The exception is buyUserId, which takes
 * SpUtils.getString("sp_user_id"), evaluated anew on each call that leaves it out. start and limit
 * are strings here, and batch_number is sent under the key batchs.
 */
interface ComplainApi {

    /*取消投诉*/
    @FormUrlEncoded
    @POST("buyComplain/revokeComplain")
    fun revoke(@Field("complain_id") complain_id: String?): Flowable<ResponseData<Any>>

    /*关闭投诉*/
    @FormUrlEncoded
    @POST("buyComplain/closeComplain")
    fun close(@Field("complain_id") complain_id: String?, @Field("reason") reason: String?): Flowable<ResponseData<Any>>

    /*进货订单列表，投诉商品列表*/
    @GET("buyComplain/complainReturn")
    fun getComplainReturnData(@Query("buyId") buyId: String?, @Query("complain_id") complain_id: String?): Flowable<ResponseData<BuyOrderDetail>>

    /*订单列表*/
    @GET("buyComplain/complainList")
    fun getComplainList(@Query("orderNo") orderNo: String?,
                        @Query("buy_order_no") buy_order_no: String?,
                        @Query("state") state: String? = null,
                        @Query("deal_state") deal_state: String?,
                        @Query("complain_user_ids") complain_user_ids: String? = null,
                        @Query("supplier_ids") supplier_ids: String?,
                        @Query("batchs") batch_number: String? = null,
                        @Query("products") products: String?,
                        @Query("startDate") start_date: String? = null,
                        @Query("endDate") end_date: String?,
                        @Query("start") start: String? = null,
                        @Query("limit") limit: String?,
                        @Query("word") word: String?,
                        @Query("buyUserId") buyUserId: String? = SpUtils.getString("sp_user_id")):
            Flowable<ResponseData<ListData<ComplainListEntity>>>

    /*订单详情*/
    @GET("buyComplain/complainDetail")
    fun getComplainDetail(@Query("complain_id") complain_id: String?): Flowable<ResponseData<ComplainDetailEntity>>

}
