/*
 * Declares the Retrofit endpoints for storeRelay records, store products and their categories, and
 * order reminders. Each method maps to one path relative to the base URL and returns a Flowable of
 * ResponseData. Filters are nullable query or form values, and Retrofit drops any that are null,
 * so a caller passes null to leave a filter out. The paged list calls take start and limit as
 * non-null Ints, so those two are always sent.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.MallOrderNotifyEntity
import cn.evretra.android.saas.sales.entity.MallProductDetailEntity
import cn.evretra.android.saas.sales.entity.MallProductManageEntity
import cn.evretra.android.saas.sales.entity.OrderRemindStatusEntity
import cn.evretra.android.saas.sales.entity.ProductCategory
import cn.evretra.android.saas.sales.entity.ProductCategoryAddParams
import cn.evretra.android.saas.sales.entity.ProductSaveParams
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.SolitaireDetailEntity
import cn.evretra.android.saas.sales.entity.SolitaireGoodDetailEntity
import cn.evretra.android.saas.sales.entity.SolitaireManagerEntity
import cn.evretra.android.saas.sales.entity.SolitaireProgramEntity
import cn.evretra.android.saas.sales.entity.SolitaireSaveParams
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds the implementation from these annotations. Calling a method only builds the
 * Flowable, and the request is made when it is subscribed.
 */
interface StoreApi {

    @GET("storeRelay/getStoreCompanyInfo")
    fun getStoreCompanyInfo(): Flowable<ResponseData<SolitaireProgramEntity>>

    /**
     * shop_id defaults to SpUtils.getString("sp_shop_id"). Kotlin evaluates that default at the
     * call site on every call that omits the argument, so each request uses the value stored at
     * that moment. Passing null explicitly sends no shopId at all. Only the annotation names reach
     * the server, so start_date goes out as startDate and end_date as endDate.
     */
    @GET("storeRelay/getList")
    fun getStoreRelayList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("status") status: String?,
        @Query("title") title: String?,
        @Query("startDate") start_date: String?,
        @Query("endDate") end_date: String?,
        @Query("shopId") shop_id: String? = SpUtils.getString("sp_shop_id")
    ): Flowable<ResponseData<ListData<SolitaireManagerEntity>>>

    @GET("storeRelay/getRelayData")
    fun getRelayData(
        @Query("relay_id") relay_id: String?
    ): Flowable<ResponseData<SolitaireManagerEntity>>

    /**
     * This is a form-encoded POST, so status and relay_id travel in the body as key=value pairs. A
     * null value is left out of the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("storeRelay/changeStatus")
    fun changeStatus(
        @Field("status") status: String?,
        @Field("relay_id") relay_id: String?
    ): Flowable<ResponseData<Any>>

    /**
     * Any of the four identifiers left null is omitted from the URL, so the server receives only
     * the ones supplied.
     */
    @GET("storeProduct/getProductDetail")
    fun getStoreProductDetail(
        @Query("productId") product_id: String?,
        @Query("store_product_id") store_product_id: String?,
        @Query("ownerId") owner_id: String?,
        @Query("product_type") product_type: String?
    ): Flowable<ResponseData<MallProductDetailEntity>>

    @POST("storeRelay/save")
    fun saveStoreRelay(
        @Body params: SolitaireSaveParams?
    ): Flowable<ResponseData<Any>>

    @GET("StoreOrderRemind/getOrderRemindLog")
    fun getOrderRemindLog(
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Flowable<ResponseData<ListData<MallOrderNotifyEntity>>>

    /**
     * This POST has no parameters and no body; only the returned ResponseData carries information.
     */
    @POST("StoreOrderRemind/getOrderRemindNum")
    fun getOrderRemindNum(
    ): Flowable<ResponseData<OrderRemindStatusEntity>>

    /**
     * The Kotlin parameter is_fixed is sent as isFix. Each of the seven string filters drops out
     * of the query when null, while start and limit are always present.
     */
    @GET("storeProduct/getList")
    fun getStoreProductList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("word") word: String?,
        @Query("product_cats") product_cats: String?,
        @Query("market_attribute") market_attribute: String?,
        @Query("state") state: String?,
        @Query("isFix") is_fixed: String?,
        @Query("is_in_store") is_in_store: String?,
        @Query("is_only_show_empty") is_only_show_empty: String?
    ): Flowable<ResponseData<ListData<MallProductManageEntity>>>

    @GET("storeProductCat/getList")
    fun getCategoryList(
        @Query("state") state: String?,
        @Query("word") word: String?
    ): Flowable<ResponseData<ListData<ProductCategory>>>

    /**
     * Posts relay_id and id as form fields to deleteRelayProduct; each is omitted if null.
     */
    @FormUrlEncoded
    @POST("storeRelay/deleteRelayProduct")
    fun deleteRelayProduct(
        @Field("relay_id") relay_id: String?,
        @Field("id") id: String?,
    ): Flowable<ResponseData<Any>>

    @POST("storeProduct/saveProductCat")
    fun saveProductCat(
        @Body params: ProductCategoryAddParams
    ): Flowable<ResponseData<Any>>

    /**
     * downProduct, upProduct and saveProductCat all take the same ProductCategoryAddParams body
     * type, so one params class carries all three requests.
     */
    @POST("storeProduct/downProduct")
    fun saveProductDown(
        @Body params: ProductCategoryAddParams
    ): Flowable<ResponseData<Any>>

    @POST("storeProduct/upProduct")
    fun saveProductUp(
        @Body params: ProductCategoryAddParams
    ): Flowable<ResponseData<Any>>

    @POST("storeProduct/save")
    fun saveProduct(
        @Body params: ProductSaveParams
    ): Flowable<ResponseData<Any>>

    /**
     * The payload is a plain List rather than ListData, so this call returns no paging wrapper.
     */
    @GET("storeRelay/getRelayProductOrderDetail")
    fun getRelayProductOrderDetail(
        @Query("relay_id") relay_id: String?
    ): Flowable<ResponseData<List<SolitaireGoodDetailEntity>>>

    @GET("storeRelay/getRelayDetail")
    fun getRelayDetail(
        @Query("relay_id") relay_id: String?
    ): Flowable<ResponseData<SolitaireDetailEntity>>
}
