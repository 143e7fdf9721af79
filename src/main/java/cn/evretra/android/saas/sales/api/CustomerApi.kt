/*
 * Declares the Retrofit endpoints for customers: lists and search, detail, save and delete,
 * categories, phone changes, car numbers, revoking receipt and credit-sale records, credit data
 * and the initial-amount log. Paths carry different prefixes (erp-admin/, erp-sell/, erp-finance/
 * or bare custom/) and each is resolved against the base URL of the Retrofit instance that creates
 * this interface. Arguments travel as query parameters, form fields, a converted entity body, or a
 * raw okhttp RequestBody that the caller builds with its own content type.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.Customer2
import cn.evretra.android.saas.sales.entity.CustomerCategory
import cn.evretra.android.saas.sales.entity.CustomerCreditEntity
import cn.evretra.android.saas.sales.entity.CustomerDetail
import cn.evretra.android.saas.sales.entity.InitAmountRecord
import cn.evretra.android.saas.sales.entity.LicensePlate
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.SendMsgData
import cn.evretra.android.saas.sales.entity.recharges.CertAddressBean

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paging keys differ: list, list2, getUsualList, getCategoryList and both getList overloads send
 * the number as page, while getInitAmountList sends it as offset. list and list2 call the same
 * path but send needSan or shopId respectively, and they parse elements as Customer or Customer2.
 */
interface CustomerApi {

    /*获取客户列表*/
    @GET("erp-admin/custom/getList")
    fun list(@Query("page") start: Int, @Query("limit") limit: Int,
             @Query("areaId") areaId: String?, @Query("typeId") typeId: String?,
             @Query("isShowBlock") isShowBlock: String?, @Query("word") word: String?,
             @Query("needSan") needSan: String?):
            Flowable<ResponseData<ListData<Customer>>>


    /*获取客户列表2*/
    @GET("erp-admin/custom/getList")
    fun list2(@Query("page") start: Int, @Query("limit") limit: Int,
              @Query("areaId") areaId: String?, @Query("typeId") typeId: String?,
              @Query("isShowBlock") isShowBlock: String?, @Query("shopId") shopId: String?,
              @Query("word") word: String?):
            Flowable<ResponseData<ListData<Customer2>>>


    /*获取可见性客户列表*/
    @FormUrlEncoded
    @POST("erp-admin/custom/usualList")
    fun getUsualList(@Field("page") start: Int, @Field("limit") limit: Int,
                     @Field("showAll") showAll: String?, @Field("keyword") keyword: String?):
            Flowable<ResponseData<ListData<Customer>>>

    /**
     * Both ids go out as single form strings, and a null one is left out of the form.
     */
    @FormUrlEncoded
    @POST("erp-admin/custom/setCustomSave")
    fun setCustomSave(@Field("customIds") customIds: String?, @Field("userIds") userIds: String?): Flowable<ResponseData<Any?>>


    /**
     * The caller-built RequestBody is sent as is, bypassing the converter, and the reply is parsed
     * as SendMsgData.
     */
    @POST("custom/changeCustomPhoneCheck")
    fun changeCustomPhoneCheck(@Body requestBody: RequestBody): Flowable<ResponseData<SendMsgData>>

    /*获取客户分类列表*/
    @GET("erp-sell/customType/getAllList")
    fun getCategoryList(@Query("page") page: Int, @Query("limit") limit: Int):
            Flowable<ResponseData<ListData<CustomerCategory>>>

    /**
     * Takes a raw RequestBody like deleteCategory, while category listing goes to
     * erp-sell/customType/getAllList instead of erp-admin.
     */
    @POST("erp-admin/customType/save")
    fun saveCategory(@Body requestBody: RequestBody):
            Flowable<ResponseData<Any?>>

    /**
     * Returns no typed payload, so callers can only inspect the ResponseData envelope.
     */
    @POST("erp-admin/customType/delete")
    fun deleteCategory(@Body requestBody: RequestBody): Flowable<ResponseData<Any?>>

    /**
     * Posts the phone together with code, key and redirect_url as form fields, leaving out any
     * that are null, and parses the reply as CertAddressBean.
     */
    @FormUrlEncoded
    @POST("custom/changeCustomPhone")
    fun changeCustomPhone(@Field("customId") customId: String?,@Field("phone") phone: String?,
                          @Field("code") code: String?,@Field("key") key: String?,@Field("redirect_url") redirect_url: String?):
            Flowable<ResponseData<CertAddressBean>>


    /**
     * The import payload is a raw RequestBody, so its format is set entirely by the caller.
     */
    @POST("custom/importCustom")
    fun importCustomer(@Body requestBody: RequestBody): Flowable<ResponseData<Any?>>

    /*获取客户信息*/
    @GET("erp-admin/custom/detail")
    fun getDetail(@Query("customId") customId: String?): Flowable<ResponseData<CustomerDetail>>

    /*新增客户*/
    @POST("erp-admin/custom/save")
    fun save(@Body customerBody: CustomerDetail?): Flowable<ResponseData<Customer>>

    /*删除客户*/
    @FormUrlEncoded
    @POST("erp-admin/custom/appDelete")
    fun delete(@Field("id") id: String?): Flowable<ResponseData<Any?>>

    /*撤回收款记录*/
    @FormUrlEncoded
    @POST("erp-finance/receipt/revoke")
    fun revokeReceipts(@Field("receiptId") receiptId: String?): Flowable<ResponseData<Any?>>

    /*撤回赊销记录*/
    @FormUrlEncoded
    @POST("erp-finance/borrow/revoke")
    fun revokeBorrow(@Field("id") money_borrow_id: String?): Flowable<ResponseData<Any?>>

    /**
     * When a Kotlin caller omits shopId, it defaults to SpUtils.getString("sp_shop_id"), evaluated
     * at each such call. Passing null explicitly drops shopId from the query instead.
     */
    @GET("erp-sell/sell/getCustomCreditData")
    fun getCustomCreditData(@Query("customId") customId: String?, @Query("shopId") shopId: String? = SpUtils.getString("sp_shop_id"))
            : Flowable<ResponseData<CustomerCreditEntity>>

    /*【结算】根据客户名称模糊搜索客户列表*/
    @GET("custom/getCustomListByName")
    fun getCustomListByName(@Query("name") name: String?): Flowable<ResponseData<ListData<Customer>>>

    /*【结算】获取结算客户列表*/
    @GET("erp-finance/custom/getList")
    fun getList(@Query("page") page: Int, @Query("limit") limit: Int,
                @Query("keyword") keyword: String?, @Query("shopId") shopId: String?):
            Flowable<ResponseData<ListData<Customer>>>

    /*【结算】获取结算客户列表*/
    @GET("erp-finance/custom/getList")
    fun getList(@Query("page") page: Int, @Query("limit") limit: Int,
                @Query("typeId") typeId: String?, @Query("keyword") keyword: String?,
                @Query("shopId") shopId: String?):
            Flowable<ResponseData<ListData<Customer>>>

    /**
     * As with the other RequestBody calls, the body is sent unconverted and the reply carries no
     * typed data.
     */
    @POST("erp-admin/custom/setUsual")
    fun setUsualCustom(@Body requestBody: RequestBody): Flowable<ResponseData<Any?>>

    /*新增车牌号*/
    @FormUrlEncoded
    @POST("erp-admin/custom/addCarNumber")
    fun addCarNumber(@Field("customId") customId: String?, @Field("carNumber") carNumber: String?): Flowable<ResponseData<Any?>>

    /*获取车牌号*/
    @GET("erp-admin/custom/getCarNumber")
    fun getCarNumber(@Query("customId") customId: String?): Flowable<ResponseData<LicensePlate>>

    /*删除车牌号*/
    @FormUrlEncoded
    @POST("erp-admin/custom/removeCarNumber")
    fun removeCarNumber(@Field("customId") customId: String?, @Field("carNumber") carNumber: String?)
            : Flowable<ResponseData<Any?>>

    /**
     * The first argument is named page but is sent under the query key offset, unlike the page key
     * used by the other lists here.
     */
    @GET("erp-admin/custom/getInitLog")
    fun getInitAmountList(@Query("offset") page: Int, @Query("limit") limit: Int,@Query("customId") customId: String?):
            Flowable<ResponseData<ListData<InitAmountRecord>>>
}
