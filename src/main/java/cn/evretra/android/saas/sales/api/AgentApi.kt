/*
 * Declares Retrofit endpoints for clients, client groups, initial-balance adjustments, stock and
 * adjustment logs, stock adjustments in and out, and client sales orders. Each call returns a cold
 * Flowable of ResponseData, and null @Query or @Field arguments are left out of the request.
 * Kotlin names often differ from wire names, for example keyword is sent as word, dealUserType as
 * dealType and isPayment as is_batch_number or is_settled. Inbound and outbound adjustments use
 * separate paths and body types. getAgentHistoryList defaults shopId to
 * SpUtils.getString("sp_shop_id"), evaluated on each Kotlin call that omits it. Java callers must
 * pass it explicitly.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.AdjustDetail
import cn.evretra.android.saas.sales.entity.AdjustHistoryEntity
import cn.evretra.android.saas.sales.entity.AdjustInBody
import cn.evretra.android.saas.sales.entity.AdjustLog
import cn.evretra.android.saas.sales.entity.AdjustOutBody
import cn.evretra.android.saas.sales.entity.AgentAdjustProduct
import cn.evretra.android.saas.sales.entity.AgentDetail
import cn.evretra.android.saas.sales.entity.AgentHistoryOrder
import cn.evretra.android.saas.sales.entity.AgentInitDate
import cn.evretra.android.saas.sales.entity.AgentItem
import cn.evretra.android.saas.sales.entity.AgentOrderBody
import cn.evretra.android.saas.sales.entity.AgentOrderDetail
import cn.evretra.android.saas.sales.entity.AgentOrderProduct
import cn.evretra.android.saas.sales.entity.AgentProduct
import cn.evretra.android.saas.sales.entity.ClientSetting
import cn.evretra.android.saas.sales.entity.CustomerCategory
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.entity.ReplenishSetting
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.StockLog

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 客户相关接口
 */
interface AgentApi {

    /**
     * 客户列表
     */
    @GET("client/getList")
    fun getAgentList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") keyword: String?,
        @Query("state") state: String?,
        @Query("typeId") type: String?,
        @Query("is_batch_number") isPayment: String?,
    ): Flowable<ResponseData<ListData<AgentItem>>>

    /**
     * 删除客户
     */
    @FormUrlEncoded
    @POST("client/delete")
    fun deleteAgent(
        @Field("ids") ids: String?,
    ): Flowable<ResponseData<Any>>

    /**
     * 新增客户
     */
    @POST("client/save")
    fun saveAgent(
        @Body params: AgentDetail,
    ): Flowable<ResponseData<Any>>

    /**
     * 判断是否开启了客户分组
     */
    @GET("system/isOpenClientSet")
    fun getClientSet(
    ): Flowable<ResponseData<ClientSetting>>

    /**
     * 客户分组列表
     */
    @GET("client/getTypeList")
    fun getTypeList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
    ): Flowable<ResponseData<ListData<CustomerCategory>>>

    /**
     * 是否开启自动补货
     */
    @GET("system/isOpenSet")
    fun getReplenishSet(): Flowable<ResponseData<ReplenishSetting>>

    /**
     * 客户详情（编辑客户）
     */
    @GET("client/edit")
    fun getAgentDetail(
        @Query("client_id") clientId: String?,
    ): Flowable<ResponseData<AgentDetail>>

    /**
     * 期初调整
     */
    @FormUrlEncoded
    @POST("client/changeInitAmount")
    fun adjustAgentInit(
        @Field("client_id") clientId: String?,
        @Field("initAmount") initAmount: String?,
        @Field("tdate") date: String?,
        @Field("remark") note: String?,
    ): Flowable<ResponseData<Any>>

    /**
     * 期初调整记录
     */
    @GET("client/getInitLog")
    fun getAgentInitList(
        @Query("client_id") clientId: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int,
    ): Flowable<ResponseData<ListData<AgentInitDate>>>

    /**
     * 导入客户
     */
    @POST("client/importClient")
    fun importClient(
        @Body requestBody: RequestBody
    ): Flowable<ResponseData<Any>>

    /**
     * 库存变动记录
     */
    @GET("stockLog/getAgentLog")
    fun getAgentLogList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("warehouseId") warehouseId: String?,
        @Query("productId") productId: String?,
        @Query("agentSellId") agentSellId: String?,
        @Query("containerNo") containerNo: String?,
        @Query("typeId") typeId: String?,
        @Query("boardId") boardId: String?,
        @Query("beginDate") beginDate: String?,
        @Query("endDate") endDate: String?,
    ): Flowable<ResponseData<ListData<StockLog>>>

    /**
     * 库存调整变动变动记录
     */
    @GET("stockLog/getAgentAdjustLog")
    fun getAdjustLogList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("warehouseId") warehouseId: String?,
        @Query("productId") productId: String?,
        @Query("agentSellId") agentSellId: String?,
        @Query("containerNo") containerNo: String?,
        @Query("beginDate") beginDate: String?,
        @Query("endDate") endDate: String?,
    ): Flowable<ResponseData<ListData<AdjustLog>>>

    /**
     * 商品列表
     */
    @GET("agentSellAgent/getProductList")
    fun getProductList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("keyword") keyword: String?,
        @Query("warehouseId") warehouseId: String?,
        @Query("isFix") isFixed: String?,
        @Query("shopId") shopId: String?,
    ): Flowable<ResponseData<ListData<AgentProduct>>>

    /**
     * 开单客户门店列表，普通版用此接口
     */
    @GET("owner/usualList")
    fun getOwnerListCommon(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("warehouseId") warehouseId: String?,
        /// 展示的门店是否包含停用的门店列表和全部门店 1：停用 2：全部门店   0：正常门店
        @Query("show_all") showAll: String?,
    ): Flowable<ResponseData<ListData<OwnerInfo>>>

    /**
     * 商家门店列表
     */
    @FormUrlEncoded
    @POST("erp-finance/ownerFinancial/ownerList")
    fun getOwnerList(
        @Field("page") page: Int,
        @Field("limit") limit: Int,
        @Field("keyword") keyword: String?,
        @Field("state") state: String?,
    ): Flowable<ResponseData<ListData<OwnerInfo>>>

    /**
     * The request is a paged GET keyed by start and limit, plus optional filters for warehouse,
     * shop, owner, product, keyword and a beginDate-to-endDate range. Any filter passed as null is
     * omitted, so that criterion is left out of the query. Rows decode as AgentOrderProduct inside
     * ListData. The date strings are forwarded unchanged, so their format is whatever the caller
     * supplies.
     */
    @GET("agentSellAgent/sellProductList")
    fun getSellProductList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("warehouseId") warehouseId: String?,
        @Query("shopId") shopId: String?,
        @Query("ownerId") ownerId: String?,
        @Query("productId") productId: String?,
        @Query("keyword") keyword: String?,
        @Query("beginDate") beginDate: String?,
        @Query("endDate") endDate: String?,
    ): Flowable<ResponseData<ListData<AgentOrderProduct>>>

    /**
     * 增加调整
     */
    @POST("stockOtherIn/save")
    fun adjustIn(
        @Body body: AdjustInBody,
    ): Flowable<ResponseData<AdjustDetail>>

    /**
     * 减少调整
     */
    @POST("erp-stock/stockOther/save")
    fun adjustOut(
        @Body body: AdjustOutBody,
    ): Flowable<ResponseData<String>>

    /**
     * 减少调整
     */
    @POST("erp-stock/stockOther/edit")
    fun editAdjustOut(
        @Body body: AdjustOutBody,
    ): Flowable<ResponseData<String>>

    /**
     * 调整历史（增加和减少合并）
     */
    @GET("stockOtherIn/indexNew")
    fun getAdjustInLog(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("state") state: String?,
        @Query("warehouseId") warehouseId: String?,
        @Query("dealType") dealUserType: String?,
        @Query("dealUserId") dealUserId: String?,
        @Query("containerNo") containerNo: String?,
        @Query("startDate") startDate: String?,
        @Query("endDate") endDate: String?,
        @Query("createUserIds") createUserIds: String?,
        @Query("products") products: String?,
        @Query("word") keyword: String?,
    ): Flowable<ResponseData<ListData<AdjustHistoryEntity>>>

    /**
     * 调整历史（增加和减少合并）
     */
    @POST("erp-stock/stockOther/getList")
    fun getAdjustOutLog(
        @Body body: RequestBody,
    ): Flowable<ResponseData<ListData<AdjustHistoryEntity>>>

    /**
     * 调整详情（增加）
     */
    @GET("stockOtherIn/detail")
    fun getAdjustInDetail(
        /// 调整单号
        @Query("rid") rid: String?,
    ): Flowable<ResponseData<AdjustDetail>>

    /**
     * 调整详情（减少）
     */
    @GET("erp-stock/stockOther/getDetail")
    fun getAdjustOutDetail(
        /// 调整单号
        @Query("otherId") rid: String?,
    ): Flowable<ResponseData<AdjustDetail>>

    /**
     * 撤销调整
     */
    @FormUrlEncoded
    @POST("stockOtherIn/revoke")
    fun revokeAdjustIn(
        @Field("rid") rid: String?,
    ): Flowable<ResponseData<Any>>

    /**
     * 撤销调整
     */
    @FormUrlEncoded
    @POST("erp-stock/stockOther/revoke")
    fun revokeAdjustOut(
        @Field("stockOtherId") rid: String?,
    ): Flowable<ResponseData<Any>>

    /**
     * 商家转仓调整记录
     */
    @GET("agentSellAgent/adjustProductList")
    fun getAdjustProductList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("ownerId") ownerId: String?,
        @Query("productId") productId: String?,
        @Query("warehouseId") warehouseId: String?,
        @Query("beginDate") beginDate: String?,
        @Query("endDate") endDate: String?,
        @Query("keyword") keyword: String?,
        @Query("shopId") shopId: String?,
    ): Flowable<ResponseData<ListData<AgentAdjustProduct>>>

    /**
     * 客户订单列表
     */
    @GET("agentSellAgent/index")
    fun getAgentHistoryList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("state") state: String?,
        @Query("warehouseId") warehouseId: String?,
        @Query("containerNo") containerNo: String?,
        @Query("ownerId") ownerId: String?,
        @Query("orderNo") orderNo: String?,
        @Query("beginDate") beginDate: String?,
        @Query("endDate") endDate: String?,
        @Query("word") keyword: String?,
        @Query("is_settled") isPayment: String?,
        @Query("shopId") shopId: String? = SpUtils.getString("sp_shop_id"),
    ): Flowable<ResponseData<ListData<AgentHistoryOrder>>>

    /**
     * 客户订单详情
     */
    @GET("agentSellAgent/detail")
    fun getAgentOrderDetail(
        @Query("agentSellId") agentSellId: String?,
    ): Flowable<ResponseData<AgentOrderDetail>>

    /**
     * 新建销售
     */
    @POST("agentSellAgent/save")
    fun save(
        @Body body: AgentOrderBody,
    ): Flowable<ResponseData<AgentOrderDetail>>

    /**
     * 修改销售
     */
    @POST("agentSellAgent/modify")
    fun modify(
        @Body body: AgentOrderBody,
    ): Flowable<ResponseData<AgentOrderDetail>>

    /**
     * The form carries only agentSellId, the same key that getAgentOrderDetail sends as a query
     * parameter. A null id is dropped from the form. The payload is typed Any, so only the
     * ResponseData outcome tells the caller whether the revoke took effect.
     */
    @FormUrlEncoded
    @POST("agentSellAgent/revoke")
    fun revokeAgentOrder(
        @Field("agentSellId") agentSellId: String?,
    ): Flowable<ResponseData<Any>>

    /**
     * This uses the same agentSellId form field as revokeAgentOrder but posts to the delete path.
     * It likewise returns an untyped payload.
     */
    @FormUrlEncoded
    @POST("agentSellAgent/delete")
    fun deleteAgentOrder(
        @Field("agentSellId") agentSellId: String?,
    ): Flowable<ResponseData<Any>>
}
