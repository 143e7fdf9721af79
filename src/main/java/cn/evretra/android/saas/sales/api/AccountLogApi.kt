/*
 * Declares Retrofit endpoints for income and expense records, hang-list entries, owner lists,
 * other-in and other-out entries and container numbers. Retrofit builds the implementation, and
 * each call returns a cold Flowable: nothing is sent until it is subscribed, and the response is
 * decoded into ResponseData around the payload type. Form-encoded methods put their @Field
 * arguments in the form body and drop any argument that is null. @Body methods either send a
 * RequestBody as given or serialize an entity through the converter set on the Retrofit instance.
 * The methods share no state and need no call order.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.AccountLog
import cn.evretra.android.saas.sales.entity.AccountLogAddParams
import cn.evretra.android.saas.sales.entity.AccountLogDetail
import cn.evretra.android.saas.sales.entity.AccountLogListData
import cn.evretra.android.saas.sales.entity.AccountLogSaveBody
import cn.evretra.android.saas.sales.entity.AccountType
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.entity.PaymentListBaseEntity
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.accountlog.ContainerNo

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves them against the base URL. Paths prefixed with
 * erp-finance/ or erp-admin/ and bare accountLog/ or financialLog/ paths therefore fall under
 * different segments of that same base.
 */
interface AccountLogApi {

    /**
     * The GET takes no parameters. The payload is a MutableList, so callers can add or remove
     * entries in place without copying it first.
     */
    @GET("erp-admin/account/index")
    fun getAccountTypeList(): Flowable<ResponseData<MutableList<AccountType>>>

    /**
     * Only the id is sent. A null id is left out of the form altogether. The payload is typed Any,
     * so callers can act only on the ResponseData outcome.
     */
    @FormUrlEncoded
    @POST("erp-finance/accountLog/block")
    fun delete(
        @Field("id") id: String?
    ): Flowable<ResponseData<Any>>

    /**
     * 收支记录列表
     */
    @FormUrlEncoded
    @POST("erp-finance/accountLog/index")
    fun getAccountLogList(
        @Field("page") page: Int,
        @Field("limit") limit: Int,
        @Field("beginDate") beginDate: String?,
        @Field("endDate") endDate: String?,
        @Field("type") type: String?,
        @Field("dealUserType") dealUserType: String?,
        @Field("dealUserId") dealUserId: String?,
        @Field("shopId") shopId: String?,
        @Field("accountId") accountId: String?,
        @Field("createUserId") createUserId: String?,
        @Field("paymentType") paymentType: String?,
        @Field("accountTypeId") accountTypeId: String?,
    ): Flowable<ResponseData<AccountLogListData>>

    /**
     * The Kotlin parameter paymentType goes out under the form name paymentTypeId, while
     * getAccountLogList sends the name paymentType. Any filter passed as null is left out of the
     * request, which drops that filter.
     */
    @FormUrlEncoded
    @POST("erp-finance/accountLog/hangList")
    fun getPaymentList(
        @Field("page") page: Int,
        @Field("limit") limit: Int,
        @Field("beginDate") beginDate: String?,
        @Field("endDate") endDate: String?,
        @Field("paymentTypeId") paymentType: String?,
        @Field("batchNumber") batchNumber: String?,
        @Field("type") type: String?,
        @Field("shopId") shopId: String?
    ): Flowable<ResponseData<PaymentListBaseEntity>>


    /**
     * 作废挂单
     */
    @FormUrlEncoded
    @POST("accountLog/blockHangOrder")
    fun blockHangOrder(
        @Field("id") id: String?,
        @Field("type") type: String?,
    ): Flowable<ResponseData<Any>>

    /**
     * Here page and limit are nullable, so passing null omits paging from the form entirely. In
     * the other list calls these parameters are non-null and always sent.
     */
    @FormUrlEncoded
    @POST("erp-finance/owner/getList")
    fun getOwnerList(
        @Field("page") page: Int?,
        @Field("limit") limit: Int?,
        @Field("keyword") keyword: String?,
        @Field("state") state: String?,
        @Field("advancePaidOwner") advancePaidOwner: String?,
    ): Flowable<ResponseData<ListData<OwnerInfo>>>

    /**
     * The RequestBody is sent exactly as built, so the caller chooses its content and media type.
     * No converter runs on it.
     */
    @POST("erp-finance/accountLog/hangHandle4Pc")
    fun hangHandle(
        @Body requestBody: RequestBody
    ): Flowable<ResponseData<Any>>

    /**
     * The body is serialized by the Retrofit converter. agentAddSave, agentAddOtherSave and one
     * save overload take the same AccountLogAddParams type and differ only in path.
     */
    @POST("erp-finance/accountLog/buyAddMore")
    fun buyAddSave(
        @Body params: AccountLogAddParams,
    ): Flowable<ResponseData<Any>>

    /**
     * The call is a form POST with a single id field. Its path has no erp-finance/ prefix.
     */
    @FormUrlEncoded
    @POST("accountLog/handDelMore")
    fun handDelMore(
        @Field("id") id: String?
    ): Flowable<ResponseData<Any>>

    /**
     * The body is the same AccountLogAddParams type that buyAddSave uses, sent to the
     * accountLog/handAddMore path.
     */
    @POST("accountLog/handAddMore")
    fun agentAddSave(
        @Body body: AccountLogAddParams,
    ): Flowable<ResponseData<Any>>

    /**
     * The body type matches agentAddSave, but the request goes to accountLog/addAgentOtherMore.
     */
    @POST("accountLog/addAgentOtherMore")
    fun agentAddOtherSave(
        @Body body: AccountLogAddParams,
    ): Flowable<ResponseData<Any>>

    /**
     * 获取收支记录详情
     */
    @FormUrlEncoded
    @POST("erp-finance/accountLog/accountSellDetail")
    fun getAccountSellDetail(
        @Field("id") id: String?,
    ): Flowable<ResponseData<AccountLog>>

    /**
     * 收支记录数据补录
     */
    @POST("accountLog/buyAdd")
    fun saveByBuy(
        @Body accountLogSaveBody: AccountLogSaveBody,
    ): Flowable<ResponseData<Any>>

    /**
     * 收支记录数据补录
     */
    @POST("accountLog/handAdd")
    fun saveByOther(
        @Body accountLogSaveBody: AccountLogSaveBody,
    ): Flowable<ResponseData<Any>>

    /**
     * 收支记录数据补录
     */
    @POST("accountLog/agentOtherAdd")
    fun saveByAgentFee(
        @Body accountLogSaveBody: AccountLogSaveBody,
    ): Flowable<ResponseData<Any>>

    /**
     * 添加或编辑收支记录
     */
    @POST("erp-finance/accountLog/save")
    fun save(
        @Body accountLogSaveBody: AccountLogAddParams,
    ): Flowable<ResponseData<Any>>

    /**
     * This overload targets the same path as the save above. Kotlin picks the overload from the
     * argument type, AccountLogSaveBody versus AccountLogAddParams, so the server receives
     * whichever shape that type serializes to.
     */
    @POST("erp-finance/accountLog/save")
    fun save(
        @Body accountLogSaveBody: AccountLogSaveBody
    ): Flowable<ResponseData<Any>>

    /**
     * 删除收款记录
     */
    @FormUrlEncoded
    @POST("financialLog/revokeReceive")
    fun deleteForReceive(
        @Field("receiptId") receiptId: String?
    ): Flowable<ResponseData<Any>>


    /**
     * This call and getAccountLogOutDetail decode into the same AccountLogDetail type. The caller
     * picks the one that matches the record's direction, here otherIn.
     */
    @FormUrlEncoded
    @POST("erp-finance/otherIn/detail")
    fun getAccountLogInDetail(
        @Field("id") id: String?
    ): Flowable<ResponseData<AccountLogDetail>>

    /**
     * This is the otherOut counterpart of getAccountLogInDetail, with the same id field and the
     * same result type.
     */
    @FormUrlEncoded
    @POST("erp-finance/otherOut/detail")
    fun getAccountLogOutDetail(
        @Field("id") id: String?
    ): Flowable<ResponseData<AccountLogDetail>>

    /**
     * This revokes an otherIn record by id, with otherOut handled by revokeAccountLogOut. A null
     * id is omitted from the form.
     */
    @FormUrlEncoded
    @POST("erp-finance/otherIn/revoke")
    fun revokeAccountLogIn(
        @Field("id") id: String?
    ): Flowable<ResponseData<Any>>

    /**
     * This is the otherOut counterpart of revokeAccountLogIn.
     */
    @FormUrlEncoded
    @POST("erp-finance/otherOut/revoke")
    fun revokeAccountLogOut(
        @Field("id") id: String?
    ): Flowable<ResponseData<Any>>

    /**
     * This deletes an otherIn draft by id. Drafts in the other direction go through
     * deleteAccountOutDraft.
     */
    @FormUrlEncoded
    @POST("erp-finance/otherIn/delete")
    fun deleteAccountInDraft(
        @Field("id") id: String?
    ): Flowable<ResponseData<Any>>

    /**
     * This is the otherOut counterpart of deleteAccountInDraft.
     */
    @FormUrlEncoded
    @POST("erp-finance/otherOut/delete")
    fun deleteAccountOutDraft(
        @Field("id") id: String?
    ): Flowable<ResponseData<Any>>

    /**
     * The call is a GET, so arguments become query parameters and null ones are dropped. Paging
     * uses the names start and limit rather than page. The payload is a bare List instead of a
     * ListData wrapper.
     */
    @GET("agentSellAgent/getContainerList")
    fun getContainerList(
        @Query("start") start: Int?,
        @Query("limit") limit: Int?,
        @Query("warehouseId") warehouseId: String?,
        @Query("ownerId") ownerId: String?,
        @Query("shopId") shopId: String?,
        @Query("is_settled") isSettled: String?,
        @Query("keyword") keyword: String?,
    ): Flowable<ResponseData<List<ContainerNo>>>
}
