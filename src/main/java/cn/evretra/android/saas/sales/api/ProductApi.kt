/*
 * Declares the product management endpoints as Retrofit calls that return RxJava Flowables of
 * ResponseData. Reads cover the paged product list, one product's detail, unit options, category
 * children and keyword-matched categories. Writes either pass a typed entity for the converter to
 * serialize, or a raw OkHttp RequestBody that the caller builds in full. The calls are independent
 * and keep no shared state.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.LeiMu
import cn.evretra.android.saas.sales.entity.LeimuSearch
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ProductAddParams
import cn.evretra.android.saas.sales.entity.ProductCategory
import cn.evretra.android.saas.sales.entity.ProductDetail
import cn.evretra.android.saas.sales.entity.ProductManager
import cn.evretra.android.saas.sales.entity.ProductMultiUnitEntity
import cn.evretra.android.saas.sales.entity.ResponseData
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every path starts with erp-admin/ and resolves against the Retrofit base URL. delete, editState,
 * getCategoryList and addCategory take a RequestBody, so the caller sets both the content type and
 * the exact payload.
 */
interface ProductApi {

    /**
     * Pages by page and limit and returns a ListData of ProductManager rows. Any null filter among
     * catId, orderBy, orderType and word is dropped from the query, which leaves that filter
     * unset.
     */
    @GET("erp-admin/product/getList")
    fun list(
    @Query("page") page: Int,
    @Query("limit") limit: Int,
    @Query("catId") cat_id: String?,
    @Query("orderBy") order_by: String?,
    @Query("orderType") order_type: String?,
    @Query("word") word: String?
): Flowable<ResponseData<ListData<ProductManager>>>

    /**
     * Looks up one product by the productId key. A null id sends no key at all.
     */
    @GET("erp-admin/product/detail")
    fun productDetail(
        @Query("productId") product_id: String?
    ): Flowable<ResponseData<ProductDetail>>



    /**
     * Sends ProductAddParams as the request body. The configured converter serializes it, and the
     * reply carries no typed data.
     */
    @POST("erp-admin/product/appsave")
    fun saveProduct(
        @Body params: ProductAddParams
    ): Flowable<ResponseData<Any>>

    /**
     *  查询商品多单位接口
     **/
    @GET("erp-admin/product/getUnitList")
    fun getProductUnitList(): Flowable<ResponseData<List<ProductMultiUnitEntity>>>

    /**
     *  根据类目查询子类目
     *  @param parentId : 上级类目id
     **/
    @GET("erp-admin/product/Category")
    fun getLeiMuList(
        @Query("parentId") parentId: String?,
        @Query("keyword") keyword: String?
    ): Flowable<ResponseData<List<LeiMu>>>

    /**
     *  商品删除
     **/
    @POST("erp-admin/product/delete")
    fun deleteProduct(
        @Body requestBody: RequestBody
    ): Flowable<ResponseData<Any>>

    /**
     *  商品上下架
     **/
    @POST("erp-admin/product/editState")
    fun editState(
        @Body requestBody: RequestBody
    ): Flowable<ResponseData<Any>>

    /**
     *  根据关键词查询所属类目
     **/
    @GET("erp-admin/product/queryCategoryByKeyword")
    fun queryCategoryByKeyword(
        @Query("keyword") keyword: String?
    ): Flowable<ResponseData<List<LeimuSearch>>>


    /**
     *  系列列表
     **/
    @POST("erp-admin/sellerCats/getList")
    fun getCategoryList(
        @Body requestBody: RequestBody
    ): Flowable<ResponseData<ListData<ProductCategory>>>



    /**
     *  系列添加
     **/
    @POST("erp-admin/sellerCats/save")
    fun addCategory(
        @Body requestBody: RequestBody
    ): Flowable<ResponseData<Any>>


}
