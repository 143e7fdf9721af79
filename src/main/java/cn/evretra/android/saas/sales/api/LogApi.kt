/*
 * Declares the Retrofit endpoints for three areas: settling sales payments with agents and
 * dealers, the customer-arrears account records under erp-finance, and other payables and
 * receivables. Retrofit generates the implementation, and each method returns an RxJava Flowable
 * of ResponseData, so no request is sent until the Flowable is subscribed. GET methods send their
 * filters as query parameters, and most erp-finance methods send form fields. Retrofit drops any
 * query parameter or form field whose value is null, so the server never sees a filter that is
 * passed as null. Paging differs between methods: some lists send start and limit, while
 * getAgentSettledList and the owner-financial lists send page and limit.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.ClientSellBatchEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OtherPayableDetailEntity
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettleOtherListEntity
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledCheckBody
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledCheckOrderEntity
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledCheckResultEntity
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledEntity
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledOrderListEntity
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledPaymentTypeEntity
import cn.evretra.android.saas.sales.entity.log.AgentSettledDetailEntity
import cn.evretra.android.saas.sales.entity.log.AgentSettledListEntity
import cn.evretra.android.saas.sales.entity.log.AgentSettledProductDetailsEntity
import cn.evretra.android.saas.sales.entity.log.AgentSettledProductEntity
import cn.evretra.android.saas.sales.entity.log.AgentSettledRecordEntity
import cn.evretra.android.saas.sales.entity.log.AgentSettledSetBody
import cn.evretra.android.saas.sales.entity.log.AgentSettledSetPriceBody
import cn.evretra.android.saas.sales.entity.log.AgentSettledSetReusltEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogDetailAmountEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogHomeAmountEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogPayDetailEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogPaySaveBody

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 *
 * 货款清账相关接口
 *
 * */
interface LogApi {

    // 获取销售订单清账列清单
    @GET("convert/getBatchList")
    fun getConvertBatchList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("type") type: String?,
        @Query("word") word: String?
    ): Flowable<ResponseData<ListData<ClientSellBatchEntity>>>

    // 获取货款清账代理商清账记录列表
    @GET("agentSellAgent/getAgentSellData")
    fun getAgentSettledList(
        @Query("page") start: Int,
        @Query("limit") limit: Int,
        @Query("startDate") start_date: String?,
        @Query("endDate") end_date: String?,
        @Query("batchs") batchs: String?,
        @Query("owner_ids") owner_ids: String?,
        @Query("word") word: String?,
        @Query("shopId") shop_id: String?
    ): Flowable<ResponseData<ListData<AgentSettledListEntity>>>

    // 获取代理商清账清账记录详情
    @GET("agentSellAgent/settledDetail")
    fun getAgentSettledDetail(
        @Query("agentSellId") agent_sell_id: String?,
        @Query("settleId") settle_id: String?,
        @Query("type") type: String?,
        @Query("startDate") start_date: String?,
        @Query("endDate") end_date: String?,
        @Query("is_show_sell_detail") is_show_sell_detail: String?
    ): Flowable<ResponseData<AgentSettledDetailEntity>>

    // 获取货款清账代理商选择记录列表
    @GET("agentSellAgent/getChooseProductList")
    fun getChooseProductList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("agentSellId") agent_sell_id: String?,
        @Query("word") word: String?
    ): Flowable<ResponseData<ListData<AgentSettledProductEntity>>>

    // 获取货款清账产品详情
    @GET("agentSellAgent/getSellDetailDataNew")
    fun getAgentSettledProductDetail(
        @Query("agentSellId") agent_sell_id: String?,
        @Query("word") word: String?,
        @Query("productId") product_id: String?,
        @Query("boardId") board_id: String?,
        @Query("startDate") start_date: String?,
        @Query("endDate") end_date: String?,
        @Query("type") type: String?,
        @Query("is_show_customer") is_show_customer: String?,
        @Query("settleId") settle_id: String?,
        @Query("is_settle") is_settle: String?
    ): Flowable<ResponseData<AgentSettledProductDetailsEntity>>

    // 获取货款清账清账记录
    @GET("agentSellAgent/getSettledData")
    fun getAgentSettledRecord(
        @Query("agentSellId") agent_sell_id: String?
    ): Flowable<ResponseData<List<AgentSettledRecordEntity>>>

    // 获取代理商结款数据
    @GET("agentSellAgent/getAgentUnsettleDataByDefined")
    fun getAgentUnsettleDataByDefined(
        @Query("agentSellId") agent_sell_id: String?,
        @Query("startDate") start_date: String?,
        @Query("endDate") end_date: String?,
        @Query("product_ids") product_ids: String?
    ): Flowable<ResponseData<ListData<AgentCustomSettledEntity>>>

    // 获取待清账经销商待清账订单列表
    @GET("agentSellAgent/chooseSettleOrder")
    fun getSettleConvertOrderList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("agentSellId") agent_sell_id: String?,
        @Query("productId") product_id: String?,
        @Query("boardId") board_id: String?,
        @Query("convert_batchs") convert_batchs: String?,
        @Query("convert_order_no") convert_order_no: String?,
        @Query("type") type: String?
    ): Flowable<ResponseData<ListData<AgentCustomSettledOrderListEntity>>>

    /**
     * Calls the same chooseSettleOrder endpoint as getSettleConvertOrderList and
     * getSettleSaleOrderList, but filters by client_ids, client_batchs and client_order_no. The
     * server can tell these three lists apart only by type and by which filters arrive. Null
     * filters are left out of the query string: passing only client_ids and type, with every other
     * nullable argument null, sends just start, limit, client_ids and type.
     */
    @GET("agentSellAgent/chooseSettleOrder")
    fun getSettleClientOrderList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("agentSellId") agent_sell_id: String?,
        @Query("productId") product_id: String?,
        @Query("boardId") board_id: String?,
        @Query("client_ids") client_ids: String?,
        @Query("client_batchs") client_batchs: String?,
        @Query("client_order_no") client_order_no: String?,
        @Query("type") type: String?
    ): Flowable<ResponseData<ListData<AgentCustomSettledOrderListEntity>>>

    // 获取待清账订单列表
    @GET("agentSellAgent/chooseSettleOrder")
    fun getSettleSaleOrderList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("agentSellId") agent_sell_id: String?,
        @Query("productId") product_id: String?,
        @Query("boardId") board_id: String?,
        @Query("custom_ids") custom_ids: String?,
        @Query("shopId") shop_id: String?,
        @Query("productLevelName") product_level_name: String?,
        @Query("sell_order_no") sell_order_no: String?,
        @Query("type") type: String?
    ): Flowable<ResponseData<ListData<AgentCustomSettledOrderListEntity>>>

    // 自费清账自清查询
    @POST("agentSellAgent/selfSettleCheck")
    fun setAgentCustomSettledCheck(
        @Body body: AgentCustomSettledCheckBody?
    ): Flowable<ResponseData<AgentCustomSettledCheckResultEntity?>>

    // 6. 检测订单是否已经代理商清账或者经销商清账
    @GET("agentSellAgent/checkAgentHaveClientOrConvert")
    fun checkAgentHaveClientOrConvert(
        @Query("agentSellId") agent_sell_id: String?,
        @Query("productId") product_id: String?,
        @Query("boardId") board_id: String?
    ): Flowable<ResponseData<AgentCustomSettledCheckOrderEntity>>

    // 设置代理商清账
    @POST("agentSellAgent/saveSettled")
    fun setAgentSettled(
        @Body body: AgentSettledSetBody?
    ): Flowable<ResponseData<AgentSettledSetReusltEntity?>>

    // 修改经销商清账待清账商品金额
    @POST("agentSellAgent/setClientSettleAmount")
    fun setClientSettleAmount(
        @Body body: AgentSettledSetPriceBody?
    ): Flowable<ResponseData<Any?>>

    // 保存经销商订单清账数据
    @POST("agentSellAgent/saveConvertSettle")
    fun setConversionSettleAmount(
        @Body body: AgentSettledSetPriceBody?
    ): Flowable<ResponseData<Any?>>

    // 获取未清账金额的清账流水
    @GET("agentSellAgent/getUnsettleOtherList")
    fun getUnsettleOtherList(
        @Query("agentSellId") agent_sell_id: String?,
        @Query("startDate") start_date: String?,
        @Query("endDate") end_date: String?,
        @Query("paymentType") payment_type: String?
    ): Flowable<ResponseData<AgentCustomSettleOtherListEntity>>

    // 代理商撤销清账
    @FormUrlEncoded
    @POST("agentSellAgent/revokeSettled")
    fun revokeAgentSettledOrder(
        @Field("id") id: String?
    ): Flowable<ResponseData<Any?>>

    // 获取付款类型列表
    @GET("agentSellAgent/choosePaymentType")
    fun getUnsettlePaymentType(
        @Query("agentSellId") agent_sell_id: String?
    ): Flowable<ResponseData<ListData<AgentCustomSettledPaymentTypeEntity>>>

    /**
     * 账款记录 start
     * */
    // 获取客户欠款首页列表
    @FormUrlEncoded
    @POST("erp-finance/ownerFinancial/ownerList")
    fun getOwnerFinancialList(
        @Field("page") page: Int,
        @Field("limit") limit: Int,
        @Field("state") state: String?,
        @Field("keyword") keyword: String?,
        @Field("totalAmountOwed") owed_amount: String?,
        @Field("typeId") type_id: String?,
        @Field("filterOwed") filter_owed: String?,
        @Field("minOwed") min_owed: String?,
        @Field("maxOwed") max_owed: String?
    ): Flowable<ResponseData<OwnerLogHomeAmountEntity>>

    // 获取客户欠款首页--客户流水明细
    @FormUrlEncoded
    @POST("erp-finance/ownerFinancial/ownerDetail")
    fun getOwnerFinancialDetail(
        @Field("page") page: Int,
        @Field("limit") limit: Int,
        @Field("ownerId") owner_id: String?,
        @Field("beginDate") begin_date: String?,
        @Field("endDate") end_date: String?,
        @Field("orderNo") order_no: String?,
        @Field("filterOwed") filter_owed: String?,
        @Field("shopId") shop_id: String?
    ): Flowable<ResponseData<OwnerLogDetailAmountEntity>>

    // 获取客户欠款首页--客户流水明细--检索条件：款项类型
    @FormUrlEncoded
    @POST("erp-finance/ownerFinancial/ownerDetail")
    fun getOwnerFinancialDetailNew(
        @Field("page") page: Int,
        @Field("limit") limit: Int,
        @Field("ownerId") owner_id: String?,
        @Field("beginDate") begin_date: String?,
        @Field("endDate") end_date: String?,
        @Field("type") type: String?,
        @Field("dealTypeId") deal_type_id: String?,
        @Field("orderNo") order_no: String?,
        @Field("filterOwed") filter_owed: String?,
        @Field("shopId") shop_id: String?
    ): Flowable<ResponseData<OwnerLogDetailAmountEntity>>

    // 获取首页客户详情
    @FormUrlEncoded
    @POST("erp-finance/payOrder/detail")
    fun getPayOrderDetail(
        @Field("payOrderId") id: String?
    ): Flowable<ResponseData<OwnerLogPayDetailEntity>>

    // 11. 首页撤销清账
    @FormUrlEncoded
    @POST("erp-finance/payOrder/revoke")
    fun revokePayOrder(
        @Field("payOrderId") id: String?
    ): Flowable<ResponseData<Any?>>

    // 12. 首页保存清账
    @POST("erp-finance/payOrder/add")
    fun savePayOrder(
        @Body body: OwnerLogPaySaveBody
    ): Flowable<ResponseData<Any?>>
    /**
     * 账款记录 end
     * */

    /**
     * 其他应付/其他应收 start
     * */
    // 获取其他应收详情
    @FormUrlEncoded
    @POST("erp-finance/otherReceivable/detail")
    fun getOtherReceivable(
        @Field("otherReceivableId") other_receivable_id: String?
    ): Flowable<ResponseData<OtherPayableDetailEntity>>

    // 撤销其他应收
    @FormUrlEncoded
    @POST("erp-finance/otherReceivable/revoke")
    fun revokeOtherReceivable(
        @Field("otherReceivableId") other_receivable_id: String?
    ): Flowable<ResponseData<Any?>>

    // 获取其他应付详情
    @FormUrlEncoded
    @POST("erp-finance/otherPayment/detail")
    fun getOtherPaymentDetail(
        @Field("otherPaymentId") other_payment_id: String?
    ): Flowable<ResponseData<OtherPayableDetailEntity>>

    // 撤销其他应付
    @FormUrlEncoded
    @POST("erp-finance/otherPayment/revoke")
    fun revokeOtherPayment(
        @Field("otherPaymentId") other_payment_id: String?
    ): Flowable<ResponseData<Any?>>
    /**
     * 其他应付/其他应收 end
     * */
}
