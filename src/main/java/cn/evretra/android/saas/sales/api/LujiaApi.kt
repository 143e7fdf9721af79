package cn.evretra.android.saas.sales.api

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.lujia.OrderData
import cn.evretra.android.saas.sales.entity.lujia.OrderDetailResult
import cn.evretra.android.saas.sales.entity.lujia.ServiceOrderData
import cn.evretra.android.saas.sales.entity.lujia.ServiceOrderDetailResult
import cn.evretra.android.saas.sales.ui.module.summary.CommonBatchInfo

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 *
 * 推送订单相关接口
 *
 * */
interface LujiaApi {

    // 获取商城自营列表
    @GET("StoreUserOrder/getUserSelfOrderList")
    fun getUserSelfOrderList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?,
        @Query("startDate") start_date: String?,
        @Query("endDate") end_date: String?,
        @Query("payStatus") pay_status: String?,
        @Query("payType") pay_type: String?,
        @Query("order_status") order_status: String?,
        @Query("custom_ids") custom_ids: String?,
        @Query("shop_ids") shop_ids: String? = SpUtils.getString("sp_shop_id")
    ): Flowable<ResponseData<ListData<OrderData>>>


    // 获取商城推送列表
    @GET("StoreUserOrder/getUserPushOrderList")
    fun getUserPushOrderList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?,
        @Query("startDate") start_date: String?,
        @Query("endDate") end_date: String?,
        @Query("payStatus") pay_status: String?,
        @Query("order_status") order_status: String?,
        @Query("custom_ids") custom_ids: String?,
        @Query("shop_ids") shop_ids: String? = SpUtils.getString("sp_shop_id")
    ): Flowable<ResponseData<ListData<OrderData>>>


    // 取消订单
    @FormUrlEncoded
    @POST("StoreUserOrder/cancelOrder")
    fun cancelOrder(
        @Field("order_id") order_id: String?
    ): Flowable<ResponseData<Any>>


    // 发货
    @FormUrlEncoded
    @POST("StoreUserOrder/sendProduct")
    fun sendProduct(
        @Field("order_id") order_id: String?
    ): Flowable<ResponseData<Any>>


    // 订单转销售
    @POST("StoreUserOrder/saveOrderAndBuildSell")
    fun saveOrderAndBuildSell(
        @Body body: RequestBody
    ): Flowable<ResponseData<Any>>


    // 订单详情
    @GET("StoreUserOrder/orderDetail")
    fun getOrderDetail(
        @Query("order_id") order_id: String?,
        @Query("remind_id") remind_id: String?
    ): Flowable<ResponseData<OrderDetailResult>>


    // 获取商城退货列表
    @GET("StoreReturnOrder/getReturnOrderList")
    fun getStoreReturnOrderList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?,
        @Query("startDate") start_date: String?,
        @Query("endDate") end_date: String?,
        @Query("order_status") order_status: String?,
        @Query("audit_user_id") audit_user_id: String?
    ): Flowable<ResponseData<ListData<ServiceOrderData>>>


    // 商城退货操作驳回
    @POST("StoreReturnOrder/rejectReturn")
    fun saveReturnOrderReject(
        @Body body: RequestBody
    ): Flowable<ResponseData<Any>>


    // 商城退货操作转销售
    @POST("StoreReturnOrder/saveAndBuildReturnOrder")
    fun saveReturnOrderAndBuildSell(
        @Body body: RequestBody
    ): Flowable<ResponseData<Any>>


    // 商城退货订单详情
    @GET("StoreReturnOrder/orderDetail")
    fun getStoreReturnOrderDetail(
        @Query("returnId") return_id: String?
    ): Flowable<ResponseData<ServiceOrderDetailResult>>

    // 3. 撤销订单
    @FormUrlEncoded
    @POST("StoreUserOrder/deleteOrder")
    fun deleteOrder(
        @Field("order_id") order_id: String?
    ): Flowable<ResponseData<Any>>

    /**
     * 商城代发货员 G_
     * */
    // 获取商城代发货列表
    @GET("storeUserRelayOrder/getUserPushOrderList")
    fun getUserPushRelayOrderList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?,
        @Query("startDate") start_date: String?,
        @Query("endDate") end_date: String?,
        @Query("payStatus") pay_status: String?,
        @Query("order_status") order_status: String?,
        @Query("custom_ids") custom_ids: String?
    ): Flowable<ResponseData<ListData<OrderData>>>


    // 获取商城代发货（自营）列表
    @GET("storeUserRelayOrder/getUserSelfOrderList")
    fun getUserSelfRelayOrderList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?,
        @Query("startDate") start_date: String?,
        @Query("endDate") end_date: String?,
        @Query("payStatus") pay_status: String?,
        @Query("order_status") order_status: String?,
        @Query("custom_ids") custom_ids: String?
    ): Flowable<ResponseData<ListData<OrderData>>>


    // 代发货取消订单
    @FormUrlEncoded
    @POST("StoreUserRelayOrder/cancelOrder")
    fun cancelStoreUserRelayOrder(
        @Field("order_id") order_id: String?
    ): Flowable<ResponseData<Any>>


    // 代发货订单发货
    @POST("StoreUserRelayOrder/saveOrderAndBuildSell")
    fun saveStoreUserRelayOrderAndBuildSell(
        @Body body: RequestBody
    ): Flowable<ResponseData<Any>>


    // 代发货订单发货(代发货)
    @FormUrlEncoded
    @POST("StoreUserRelayOrder/sendProduct")
    fun sendStoreUserRelayOrderProduct(
        @Field("order_id") order_id: String?
    ): Flowable<ResponseData<Any>>


    // 查看代发货订单详情
    @GET("StoreUserRelayOrder/orderDetail")
    fun getStoreUserRelayOrderDetail(
        @Query("order_id") order_id: String?
    ): Flowable<ResponseData<OrderDetailResult>>
    /**
     * 商城代发货员 G_
     * */

    /**
     * 商城代发货退货
     * */
    // 获取商城订单退货列表
    @GET("StoreRelayReturnOrder/getReturnOrderList")
    fun getSolitaireReturnOrderList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?,
        @Query("startDate") start_date: String?,
        @Query("endDate") end_date: String?,
        @Query("order_status") order_status: String?,
        @Query("audit_user_id") audit_user_id: String?
    ): Flowable<ResponseData<ListData<ServiceOrderData>>>


    // 商城审核驳回
    @POST("StoreRelayReturnOrder/rejectReturn")
    fun saveSolitaireReturnOrderReject(
        @Body body: RequestBody
    ): Flowable<ResponseData<Any>>


    // 商城审核转销售
    @POST("StoreRelayReturnOrder/saveAndBuildReturnOrder")
    fun saveSolitaireReturnOrderAndBuildSell(
        @Body body: RequestBody
    ): Flowable<ResponseData<Any>>


    // 查询商城订单退货详情
    @GET("StoreRelayReturnOrder/orderDetail")
    fun getSolitaireReturnOrderDetail(
        @Query("returnId") return_id: String?
    ): Flowable<ResponseData<ServiceOrderDetailResult>>
    /**
     * 商城代发货退货
     * */

    /**
     * 退货产品批次
     * */
    // 获取商城退货产品批次列表
    @GET("storeReturnOrder/getBatchList")
    fun getMallReturnProductBatchList(
        @Query("word") word: String?,
        @Query("product_type") product_type: String?,
        @Query("order_id") order_id: String?,
        @Query("store_product_id") store_product_id: String?
    ): Flowable<ResponseData<ListData<CommonBatchInfo>>>


    // 获取商城退货产品批次列表
    @GET("StoreRelayReturnOrder/getBatchList")
    fun getSolitaireReturnProductBatchList(
        @Query("word") word: String?,
        @Query("product_type") product_type: String?,
        @Query("order_id") order_id: String?,
        @Query("store_product_id") store_product_id: String?
    ): Flowable<ResponseData<ListData<CommonBatchInfo>>>
    /**
     * 退货产品批次
     * */
}
