/*
 * Declares Retrofit endpoints for client returns, each returning a cold Flowable of ResponseData.
 * The endpoints cover paged history, submitting a return, looking up container sales for an owner
 * and product, and paged owner and product pickers. Every argument is a @Query except the return
 * body, so null filters are simply left out of the request.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.AgentProduct
import cn.evretra.android.saas.sales.entity.AgentSellAdjustBody
import cn.evretra.android.saas.sales.entity.AgentSellAdjustData
import cn.evretra.android.saas.sales.entity.AgentSellAdjustHistory
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.entity.ResponseData

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 客户退货相关接口
 */
interface AgentSellAdjustApi {

    /**
     * 历史记录
     */
    @GET("agentSellAgent/adjustIndex")
    fun getAgentSellHistoryList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("ownerId") ownerId: String?,
        @Query("productId") productId: String?,
        @Query("beginDate") beginDate: String?,
        @Query("endDate") endDate: String?,
        @Query("orderNo") orderNo: String?,
    ): Flowable<ResponseData<ListData<AgentSellAdjustHistory>>>

    /**
     * 客户退货
     */
    @POST("agentSellAgent/adjustContainer")
    fun agentSellAdjust(
        @Body body: AgentSellAdjustBody,
    ): Flowable<ResponseData<AgentSellAdjustHistory>>

    /**
     * The call has no paging parameters. It decodes a single AgentSellAdjustData object rather
     * than a ListData page, and each of the four filters is dropped from the query when null.
     */
    @GET("agentSellAgent/getContainerSell")
    fun getAgentSellList(
        @Query("ownerId") ownerId: String?,
        @Query("productId") productId: String?,
        @Query("warehouseId") warehouseId: String?,
        @Query("shopId") shopId: String?,
    ): Flowable<ResponseData<AgentSellAdjustData>>

    /**
     * 调整的商家列表
     */
    @GET("agentSellAgent/getAdjustOwnerList")
    fun getOwnerList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("keyword") keyword: String?,
        @Query("shopId") shopId: String?,
    ): Flowable<ResponseData<ListData<OwnerInfo>>>

    /**
     * 商品列表
     */
    @GET("agentSellAgent/getAdjustProductList")
    fun getProductList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("keyword") keyword: String?,
        @Query("warehouseId") warehouseId: String?,
        @Query("isFix") isFixed: String?,
        @Query("ownerId") ownerId: String?,
        @Query("shopId") shopId: String?,
    ): Flowable<ResponseData<ListData<AgentProduct>>>
}
