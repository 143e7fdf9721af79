/*
 * Builds sales detail and summary report queries and returns them as RxJava Flowables with
 * RxHelper.ioMainThread() applied. Each method creates a SellSummaryApi proxy from
 * HttpUtils.retrofit for SaasSalesApp.BASE_URL. The summary reports collect their filters into a
 * JSON object sent as the request body, while the detail and lookup queries pass them as separate
 * API arguments. Paging differs: the JSON reports and getSaleSummaryProductDetailList turn a row
 * offset into a page with start / 20 + 1, whereas getProductList and getSalesOrderList forward
 * start unchanged.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.SellSummaryApi
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ProductSummary
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.SaleSummaryBatchList
import cn.evretra.android.saas.sales.entity.SaleSummaryCustomList
import cn.evretra.android.saas.sales.entity.SaleSummaryProductDetailList
import cn.evretra.android.saas.sales.entity.SaleSummaryProductList
import cn.evretra.android.saas.sales.entity.SaleSummaryStaffList
import cn.evretra.android.saas.sales.entity.SellSummaryOrderDetail
import cn.evretra.android.saas.sales.entity.SellSummaryProductDetail
import cn.evretra.android.saas.sales.util.HttpUtils
import cn.evretra.android.saas.sales.ui.module.summary.CommonBatchInfo
import io.reactivex.Flowable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

object SellSummaryService {

    /**
     * 销售明细
     */
    fun getProductList(start: Int,  limit: Int,  product_id: String?,  cat_id: String?,  batch_type: Int?,  owner_id: String?,  is_agent: String?,  batch_number: String?,  beginDate: String,  endDate: String): Flowable<ResponseData<SellSummaryProductDetail>> {
        // The shop id is read from SpUtils at call time, so a changed stored value is used on the
        // next request. start goes to the API unchanged, unlike the page conversion in the report
        // methods.
        val shopId = SpUtils.getString("sp_shop_id")
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SellSummaryApi::class.java)
                .getProductList(start, limit, shopId, product_id, cat_id, batch_type, owner_id, is_agent, batch_number, beginDate, endDate)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Only product_id is required and every other filter defaults to null. All of them are handed
     * to the API by position, so a new filter must go into the same slot in both this call and the
     * API declaration.
     */
    fun getSalesOrderList(start: Int, limit: Int, product_id: String, beginDate: String? = null, endDate: String? = null, order_no: String? = null, custom_id: String? = null, warehouse_id: String? = null, create_user_id: String? = null, is_self: String? = null, batch_number: String? = null, is_agent: String? = null, container_no: String? = null): Flowable<ResponseData<SellSummaryOrderDetail>> {
        val shopId = SpUtils.getString("sp_shop_id")
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SellSummaryApi::class.java)
                .getSalesOrderList(start, limit, shopId, product_id, beginDate, endDate, order_no, custom_id, warehouse_id, create_user_id, is_self, batch_number, is_agent, container_no)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Looks up batch info by the caller's word alone, with no shop id and no paging.
     */
    fun getBatchInfoList(word: String): Flowable<ResponseData<List<CommonBatchInfo>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SellSummaryApi::class.java)
                .getBatchInfoList(word)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 理货报表（单品）
     */
    fun getSaleSummaryProductList(start: Int, limit: Int, order_by: String?, custom_id: String?, warehouse_id: String?, product_id: String?, cat_id: String?, batch_type: String?, beginDate: String?, endDate: String?, group_type: String?): Flowable<ResponseData<SaleSummaryProductList>> {
        val json = JSONObject()
        // The page size in this conversion is fixed at 20, independent of limit: start 0 and start
        // 19 both give page 1, and start 20 gives page 2.
        json.put("page", start / 20 + 1)
        json.put("limit", limit)
        // orderType is only sent together with orderBy, and it is always DESC. A null or empty
        // order_by leaves both keys out.
        if (!order_by.isNullOrEmpty()) {
            json.put("orderBy", order_by)
            json.put("orderType", "DESC")
        }
        // With Android's org.json, putting a null value removes the key, so null filters are left
        // out of the body rather than sent as JSON null.
        json.put("customId", custom_id)
        json.put("warehouseId", warehouse_id)
        // product_id goes out under the key products as a single string, not split here.
        json.put("products", product_id)
        json.put("catId", cat_id)
        json.put("batchType", batch_type)
        // group_type 为 level 时传 "1"，否则不传
        json.put("groupType", if (group_type == "level") "1" else null)
        json.put("startDate", beginDate)
        json.put("endDate", endDate)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SellSummaryApi::class.java)
                .getSaleSummaryProductList(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 理货报表（人员）
     */
    fun getSaleSummaryStaffList(start: Int, limit: Int, order_by: String?, sell_user_id: String?, warehouse_id: String?, beginDate: String?, endDate: String?): Flowable<ResponseData<SaleSummaryStaffList>> {
        val json = JSONObject()
        // Same paging and ordering rules as the single-product report; only the filter keys
        // differ, here sellUserId and warehouseId.
        json.put("page", start / 20 + 1)
        json.put("limit", limit)
        if (!order_by.isNullOrEmpty()) {
            json.put("orderBy", order_by)
            json.put("orderType", "DESC")
        }
        json.put("sellUserId", sell_user_id)
        json.put("warehouseId", warehouse_id)
        json.put("startDate", beginDate)
        json.put("endDate", endDate)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SellSummaryApi::class.java)
                .getSaleSummaryStaffList(body)
                .compose(RxHelper.ioMainThread())

    }

    /**
     * 理货报表（客户）
     */
    fun getSaleSummaryCustomList(start: Int, limit: Int, order_by: String?, custom_ids: String?, type_id: String?, warehouse_id: String?, beginDate: String?, endDate: String?): Flowable<ResponseData<SaleSummaryCustomList>> {
        val json = JSONObject()
        json.put("page", start / 20 + 1)
        json.put("limit", limit)
        if (!order_by.isNullOrEmpty()) {
            json.put("orderBy", order_by)
            json.put("orderType", "DESC")
        }
        // custom_ids is sent under customIds as one string; it is neither split nor checked here.
        json.put("customIds", custom_ids)
        json.put("typeId", type_id)
        json.put("warehouseId", warehouse_id)
        json.put("startDate", beginDate)
        json.put("endDate", endDate)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SellSummaryApi::class.java)
                .getSaleSummaryCustomList(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 理货报表（批次）
     */
    fun getSaleSummaryBatchList(start: Int, limit: Int, order_by: String?, owner_id: String?, supplier_id: String?, batch_number: String?, batch_type: String?, warehouse_id: String?, beginDate: String?, endDate: String?): Flowable<ResponseData<SaleSummaryBatchList>> {
        val json = JSONObject()
        json.put("page", start / 20 + 1)
        json.put("limit", limit)
        if (!order_by.isNullOrEmpty()) {
            json.put("orderBy", order_by)
            json.put("orderType", "DESC")
        }
        json.put("ownerId", owner_id)
        json.put("supplierId", supplier_id)
        json.put("warehouseId", warehouse_id)
        // batch_number goes out under the key batchs. batch_type is a String here, whereas
        // getProductList takes it as an Int.
        json.put("batchs", batch_number)
        json.put("batchType", batch_type)
        json.put("startDate", beginDate)
        json.put("endDate", endDate)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SellSummaryApi::class.java)
                .getSaleSummaryBatchList(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Declares JSONException for Java callers, since JSONObject.put can throw it. The other
     * JSON-body methods build their bodies the same way without declaring it. Unlike the reports,
     * this query sends no ordering keys.
     */
    @Throws(JSONException::class)
    fun getProductSelelctList(start: Int, limit: Int, warehouse_id: String?, cat_id: String?, word: String?): Flowable<ResponseData<ListData<ProductSummary>>> {
        val json = JSONObject()
        json.put("page", start / 20 + 1)
        json.put("limit", limit)
        json.put("warehouseId", warehouse_id)
        json.put("catId", cat_id)
        json.put("word", word)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SellSummaryApi::class.java)
                .getProductSelelctList(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 销售报表（单品）
     */
    fun getSaleSummaryProductDetailList(start: Int, limit: Int, order_by: String?, orderType: String?, agent_sell_id: String?, butch_number: String?, owner_id: String?, supplier_id: String?, order_no: String?, trace_no: String?, custom_id: String?, warehouse_id: String?, products: String?, cat_id: String?, batch_type: String?, sell_user_id: String?, board_id: String?, create_user_id: String?, beginDate: String?, endDate: String?, product_level_id: String?): Flowable<ResponseData<SaleSummaryProductDetailList>> {
        // An empty order_by becomes null, so "" and null both reach the API as no sorting.
        // orderType comes from the caller instead of being fixed to DESC.
        val sorting = if (order_by.isNullOrEmpty()) {
            null
        } else {
            order_by
        }
        // groupType is always "1" for this report, the value getSaleSummaryProductList sends only
        // for the level grouping.
        val group_type: String = "1"
        // Paging uses the same start / 20 + 1 conversion as the JSON reports. All filters travel
        // as separate API arguments in a fixed order, so their positions must match the API
        // declaration.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SellSummaryApi::class.java)
                .getSaleSummaryProductDetailList(start / 20 + 1, limit, sorting, orderType, agent_sell_id, butch_number, owner_id, supplier_id, order_no, trace_no, custom_id, warehouse_id, products, cat_id, batch_type, sell_user_id, board_id, create_user_id, beginDate, endDate, group_type, product_level_id)
                .compose(RxHelper.ioMainThread())
    }
}
