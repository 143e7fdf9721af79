/*
 * Declares the supplier endpoints for listing, saving, detail, deletion and import, plus supplier
 * payment and the per-supplier ledger under financialLog. Three request encodings are used: query
 * strings for reads, form fields for the ledger query, and bodies for writes. A body is either an
 * object serialized by the configured converter or a raw okhttp RequestBody. Paths with and
 * without the erp-admin prefix resolve against the same base URL.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.SupplierDetail
import cn.evretra.android.saas.sales.entity.SupplierInitLog
import cn.evretra.android.saas.sales.entity.SupplierLogDetailEvent
import cn.evretra.android.saas.sales.entity.SupplierOwed
import cn.evretra.android.saas.sales.entity.SupplierReceiptsBody
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SupplierApi {
    /**
     * 供应商列表
     * @param page Int
     * @param limit Int
     * @param keyword String
     */
    @GET("erp-admin/supplier/getList")
    fun getList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("word") keyword: String?,
        @Query("isShowBlock")isShowBlock:String?,
        @Query("catId") cat_id: String?
    ): Flowable<ResponseData<ListData<Supplier>>>

    /**
     * importSupplier and deleteSupplier take a prebuilt okhttp RequestBody. Retrofit sends it as
     * is without the converter, so the caller chooses the content type and encoding.
     */
    @POST("supplier/importSupplier")
    fun importSupplier(@Body requestBody: RequestBody):Flowable<ResponseData<Any>>

    /**
     * Returns a Supplier rather than Any, so the caller gets the record as the server reports it
     * after saving.
     */
    @POST("erp-admin/supplier/save")
    fun save(@Body customerBody: SupplierDetail?): Flowable<ResponseData<Supplier>>

    /**
     * 供应商期初记账记录
     * @param custom_id String 供应商id
     */
    @GET("erp-admin/supplier/getInitLog")
    fun getInitAmountList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("supplierId") custom_id: String?
    ): Flowable<ResponseData<ListData<SupplierInitLog>>>


    /**
     * 供应商详情
     * @param supplier_id String
     */
    @GET("erp-admin/supplier/detail")
    fun getDetail(@Query("supplierId") supplier_id: String?): Flowable<ResponseData<SupplierDetail>>

    /**
     * 删除供应商
     * @param requestBody RequestBody
     */
    @POST("erp-admin/supplier/delete")
    fun deleteSupplier(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 供应商付款
     */
    @POST("financialLog/supplierPay")
    fun customerReceipts(@Body body:SupplierReceiptsBody): Flowable<ResponseData<Any>>

    /**
     * 获取欠供应商欠款详情
     */
    @GET("financialLog/supplierPayDetail")
    fun getCustomerOwedAmount(@Query("id") id: String?): Flowable<ResponseData<SupplierOwed>>

    /**
     * The ledger query is a form POST with fourteen fields. page and limit are always sent, and
     * each null filter is dropped from the form, so null means no filter on that field. The Kotlin
     * name supplier_id is sent as supplierId.
     */
    @FormUrlEncoded
    @POST("financialLog/supplierDetail")
    fun getCustomDocList(
        @Field("supplierId") supplier_id: String?,
        @Field("page") page: Int,
        @Field("limit") limit: Int,
        @Field("beginDate") beginDate: String?,
        @Field("endDate") endDate: String?,
        @Field("filterPay") filterPay: String?,
        @Field("filterOwed") filterOwed: String?,
        @Field("filterReturn") filterReturn: String?,
        @Field("paymentType") paymentType: String?,
        @Field("orderNo") orderNo: String?,
        @Field("createUserId") createUserId: String?,
        @Field("shopId") shopId: String?,
        @Field("payStateId") payStateId: String?,
        @Field("accountId") accountId: String?
    ): Flowable<ResponseData<SupplierLogDetailEvent>>
}
