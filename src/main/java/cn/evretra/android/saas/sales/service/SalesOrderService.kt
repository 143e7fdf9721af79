/*
 * Wraps the sales-order endpoints of SalesOrderApi, one method per call. Each method builds the
 * API proxy from HttpUtils.retrofit(SaasSalesApp.BASE_URL) and returns a Flowable for the caller
 * to subscribe to. Most methods pin the work to Schedulers.io() and deliver results on the Android
 * main thread, while the trace lookups use RxHelper.ioMainThread(). Before sending, some methods
 * reshape their input: they join ID lists into comma strings, turn a row offset into a page number
 * based on 20 rows, build JSON request bodies, stamp isSetWeightZero from system settings, or fill
 * in the shop and date from SpUtils preferences. The object keeps no fields, so any state shared
 * between calls lives in SpUtils and SalesSettingsUtils.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.SalesOrderApi
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.GiveOrder
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.MergeTraceList
import cn.evretra.android.saas.sales.entity.OnlinePayParams
import cn.evretra.android.saas.sales.entity.OnlinePayResult
import cn.evretra.android.saas.sales.entity.ParkInfo
import cn.evretra.android.saas.sales.entity.ProductManager
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.entity.SalesOrderParams
import cn.evretra.android.saas.sales.entity.SalesOrderReceipt
import cn.evretra.android.saas.sales.entity.ScanPayCheckEntity
import cn.evretra.android.saas.sales.entity.SellPayEntity
import cn.evretra.android.saas.sales.entity.SellPayParams
import cn.evretra.android.saas.sales.entity.SellPayQueryEntity
import cn.evretra.android.saas.sales.entity.SellPayQueryParams
import cn.evretra.android.saas.sales.entity.ShareExtensionEntity
import cn.evretra.android.saas.sales.entity.ShareOwedOrder
import cn.evretra.android.saas.sales.entity.TraceList
import cn.evretra.android.saas.sales.entity.sales.SalesOrderListData
import cn.evretra.android.saas.sales.entity.sales.SettlePriceSaveReq
import cn.evretra.android.saas.sales.util.HttpUtils
import cn.evretra.android.saas.sales.util.SalesSettingsUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * Stateless singleton that calls create on the Retrofit instance inside every method, so no API
 * proxy is kept between calls.
 */
object SalesOrderService {

    /**
     * Filters are passed through to SalesOrderApi.list unchanged, except for goods and start.
     * Goods becomes one comma-joined ID string, and start becomes a page number.
     */
    fun list(
        start: Int, limit: Int, state: String?, custom_id: String? = null, shop_id: String? = null,
        warehouse_id: String? = null, create_user_id: String? = null, order_no: String? = null,
        delivery_status: String? = null, begin_date: String? = null, end_date: String? = null,
        account_id: String? = null, min_owed: String? = null, max_owed: String? = null, received_state: String? = null,
        order_type: String? = null, sell_user_id: String? = null, trace_no: String? = null, note: String? = null,
        goods: List<ProductManager>? = null, word: String?): Flowable<ResponseData<SalesOrderListData>> {
        // 商品ID以逗号拼接
        val str = StringBuilder()
        // A comma is added only between items, so IDs A, B, C give "A,B,C". A null or empty goods
        // list leaves the builder empty, so an empty string is sent rather than null.
        goods?.forEachIndexed { index, goodsData ->
            str.append(goodsData.productId)
            if (index != goods.size - 1) {
                str.append(",")
            }
        }
        // The page comes from start by integer division by 20, whatever limit is: start 0 gives
        // page 1, 20 gives 2 and 25 gives 2. The joined goods string goes before note, following
        // the API's parameter order.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .list(
                start / 20 + 1, limit, state, custom_id, shop_id,
                warehouse_id, create_user_id, order_no, delivery_status, begin_date, end_date,
                account_id, min_owed, max_owed, received_state, order_type, sell_user_id, trace_no,
                str.toString(), note, word
            )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Passes the merge-goods flag and the three print-setting values straight through to the API.
     * The overload below takes only the order ID.
     */
    fun detail(sellId: String?, is_merge_goods: String?, print_batch_set: String?, print_level_set: String?, print_source_set: String?): Flowable<ResponseData<SalesOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .detail(sellId, is_merge_goods, print_batch_set, print_level_set, print_source_set)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 查询销单详情列表
     */
    fun sellDetailList(sellIds: List<String>): Flowable<ResponseData<ListData<SalesOrder>>> {
        // Joins the IDs with commas and no trailing separator: ["a","b"] gives "a,b", and an empty
        // list sends "".
        var str = ""
        sellIds.forEachIndexed { index, s ->
            str += s
            if (index < sellIds.size - 1){
                str += ","
            }
        }
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .sellDetailList(str).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 合并收银打印明细
     */
    fun mergeCashPrintDetail(sellIds: List<String>): Flowable<ResponseData<SalesOrder>> {
        // Uses the same comma joining as sellDetailList, but the server answers with a single
        // merged SalesOrder rather than a list.
        var str = ""
        sellIds.forEachIndexed { index, s ->
            str += s
            if (index < sellIds.size - 1){
                str += ","
            }
        }
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .mergeCashPrintDetail(str).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Single-argument overload that fetches an order by ID without any print options.
     */
    fun detail(sellId: String?): Flowable<ResponseData<SalesOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .detail(sellId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Kotlin evaluates default arguments on every call, so when shop_id or tdate is omitted, the
     * value currently stored in SpUtils is read at that moment.
     */
    fun getDetail(trace_no: String?, shop_id: String = SpUtils.getString("sp_shop_id"),
        tdate: String = SpUtils.getString("sp_tdate")): Flowable<ResponseData<SalesOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .getDetail(trace_no, shop_id, tdate)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     *作废单据
     */
    fun cancel(sellId: String?): Flowable<ResponseData<SalesOrder>> {
        // Sends only the order ID. The server's response carries the resulting SalesOrder.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .cancel(sellId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     *撤销审核
     */
    fun revokeApprove(sellId: String?, state: String?): Flowable<ResponseData<SalesOrder>> {
        // The state value is forwarded untouched alongside the order ID.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .revokeApprove(sellId, state).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     *撤销单据
     */
    fun revoke(sellId: String?): Flowable<ResponseData<SalesOrder>> {
        // Sends only the order ID, like cancel, but calls the API's revoke endpoint.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .revoke(sellId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun save(salesOrder: SalesOrderParams?): Flowable<ResponseData<SalesOrder>> {
        // Overwrites whatever isSetWeightZero the caller set with the current system setting. If
        // salesOrder is null, this step is skipped and null is passed to the API.
        salesOrder?.isSetWeightZero = SalesSettingsUtils.systemSettings.isSetWeightZero
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .save(salesOrder).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 合单结算付款
     *
     * @param sellIds           待收款的单据ID列表
     */
    fun mergeSellSave(sellIds: List<String>, accountList: List<Account>, floorAmount: Double, saleFeeAmount: Double,
        isOnlineOrder:Boolean): Flowable<ResponseData<ScanPayCheckEntity>> {
        // Builds the merged-settlement body by hand as JSON, rather than passing a params object.
        val json = JSONObject()
        // The sell IDs go in as a JSON array of strings, not as a comma-joined string as in
        // sellDetailList.
        json.put("sell_ids", JSONArray(sellIds))

        val jsonArray = JSONArray()
        // Each account becomes one entry with accountId and amount, where amount is taken from
        // price. serviceAmount is formatted through NumberUtils.toStringDecimal, so it is sent as
        // a string.
        accountList.forEach {
            val item = JSONObject()
            item.put("accountId", it.accountId)
            item.put("amount", it.price)
            item.put("serviceAmount", NumberUtils.toStringDecimal(it.serviceAmount))
            jsonArray.put(item)
        }

        json.put("account", jsonArray)
        // The floor amount and the total service fee are both sent as decimal strings made by
        // NumberUtils.toStringDecimal.
        json.put("floorAmount", NumberUtils.toStringDecimal(floorAmount))
        json.put("totalServiceAmount", NumberUtils.toStringDecimal(saleFeeAmount))
        // The online flag is sent as the string "1" or "0", not as a JSON boolean.
        json.put("isOnlineOrder", if (isOnlineOrder)  "1" else "0")

        // The JSON text is posted as a UTF-8 application/json request body.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SalesOrderApi::class.java)
            .mergeSellSave(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * shop_id defaults to the stored current shop. Passing null on purpose leaves shopId out of
     * the body.
     */
    fun listGiveOrder(start: Int, limit: Int, state: String, custom_id: String?, warehouse_id: String?,
                      start_date: String?, end_date: String?, order_no: String?,
                      shop_id: String? = SpUtils.getString("sp_shop_id")): Flowable<ResponseData<ListData<SalesOrder>>> {
        // With org.json, putting a null value removes that key, so any filter left null is simply
        // absent from the request. The page uses the same start / 20 + 1 rule as list.
        val json = JSONObject()
        json.put("page", start / 20 + 1)
        json.put("limit", limit)
        json.put("state", state)
        json.put("customIds", custom_id)
        json.put("warehouseIds", warehouse_id)
        json.put("startDate", start_date)
        json.put("endDate", end_date)
        // The order-number filter is sent under the key "word".
        json.put("word", order_no)
        json.put("shopId", shop_id)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .listGiveOrder(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun saveGiveOrder(giveOrder: GiveOrder): Flowable<ResponseData<String>> {
        // Chooses create or update from the give order's ID: a null or empty sellGiveId calls
        // saveGiveOrder, and any other value calls editGiveOrder.
        return if (giveOrder.sellGiveId.isNullOrEmpty()) {
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
                .saveGiveOrder(giveOrder).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        } else {
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
                .editGiveOrder(giveOrder).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun detailGiveOrder(sellGiveId: String?): Flowable<ResponseData<SalesOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .detailGiveOrder(sellGiveId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun cancelGiveOrder(sellGiveId: String?): Flowable<ResponseData<SalesOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .cancelGiveOrder(sellGiveId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Fetches the receipt log for one order as a list of SalesOrderReceipt.
     */
    fun chargeLog(sell_id: String): Flowable<ResponseData<ListData<SalesOrderReceipt>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .chargeLog(sell_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getAccountList(shopId: String? = null, keyWord: String? = null, need_online: String? = "0")
        : Flowable<ResponseData<java.util.ArrayList<Account>>> {
        // The parameter is shadowed by a var so it can be replaced when it is blank.
        var shopId = shopId
        // 未指定门店时取当前门店，"0" 视为不限门店
        if (StringUtils.isBlank(shopId)) {
            // A blank shopId falls back to the stored shop. For example, a stored "12" sends "12",
            // while a stored "0" or a missing value sends "". A non-blank argument is used as
            // given. need_online defaults to "0".
            shopId = ""
            val spShopId = SpUtils.getString("sp_shop_id", "")
            if (spShopId != "0") {
                shopId = spShopId
            }
        }
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .getAccountList(shopId,keyWord,need_online)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends the order ID and the new delivery status as given. The response body is untyped.
     */
    fun saveDeliveryStatus(sell_id: String, delivery_status: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .saveDeliveryStatus(sell_id, delivery_status).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun delete(sell_id: String?): Flowable<ResponseData<Any>> {
        // Wraps the ID as {"sellId": ...} in a JSON body. A null ID drops the key and sends an
        // empty object.
        val json = JSONObject()
        json.put("sellId", sell_id)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .delete(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike save and sellCashSave, this does not stamp isSetWeightZero, so the caller's value is
     * sent as is.
     */
    fun modify(salesOrder: SalesOrderParams?): Flowable<ResponseData<SalesOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .modify(salesOrder)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Passes the settle-price request object through unchanged. The response body is untyped.
     */
    fun saveSettlePrice(req: SettlePriceSaveReq?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SalesOrderApi::class.java)
            .saveSettlePrice(req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The page uses start / 20 + 1, as in list. Scheduling goes through the
     * RxHelper.ioMainThread() transformer instead of the explicit subscribeOn/observeOn pair.
     */
    fun getTraceList(start: Int, limit: Int, tdate: String?, trace_no: String?): Flowable<ResponseData<ListData<TraceList>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .getTraceList(start / 20 + 1, limit,tdate,trace_no).compose(RxHelper.ioMainThread())
    }

    /**
     * Searches merged trace lists by keyword and date, scheduled through RxHelper.ioMainThread()
     * like getTraceList.
     */
    fun getMergeTraceList(word: String?, tdate: String?): Flowable<ResponseData<ListData<MergeTraceList>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .getMergeTraceList(word,tdate).compose(RxHelper.ioMainThread())
    }

    /**
     * Requests the share data for one order, returned as a ShareOwedOrder.
     */
    fun shareOrder(sell_id: String?): Flowable<ResponseData<ShareOwedOrder>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .shareOrder(sell_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Takes no filters, unlike getAccountList, so no shop is resolved from preferences.
     */
    fun getUsuallyAccountList(): Flowable<ResponseData<java.util.ArrayList<Account>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .getUsuallyAccountList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The share type, the IDs string and the order ID are all forwarded as given, with no joining
     * or defaults.
     */
    fun shareShareExtension(share_type: String?,ids:String?,order_id:String?): Flowable<ResponseData<ShareExtensionEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .shareShareExtension(share_type,ids,order_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 分享成功
     */
    fun saveShareSucceed(share_id: String?): Flowable<ResponseData<Any>> {
        // Reports a completed share by its share_id. Only the success of the call matters, since
        // the response is untyped.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .saveShareSucceed(share_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 点击分享后通知后台
     */
    fun saveClickShare(share_type: String?): Flowable<ResponseData<Any>> {
        // Sends only the share type, before any share ID exists.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .saveClickShare(share_type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Starts a payment with the given SellPayParams. The result comes back as a SellPayEntity.
     */
    fun sellPay(params: SellPayParams?): Flowable<ResponseData<SellPayEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .sellPay(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Queries a payment with SellPayQueryParams. It is the query counterpart of sellPay and
     * returns a SellPayQueryEntity.
     */
    fun sellPayQuery(params: SellPayQueryParams?): Flowable<ResponseData<SellPayQueryEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .sellPayQuery(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun sellCashSave(salesOrder: SalesOrder?): Flowable<ResponseData<SalesOrder>> {
        // Stamps isSetWeightZero from system settings exactly as save does, but on a SalesOrder
        // rather than a SalesOrderParams.
        salesOrder?.isSetWeightZero = SalesSettingsUtils.systemSettings.isSetWeightZero
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .sellCashSave(salesOrder)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Takes OnlinePayParams and returns an OnlinePayResult. No settings are stamped on the params.
     */
    fun sellCashSave2(params: OnlinePayParams?): Flowable<ResponseData<OnlinePayResult>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .sellCashSave2(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Takes no arguments and returns the server's ParkInfo.
     */
    fun getParkInfo(): Flowable<ResponseData<ParkInfo>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
            .getParkInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
