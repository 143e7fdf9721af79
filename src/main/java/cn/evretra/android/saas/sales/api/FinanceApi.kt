/*
 * Declares the finance-side HTTP endpoints as a Retrofit service interface. Retrofit builds a
 * proxy from it, and each call turns its arguments into one request whose decoded ResponseData
 * envelope comes back through a Flowable. Arguments reach the server in three ways: as URL query
 * pairs (@Query), as form fields in a url-encoded POST body (@Field under @FormUrlEncoded), or as
 * a whole object written as the body (@Body). Retrofit leaves out any @Query or @Field whose value
 * is null, so the many nullable String and Int? arguments act as optional filters. The interface
 * holds no state, so calls need no set order.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.AccountsType
import cn.evretra.android.saas.sales.entity.AdvancePaymentDetailEntity
import cn.evretra.android.saas.sales.entity.AdvancePaymentListEntity
import cn.evretra.android.saas.sales.entity.AdvancePaymentParams
import cn.evretra.android.saas.sales.entity.BorrowDetailBean
import cn.evretra.android.saas.sales.entity.CollectionCountEntity
import cn.evretra.android.saas.sales.entity.CustomAccountBody
import cn.evretra.android.saas.sales.entity.CustomAccountData
import cn.evretra.android.saas.sales.entity.CustomSharePost
import cn.evretra.android.saas.sales.entity.CustomTodayListData
import cn.evretra.android.saas.sales.entity.CustomTodayOweListData
import cn.evretra.android.saas.sales.entity.CustomerAmountsData
import cn.evretra.android.saas.sales.entity.CustomerDocData
import cn.evretra.android.saas.sales.entity.CustomerOwed
import cn.evretra.android.saas.sales.entity.CustomerReceiptsBody
import cn.evretra.android.saas.sales.entity.CustomerReceiptsDetail
import cn.evretra.android.saas.sales.entity.CustomerReceiptsResultEntity
import cn.evretra.android.saas.sales.entity.CustomerType
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.ReturnBoxDetail
import cn.evretra.android.saas.sales.entity.SellPayEntity
import cn.evretra.android.saas.sales.entity.SellPayParams
import cn.evretra.android.saas.sales.entity.SellPayQueryEntity
import cn.evretra.android.saas.sales.entity.SellPayQueryParams
import cn.evretra.android.saas.sales.entity.ShareOwedOrder
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.saas.sales.entity.ShopDetail

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every method returns Flowable, so the Retrofit instance that creates this interface needs a call
 * adapter that produces RxJava 2 Flowables. Paths are relative and resolve against that instance's
 * base URL; some carry a service prefix such as erp-finance and some do not.
 */
interface FinanceApi {
    /**
     * page and limit are non-null Int, so they are always sent; the other three drop out when
     * null. For example, getStoreList(1, 20, null, null, null) yields only ?page=1&limit=20.
     */
    @GET("erp-finance/shop/getSellShopList")
    fun getStoreList(@Query("page") page: Int,
                     @Query("limit") limit: Int,
                     @Query("name") keyword: String?,
                     @Query("state") state: String?,
                     @Query("filterShop") filter_shop: String?): Flowable<ResponseData<ListData<Shop>>>

    /**
     * Takes a ready okhttp3 RequestBody, so the caller builds the payload and its content type; no
     * converter touches this body.
     */
    @POST("erp-finance/customFinancial/customList")
    fun getCustomerAccountsData(
        @Body requestBody: RequestBody
                                                                         ): Flowable<ResponseData<CustomerAmountsData>>

    /**
     * Posts to the same customOwedList path as getOwedOrder with a different field set. Paging
     * goes under start rather than page, and it sends payStateId, filte and showType in place of
     * paymentType, createUserId and filterOwed.
     */
    @FormUrlEncoded
    @POST("erp-finance/customFinancial/customOwedList")
    fun getCustomCounterOwedList(
        @Field("customId") customId : String?,
        @Field("start") start : Int,
        @Field("limit") limit: Int,
        @Field("startDate") beginDate: String?,
        @Field("endDate") endDate: String?,
        @Field("orderNo") orderNo: String?,
        @Field("payStateId") pay_state_id: String?,
        @Field("filte") filte: String?,
        @Field("accountId") accountId: String?,
        @Field("showType") show_type: String?,
        @Field("shopId") shopId: String?
                                                    ): Flowable<ResponseData<CustomerDocData>>

    /**
     * Form keys come from the annotations, not the Kotlin names: beginDate is sent as startDate.
     * Each String filter is left out of the form when null.
     */
    @FormUrlEncoded
    @POST("erp-finance/customFinancial/customReceiptList")
    fun getCustomReceiptList(
        @Field("customId") customId : String?,
        @Field("page") page : Int,
        @Field("limit") limit : Int,
        @Field("startDate") beginDate: String?,
        @Field("endDate") endDate: String?,
        @Field("paymentType") paymentType: String?,
        @Field("orderNo") orderNo: String?,
        @Field("createUserId") createUserId: String?,
        @Field("shopId") shopId: String?,
        @Field("payStateId") payStateId: String?,
        @Field("accountId") accountId: String?
    ): Flowable<ResponseData<CustomerDocData>>


    /**
     * The owedType argument is sent under filterOwed. The result decodes into the same
     * CustomerDocData type as getCustomCounterOwedList and getCustomReceiptList.
     */
    @FormUrlEncoded
    @POST("erp-finance/customFinancial/customOwedList")
    fun getOwedOrder(@Field("customId") customId: String?,
                     @Field("page") page: Int,
                     @Field("limit") limit: Int,
                     @Field("startDate") beginDate: String?,
                     @Field("endDate") endDate: String?,
                     @Field("paymentType") paymentType: String?,
                     @Field("orderNo") orderNo: String?,
                     @Field("createUserId") createUserId: String?,
                     @Field("shopId") shopId: String?,
                     @Field("filterOwed") owedType: String?,
                     @Field("accountId") accountId: String?): Flowable<ResponseData<CustomerDocData>>

    /**
     * Takes a single date field rather than a start/end range; shop_id is sent as shopId.
     */
    @FormUrlEncoded
    @POST("erp-finance/customFinancial/todayCustomOwedList")
    fun getCustomCounterList(@Field("page") page: Int,
                             @Field("limit") limit: Int,
                             @Field("keyword") keyword: String?,
                             @Field("date") date: String?,
                             @Field("shopId") shop_id: String?): Flowable<ResponseData<CustomTodayOweListData>>


    /**
     * Sends the same five fields as getCustomCounterList; only the path and the decoded type,
     * CustomTodayListData, differ.
     */
    @FormUrlEncoded
    @POST("erp-finance/customFinancial/todayCustomReceiptList")
    fun getCustomReceiptList2(@Field("page") page: Int,
                              @Field("limit") limit: Int,
                              @Field("keyword") keyword: String?,
                              @Field("date") date: String?,
                              @Field("shopId") shop_id: String?): Flowable<ResponseData<CustomTodayListData>>

    /**
     * As a GET, all fourteen arguments go into the query string. Paging uses start, and dates go
     * out as beginDate rather than startDate. filter_pay and filter_return keep snake_case keys
     * while the rest are camelCase; each key must match exactly what the server reads.
     */
    @GET("financialLog/customDetail")
    fun getCustomDocList(@Query("customId") customId: String?,
                         @Query("start") start: Int,
                         @Query("limit") limit: Int,
                         @Query("beginDate") beginDate: String?,
                         @Query("endDate") endDate: String?,
                         @Query("filter_pay") filterPay: String?,
                         @Query("filterOwed") filterOwed: String?,
                         @Query("filter_return") filterReturn: String?,
                         @Query("paymentType") paymentType: String?,
                         @Query("orderNo") orderNo: String?,
                         @Query("createUserId") createUserId: String?,
                         @Query("shopId") shopId: String?,
                         @Query("payStateId") payStateId: String?,
                         @Query("accountId") accountId: String?
    ): Flowable<ResponseData<CustomerDocData>>

    /**
     * Takes no arguments, so no paging or filter values are sent.
     */
    @GET("collect/getList")
    fun getCustomSharePostList(): Flowable<ResponseData<ListData<CustomSharePost>>>

    /**
     * Form-posts the id as receiptId. getCustomerReceiptsDetail reaches a different path by GET
     * but decodes into the same CustomerReceiptsDetail.
     */
    @FormUrlEncoded
    @POST("erp-finance/receipt/detail")
    fun getCustomerReceiptsDetailNew(@Field("receiptId") receipt_id: String?): Flowable<ResponseData<CustomerReceiptsDetail>>

    @POST("erp-finance/borrow/detail")
    fun getBorrowDetail(@Query("borrowId") borrow_id: String?): Flowable<ResponseData<BorrowDetailBean>>

    @GET("metarialReturn/detail")
    fun getReturnBoxDetail(@Query("returnId") return_id:String?):Flowable<ResponseData<ReturnBoxDetail>>

    /**
     * The buy_id argument is sent under the returnId form field, the same key getReturnBoxDetail
     * queries by. The data part is untyped (Any), so callers can rely only on the envelope.
     */
    @FormUrlEncoded
    @POST("metarialReturn/revoke")
    fun revoke(@Field("returnId") buy_id:String?):Flowable<ResponseData<Any>>

    @FormUrlEncoded
    @POST("collect/clickCollect")
    fun shareSuccess(@Field("id") id:String?):Flowable<ResponseData<Any>>

    /**
     * GET counterpart of getCustomerReceiptsDetailNew, with receiptId in the query string.
     */
    @GET("financialLog/customPayDetail")
    fun getCustomerReceiptsDetail(@Query("receiptId") receipt_id: String?): Flowable<ResponseData<CustomerReceiptsDetail>>

    /**
     * This is the first of two getAdvanceChargeOrderList overloads; Kotlin picks it by its twelve
     * parameters. It sends deal_user_type under dealType, whereas the seven-parameter overload
     * sends it under dealUserType.
     */
    @FormUrlEncoded
    @POST("erp-finance/preparePay/getList")
    fun getAdvanceChargeOrderList(@Field("page") page: Int,
                                  @Field("limit") limit: Int,
                                  @Field("startDate") beginDate: String?,
                                  @Field("endDate") endDate: String?,
                                  @Field("dealUserId") deal_user_id: String?,
                                  @Field("dealType") deal_user_type: String?,
                                  @Field("accountId") account_id: String?,
                                  @Field("state") state: String?,
                                  @Field("shopId") shop_id: String?,
                                  @Field("prepareUserId") prepare_user_id: String?,
                                  @Field("usedState") used_state: String?,
                                  @Field("words") words: String?


    ): Flowable<ResponseData<ListData<AdvancePaymentListEntity>>>

    /**
     * Seven-parameter overload posting to getOrderList. It has no account, state, preparer,
     * used-state or words filters.
     */
    @FormUrlEncoded
    @POST("erp-finance/preparePay/getOrderList")
    fun getAdvanceChargeOrderList(@Field("page") page: Int,
                                  @Field("limit") limit: Int,
                                  @Field("startDate") beginDate: String?,
                                  @Field("endDate") endDate: String?,
                                  @Field("dealUserId") deal_user_id: String?,
                                  @Field("dealUserType") deal_user_type: String?,
                                  @Field("shopId") shop_id: String?): Flowable<ResponseData<ListData<AdvancePaymentListEntity>>>

    /**
     * Twelve-field form variant of getAdvancePaymentOrderList. The seven-argument overload below
     * differs in HTTP method, path prefix and paging key.
     */
    @FormUrlEncoded
    @POST("erp-finance/prepareReceipt/getList")
    fun getAdvancePaymentOrderList(@Field("page") page: Int,
                                   @Field("limit") limit: Int,
                                   @Field("startDate") beginDate: String?,
                                   @Field("endDate") endDate: String?,
                                   @Field("dealUserId") deal_user_id: String?,
                                   @Field("dealUserType") deal_user_type: String?,
                                   @Field("accountId") account_id: String?,
                                   @Field("state") state: String?,
                                   @Field("shopId") shop_id: String?,
                                   @Field("prepareUserId") prepare_user_id: String?,
                                   @Field("usedState") used_state: String?,
                                   @Field("words") words: String?
    ): Flowable<ResponseData<ListData<AdvancePaymentListEntity>>>

    /**
     * Sent as a GET with query keys and paging via start instead of page. Its path has no
     * erp-finance prefix, and deal_user_type goes out as dealType.
     */
    @GET("prepareReceipt/getOrderList")
    fun getAdvancePaymentOrderList(@Query("start") start: Int,
                                   @Query("limit") limit: Int,
                                   @Query("startDate") beginDate: String?,
                                   @Query("endDate") endDate: String?,
                                   @Query("dealUserId") deal_user_id: String?,
                                   @Query("dealType") deal_user_type: String?,
                                   @Query("shopId") shop_id: String?): Flowable<ResponseData<ListData<AdvancePaymentListEntity>>>

    /**
     * 新增预收款单接口
     */
    @POST("erp-finance/prepareReceipt/add")
    fun addAdvancePaymentOrder(@Body params: AdvancePaymentParams?): Flowable<ResponseData<String>>


    /**
     * 新增预付款单接口
     */
    @POST("erp-finance/preparePay/add")
    fun addAdvanceChargeOrder(@Body params: AdvancePaymentParams?): Flowable<ResponseData<String>>

    /**
     * Shares its result type with getAdvanceChargeDetail; only the path and the id field name
     * differ.
     */
    @FormUrlEncoded
    @POST("erp-finance/prepareReceipt/detail")
    fun getAdvancePaymentDetail(@Field("prepareReceiptId") prepareReceiptId: String?
    ): Flowable<ResponseData<AdvancePaymentDetailEntity>>

    @FormUrlEncoded
    @POST("erp-finance/preparePay/detail")
    fun getAdvanceChargeDetail(@Field("preparePayId") preparePayId: String?
    ): Flowable<ResponseData<AdvancePaymentDetailEntity>>

    @POST("erp-finance/receipt/add")
    fun newCustomerReceipts(@Body body: CustomerReceiptsBody?
    ): Flowable<ResponseData<CustomerReceiptsResultEntity>>

    /**
     * Revokes by a form field named id; the untyped result leaves only the envelope to inspect, as
     * in revokeAdvanceChargeOrder.
     */
    @FormUrlEncoded
    @POST("erp-finance/prepareReceipt/revoke")
    fun revokeAdvancePaymentOrder(@Field("id") id: String?): Flowable<ResponseData<Any>>

    @FormUrlEncoded
    @POST("erp-finance/preparePay/revoke")
    fun revokeAdvanceChargeOrder(@Field("id") id: String?): Flowable<ResponseData<Any>>

    @POST("erp-finance/collect/getCollectionCountByUser")
    fun getCollectionCountByUser(): Flowable<ResponseData<CollectionCountEntity>>

    /**
     * Also a body-less POST; its path lacks the erp-finance prefix that getCollectionCountByUser
     * uses.
     */
    @POST("collect/updateCollectionLog")
    fun updateCollectionLog(): Flowable<ResponseData<Any>>

    /**
     * All nine arguments are nullable query values. ids is a single String, so the caller must
     * join several ids itself. init_amount_set keeps its snake_case key.
     */
    @GET("receipt/shareOwedOrder")
    fun getShareOwedOrder(@Query("customId") customId: String?,
                          @Query("startDate") beginDate: String?,
                          @Query("endDate") endDate: String?,
                          @Query("orderNo") orderNo: String?,
                          @Query("createUserId") createUserId: String?,
                          @Query("shopId") shopId: String?,
                          @Query("accountId") accountId: String?,
                          @Query("ids") ids: String?,
                          @Query("init_amount_set") init_amount_set: String?
    ): Flowable<ResponseData<ShareOwedOrder>>

    /**
     * Paged GET under erp-buy; shop_id and bind_status map to the keys shopId and bindStatus.
     */
    @GET("erp-buy/buy/user")
    fun getEmployeeList(@Query("page") page: Int,
                        @Query("limit") limit: Int,
                        @Query("state") state: String?,
                        @Query("shopId") shop_id: String?,
                        @Query("bindStatus") bind_status: String?,
                        @Query("name") name: String?): Flowable<ResponseData<ListData<Employee>>>

    @POST("financialLog/customAccount")
    fun customAccount(@Body body: CustomAccountBody?): Flowable<ResponseData<CustomAccountData>>

    /**
     * Both ids go in the query string of a body-less POST.
     */
    @POST("erp-finance/receipt/getCustomOwedAmount")
    fun getCustomerOwedAmount(@Query("customId") custom_id: String?,
                              @Query("shopId") shop_id: String?): Flowable<ResponseData<CustomerOwed>>

    /**
     * The name argument is sent under the key word.
     */
    @GET("erp-admin/user/getList")
    fun getEmployeeListMaintainer(@Query("page") page: Int,
                                  @Query("limit") limit: Int,
                                  @Query("word") name: String?): Flowable<ResponseData<ListData<Employee>>>

    @GET("erp-admin/shop/detail")
    fun getShopDetail(@Query("shopId") shop_id: String?): Flowable<ResponseData<ShopDetail>>

    /**
     * word defaults to null, so a caller may pass only page and limit, and no word key is then
     * sent. The default is applied by Kotlin at the call site, so Retrofit only ever sees the
     * passed value.
     */
    @GET("erp-sell/customType/getAllList")
    fun getCustomTypeList(@Query("page") page: Int,
                          @Query("limit") limit: Int,
                          @Query("word") word: String? = null): Flowable<ResponseData<ListData<CustomerType>>>

    /**
     * Posts the whole parameter object as the body. receiptPayQuery below does the same with its
     * own parameter and result types.
     */
    @POST("receipt/pay")
    fun receiptPay(@Body params: SellPayParams?): Flowable<ResponseData<SellPayEntity>>

    @POST("receipt/queryPay")
    fun receiptPayQuery(@Body params: SellPayQueryParams?): Flowable<ResponseData<SellPayQueryEntity>>

    /**
     * type is Int?, so null omits the field while a number is sent as its decimal text. For
     * example, type = 2 yields type=2 in the form.
     */
    @FormUrlEncoded
    @POST("erp-finance/paymentType/getList")
    fun getAccountsTypeList(@Field("page") page: Int,
                            @Field("limit") limit: Int,
                            @Field("state") state: String?,
                            @Field("type") type: Int?,
                            @Field("keyword") keyword: String?): Flowable<ResponseData<ListData<AccountsType>>>
}
