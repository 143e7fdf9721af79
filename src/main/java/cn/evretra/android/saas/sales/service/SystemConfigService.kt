/*
 * Exposes the sales app's settings, printing, shop, advertising and home-screen server calls as
 * RxJava Flowables for screens to subscribe to. Every method runs the same pipeline: it gets a
 * Retrofit instance for SaasSalesApp.BASE_URL from HttpUtils, creates a SystemConfigApi
 * implementation, calls the matching endpoint, then moves subscription onto the IO scheduler and
 * delivery onto the Android main thread. The object keeps no state of its own. The only outside
 * state it reads is the stored shop id in updateShopSet, and saveBuyPrintSet is the only method
 * that builds its request body itself. Most settings come as get/save pairs that the caller moves
 * data between.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.SystemConfigApi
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
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * Declared as an object with no fields, so its methods are called on SystemConfigService directly
 * and carry nothing from one call to the next.
 */
object SystemConfigService {

    /**
     * 获取销售设置
     */
    fun getSalesSettings(): Flowable<ResponseData<SalesSettings>> {
        // Retrofit.create returns a new SystemConfigApi proxy on every call, so nothing is cached
        // here. The API call only builds the Flowable. Once someone subscribes, subscribeOn runs
        // that subscription on an IO thread, and observeOn hands the ResponseData, or any request
        // error through onError, to the main thread, so a subscriber may touch views in its
        // callbacks.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .getSalesSettings()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 更新销售设置
     */
    fun updateSalesSettings(
        salesSettings: SalesSettings
    ): Flowable<ResponseData<Any>> {
        // Sends the whole SalesSettings object as given. The reply is typed Any, so the caller
        // gets no typed data back beyond the ResponseData wrapper itself.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .updateSalesSettings(salesSettings)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取系统设置
     */
    fun getSystemSettings(): Flowable<ResponseData<SystemConfig>> {
        // Same pipeline as getSalesSettings. The result is a SystemConfig rather than a settings
        // entity, and nothing is sent with the request.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .getSystemSettings()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取日结单打印设置
     *
     * @return 日结单打印设置
     */
    fun getDaySummaryPrintSettings(): Flowable<ResponseData<DailyReportPrintSettingsEntity>> {
        // Read side of saveDaySummaryPrintSettings. Both use DailyReportPrintSettingsEntity, so a
        // screen can edit the fetched object and pass that same object back to be saved.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .getDaySummaryPrintSettings()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * @param settingsEntity 日结单设置
     * @return 保存
     */
    fun saveDaySummaryPrintSettings(settingsEntity: DailyReportPrintSettingsEntity): Flowable<ResponseData<Any>> {
        // The entity is forwarded unchanged. Failures reach the subscriber's onError on the main
        // thread.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .saveDaySummaryPrintSettings(settingsEntity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 调拨单打印设置
     */
    fun getAllotPrintSettings(): Flowable<ResponseData<AllotPrintSettingEntity>> {
        // Read side of saveAllotPrintSettings, which takes the same AllotPrintSettingEntity type
        // back.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .getAllotPrintSettings()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * @param settingsEntity 调拨单设置
     * @return 保存
     */
    fun saveAllotPrintSettings(settingsEntity: AllotPrintSettingEntity): Flowable<ResponseData<Any>> {
        // Same pipeline; the entity is passed through unchanged.
        return  HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .saveAllotPrintSettings(settingsEntity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * @param is_print 1开单打印 2.从列表进入打印 4.扫码枪扫码打印 5 统计分析查看打印
     * @return 销售单打印设置
     */
    fun getSellPrintSet(is_print:String,sell_id:String? = null): Flowable<ResponseData<SaleOrderPrintSettingAllEntity>> {
        // sell_id defaults to null, so callers may omit it. Both arguments go to the API
        // unchanged, and how a null is sent is decided by SystemConfigApi's parameter declaration.
        return  HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .getSellPrintSet(is_print,sell_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * @param params 销售单设置
     * @return 保存
     */
    fun saveSellPrintSet(params: SaleOrderPrintSettingAllParams?): Flowable<ResponseData<Any>> {
        // SaleOrderPrintSettingAllParams is a separate type from the
        // SaleOrderPrintSettingAllEntity that getSellPrintSet returns. A null params is accepted
        // here and forwarded as is.
        return  HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .saveSellPrintSet(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 采购单设置查询
     */
    fun getPurchaseSettings(): Flowable<ResponseData<PurchaseSettingsEntity>> {
        // Read side of updatePurchaseSettings; both use PurchaseSettingsEntity.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .getPurchaseSettings()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 采购单设置修改
     *
     * @param settingsEntity              采购单设置
     */
    fun updatePurchaseSettings(settingsEntity: PurchaseSettingsEntity?): Flowable<ResponseData<PurchaseSettingsEntity>> {
        // Unlike every other save or update method in this object, the reply is typed with
        // PurchaseSettingsEntity, so the subscriber receives settings data in the response. A null
        // entity is forwarded as is.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .updatePurchaseSettings(settingsEntity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * 销售单打印预览
     */
    fun sellPrintPreview(): Flowable<ResponseData<SaleOrderPreviewEntity>> {
        // Takes no arguments, so no unsaved print-setting edits from the screen travel with this
        // request.
        return  HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .sellPrintPreview()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取店铺设置详情
     * 查询当前登录账号绑定的店铺id
     */
    fun getShopSet(): Flowable<ResponseData<ShopSetEntity>> {
        // Takes no shop id, and unlike updateShopSet it does not read the stored one, so this side
        // sends none with the request.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .getShopSet()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 店铺详情修改
     */
    fun updateShopSet(shopSet: ShopSetEntity): Flowable<ResponseData<Any>> {
        // Overwrites whatever shopId the caller set with the value stored under "sp_shop_id",
        // mutating the object that was passed in. This runs when the Flowable is built, not when
        // it is subscribed. A Flowable built before the stored id changes therefore still carries
        // the old id.
        shopSet.shopId = SpUtils.getString("sp_shop_id")
        // The same shopSet instance goes to the API, so the shopId just assigned is part of what
        // gets sent.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .updateShopSet(shopSet)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 统计分析设置查询
     */
    fun getStatisticsSettings(): Flowable<ResponseData<StatisticsSettingEntity>> {
        // Read side of saveStatisticsSettings; both use StatisticsSettingEntity.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .getStatisticsSettings()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 统计分析设置保存
     */
    fun saveStatisticsSettings(settingsEntity: StatisticsSettingEntity): Flowable<ResponseData<Any>> {
        // The entity is forwarded unchanged, and the reply is typed Any.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .saveStatisticsSettings(settingsEntity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     *是否开启数据统计功能
     */
    fun isOpenStatisticsSet(): Flowable<ResponseData<StatisticsSetEntity>> {
        // Returns StatisticsSetEntity, a different type from the StatisticsSettingEntity used by
        // getStatisticsSettings and saveStatisticsSettings. It takes no input.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .isOpenStatisticsSet()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取代理商结算方式查询
     */
    fun getAgentSettleSet(): Flowable<ResponseData<AgentSettleSettingsEntity>> {
        // Read side of saveAgentSettleSet, which sends the same AgentSettleSettingsEntity type
        // back.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .getAgentSettleSet()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 保存代理商结算方式
     */
    fun saveAgentSettleSet(settingsEntity: AgentSettleSettingsEntity?): Flowable<ResponseData<Any>> {
        // Accepts a null entity and forwards it unchanged.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .saveAgentSettleSet(settingsEntity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 采购单打印设置
     */
    fun getBuyPrintSet(): Flowable<ResponseData<BuyPrintSetting>> {
        // Returns BuyPrintSetting, but saveBuyPrintSet does not send that type back; it takes two
        // strings instead.
        return  HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .getBuyPrintSet()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 保存采购单打印设置
     */
    fun saveBuyPrintSet(set_column: String,is_open: String): Flowable<ResponseData<Any>> {

        // Builds the JSON by hand instead of passing an entity, so the keys sent are exactly
        // setColumn and isOpen. Both values are put as strings. For example, set_column "2" and
        // is_open "1" give {"setColumn":"2","isOpen":"1"}, with quoted values rather than numbers.
        val `object` = JSONObject()
        `object`.put("setColumn", set_column)
        // Both parameters are non-null Strings, so neither key is dropped; org.json's put removes
        // a key when its value is null.
        `object`.put("isOpen", is_open)

        // The explicit utf-8 charset makes OkHttp encode the JSON string as UTF-8, so non-ASCII
        // values keep their characters. This media type string is well formed, so MediaType.parse
        // does not return null here.
        val body =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), `object`.toString())
        // The prepared RequestBody is handed to the API as is, unlike the other save methods,
        // which pass entity objects.
        return  HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .saveBuyPrintSet(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取商店配置
     */
    fun getStoreConfig(): Flowable<ResponseData<StoreConfigEntity>> {
        // Same pipeline with no arguments. StoreConfigEntity is a separate type from the
        // ShopSetEntity returned by getShopSet.
        return  HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .getStoreConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取销售单模板列表
     *
     */
    fun getSellTemplateList(): Flowable<ResponseData<SalesTemplateSettingEntity>> {
        // Pairs with saveSellTemplate, which sends only a template id rather than a template
        // entity.
        return  HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .getSellTemplateList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     *
     * 保存销售单模板设置
     *
     */
    fun saveSellTemplate(template_id: String?): Flowable<ResponseData<Any>> {
        // A null template_id is accepted and forwarded unchanged.
        return  HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .saveSellTemplate(template_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 销售计价单位管理
     *
     * @return 商品计算价格列表
     */
    fun getComputePriceUnitList(): Flowable<ResponseData<ListData<SalesPriceUnitManagementEntity>>> {
        // The list is wrapped twice, ListData inside ResponseData, so subscribers unwrap both
        // layers to reach the SalesPriceUnitManagementEntity items.
        return  HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .getComputePriceUnitList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 新增商品计算价格
     * @param unit_name 商品计算价格名称
     * @return 保存
     */
    fun addComputePriceUnit(unit_name:String?): Flowable<ResponseData<Any>> {
        // Sends only the name. The reply is typed Any, so any id the server returns for the new
        // unit is not typed for the caller.
        return  HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .addComputePriceUnit(unit_name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 修改商品计算价格
     *
     * @param unit_id 商品计算服务id
     * @param unit_name 商品计算服务名称
     * @return 修改
     */
    fun updateComputePriceUnit(unit_id:String?, unit_name:String?): Flowable<ResponseData<Any>> {
        // Both arguments are forwarded as given; nothing here checks for a null unit_id or
        // unit_name.
        return  HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .updateComputePriceUnit(unit_id, unit_name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 删除商品计算价格
     *
     * @param unit_id 商品计算服务id
     * @return 删除
     */
    fun deleteComputePriceUnit(unit_id: String?): Flowable<ResponseData<Any>> {
        // Only the id is sent. A null unit_id is forwarded without a check.
        return  HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .deleteComputePriceUnit(unit_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 质检设置获取
     *
     * @return 质检单设置显示
     */
    fun getQualityTestingSet(): Flowable<ResponseData<QualityInspectSetEntity>> {
        // Read only: this object offers no matching save call for QualityInspectSetEntity.
        return  HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .getQualityTestingSet()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 广告页
     *
     * @param place 1：登录页 2：启动页 3：首页
     */
    fun getAdByPlace(place:String): Flowable<ResponseData<AdManageEntity>> {
        // place is forwarded as a string code, using the same codes as recordAdClickNum's place
        // parameter.
        return  HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .getAdByPlace(place)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 销售单打印设置
     *
     * @param params 销售单设置
     *
     */
    fun saveSellPrintSetItem(params: SaleOrderPrintSetItemParams?): Flowable<ResponseData<Any>> {
        // Takes SaleOrderPrintSetItemParams rather than the SaleOrderPrintSettingAllParams of
        // saveSellPrintSet. A null params is forwarded unchanged.
        return  HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .saveSellPrintSetItem(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取角色关联门店信息
     */
    fun getRoleShopList(): Flowable<ResponseData<RoleShopEntity>> {
        // Same pipeline with no arguments; the result is typed RoleShopEntity.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .getRoleShopList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 切换门店
     *
     * @param shop_id 门店id
     */
    fun changeShop(shop_id: String?): Flowable<ResponseData<UserInfo>> {
        // Replies with UserInfo rather than Any. This method does not write the new shop id to
        // SpUtils, so updateShopSet keeps reading the old "sp_shop_id" until something else stores
        // the new one.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .changeShop(shop_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 广告点击
     *
     * @param adv_id 广告id
     * @param place  1：登录页，2：启动页，3：首页
     */
    fun recordAdClickNum( adv_id:String?, place:String?): Flowable<ResponseData<Any>> {
        // Both values are nullable and forwarded unchanged. Building the Flowable alone does not
        // run the request, so the click is only sent once someone subscribes.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .recordAdClickNum(adv_id, place)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取首页数据示例
     */
    fun counterHome(): Flowable<ResponseData<HomeEntity>> {
        // Same pipeline with no arguments; the result is typed HomeEntity.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .counterHome()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取所有应用
     */
    fun counterIndex(): Flowable<ResponseData<AllAppEntity>> {
        // Same pipeline; the result is typed AllAppEntity, distinct from the SaveCommonAppParams
        // that saveCounterApp sends.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .counterIndex()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }
    
    /**
     * 保存我的应用
     */
    fun saveCounterApp(params: SaveCommonAppParams): Flowable<ResponseData<Any>> {
        // Requires non-null SaveCommonAppParams, unlike the nullable parameters several other save
        // methods here accept.
        return  HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SystemConfigApi::class.java)
            .saveCounterApp(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
