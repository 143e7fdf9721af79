/*
 * Declares the endpoints for account and shop settings. These cover shop switching; system, shop,
 * sales and purchase settings; price units and sales templates; and print settings for sales,
 * purchase, allotment and daily summaries. They also cover statistics and agent settlement
 * settings, ads, home and launcher data, store config and quality inspection settings. Several
 * settings come as get/save pairs that share one entity type, so a screen can load an entity, edit
 * it and post the same object back. Reads use GET or bodyless POST, writes post a serialized body,
 * and the price-unit and template calls use form fields.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.AdManageEntity
import cn.evretra.android.saas.sales.entity.AgentSettleSettingsEntity
import cn.evretra.android.saas.sales.entity.AllAppEntity
import cn.evretra.android.saas.sales.entity.AllotPrintSettingEntity
import cn.evretra.android.saas.sales.entity.BuyPrintSetting
import cn.evretra.android.saas.sales.entity.DailyReportPrintSettingsEntity
import cn.evretra.android.saas.sales.entity.HomeEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.PurchaseSettingsEntity
import cn.evretra.android.saas.sales.entity.QualityInspectSetEntity
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.RoleShopEntity
import cn.evretra.android.saas.sales.entity.SaleOrderPreviewEntity
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSetItemParams
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllParams
import cn.evretra.android.saas.sales.entity.SalesPriceUnitManagementEntity
import cn.evretra.android.saas.sales.entity.SalesSettings
import cn.evretra.android.saas.sales.entity.SalesTemplateSettingEntity
import cn.evretra.android.saas.sales.entity.SaveCommonAppParams
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.entity.StatisticsSetEntity
import cn.evretra.android.saas.sales.entity.StatisticsSettingEntity
import cn.evretra.android.saas.sales.entity.StoreConfigEntity
import cn.evretra.android.saas.sales.entity.SystemConfig
import cn.evretra.android.saas.sales.entity.UserInfo
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SystemConfigApi {

    /**
     * Sends shop_id as a form field and returns a UserInfo rather than an empty result.
     */
    @FormUrlEncoded
    @POST("erp-admin/shop/changeShop")
    fun changeShop(@Field("shopId") shop_id: String?): Flowable<ResponseData<UserInfo>>

    /**
     * 获取系统设置
     */
    @POST("erp-admin/system/add")
    fun getSystemSettings(): Flowable<ResponseData<SystemConfig>>

    /**
     * As in StoreApi.getStoreRelayList, shopId defaults to SpUtils.getString("sp_shop_id"),
     * evaluated on each call that omits it. The value is sent as a query parameter on a POST with
     * no body.
     */
    @POST("erp-admin/system/getShopSet")
    fun getShopSet(
        @Query("shopId") shopId: String? = SpUtils.getString("sp_shop_id")
    ): Flowable<ResponseData<ShopSetEntity>>

    /**
     * Posts the same ShopSetEntity type that getShopSet returns. It uses the erp-sell prefix while
     * the read uses erp-admin.
     */
    @POST("erp-sell/system/updateShopSet")
    fun updateShopSet(
        @Body shopSet: ShopSetEntity
    ): Flowable<ResponseData<Any>>

    /**
     * 获取销售设置
     */
    @GET("erp-admin/system/getHandSystemSet")
    fun getSalesSettings(): Flowable<ResponseData<SalesSettings>>

    /**
     * 更新
     */
    @POST("erp-admin/system/updateHandSystemSet")
    fun updateSalesSettings(@Body salesSettings: SalesSettings): Flowable<ResponseData<Any>>

    /**
     * 获取门店（仓库信息）
     */
    @POST("erp-admin/shop/getRoleShopList")
    fun getRoleShopList(): Flowable<ResponseData<RoleShopEntity>>


    // 采购单打印设置
    @GET("erp-buy/buy/getBuyPrintSet")
    fun getBuyPrintSet(): Flowable<ResponseData<BuyPrintSetting>>

    /**
     * getBuyPrintSet returns a typed BuyPrintSetting, but this save takes a raw RequestBody, so
     * the caller builds the payload and its content type.
     */
    @POST("erp-buy/buy/setBuyPrintSet")
    fun saveBuyPrintSet(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 进货设置
     */
    @GET("erp-buy/buy/system/getBuySystemSet")
    fun getPurchaseSettings(): Flowable<ResponseData<PurchaseSettingsEntity>>

    /**
     * Returns a PurchaseSettingsEntity, the same type it is sent.
     */
    @POST("erp-buy/buy/system/updateBuySystemSet")
    fun updatePurchaseSettings(@Body salesSettings: PurchaseSettingsEntity?): Flowable<ResponseData<PurchaseSettingsEntity>>

    /**
     * 计价单位
     */
    @GET("system/getComputePriceUnitList")
    fun getComputePriceUnitList(): Flowable<ResponseData<ListData<SalesPriceUnitManagementEntity>>>

    /**
     * The add, delete and update price-unit calls are form posts keyed by unitName and unitId, and
     * a null value is omitted from the form.
     */
    @FormUrlEncoded
    @POST("system/addComputePriceUnit")
    fun addComputePriceUnit(@Field("unitName") unit_name: String?): Flowable<ResponseData<Any>>

    @FormUrlEncoded
    @POST("system/deleteComputePriceUnit")
    fun deleteComputePriceUnit(@Field("unitId") unit_id: String?): Flowable<ResponseData<Any>>

    /**
     * Sends together the two fields that the add and delete calls send one at a time.
     */
    @FormUrlEncoded
    @POST("system/updateComputePriceUnit")
    fun updateComputePriceUnit(
        @Field("unitId") unit_id: String?,
        @Field("unitName") unit_name: String?
    ): Flowable<ResponseData<Any>>

    @GET("system/getSellTemplateList")
    fun getSellTemplateList(): Flowable<ResponseData<SalesTemplateSettingEntity>>

    /**
     * Posts only the chosen templateId; the selectable templates come from getSellTemplateList.
     */
    @FormUrlEncoded
    @POST("system/saveSellTemplate")
    fun saveSellTemplate(@Field("templateId") template_id: String?): Flowable<ResponseData<Any>>

    // 获取销售单预览打印字段
    @GET("printSet/sellPrintPreview")
    fun sellPrintPreview(): Flowable<ResponseData<SaleOrderPreviewEntity>>

    // 获取销售单打印设置
    @GET("erp-admin/printSet/getSellPrintSet")
    fun getSellPrintSet(
        @Query("isPrint") is_print: String?,
        @Query("sellId") sell_id: String? = null
    ): Flowable<ResponseData<SaleOrderPrintSettingAllEntity>>

    // 保存销售单打印设置
    @POST("erp-admin/printSet/saveSellPrintSet")
    fun saveSellPrintSet(@Body params: SaleOrderPrintSettingAllParams?): Flowable<ResponseData<Any>>

    /**
     * Posts a single SaleOrderPrintSetItemParams, while saveSellPrintSet posts the whole
     * SaleOrderPrintSettingAllParams. This path has no erp-admin prefix.
     */
    @POST("printSet/saveSellPrintSetItem")
    fun saveSellPrintSetItem(@Body params: SaleOrderPrintSetItemParams?): Flowable<ResponseData<Any>>

    /**
     * 保存统计设置
     */
    @POST("system/statisticsSet")
    fun saveStatisticsSettings(@Body statisticsSettingEntity: StatisticsSettingEntity): Flowable<ResponseData<Any>>

    /**
     * 统计设置
     */
    @POST("system/getStatisticsSet")
    fun getStatisticsSettings(): Flowable<ResponseData<StatisticsSettingEntity>>

    /**
     * 统计设置
     */
    @POST("system/isOpenStatisticsSet")
    fun isOpenStatisticsSet(): Flowable<ResponseData<StatisticsSetEntity>>

    /**
     * 获取平台代销结算配置
     */
    @POST("system/getAgentSettleSet")
    fun getAgentSettleSet(): Flowable<ResponseData<AgentSettleSettingsEntity>>

    /**
     * 保存平台代销结算配置
     */
    @POST("system/saveAgentSettleSet")
    fun saveAgentSettleSet(@Body salesSettings: AgentSettleSettingsEntity?): Flowable<ResponseData<Any>>

    //获取广告
    @GET("advertisement/getAdByPlace")
    fun getAdByPlace(@Query("place") place: String?): Flowable<ResponseData<AdManageEntity>>

    //统计点击
    @GET("advertisement/recordAdClickNum")
    fun recordAdClickNum(
        @Query("adv_id") adv_id: String?,
        @Query("place") place: String?
    ): Flowable<ResponseData<Any>>

    /**
     * Takes no parameters and returns a StoreConfigEntity.
     */
    @GET("app/getStoreConfig")
    fun getStoreConfig(
    ): Flowable<ResponseData<StoreConfigEntity>>

    @GET("erp-admin/app/counterHome")
    fun counterHome(): Flowable<ResponseData<HomeEntity>>

    @GET("erp-admin/app/counterIndex")
    fun counterIndex(): Flowable<ResponseData<AllAppEntity>>

    /**
     * counterIndex returns AllAppEntity, but this save takes SaveCommonAppParams, so the saved
     * payload is a different type from what was loaded.
     */
    @POST("erp-admin/app/saveCounterApp")
    fun saveCounterApp(@Body params: SaveCommonAppParams): Flowable<ResponseData<Any>>

    // 保存调拨打印设置
    @POST("erp-admin/PrinterSet/saveStockAllotPrintSet")
    fun saveAllotPrintSettings(@Body allotPrintSettingsEntity: AllotPrintSettingEntity): Flowable<ResponseData<Any>>

    // 获取调拨打印设置
    @GET("erp-admin/PrinterSet/getStockAllotPrintSet")
    fun getAllotPrintSettings(): Flowable<ResponseData<AllotPrintSettingEntity>>

    // 保存销售额汇总打印设置
    @POST("erp-admin/PrinterSet/saveDaySummaryPrintSet")
    fun saveDaySummaryPrintSettings(@Body dailyReportPrintSettingsEntity: DailyReportPrintSettingsEntity): Flowable<ResponseData<Any>>

    // 获取销售额汇总打印设置
    @GET("erp-admin/PrinterSet/getDaySummaryPrintSet")
    fun getDaySummaryPrintSettings(): Flowable<ResponseData<DailyReportPrintSettingsEntity>>

    /**
     * 获取质检设置
     */
    @GET("qualityTesting/getQualityTestingSet")
    fun getQualityTestingSet(): Flowable<ResponseData<QualityInspectSetEntity>>
}
