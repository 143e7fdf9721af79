/*
 * Declares the supplier finance endpoints: a paged supplier list with owed-amount filters, a
 * per-supplier detail list, the owed total, a share view, and two lookup lists for categories and
 * order types. The list and detail queries are form POSTs, while the rest pass query parameters or
 * nothing.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.OrderType
import cn.evretra.android.saas.sales.entity.OwedAmount
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.ShareOwedOrder
import cn.evretra.android.saas.sales.entity.SupplierCate
import cn.evretra.android.saas.sales.entity.SupplierLogDetailEntity
import cn.evretra.android.saas.sales.entity.SupplierLogEntity
import io.reactivex.Flowable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SupplierLogApi {
    /**
     * The Kotlin parameter start goes out under the form name page, and the other snake_case names
     * go out in camelCase. Null filters are omitted from the form.
     */
    @FormUrlEncoded
    @POST("erp-finance/supplierFinancial/supplierDetail")
    fun getSupplierDetailList(
        @Field("supplierId") supplier_id: String?,
        @Field("page") start: Int,
        @Field("limit") limit: Int,
        @Field("beginDate") begin_date: String?,
        @Field("endDate") end_date: String?,
        @Field("orderNo") order_no: String?,
        @Field("shopId") shop_id: String?,
        @Field("dealTypeId") deal_type_id: String?,
        @Field("filterPay") filter_pay: String?,
        @Field("filterOwed") filter_owed: String?
    ): Flowable<ResponseData<SupplierLogDetailEntity>>

    /**
     * filter_owed is a non-null Int, so it is always sent. min_owed, max_owed and the other string
     * filters drop out when null.
     */
    @FormUrlEncoded
    @POST("erp-finance/supplierFinancial/supplierList")
    fun getSupplierLogList(
        @Field("page") page: Int,
        @Field("limit") limit: Int,
        @Field("keyword") keyword: String?,
        @Field("filterOwed") filter_owed: Int,
        @Field("shopId") shop_id: String?,
        @Field("minOwed") min_owed: String?,
        @Field("maxOwed") max_owed: String?,
        @Field("catId") cat_id: String?
    ): Flowable<ResponseData<SupplierLogEntity>>

    /**
     * Both values travel in the URL query, not a body; Retrofit sends this POST with an empty
     * body.
     */
    @POST("erp-finance/supplier/getOwed")
    fun getOwed(
        @Query("supplierId") supplier_id: String?,
        @Query("shopId") shop_id: String?
    ): Flowable<ResponseData<OwedAmount>>

    /**
     * The wire names differ from the Kotlin names: customId is sent as supplierId and beginDate as
     * startDate. ids is a single string, so several ids have to be combined into one value before
     * the call.
     */
    @GET("financialLog/shareSupplierDetail")
    fun getShareSupplierDetail(
        @Query("supplierId") customId: String?,
        @Query("startDate") beginDate: String?,
        @Query("endDate") endDate: String?,
        @Query("shopId") shopId: String?,
        @Query("ids") ids: String?
    ): Flowable<ResponseData<ShareOwedOrder>>

    /**
     * Takes no arguments, and the result is a bare List rather than ListData.
     */
    @POST("erp-finance/supplierCate/getTypeList")
    fun getSupplierCategoryList(
    ): Flowable<ResponseData<List<SupplierCate>>>

    @POST("erp-finance/supplier/orderTypeList")
    fun getTypeList(
    ): Flowable<ResponseData<List<OrderType>>>
}
