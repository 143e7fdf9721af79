/*
 * Wraps the AccountLogApi Retrofit interface in a stateless singleton so screens can save, list,
 * fetch, revoke and delete account-log, payment, owner and container records as Flowables. Each
 * method gets the API proxy through HttpUtils.retrofit with SaasSalesApp.BASE_URL, forwards its
 * arguments, and schedules the call either with an explicit IO/main-thread pair or with
 * RxHelper.ioMainThread(). Three list methods turn a row offset into a 1-based page number of 20
 * rows. hangHandle is the only method that builds its own JSON request body instead of passing
 * typed parameters.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.AccountLogApi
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
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * Declared as an object, so there is one shared instance and every method is called as
 * AccountLogService.name(...). It holds no fields, so calls never depend on one another.
 */
object AccountLogService {

    /**
     * 账务结算和资金账户管理
     */
    fun save(body: AccountLogSaveBody): Flowable<ResponseData<Any>> {
        // HttpUtils.retrofit and create run on every call. subscribeOn moves the subscription, and
        // with it the network work, to the IO scheduler. observeOn hands results and errors to the
        // Android main thread, so subscribers can update views directly.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .save(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 账务结算和资金账户管理 ---- 供应商 ，出仓账务
     */
    fun saveByOther(body: AccountLogSaveBody): Flowable<ResponseData<Any>> {
        // Takes the same body type as save, but the endpoint is picked by which method the caller
        // uses, not by any field in the body.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .saveByOther(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 账务结算和资金账户管理 ---- 采购，入仓账务
     */
    fun saveByBuy(body: AccountLogSaveBody): Flowable<ResponseData<Any>> {
        // Same body type again, routed to the API's saveByBuy call; scheduling matches save.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .saveByBuy(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 代办费新增保存
     */
    fun saveByAgentFee(body: AccountLogSaveBody): Flowable<ResponseData<Any>> {
        // Same body type again, routed to the API's saveByAgentFee call.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .saveByAgentFee(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 财务记账保存草稿
     */
    fun save(body: AccountLogAddParams): Flowable<ResponseData<Any>> {
        // Overloads save by parameter type. Passing an AccountLogAddParams resolves here at
        // compile time, while passing an AccountLogSaveBody resolves to the first save.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .save(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 采购往来记账保存
     */
    fun buyAddSave(body: AccountLogAddParams): Flowable<ResponseData<Any>> {
        // The AccountLogAddParams methods differ from one another only in which API call they
        // forward to; the body is passed unchanged.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .buyAddSave(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 客服记账-记费用
     */
    fun agentAddSave(body: AccountLogAddParams): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .agentAddSave(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 出仓记账-记费用
     */
    fun agentAddOtherSave(body: AccountLogAddParams): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .agentAddOtherSave(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取账务列表，start 为偏移量，按每页 20 条换算成页码
     */
    fun getAccountLogList(start: Int, limit: Int, begin_date: String, end_date: String,
                          type: String? = null, deal_user_type: String? = null,
                          deal_user_id: String? = null, shop_id: String? = null,
                          account_id: String? = null, create_user_id: String? = null,
                          payment_type: String? = null, account_type_id: String? = null): Flowable<ResponseData<AccountLogListData>> {
        // Integer division drops the remainder. Start 0 gives page 1, start 20 gives page 2, and
        // start 45 gives 45 / 20 = 2, so page 3. The null filter defaults are forwarded as they
        // are.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .getAccountLogList(start / 20 + 1, limit, begin_date, end_date,
                        type, deal_user_type, deal_user_id, shop_id, account_id, create_user_id, payment_type, account_type_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 删除结算记录
     */
    fun delete(id: String?): Flowable<ResponseData<Any>> {
        // Accepts a null id and forwards it to the API as is, whereas deleteForReceive below
        // requires a non-null id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .delete(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * 删除收款记录
     */
    fun deleteForReceive(id:String): Flowable<ResponseData<Any>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .deleteForReceive(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 开票类型
     */
    fun getAccountTypeList(): Flowable<ResponseData<MutableList<AccountType>>> {
        // Uses the RxHelper.ioMainThread() transformer in place of the explicit
        // subscribeOn/observeOn pair used by the save and list methods above.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .getAccountTypeList()
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取柜号
     */
    fun getContainerList(start: Int? = null, limit: Int? = null, warehouse_id: String? = null,
                         owner_id: String? = null, shop_id: String? = null,
                         is_settled: String? = null, keyword: String? = null): Flowable<ResponseData<List<ContainerNo>>> {
        // Unlike getAccountLogList, getOwnerList and getPaymentList, start is passed to the API
        // unchanged rather than turned into a page number, and null arguments stay null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .getContainerList(start, limit, warehouse_id, owner_id, shop_id, is_settled, keyword)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取货主list
     */
    fun getOwnerList(start: Int? = null, limit: Int? = null, keyword: String? = null, state: String? = null, advance_paid_owner: String? = null): Flowable<ResponseData<ListData<OwnerInfo>>> {
        // A missing start is treated as offset 0. The offset is turned into a 1-based page
        // assuming 20 rows per page, e.g. start 40 gives page 3, while limit is passed through
        // unchanged.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .getOwnerList((start ?: 0) / 20 + 1, limit, keyword, state, advance_paid_owner)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取入仓账务详情
     */
    fun getAccountLogInDetail(id: String? = null): Flowable<ResponseData<AccountLogDetail>> {
        // Returns the same AccountLogDetail type as getAccountLogOutDetail; only the API call
        // differs, and a null id is forwarded as is.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .getAccountLogInDetail(id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取出仓账务详情
     */
    fun getAccountLogOutDetail(id: String? = null): Flowable<ResponseData<AccountLogDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .getAccountLogOutDetail(id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * The id defaults to null, yet the !! below throws NullPointerException for null while this
     * method runs. That happens before any Flowable exists, so the failure reaches the caller as a
     * thrown exception rather than through onError.
     */
    fun revokeAccountLogIn(id: String? = null): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .revokeAccountLogIn(id!!)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Same null rule as revokeAccountLogIn: a null id throws at call time instead of producing a
     * Flowable.
     */
    fun revokeAccountLogOut(id: String? = null): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .revokeAccountLogOut(id!!)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取付款记录列表
     */
    fun getPaymentList(start: Int, limit: Int, begin_date: String?, end_date: String?, payment_type_id: String? = null, batch_number: String? = null, type: String? = null,shop_id:String? = null): Flowable<ResponseData<PaymentListBaseEntity>> {
        // The page number follows the same rule as getAccountLogList, so start 60 gives page 4.
        // Unlike that method, begin_date and end_date may be null here.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .getPaymentList(start / 20 + 1, limit, begin_date, end_date, payment_type_id, batch_number, type,shop_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 挂账处理
     */
    fun hangHandle(idList: List<String?>, account_id: String?, is_open: String? = null, tdate: String? = null): Flowable<ResponseData<Any>> {
        // With org.json, putting a null value removes the key. So any null is_open, tdate or
        // account_id is left out of the body rather than sent.
        var obj = JSONObject()
        obj.apply {
            put("isOpen", is_open)
            put("tdate", tdate)
            put("accountId", account_id)
        }
        // Copies idList into a JSON array in its original order. An empty list still yields an
        // empty ids array.
        var ids = JSONArray()
        for (id in idList) {
            ids.put(id)
        }
        obj.put("ids", ids)
        // Sends the JSON as a raw body with a UTF-8 JSON media type. For example, ids x and y,
        // account a, isOpen 1 and a null tdate give a body with isOpen, accountId and ids only.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString())
        // Unlike the typed methods, the API receives the prebuilt RequestBody, so key names are
        // fixed here and not by an entity class.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java).hangHandle(body).compose(RxHelper.ioMainThread())
    }


    /**
     * 挂账列表中挂账冻结，挂账启用
     */
    fun blockHangOrder(id: String?, type: String?): Flowable<ResponseData<Any>> {
        // The id and type are forwarded unchanged. Nothing here checks type, so the value passed
        // decides which of the two actions the endpoint performs.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java).blockHangOrder(id, type).compose(RxHelper.ioMainThread())
    }


    /**
     * 删除入仓账务草稿
     */
    fun deleteAccountInDraft(id: String? = null): Flowable<ResponseData<Any>> {
        // A null id is forwarded as is; scheduling goes through RxHelper.ioMainThread().
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .deleteAccountInDraft(id).compose(RxHelper.ioMainThread())
    }

    /**
     * 删除出仓账务草稿
     */
    fun deleteAccountOutDraft(id: String? = null): Flowable<ResponseData<Any>> {
        // Mirrors deleteAccountInDraft, with the same null handling, but calls the outbound draft
        // endpoint.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .deleteAccountOutDraft(id).compose(RxHelper.ioMainThread())
    }


    /**
     * 获取结算详情
     */
    fun getAccountSellDetail(id: String?): Flowable<ResponseData<AccountLog>> {
        // Returns an AccountLog rather than the AccountLogDetail used by the inbound and outbound
        // detail methods.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .getAccountSellDetail(id).compose(RxHelper.ioMainThread())
    }


    /**
     * 核销列表中，删除操作
     */
    fun handDelMore(id: String?): Flowable<ResponseData<Any>> {
        // The single id is forwarded unchanged and may be null, as with delete.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
                .handDelMore(id).compose(RxHelper.ioMainThread())
    }

}
