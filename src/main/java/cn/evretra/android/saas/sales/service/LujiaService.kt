/*
 * Wraps the LujiaApi endpoints for orders, mall orders and returns as Flowables that callers
 * subscribe to. Every method gets a LujiaApi implementation through
 * HttpUtils.retrofit(SaasSalesApp.BASE_URL), calls one endpoint with its arguments, and composes
 * the result with RxHelper.ioMainThread(). List methods unpack an OrderFilterParam into separate
 * positional arguments. Save and reject methods first build a JSONObject by hand, turn it into a
 * UTF-8 JSON RequestBody, and then post it. The object keeps no state between calls.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.LujiaApi
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.lujia.OrderData
import cn.evretra.android.saas.sales.entity.lujia.OrderDetailResult
import cn.evretra.android.saas.sales.entity.lujia.OrderFilterParam
import cn.evretra.android.saas.sales.entity.lujia.ServiceOrderData
import cn.evretra.android.saas.sales.entity.lujia.ServiceOrderDetailResult
import cn.evretra.android.saas.sales.util.HttpUtils
import cn.evretra.android.saas.sales.ui.module.summary.CommonBatchInfo
import io.reactivex.Flowable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The object has no fields, so calls do not depend on each other. The save and reject methods
 * build their request body eagerly when they are called, before anything subscribes to the
 * returned Flowable.
 */
object LujiaService {

    /**
     * 订单列表（个人）
     *
     * @param start 翻页参数
     * @param limit 翻页参数
     */
    fun getUserSelfOrderList(
        start: Int, limit: Int, search: OrderFilterParam
    ): Flowable<ResponseData<ListData<OrderData>>> {
        // Filter fields are passed by position, so their order here must match the parameter order
        // of LujiaApi.getUserSelfOrderList. Swapping two fields of the same type, such as
        // beginDate and endDate, would still compile but send wrong filters.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LujiaApi::class.java)
            .getUserSelfOrderList(
                start,
                limit,
                search.word,
                search.beginDate,
                search.endDate,
                search.pay_status,
                search.pay_type,
                search.order_status,
                search.custom_id
            )
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 订单列表（推客）
     */
    fun getUserPushOrderList(
        start: Int, limit: Int, search: OrderFilterParam
    ): Flowable<ResponseData<ListData<OrderData>>> {
        // Same arguments as the personal list except pay_type, so a pay_type set on the
        // OrderFilterParam is ignored for this endpoint.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LujiaApi::class.java)
            .getUserPushOrderList(
                start,
                limit,
                search.word,
                search.beginDate,
                search.endDate,
                search.pay_status,
                search.order_status,
                search.custom_id
            ).compose(RxHelper.ioMainThread())
    }

    /**
     * 订单详情
     */
    fun getOrderDetail(
        order_id: String?, remind_id: String? = null
    ): Flowable<ResponseData<OrderDetailResult>> {
        // remind_id defaults to null, so callers that only have an order id can leave it out. It
        // is forwarded unchanged together with order_id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
            .getOrderDetail(order_id, remind_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 保存修改并生成销售单
     *
     * @param isSolitaireOrder 是否是接龙订单
     */
    @Throws(JSONException::class)
    fun saveOrderAndBuildSell(
        order_id: String?,
        warehouse_id: String?,
        account_id: String?,
        sell_user_id: String?,
        sell_tdate: String?,
        products: List<OrderData.Product>,
        isSolitaireOrder: Boolean
    ): Flowable<ResponseData<Any>> {
        // The body is built at call time, so a JSONException from put reaches the caller directly,
        // as @Throws declares, and not through the Flowable's error path.
        val json = JSONObject()
        // Key spellings mix snake_case (order_id, sell_tdate) and camelCase (warehouseId,
        // accountId, sellUserId). They are sent verbatim and must match what the server expects.
        // With org.json, putting a null value removes the key, so a null argument leaves its key
        // out of the body.
        json.put("order_id", order_id)
        json.put("warehouseId", warehouse_id)
        json.put("accountId", account_id)
        json.put("sellUserId", sell_user_id)
        json.put("sell_tdate", sell_tdate)

        val array = JSONArray()
        // Each product adds only its id and weight to the body; no other Product fields are sent.
        // Objects keep list order: two products give two objects in the same order. An empty list
        // still sends "products": [].
        products.forEach {
            val pj = JSONObject()
            pj.put("id", it.id)
            pj.put("weight", it.weight)
            array.put(pj)
        }
        json.put("products", array)

        // The charset in the media type makes OkHttp encode json.toString() as UTF-8, so non-ASCII
        // text in the fields is kept intact.
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )

        // Both branches post the same body, and isSolitaireOrder only picks the endpoint. true
        // goes to saveStoreUserRelayOrderAndBuildSell, and false goes to saveOrderAndBuildSell.
        val resultFlowable = if (isSolitaireOrder) {
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
                .saveStoreUserRelayOrderAndBuildSell(requestBody)
        } else {
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
                .saveOrderAndBuildSell(requestBody)
        }
        // The transform is applied once, after the branch, so both endpoints get the same
        // treatment.
        return resultFlowable.compose(
            RxHelper.ioMainThread()
        )
    }

    /**
     * 取消订单
     */
    fun cancelOrder(order_id: String?): Flowable<ResponseData<Any>> {
        // order_id is nullable and is forwarded without any check. The same holds for sendProduct
        // and deleteOrder.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LujiaApi::class.java)
            .cancelOrder(order_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 通知发货
     */
    fun sendProduct(order_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LujiaApi::class.java)
            .sendProduct(order_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 删除订单
     */
    fun deleteOrder(order_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(LujiaApi::class.java)
            .deleteOrder(order_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 退货100%单据列表
     */
    fun getStoreReturnOrderList(
        start: Int,
        limit: Int,
        order_status: String?,
        search: OrderFilterParam
    ): Flowable<ResponseData<ListData<ServiceOrderData>>> {
        // Unlike the order lists, the status comes from the separate order_status parameter rather
        // than search.order_status. From the filter, only word, the two dates and audit_user_id
        // are sent; pay_status and custom_id are not.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
            .getStoreReturnOrderList(
                start,
                limit,
                search.word,
                search.beginDate,
                search.endDate,
                order_status,
                search.audit_user_id
            ).compose(RxHelper.ioMainThread())
    }

    /**
     * 退货100%单据详情
     */
    fun getStoreReturnOrderDetail(
        return_id: String?
    ): Flowable<ResponseData<ServiceOrderDetailResult>> {
        // return_id is passed straight to the endpoint with no null check.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
            .getStoreReturnOrderDetail(return_id)
            .compose(RxHelper.ioMainThread())
    }


    /**
     * 退货100%单据审核并生成销售单
     */
    @Throws(JSONException::class)
    fun saveReturnOrderAndBuildSell(
        return_id: String?,
        account_id: String?,
        return_tdate: String?,
        products: List<OrderData.Product>
    ): Flowable<ResponseData<Any>> {
        // Here the product array is sent under product_list, not under products as in
        // saveOrderAndBuildSell. returnId and accountId are camelCase, while return_tdate is
        // snake_case.
        val json = JSONObject()
        json.put("returnId", return_id)
        json.put("accountId", account_id)
        json.put("return_tdate", return_tdate)

        val array = JSONArray()
        // Each product becomes one object with six keys, in list order. An empty list still sends
        // an empty product_list array.
        products.forEach {
            val pj = JSONObject()
            pj.put("id", it.id)
            // The server key real_number takes its value from the Product field real_package, not
            // from a field of the same name. Keep this mapping when renaming either side.
            pj.put("real_number", it.real_package)
            pj.put("real_weight", it.real_weight)
            pj.put("real_amount", it.real_amount)
            pj.put("batchNumber", it.batch_number)
            pj.put("agentSellId", it.agent_sell_id)
            array.put(pj)
        }
        json.put("product_list", array)

        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
            .saveReturnOrderAndBuildSell(requestBody)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 退货100%单据审核拒绝
     */
    fun saveReturnOrderReject(
        return_id: String?,
        reject_reason: String?
    ): Flowable<ResponseData<Any>> {
        // The rejection body holds only returnId and reject_reason. Under org.json, a null reason
        // removes that key instead of sending null.
        val json = JSONObject()
        json.put("returnId", return_id)
        json.put("reject_reason", reject_reason)

        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        // This body has the same shape as the one in saveSolitaireReturnOrderReject; only the
        // endpoint differs.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
            .saveReturnOrderReject(requestBody)
            .compose(RxHelper.ioMainThread())
    }


    /**
     * 商城订单列表（个人）
     */
    fun getUserSelfRelayOrderList(
        start: Int, limit: Int, search: OrderFilterParam
    ): Flowable<ResponseData<ListData<OrderData>>> {
        // Takes the same filter fields as getUserPushOrderList, with no pay_type, passed by
        // position in this order.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
            .getUserSelfRelayOrderList(
                start,
                limit,
                search.word,
                search.beginDate,
                search.endDate,
                search.pay_status,
                search.order_status,
                search.custom_id
            ).compose(RxHelper.ioMainThread())
    }

    /**
     * 商城订单列表（推客）
     */
    fun getUserPushRelayOrderList(
        start: Int, limit: Int, search: OrderFilterParam
    ): Flowable<ResponseData<ListData<OrderData>>> {
        // Same arguments as the personal mall list; only the endpoint changes.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
            .getUserPushRelayOrderList(
                start,
                limit,
                search.word,
                search.beginDate,
                search.endDate,
                search.pay_status,
                search.order_status,
                search.custom_id
            ).compose(RxHelper.ioMainThread())
    }

    /**
     * 商城订单详情
     */
    fun getStoreUserRelayOrderDetail(
        return_id: String?
    ): Flowable<ResponseData<OrderDetailResult>> {
        // The parameter named return_id is the only argument sent to the mall order detail
        // endpoint.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
            .getStoreUserRelayOrderDetail(return_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 商城订单通知发货
     */
    fun sendStoreUserRelayOrderProduct(
        return_id: String?
    ): Flowable<ResponseData<Any>> {
        // Same single-id pattern as sendProduct, but it targets the mall order endpoint.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
            .sendStoreUserRelayOrderProduct(return_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 商城订单取消订单
     */
    fun cancelStoreUserRelayOrder(
        return_id: String?
    ): Flowable<ResponseData<Any>> {
        // Same single-id pattern as cancelOrder, but it targets the mall order endpoint.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
            .cancelStoreUserRelayOrder(return_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 售后退货列表
     */
    fun getSolitaireReturnOrderList(
        start: Int,
        limit: Int,
        order_status: String?,
        search: OrderFilterParam
    ): Flowable<ResponseData<ListData<ServiceOrderData>>> {
        // Mirrors getStoreReturnOrderList argument for argument, including order_status taken from
        // its own parameter; only the endpoint differs.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
            .getSolitaireReturnOrderList(
                start,
                limit,
                search.word,
                search.beginDate,
                search.endDate,
                order_status,
                search.audit_user_id
            ).compose(RxHelper.ioMainThread())
    }

    /**
     * 售后退货详情
     */
    fun getSolitaireReturnOrderDetail(
        return_id: String?
    ): Flowable<ResponseData<ServiceOrderDetailResult>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
            .getSolitaireReturnOrderDetail(return_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 接龙退货可用送货单
     */
    fun getSolitaireReturnProductBatchList(
        word: String?,
        product_type: String?,
        order_id: String?,
        store_product_id: String?
    ): Flowable<ResponseData<ListData<CommonBatchInfo>>> {
        // The four values are passed by position. getMallReturnProductBatchList takes the same
        // four in the same order, so the two methods differ only in endpoint.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
            .getSolitaireReturnProductBatchList(
                word, product_type, order_id, store_product_id
            ).compose(RxHelper.ioMainThread())
    }

    /**
     * 商城退货可用送货单
     */
    fun getMallReturnProductBatchList(
        word: String?,
        product_type: String?,
        order_id: String?,
        store_product_id: String?
    ): Flowable<ResponseData<ListData<CommonBatchInfo>>> {
        // Same argument order as the solitaire variant; changing the parameter order in LujiaApi
        // means changing it in both places.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
            .getMallReturnProductBatchList(
                word, product_type, order_id, store_product_id
            ).compose(RxHelper.ioMainThread())
    }

    /**
     * 售后退货单审核拒绝
     */
    fun saveSolitaireReturnOrderReject(
        return_id: String?,
        reject_reason: String?
    ): Flowable<ResponseData<Any>> {
        // Builds the same body as saveReturnOrderReject; only the endpoint differs.
        val json = JSONObject()
        json.put("returnId", return_id)
        json.put("reject_reason", reject_reason)

        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
            .saveSolitaireReturnOrderReject(requestBody)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 售后退货单审核并生成销售单
     */
    @Throws(JSONException::class)
    fun saveSolitaireReturnOrderAndBuildSell(
        return_id: String?,
        account_id: String?,
        return_tdate: String?,
        products: List<OrderData.Product>
    ): Flowable<ResponseData<Any>> {
        // Built exactly like saveReturnOrderAndBuildSell, including real_number filled from
        // real_package. Change both methods together if the product fields change.
        val json = JSONObject()
        json.put("returnId", return_id)
        json.put("accountId", account_id)
        json.put("return_tdate", return_tdate)

        val array = JSONArray()
        products.forEach {
            val pj = JSONObject()
            pj.put("id", it.id)
            pj.put("real_number", it.real_package)
            pj.put("real_weight", it.real_weight)
            pj.put("real_amount", it.real_amount)
            pj.put("batchNumber", it.batch_number)
            pj.put("agentSellId", it.agent_sell_id)
            array.put(pj)
        }
        json.put("product_list", array)

        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString()
        )
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LujiaApi::class.java)
            .saveSolitaireReturnOrderAndBuildSell(requestBody)
            .compose(RxHelper.ioMainThread())
    }
}
