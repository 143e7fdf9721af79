/*
 * Exposes the FinanceApi endpoint calls as RxJava Flowables for the UI layer. Each method gets a
 * Retrofit instance for SaasSalesApp.BASE_URL from HttpUtils, creates a FinanceApi proxy and
 * forwards its arguments. It then subscribes on the IO scheduler and delivers results on the
 * Android main thread. Most list methods turn an item offset into a one-based page number by
 * dividing by 20. The object holds no fields, so its methods can be called in any order and any
 * number of times.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.FinanceApi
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
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.http.Query

/**
 * Stateless singleton: nothing is cached, so every call goes through HttpUtils.retrofit and
 * FinanceApi creation again before its request is built.
 */
object FinanceService {
    /**
     * 客户往来
     */
    fun getCustomerAccountsData(start: Int, limit: Int, keyword: String? = "",
                                filterOwed: String = "0", type_id: String = "", shopId: String? = null): Flowable<ResponseData<CustomerAmountsData>> {

        // This is the only method here that packs its filters into a hand-built JSON request body
        // instead of passing them as separate FinanceApi arguments. The keys written below are
        // exactly what the request body carries.
        val jsonObject = JSONObject()
        // Converts the item offset into a one-based page, assuming 20 items per page regardless of
        // limit. Start 0 gives page 1, start 20 gives page 2, and start 45 gives 45 / 20 + 1 = 3
        // through integer division.
        jsonObject.put("page", start / 20 + 1)
        jsonObject.put("limit", limit)
        // JSONObject.put removes the key when the value is null, so a null keyword is left out of
        // the body rather than sent as a JSON null.
        jsonObject.put("keyword", keyword)
        jsonObject.put("filterOwed", filterOwed)
        jsonObject.put("typeId", type_id)
        // shopId defaults to null, so unless the caller supplies one the body has no "shopId" key
        // at all. filterOwed and typeId are non-null Strings and are always present.
        jsonObject.put("shopId", shopId)

        // The object is serialised to a string once and wrapped as a UTF-8 JSON RequestBody, so
        // later changes to jsonObject would not reach this request. subscribeOn(Schedulers.io())
        // keeps the network work off the main thread. observeOn(AndroidSchedulers.mainThread())
        // delivers results and errors on the UI thread, so subscribers may update views directly
        // but must not block.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(FinanceApi::class.java)
                .getCustomerAccountsData(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 客户账单 全款
     */
    fun getCustomCounterList(start: Int, limit: Int, keyword: String?, date: String?, shopId: String?): Flowable<ResponseData<CustomTodayOweListData>> {

        // Filters go to FinanceApi as separate positional arguments, and a null keyword, date or
        // shopId is forwarded unchanged. start is converted with the same divide-by-20 rule, so
        // start 60 becomes page 4.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getCustomCounterList(start / 20 + 1, limit, keyword, date, shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 客户账单 按照天
     */
    fun getCustomReceiptList2(start: Int, limit: Int, keyword: String?, date: String?, shopId: String?): Flowable<ResponseData<CustomTodayListData>> {

        // Uses the same argument order and paging rule as getCustomCounterList; only the
        // FinanceApi method and the CustomTodayListData response type differ.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getCustomReceiptList2(start / 20 + 1, limit, keyword, date, shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 往来客户分类列表
     */
    fun getCustomTypeList(@Query("start") start: Int, @Query("limit") limit: Int, word: String? = null): Flowable<ResponseData<ListData<CustomerType>>> {
        // word defaults to null and is forwarded as-is. start becomes start / 20 + 1, while limit
        // is passed unchanged as its own argument.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getCustomTypeList(start / 20 + 1, limit, word)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 客户流水单据列表
     */
    fun getCustomDocList(customId: String, start: Int, limit: Int, beginDate: String? = null, endDate: String? = null, filterPay: String? = null,
                         filterOwed: String? = null, filterReturn: String? = null, paymentType: String? = null,
                         orderNo: String? = null, createUserId: String? = null, shopId: String? = null, payStateId: String? = null, accountId: String? = null): Flowable<ResponseData<CustomerDocData>> {

        // start is forwarded unchanged here rather than converted to a page, so callers must pass
        // the value this endpoint expects. customId is non-null while every filter defaults to
        // null. The fourteen arguments are positional, so adding a filter means placing it at the
        // same position in both signatures.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getCustomDocList(customId, start, limit, beginDate, endDate, filterPay, filterOwed, filterReturn, paymentType,
                        orderNo, createUserId, shopId, payStateId, accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 客户收款单据列表
     */
    fun getCustomReceiptList(customId: String?, start: Int, limit: Int, beginDate: String? = null, endDate: String? = null,
                             paymentType: String? = null, orderNo: String? = null, createUserId: String? = null,
                             shopId: String? = null, payStateId: String? = null, accountId: String? = null): Flowable<ResponseData<CustomerDocData>> {

        // customId may be null here, unlike in getCustomDocList. Paging uses start / 20 + 1, so
        // start 20 requests page 2. The eleven arguments must stay in FinanceApi's declared order.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getCustomReceiptList(customId, start / 20 + 1, limit, beginDate, endDate, paymentType,
                        orderNo, createUserId, shopId, payStateId, accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取店铺列表
     */
    fun getStoreList(start: Int, limit: Int, keyword: String? = "", state: String? = null,
                     filter_shop: String = "0"): Flowable<ResponseData<ListData<Shop>>> {

        // filter_shop defaults to "0" and is always sent as a non-null string, while state
        // defaults to null. start becomes a page number; for example, start 40 gives page 3.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getStoreList(start / 20 + 1, limit, keyword, state, filter_shop)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 点击分享->获取分享文案
     */
    fun getCustomSharePostList(): Flowable<ResponseData<ListData<CustomSharePost>>> {

        // No arguments and no paging values are sent; the response is typed as a ListData of
        // CustomSharePost.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getCustomSharePostList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 点击分享->分享成功
     */
    fun shareSuccess(id: String?): Flowable<ResponseData<Any>> {

        // The result type is ResponseData<Any>, so callers can only inspect the response envelope,
        // not a typed payload. id is passed to FinanceApi without any check, even when null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .shareSuccess(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取账户类型列表数据
     */
    fun getAccountsTypeList(start: Int, limit: Int, type: Int? = null, keyword: String? = null): Flowable<ResponseData<ListData<AccountsType>>> {

        // A fixed "0" is inserted as the third argument, between limit and type, so callers cannot
        // vary it. type and keyword default to null, and start 0 maps to page 1.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getAccountsTypeList(start / 20 + 1, limit, "0", type, keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取员工数据列表
     */
    fun getEmployeeList(start: Int, limit: Int, shop_id: String?, name: String? = null): Flowable<ResponseData<ListData<Employee>>> {

        // Two fixed "0" values are passed, in the third and fifth positions around shop_id. Only
        // the page, limit, shop_id and name come from the caller, and name defaults to null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getEmployeeList(start / 20 + 1, limit, "0", shop_id, "0", name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取员工数据列表
     */
    fun getEmployeeListMaintainer(start: Int, limit: Int, name: String?): Flowable<ResponseData<ListData<Employee>>> {
        // Unlike getEmployeeList, no fixed values or shop filter are added. Only the page (start /
        // 20 + 1), limit and name reach FinanceApi.getEmployeeListMaintainer.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getEmployeeListMaintainer(start / 20 + 1, limit, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取客户收款单详情
     */
    fun getCustomerReceiptsDetail(receipt_id: String?): Flowable<ResponseData<CustomerReceiptsDetail>> {

        // Delegates to FinanceApi.getCustomerReceiptsDetailNew rather than a method of the same
        // name, so callers of this wrapper are unaffected by which FinanceApi method serves the
        // detail.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getCustomerReceiptsDetailNew(receipt_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取退货单详情
     */
    fun getReturnBoxDetail(return_id: String?): Flowable<ResponseData<ReturnBoxDetail>> {

        // This is a single-id lookup with no paging. return_id is forwarded to FinanceApi without
        // checks, and the reply is parsed as ReturnBoxDetail.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getReturnBoxDetail(return_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 撤销操作
     */
    fun revoke(return_id: String): Flowable<ResponseData<Any>> {

        // return_id is non-null, so Kotlin callers cannot pass null. Each subscription to the
        // returned Flowable issues its own request, so subscribing twice sends the request twice.
        // Only the ResponseData<Any> envelope comes back.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .revoke(return_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 创建客户收款单
     */
    fun newCustomerReceipts(body: CustomerReceiptsBody): Flowable<ResponseData<CustomerReceiptsResultEntity>> {

        // The body object is handed to FinanceApi untouched. Its serialisation is therefore left
        // to the converter configured in the Retrofit instance, unlike getCustomerAccountsData,
        // which builds its own JSON. The reply is typed as CustomerReceiptsResultEntity.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .newCustomerReceipts(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 客户账户
     */
    fun customAccount(body: CustomAccountBody): Flowable<ResponseData<CustomAccountData>> {

        // Follows the same pattern as newCustomerReceipts: a prepared CustomAccountBody is
        // forwarded whole, and a single CustomAccountData comes back rather than a list.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .customAccount(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取客户欠款金额
     */
    fun getCustomerOwedAmount(custom_id: String?, shop_id: String?): Flowable<ResponseData<CustomerOwed>> {

        // Both ids are nullable Strings forwarded in the order custom_id, shop_id. Because the
        // types match, swapping them would still compile.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getCustomerOwedAmount(custom_id, shop_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 获取客户所有同一店铺的欠款列表
     */
    fun getShareOwedOrder(customId: String?, beginDate: String? = null, endDate: String? = null,
                          orderNo: String? = null, createUserId: String? = null, shopId: String? = null, accountId: String? = null, ids: String? = null, init_amount_set: String?): Flowable<ResponseData<ShareOwedOrder>> {

        // There is no paging here. init_amount_set has no default even though it comes last, so
        // Kotlin callers must either name it or supply every earlier argument. The nine values go
        // to FinanceApi positionally in the declared order.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getShareOwedOrder(customId, beginDate, endDate, orderNo, createUserId, shopId, accountId, ids, init_amount_set)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取客户欠款单据列表
     */
    fun getOwedOrder(customId: String?, start: Int, limit: Int, beginDate: String? = null, endDate: String? = null,
                     paymentType: String? = null, orderNo: String? = null, createUserId: String? = null,
                     shopId: String? = null, owedType: String? = null, accountId: String? = null): Flowable<ResponseData<CustomerDocData>> {

        // Has the same shape as getCustomReceiptList, with owedType where that method has
        // payStateId. start becomes start / 20 + 1, so start 0 gives page 1.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getOwedOrder(customId, start / 20 + 1, limit, beginDate, endDate, paymentType,
                        orderNo, createUserId, shopId, owedType, accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 借款单详情
     */
    fun getBorrowDetail(borrow_id: String): Flowable<ResponseData<BorrowDetailBean>> {

        // borrow_id is non-null, so Kotlin callers cannot pass null; the detail arrives as a
        // single BorrowDetailBean.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getBorrowDetail(borrow_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 店铺详情
     */
    fun getShopDetail(shop_id: String): Flowable<ResponseData<ShopDetail>> {

        // shop_id is non-null, and the reply is one ShopDetail, unlike getStoreList, which pages
        // over Shop items.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getShopDetail(shop_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 收款
     */
    fun receiptPay(params: SellPayParams?): Flowable<ResponseData<SellPayEntity>> {

        // params is nullable and forwarded without checks. The reply is typed as SellPayEntity and
        // is delivered on the main thread.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .receiptPay(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 查询单据结果
     */
    fun receiptPayQuery(params: SellPayQueryParams?): Flowable<ResponseData<SellPayQueryEntity>> {
        // Takes SellPayQueryParams and returns SellPayQueryEntity. Nothing here links it to
        // receiptPay, so any ordering between the two calls is left to the caller.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .receiptPayQuery(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 欠款页-欠款流水
     */
    fun getCustomCounterOwedList(customId: String?, start: Int, limit: Int, beginDate: String? = null, endDate: String? = null,
                                 orderNo: String? = null, pay_state_id: String? = null, filte: String? = null, accountId: String? = null, show_type: String? = null
                                 , shopId: String?): Flowable<ResponseData<CustomerDocData>> {

        // pay_state_id, filte and show_type are forwarded without interpretation. shopId has no
        // default although it follows defaulted parameters, so it must be named or every earlier
        // argument given. Paging uses start / 20 + 1.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getCustomCounterOwedList(customId, start / 20 + 1, limit, beginDate, endDate, orderNo,
                        pay_state_id, filte, accountId, show_type, shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 新增预收单
     */
    fun addAdvancePaymentOrder(params: AdvancePaymentParams?): Flowable<ResponseData<String>> {

        // params is sent whole, and the reply payload is typed as a plain String. It takes the
        // same parameter type as addAdvanceChargeOrder; only the FinanceApi method differs.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .addAdvancePaymentOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取预收单列表
     */
    fun getAdvancePaymentOrderList(start: Int, limit: Int, beginDate: String?, endDate: String?,
                                   deal_user_id: String?, deal_user_type: String?, account_id: String?
                                   , state: String?, shop_id: String?, prepare_user_id: String?, used_state: String?, words: String?): Flowable<ResponseData<ListData<AdvancePaymentListEntity>>> {

        // In this twelve-parameter overload, start becomes start / 20 + 1 (start 40 gives page 3),
        // and the other eleven values pass through in declared order. Kotlin picks between this
        // and the seven-parameter overload by argument count and types.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getAdvancePaymentOrderList(start / 20 + 1, limit, beginDate, endDate, deal_user_id, deal_user_type, account_id, state, shop_id, prepare_user_id, used_state, words)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取预收单详情
     */
    fun getAdvancePaymentDetail(prepareReceiptId: String?): Flowable<ResponseData<AdvancePaymentDetailEntity>> {
        // This is a single-id detail lookup returning AdvancePaymentDetailEntity, the same type
        // that getAdvanceChargeDetail returns.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getAdvancePaymentDetail(prepareReceiptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 撤销预收单
     */
    fun revokeAdvancePaymentOrder(id: String?): Flowable<ResponseData<Any>> {
        // id is nullable and not checked here, and only the ResponseData<Any> envelope is
        // returned.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .revokeAdvancePaymentOrder(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取预收单列表
     */
    fun getAdvancePaymentOrderList(start: Int, limit: Int, beginDate: String?, endDate: String?,
                                   deal_user_id: String?, deal_user_type: String?, shop_id: String?): Flowable<ResponseData<ListData<AdvancePaymentListEntity>>> {

        // In this seven-parameter overload, start reaches FinanceApi unconverted, while the
        // twelve-parameter overload sends start / 20 + 1. For start 20, this one sends 20 and the
        // other sends 2.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getAdvancePaymentOrderList(start, limit, beginDate, endDate, deal_user_id, deal_user_type, shop_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 新增预支出单
     */
    fun addAdvanceChargeOrder(params: AdvancePaymentParams?): Flowable<ResponseData<String>> {

        // Shares AdvancePaymentParams and the ResponseData<String> result with
        // addAdvancePaymentOrder; only the FinanceApi endpoint called differs.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .addAdvanceChargeOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 预支出单列表
     */
    fun getAdvanceChargeOrderList(start: Int, limit: Int, beginDate: String?, endDate: String?,
                                  deal_user_id: String?, deal_user_type: String?, account_id: String?
                                  , state: String?, shop_id: String?, prepare_user_id: String?, used_state: String?, words: String?): Flowable<ResponseData<ListData<AdvancePaymentListEntity>>> {

        // Passes the same twelve positional values as the advance-payment list, with start / 20 +
        // 1 paging, so start 20 sends page 2.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getAdvanceChargeOrderList(start / 20 + 1, limit, beginDate, endDate, deal_user_id, deal_user_type, account_id, state, shop_id, prepare_user_id, used_state, words)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 预支出单详情
     */
    fun getAdvanceChargeDetail(preparePayId: String?): Flowable<ResponseData<AdvancePaymentDetailEntity>> {
        // preparePayId is nullable and forwarded as given. The detail is parsed into
        // AdvancePaymentDetailEntity, the type also used for advance payment details.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getAdvanceChargeDetail(preparePayId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 撤销预支出单
     */
    fun revokeAdvanceChargeOrder(id: String?): Flowable<ResponseData<Any>> {
        // Like revokeAdvancePaymentOrder, it returns only the response envelope; id may be null
        // and is not checked before the call.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .revokeAdvanceChargeOrder(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 预支出单列表
     */
    fun getAdvanceChargeOrderList(start: Int, limit: Int, beginDate: String?, endDate: String?,
                                  deal_user_id: String?, deal_user_type: String?, shop_id: String?): Flowable<ResponseData<ListData<AdvancePaymentListEntity>>> {

        // Unlike the seven-parameter getAdvancePaymentOrderList, this short overload does convert
        // start, so start 20 sends page 2.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getAdvanceChargeOrderList(start / 20 + 1, limit, beginDate, endDate, deal_user_id, deal_user_type, shop_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 催收客户数量
     */
    fun getCollectionCountByUser(): Flowable<ResponseData<CollectionCountEntity>> {
        // Takes no arguments. The count comes back wrapped in CollectionCountEntity and is
        // delivered on the main thread, like every other result here.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getCollectionCountByUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //更新催收记录
    fun updateCollectionLog(): Flowable<ResponseData<Any>> {
        // Takes no input and returns only a ResponseData<Any> envelope. Each subscription sends
        // its own request, so subscribing more than once sends the update more than once.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .updateCollectionLog()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
