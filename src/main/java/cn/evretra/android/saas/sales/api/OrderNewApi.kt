/*
 * Declares Retrofit endpoints, each returning an RxJava Flowable of ResponseData, for saving and
 * listing usual owner, receiving-account and packaging-material settings. It also covers reading
 * and saving the default account, creating, checking, reading, editing, deleting and finishing
 * assembly orders and their templates, and looking up entry records by a car keyword. Retrofit
 * builds a request only when the Flowable is subscribed, so each subscription sends one call.
 * Typed bodies and raw RequestBody objects go through the configured converter, @Query values go
 * into the URL, and @FormUrlEncoded methods put @Field values in a form body. Paths without a
 * leading slash resolve against the base URL, so the erp-sell/, erp-stock/ and unprefixed paths
 * all sit under the same base.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AssemblyOrder
import cn.evretra.android.saas.sales.entity.CarNumberEntity
import cn.evretra.android.saas.sales.entity.CommonAccountSettingEntity
import cn.evretra.android.saas.sales.entity.CommonAccountSettingSetParams
import cn.evretra.android.saas.sales.entity.CommonPlasticBasketListEntity
import cn.evretra.android.saas.sales.entity.CommonPlasticBasketSetParams
import cn.evretra.android.saas.sales.entity.CommonPlasticBasketSortParams
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerSettingListEntity
import cn.evretra.android.saas.sales.entity.OwnerSettingSetParams
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.ui.module.assembly.AssmblyOrderModel

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paging is not uniform: getOwnerList sends start while the material lists send page, so callers
 * must pass the value each endpoint expects. getMetarialList and getMetarialList_ call the same
 * path and differ only in the type the response is parsed into. getTemplateList puts page in the
 * form body but limit in the URL. With its defaults it asks for page 1 with a limit of
 * Int.MAX_VALUE (2147483647), which fetches every template in one page. A nullable argument passed
 * as null is left out of the request.
 */
interface OrderNewApi {

    /**
     * 转入商品历史记录
     */
    @GET("owner/usualList")
    fun getOwnerList(@Query("start") start : Int?, @Query("limit") limit : Int?, @Query("keyword") keyword : String?,
                     @Query("warehouseId") warehouseId : String? , @Query("show_all") is_show_all : Int?) : Flowable<ResponseData<OwnerSettingListEntity>>

    /**
     * 商品所有者常用设置
     */
    @POST("owner/setUsual")
    fun setOwner(@Body ownerSettingEntityReq: OwnerSettingSetParams) : Flowable<ResponseData<Any>>

    /**
     * 收款账户常用设置
     */
    @POST("erp-sell/account/saveUsuallyAccount")
    fun setAccount(@Body accountSettingSetParams: CommonAccountSettingSetParams) : Flowable<ResponseData<Any>>

    /**
     * 包材常用设置
     */
    @POST("erp-sell/metarial/setUsual")
    fun setMetarial(@Body commonPlasticBasketSetParams: CommonPlasticBasketSetParams) : Flowable<ResponseData<Any?>>

    /**
     *  包材排序
     */
    @POST("metarial/updateMetarialOrder")
    fun updateMetarialSort(@Body category: CommonPlasticBasketSortParams) : Flowable<ResponseData<Any>>

    /**
     * 收款账户列表
     */
    @GET("erp-sell/account/getUserUsuallyAccountList")
    fun getUserUsuallyAccountList() : Flowable<ResponseData<List<CommonAccountSettingEntity>>>

    /**
     * 获取用户默认账户
     */
    @GET("erp-sell/account/getDefaultAccount")
    fun getDefaultAccount() : Flowable<ResponseData<Account>>

    /**
     * 保存用户默认账户
     */
    @POST("erp-sell/account/saveDefaultAccount")
    fun saveDefaultAccount(@Body jsonObject: RequestBody) : Flowable<ResponseData<Any>>

    /**
     * 包材列表
     */
    @GET("erp-sell/metarial/usualList")
    fun getMetarialList(@Query("page") page : Int?, @Query("limit") limit : Int?, @Query("keyword") keyword : String?, @Query("showAll") isShowAll : Int? ) : Flowable<ResponseData<CommonPlasticBasketListEntity>>

    /**
     * 包材列表
     */
    @GET("erp-sell/metarial/usualList")
    fun getMetarialList_(@Query("page") page : Int?, @Query("limit") limit : Int?, @Query("keyword") keyword : String?, @Query("showAll") isShowAll : Int? ) : Flowable<ResponseData<ListData<PlasticBox>>>

    /**
     * 添加拆卸单
     */
    @POST("erp-stock/assemble/addAssemble")
    fun assemblyOrder(@Body assemblyOrder : AssemblyOrder) : Flowable<ResponseData<String>>

    /**
     * Sends assembleId as a form field, and a null id drops the field entirely. The payload is
     * typed Any, so no structured result is parsed from the reply.
     */
    @FormUrlEncoded
    @POST("erp-stock/assemble/checkSellOutAjax")
    fun checkSellOutAjax(@Field("assembleId") id : String?) : Flowable<ResponseData<Any>>


    /**
     * 订单详情
     */
    @GET("erp-stock/assemble/getDetail")
    fun assemblyOrderDetails(@Query("assembleId") id : String? = null) : Flowable<ResponseData<AssemblyOrder>>

    /**
     * 编辑拆卸单
     */
    @POST("erp-stock/assemble/editAssemble")
    fun editAssemble(@Body assemblyOrder : AssemblyOrder): Flowable<ResponseData<String>>

    /**
     * 删除草稿
     */
    @FormUrlEncoded
    @POST("erp-stock/assemble/delete")
    fun delDraft(@Field("assembleId") id : String? =null): Flowable<ResponseData<Any>>

    /**
     * 标记完成
     */
    @FormUrlEncoded
    @POST("erp-stock/assemble/updateFinishState")
    fun updateAssembleFinishState(@Field("assembleId") assembleId : String?, @Field("isFinish") finishState : Int): Flowable<ResponseData<Any>>


    /** 删除模板*/
    @GET("erp-stock/assemble/deleteAssembleTemplate")
    fun deleteAssembleTemplate(@Query("templateId") templateId: String?): Flowable<ResponseData<Any>>

    /** 模板列表*/
    @FormUrlEncoded
    @POST("erp-stock/assemble/getTemplateList")
    fun getTemplateList(@Field("page") page: Int = 1, @Query("limit") limit: Int = Int.MAX_VALUE): Flowable<ResponseData<ListData<AssmblyOrderModel>>>

    /** 保存模板*/
    @POST("erp-stock/assemble/editAssembleTemplate")
    fun editAssembleTemplate(@Body jsonObject: RequestBody) : Flowable<ResponseData<Any>>

    /**
     * 根据车牌号获取入库单
     */
    @GET("zsy/getEntryInfo")
    fun getEntryInfo(@Query("keywords") car: String?): Flowable<ResponseData<ListData<CarNumberEntity>>>

}
