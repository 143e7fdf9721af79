/*
 * Wraps AllotApi for allot orders: saving, listing, detail, revoke, delete, print, stock lookup
 * and reports. Most calls forward an id or a body directly. The list, stock and report queries
 * first pack their filters into a JSON request body whose page number is derived from start. Every
 * method builds the API from HttpUtils.retrofit with SaasSalesApp.BASE_URL and composes
 * RxHelper.ioMainThread(), and no state is kept between calls.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.AllotApi
import cn.evretra.android.saas.sales.entity.AllotOrder
import cn.evretra.android.saas.sales.entity.AllotOrderDetail
import cn.evretra.android.saas.sales.entity.AllotOrderSaveBody
import cn.evretra.android.saas.sales.entity.AllotReportEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * 调拨业务类
 */
object AllotService {

    //保存调拨单数据，没有 allotId 时新增，否则修改
    fun save(body: AllotOrderSaveBody): Flowable<ResponseData<String>> {
        // isNullOrEmpty treats both null and "" as a new order, so an empty allotId also goes to
        // save. The else branch sends the same request as modifyAllotOrder.
        return if (body.allotId.isNullOrEmpty()) {
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java)
                .save(body)
                .compose(RxHelper.ioMainThread())
        } else {
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java)
                .modifyAllotOrder(body)
                .compose(RxHelper.ioMainThread())
        }
    }

    // 单据查询
    fun list(
        start: Int,
        limit: Int,
        state: String?,
        out_warehouse_id: String? = null,
        in_warehouse_id: String? = null,
        order_no: String? = null,
        begin_date: String? = null,
        end_date: String? = null,
        product_id: String? = null

    ): Flowable<ResponseData<ListData<AllotOrder>>> {

        // Filters travel as a JSON body, not as query parameters. org.json's put removes a key
        // when its value is null, so any filter left null is omitted from the request.
        val jsonObject = JSONObject()
        // page is 1-based and derived from start by integer division by 20. For example, start 0
        // gives page 1, start 20 gives page 2, and start 45 gives 45 / 20 + 1 = 3.
        jsonObject.put("page", start / 20 + 1)
        jsonObject.put("limit", limit)
        jsonObject.put("state", state)
        jsonObject.put("outWarehouseId", out_warehouse_id)
        jsonObject.put("inWarehouseId", in_warehouse_id)
        // The order number filter is sent under the key "word".
        jsonObject.put("word", order_no)
        jsonObject.put("startDate", begin_date)
        jsonObject.put("endDate", end_date)
        // The single product_id argument is sent as the "products" field.
        jsonObject.put("products", product_id)
        // The body is tagged as UTF-8 JSON so the server reads the string produced by
        // jsonObject.toString() as JSON.
        val content = MediaType.parse("application/json; charset=utf-8");

        val body = RequestBody.create(content, jsonObject.toString())

        val api = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java)

        return api.list(body).compose(RxHelper.ioMainThread())

    }


    //    详情
    fun detail(allot_id: String?): Flowable<ResponseData<AllotOrderDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java).detail(allot_id)
            .compose(RxHelper.ioMainThread())
    }

    //    撤回
    fun revoke(allot_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java).revoke(allot_id)
            .compose(RxHelper.ioMainThread())
    }

    //    删除
    fun delete(allot_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java).delete(allot_id)
            .compose(RxHelper.ioMainThread())
    }


    //    打印
    fun print(allot_id: String?): Flowable<String> {
        // Unlike the other calls, the result here is a bare String and is not wrapped in
        // ResponseData.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java).print(allot_id)
            .compose(RxHelper.ioMainThread())
    }

    //调拨商品数据查询
    fun getBuyProductList(
        start: Int,
        warehouse_id:String?,
        word: String? = null
    ):Flowable<ResponseData<ListData<Stock>>>{

        // Only page, warehouseId and word are sent, with no limit field. page follows the same
        // start / 20 + 1 rule as list.
        val jsonObject = JSONObject()
        jsonObject.put("page", start / 20 + 1)
        jsonObject.put("warehouseId", warehouse_id)
        jsonObject.put("word",word)
        val content = MediaType.parse("application/json; charset=utf-8");

        val body = RequestBody.create(content, jsonObject.toString())

        val api = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java)

        return api.getBuyProductList(body).compose(RxHelper.ioMainThread())
    }



    /**
     * Sends no parameters, and the server's answer comes back as the String payload of
     * ResponseData.
     */
    fun checkAllotPriceAuth(): Flowable<ResponseData<String>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java).checkAllotPriceAuth()
            .compose(RxHelper.ioMainThread())
    }

    fun addStockAllot(purchaseId: String?): Flowable<ResponseData<AllotOrderDetail>> {
        // Takes a purchase id rather than an allot id, and yields an AllotOrderDetail.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java)
            .addStockAllot(purchaseId)
            .compose(RxHelper.ioMainThread())
    }

    //修改调拨
    fun modifyAllotOrder(body: AllotOrderSaveBody) : Flowable<ResponseData<String>>{
        // Always sends the modify request whatever allotId holds, whereas save chooses between
        // create and modify.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java)
            .modifyAllotOrder(body)
            .compose(RxHelper.ioMainThread())
    }

    // container_nos 和 boards 不会发送到请求中
    fun getAllotReportList(start: Int,word: String?,
                           out_warehouse_id: String?,
                           in_warehouse_id: String?,
                           supplier_ids:String?,owner_ids:String?,
                           batch_type: String?,
                           batchs: String?,
                           container_nos: String?,
                           boards: String?,
                           create_user_ids:String?,
                           start_date:String?,end_date:String?
                           ): Flowable<ResponseData<ListData<AllotReportEntity>>> {
    val jsonObject = JSONObject()
        jsonObject.put("page", start / 20 + 1)
        // The page size here is fixed at 20, which matches the divisor used for page. So start 40
        // requests page 3, which covers rows 40 to 59.
        jsonObject.put("limit", 20)
        jsonObject.put("word", word)
        jsonObject.put("outWarehouseId", out_warehouse_id)
        jsonObject.put("inWarehouseId", in_warehouse_id)
        jsonObject.put("startDate", start_date)
        jsonObject.put("endDate", end_date)
        // The multi-id filters supplierIds, ownerIds and createUserIds are each sent as one
        // string, in whatever format the caller supplies.
        jsonObject.put("supplierIds", supplier_ids)
        jsonObject.put("ownerIds", owner_ids)
        jsonObject.put("batchType", batch_type)
        // batch_type and batchs go out unchanged, and like every other field they are dropped from
        // the JSON when null.
        jsonObject.put("batchs", batchs)
        jsonObject.put("createUserIds", create_user_ids)
        val content = MediaType.parse("application/json; charset=utf-8");

        val body = RequestBody.create(content, jsonObject.toString())
        val api = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java)
        return api.getAllotReportList(body).compose(RxHelper.ioMainThread())

    }


}
