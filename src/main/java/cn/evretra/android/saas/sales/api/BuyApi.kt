/*
 * Declares the Retrofit calls for purchase orders, purchase returns, saved materials and accounts,
 * goods categories, vehicle types and quality-inspection orders, all answered as RxJava Flowable
 * streams of the server's ResponseData wrapper. Retrofit builds the implementation at runtime from
 * the annotations: @Query values go into the URL, @Field values form the body of @FormUrlEncoded
 * posts, and @Body objects are serialized by the configured converter. Nullable query and field
 * arguments let callers drop a filter, because Retrofit leaves out any parameter whose value is
 * null. No state is held here, and each Flowable sends its request only when it is subscribed.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.ArrivalRatingEntity
import cn.evretra.android.saas.sales.entity.BuyOrderDetail
import cn.evretra.android.saas.sales.entity.BuyReturn
import cn.evretra.android.saas.sales.entity.BuyReturnBody
import cn.evretra.android.saas.sales.entity.BuyReturnDetail
import cn.evretra.android.saas.sales.entity.CarType
import cn.evretra.android.saas.sales.entity.CommonAccountSettingEntity
import cn.evretra.android.saas.sales.entity.CommonAccountSettingSetParams
import cn.evretra.android.saas.sales.entity.CommonPlasticBasketListEntity
import cn.evretra.android.saas.sales.entity.CommonPlasticBasketSetParams
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.PurchaseHistoryOrder
import cn.evretra.android.saas.sales.entity.PurchaseOrderBody
import cn.evretra.android.saas.sales.entity.QualityDescriptionEntity
import cn.evretra.android.saas.sales.entity.QualityInspectHistoryEntity
import cn.evretra.android.saas.sales.entity.QualityInspectOrderDetailEntity
import cn.evretra.android.saas.sales.entity.QualityInspectOriginEntity
import cn.evretra.android.saas.sales.entity.QualityInspectionCreateParams
import cn.evretra.android.saas.sales.entity.QualityInspectionDetailEntity
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.ShareOwedOrder
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Relative paths resolve against the client's base URL, so the erp-buy/, erp-stock/, buy/,
 * qualityTesting/ and product-prefixed paths decide where each call goes. The two delete overloads
 * are told apart by argument count: the three-argument form sends a GET to checkBuyProductLog, and
 * the one-argument form sends a form-encoded POST to buy/delete. Paging differs by endpoint:
 * getList and getReturnList take a page number, while getQualityTestingList takes start with
 * limit. getPurchaseRulesBatch yields its payload as a plain String that the caller must parse
 * itself.
 */
interface BuyApi {

    /**
     * 采购单列表
     */
    @GET("erp-buy/buyApp/listBuy")
    fun getList(
        // 页码
        @Query("page") page: Int,
        // 每页行数，默认20
        @Query("limit") limit: Int,
        // 采购单状态
        @Query("state") state: String?,
        // 是否空价单
        @Query("isEmptyPrice") is_empty_price: String?,
        // 是否售罄状态,0:全部，1：未售罄，2：已售罄
        @Query("isFinish") is_finish: String?,
        // 供应商id
        @Query("supplierId") supplier_id: String?,
        // 订单号
        @Query("orderNo") order_no: String?,
        // 采购人id
        @Query("buyUserId") buy_user_id: String?,
        // 仓库id
        @Query("warehouseId") warehouse_id: String?,
        @Query("batchType") is_batch_number: String?,
        @Query("batchNumber") batch_number: String?,
        @Query("beginDate") begin_date: String?,
        @Query("endDate") end_date: String?,
        @Query("shopId") shop_id: String?,
        // 单品Id
        @Query("productId") product_id: String?,
        @Query("keyword") keyword: String?,
        @Query("showProduct") show_product: String?, // 1: 只显示有货品的采购单
    ): Flowable<ResponseData<ListData<PurchaseHistoryOrder>>>

    /**
     * Fetches the saved material list one page at a time. Both arguments are nullable, and passing
     * null leaves page or limit out of the query. Unlike the other list calls, it decodes into
     * CommonPlasticBasketListEntity rather than ListData. It shares the erp-buy/buy/metarial/
     * prefix with setPurchaseMetarial, which saves a selection, and with
     * getPurchaseUserMetarialList, which returns the history as a plain list of PlasticBox.
     */
    @GET("erp-buy/buy/metarial/getBuyUsuallyMetarialList")
    fun getPurchaseMetarialList(@Query("page") page: Int?, @Query("limit") limit: Int?): Flowable<ResponseData<CommonPlasticBasketListEntity>>

    /**
     * 设置小袋材料
     */
    @POST("erp-buy/buy/metarial/saveBuyUsuallyMetarial")
    fun setPurchaseMetarial(@Body commonPlasticBasketSetParams: CommonPlasticBasketSetParams): Flowable<ResponseData<Any?>>

    /**
     * 获取材料历史列表
     */
    @GET("erp-buy/buy/metarial/listBuyUsuallyMetarial")
    fun getPurchaseUserMetarialList(): Flowable<ResponseData<List<PlasticBox>>>

    /**
     * 采购单删除
     */
    @GET("erp-buy/buy/checkBuyProductLog")
    fun delete(
        // 采购单id
        @Query("buyId") buy_id: String?,
        // 单品id,如果是保存类型incoming,则为新增商品id
        @Query("id") product_id: String?,
        // 进货编号
        @Query("boardId") board_id: String?
    ): Flowable<ResponseData<Any?>>

    /**
     * 删除采购单
     */
    @FormUrlEncoded
    @POST("erp-buy/buy/delete")
    fun delete(
        // 采购单id
        @Field("buyId") buy_id: String?
    ): Flowable<ResponseData<Any?>>

    /**
     * 获取采购单详情
     */
    @GET("erp-buy/buy/detail")
    fun detail(
        // 采购单id
        @Query("buyId") buy_id: String?
    ): Flowable<ResponseData<BuyOrderDetail>>

    /**
     * 采购单保存或打单
     */
    @POST("erp-buy/buy/save")
    fun save(@Body body: PurchaseOrderBody): Flowable<ResponseData<BuyOrderDetail>>

    /**
     * 采购单修改
     */
    @POST("erp-buy/buy/modify")
    fun modify(@Body body: PurchaseOrderBody): Flowable<ResponseData<Any?>>

    /**
     * 采购单撤销
     */
    @FormUrlEncoded
    @POST("erp-buy/buy/revoke")
    fun revoke(@Field("buyId") buy_id: String?): Flowable<ResponseData<Any?>>

    /**
     * 更新采购单售罄状态
     * buyId 采购单id
     * isFinish 采购单售罄状态 1:设为已售罄，2：设为未售罄
     */
    @FormUrlEncoded
    @POST("erp-buy/buy/updateFinishState")
    fun sellOut(@Field("buyId") buy_id: String?, @Field("isFinish") is_finish: String?): Flowable<ResponseData<Any?>>

    /**
     * 采购单校验是否可售罄
     */
    @GET("erp-buy/buy/CheckSellOut")
    fun checkSellOut(
        @Query("buyId") buy_id: String?,
        @Query("warehouseId") warehouse_id: String?
    ): Flowable<ResponseData<Any?>>

    /**
     * 采购退货单列表
     */
    @GET("erp-buy/buyReturn/buyApp/listBuyReturn")
    fun getReturnList(
        @Query("page") page: Int,
        @Query("limit") limit: Int, // 每页行数，默认20
        @Query("state") state: String?, //退货状态  -1：未提交 0-待审核 1-通过 2-不通过 3-撤销
        @Query("buyId") buy_id: String?, //采购订单id
        @Query("showProduct") show_product: String?, // 1: 只显示有货品的采购退货单
        @Query("supplierId") supplier_id: String?, //供货商id
        @Query("orderNo") order_no: String?, //退货单号
        @Query("buyUserId") buy_user_id: String?,//采购员id
        @Query("warehouseId") warehouse_id: String?, //仓库id
        @Query("batchType") is_batch_number: String?, //是否为传图单 0-否 1-是
        @Query("batchNumber") batch_number: String?, //是否为传图单，默认0
        @Query("beginDate") begin_date: String?, //起始时间
        @Query("endDate") end_date: String?,//截止时间
        @Query("productId") product_id: String?, //carbon_product表 单品id
        @Query("keyword") keyword: String?, // 关键字
    ): Flowable<ResponseData<ListData<BuyReturn>>>

    /**
     * 采购退货单保存或打单
     */
    @POST("erp-buy/buyReturn/save")
    fun returnSave(@Body buyReturnBody: BuyReturnBody): Flowable<ResponseData<BuyReturnDetail?>>

    /**
     * 采购退货单修改
     */
    @POST("erp-buy/buyReturn/modify")
    fun returnModify(@Body requestBody: RequestBody): Flowable<ResponseData<Any?>>

    /**
     * 获取采购退货单详情
     */
    @GET("erp-buy/buyReturn/detail/{returnId}")
    fun getReturnDetail(@Path("returnId") return_id: String?): Flowable<ResponseData<BuyReturnDetail>>

    /**
     * 采购退货单撤销
     */
    @FormUrlEncoded
    @POST("erp-buy/buyReturn/revoke")
    fun returnRevoke(@Field("returnId") return_id: String?): Flowable<ResponseData<Any?>>

    /**
     * 采购退货单删除
     */
    @FormUrlEncoded
    @POST("erp-buy/buyReturn/delete")
    fun returnDelete(@Field("returnId") return_id: String?): Flowable<ResponseData<Any?>>

    /**
     * 获取生成采购退货单信息
     */
    @GET("erp-buy/buyReturn/add")
    fun getBuyReturnInfo(@Query("buyId") buyId: String?): Flowable<ResponseData<BuyOrderDetail?>>

    /**
     * 获取经常使用的账户
     */
    @GET("erp-buy/buy/account/getBuyUsuallyAccountList")
    fun getUsuallyAccountList(): Flowable<ResponseData<ArrayList<Account>>>

    /**
     * 获取所有单品分类
     */
    @GET("erp-stock/stock/getCatList")
    fun getCategoryAllList(): Flowable<ResponseData<List<GoodsCategory>>>


    /**
     * 获取车型列表
     */
    @GET("erp-buy/getVehicleType")
    fun getCarTypeList(): Flowable<ResponseData<List<CarType>>>

    /**
     * 获取经常使用的账户列表
     */
    @GET("erp-buy/buy/account/getUserBuyUsuallyAccountList")
    fun getPurchaseUsuallyAccountList(): Flowable<ResponseData<List<CommonAccountSettingEntity>>>

    /**
     * 设置经常使用的账户列表
     */
    @POST("erp-buy/buy/account/saveBuyUsuallyAccount")
    fun setPurchaseAccount(@Body accountSettingSetParams: CommonAccountSettingSetParams): Flowable<ResponseData<Any>>

    /**
     * 获取到货评分描述列表
     */
    @GET("buy/buyRulesBatch")
    fun getPurchaseRulesBatch(): Flowable<ResponseData<String>>

    /**
     * 查询起源单，可能是采购单,采购退货单,销售退货单！
     */
    @GET("qualityTesting/getOriginOrder")
    fun getQualityTestingOriginOrder(@Query("order_type") order_type: String?, @Query("order_id") order_id: String?): Flowable<ResponseData<QualityInspectOriginEntity>>


    /**
     * 保存,生成验货单
     */
    @POST("qualityTesting/save")
    fun saveQualityTesting(@Body params: QualityInspectionCreateParams): Flowable<ResponseData<QualityInspectOrderDetailEntity?>>


    /**
     * 验货单列表查询
     */
    @GET("qualityTesting/index")
    fun getQualityTestingList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("state") state: String?,
                              @Query("keyword") keyword: String?, @Query("orderNo") order_no: String?, @Query("origin_order_no") origin_order_no: String?,
                              @Query("supplierId") supplier_id: String?, @Query("ownerId") owner_id: String?, @Query("createUserIds") create_user_ids: String?,
                              @Query("startDate") start_date: String?, @Query("endDate") end_date: String?): Flowable<ResponseData<ListData<QualityInspectHistoryEntity>>>

    /**
     * 验货单详情查询
     */
    @GET("qualityTesting/detail")
    fun getQualityTestingDetail(@Query("quality_testing_id") quality_testing_id: String?, @Query("type") type: String?): Flowable<ResponseData<QualityInspectOrderDetailEntity?>>

    /**
     *  检验标准分类
     */
    @GET("productInspection/getInspectionByTestingCategoryId")
    fun getInspectionByTestingCategoryId(@Query("quality_testing_category_id") quality_testing_category_id: String?, @Query("catId") category_id: String?): Flowable<ResponseData<QualityInspectionDetailEntity>>

    /**
     *  到货评分分类
     */
    @GET("productGrade/getGradeByTestingCategoryId")
    fun getGradeByTestingCategoryId(@Query("quality_testing_category_id") quality_testing_category_id: String?, @Query("catId") cat_id: String?): Flowable<ResponseData<ArrayList<ArrivalRatingEntity>>>

    /**
     *  到货描述分类
     */
    @GET("productQuality/getQualityByTestingCategoryId")
    fun getQualityByTestingCategoryId(@Query("quality_testing_category_id") quality_testing_category_id: String?, @Query("catId") cat_id: String?): Flowable<ResponseData<QualityDescriptionEntity>>

    /**
     *  删除
     */
    @GET("qualityTesting/delete")
    fun deleteQualityTestingOrder(@Query("quality_testing_id") quality_testing_id: String?): Flowable<ResponseData<Any?>>

    /**
     *  撤销
     */
    @GET("qualityTesting/revoke")
    fun revokeQualityTestingOrder(@Query("quality_testing_id") quality_testing_id: String?): Flowable<ResponseData<Any?>>

    /**
     *  分享
     */
    @GET("qualityTesting/shareOrder")
    fun shareQualityTestingOrder(@Query("quality_testing_id") quality_testing_id: String?): Flowable<ResponseData<ShareOwedOrder>>

}
