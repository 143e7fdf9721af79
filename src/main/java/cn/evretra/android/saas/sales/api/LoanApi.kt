/*
 * Declares the borrow endpoints under erp-finance/borrow as a Retrofit interface; each call
 * becomes one request whose decoded ResponseData arrives through a Flowable. The list call takes
 * its filters as form fields that drop out when null. The create call sends a whole body object,
 * and the detail and revoke calls each send one id.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.LoanDetailEntity
import cn.evretra.android.saas.sales.entity.LoanListDataEntity
import cn.evretra.android.saas.sales.entity.LoanSaveBody
import cn.evretra.android.saas.sales.entity.ResponseData

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

interface LoanApi {
    /**
     * Amount bounds are Strings, so the caller formats the numbers. The snake_case Kotlin names
     * map to camelCase fields; for example, start_amount becomes startAmount.
     */
    @FormUrlEncoded
    @POST("erp-finance/borrow/getList")
    fun list(@Field("page") page: Int,
             @Field("limit") limit: Int,
             @Field("shopId") shop_id: String?,
             @Field("state") state: String?,
             @Field("orderNo") order_no: String?,
             @Field("dealUserType") deal_user_type: String?,
             @Field("startDate") start_date: String?,
             @Field("endDate") end_date: String?,
             @Field("startAmount") start_amount: String?,
             @Field("endAmount") end_amount: String?,
             @Field("borrowUserId") borrow_user_id: String?,
             @Field("accountId") account_id: String?): Flowable<ResponseData<LoanListDataEntity>>

    /**
     * The body must be non-null for Retrofit to build the request; the reply data is a String.
     */
    @POST("erp-finance/borrow/add")
    fun save(@Body body: LoanSaveBody?): Flowable<ResponseData<String>>

    /**
     * The id travels as a query value on a body-less POST.
     */
    @POST("erp-finance/borrow/detail")
    fun getLoanDetail(@Query("borrowId") borrow_id: String?): Flowable<ResponseData<LoanDetailEntity>>

    /**
     * The borrow_id argument is sent under the form field id.
     */
    @FormUrlEncoded
    @POST("erp-finance/borrow/revoke")
    fun loanRevoke(@Field("id") borrow_id: String?): Flowable<ResponseData<Any>>
}
