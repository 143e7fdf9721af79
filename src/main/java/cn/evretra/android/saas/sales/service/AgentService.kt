/*
 * Wraps the agent-sales, stock-adjustment, customer and owner endpoints as RxJava Flowable calls.
 * Each method builds a Retrofit client for SaasSalesApp.BASE_URL through HttpUtils, creates
 * AgentApi (OrderNewApi only for setOwner), calls one endpoint and composes the shared
 * RxHelper.ioMainThread() transformer before returning. The object holds no state of its own; the
 * only other inputs are the "sp_shop_id" and "sp_tdate" values read from SpUtils. Most methods
 * pass their arguments straight through. A few do more: they turn a row offset into a page number,
 * build a JSON request body by hand, or pick between create and edit endpoints.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.AgentApi
import cn.evretra.android.saas.sales.api.OrderNewApi
import cn.evretra.android.saas.sales.entity.AdjustDetail
import cn.evretra.android.saas.sales.entity.AdjustHistoryEntity
import cn.evretra.android.saas.sales.entity.AdjustHistorySearchEntity
import cn.evretra.android.saas.sales.entity.AdjustInBody
import cn.evretra.android.saas.sales.entity.AdjustLog
import cn.evretra.android.saas.sales.entity.AdjustOutBody
import cn.evretra.android.saas.sales.entity.AgentAdjustProduct
import cn.evretra.android.saas.sales.entity.AgentDetail
import cn.evretra.android.saas.sales.entity.AgentHistoryOrder
import cn.evretra.android.saas.sales.entity.AgentInitDate
import cn.evretra.android.saas.sales.entity.AgentItem
import cn.evretra.android.saas.sales.entity.AgentOrderBody
import cn.evretra.android.saas.sales.entity.AgentOrderDetail
import cn.evretra.android.saas.sales.entity.AgentOrderProduct
import cn.evretra.android.saas.sales.entity.AgentProduct
import cn.evretra.android.saas.sales.entity.AgentSearchEntity
import cn.evretra.android.saas.sales.entity.ClientSetting
import cn.evretra.android.saas.sales.entity.CustomerCategory
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.MyContacts
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.entity.OwnerSettingSetParams
import cn.evretra.android.saas.sales.entity.ReplenishSetting
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.StockLog
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.http.Body

object AgentService {
    /**
     * Unlike getOwnerList, the start offset goes to the API unchanged, and warehouse_id fills the
     * slot that getOwnerList uses for the keyword; both send the same literal "0" as the last
     * argument.
     */
    fun getOwnerListCommon(start: Int, limit: Int, warehouse_id: String?): Flowable<ResponseData<ListData<OwnerInfo>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).getOwnerListCommon(start, limit, warehouse_id, "0").compose(RxHelper.ioMainThread())
    }

    /**
     * setOwner is the only method here that goes through OrderNewApi instead of AgentApi, so
     * changes to AgentApi do not affect it.
     */
    fun setOwner(req: OwnerSettingSetParams): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
                .setOwner(req)
                .compose(RxHelper.ioMainThread())
    }

    // the server expects a page number (20 items per page) instead of an offset
    fun getOwnerList(start: Int, limit: Int, keyword: String?): Flowable<ResponseData<ListData<OwnerInfo>>> {
        // Integer division maps every offset in a 20-row block to one page: start 0 gives page 1,
        // start 20 gives page 2, and start 39 also gives page 2. The limit is sent as given, so
        // the mapping only lines up with the data when callers page in steps of 20.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).getOwnerList(start / 20 + 1, limit, keyword, "0").compose(RxHelper.ioMainThread())
    }

    fun save(@Body body: AgentOrderBody): Flowable<ResponseData<AgentOrderDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).save(body).compose(RxHelper.ioMainThread())
    }

    fun getSellProductList(
            start: Int, limit: Int, owner_id: String? = null, product_id: String? = null,
            keyword: String? = null, warehouseId: String? = null, begin_date: String? = null, end_date: String? = null
    ): Flowable<ResponseData<ListData<AgentOrderProduct>>> {
        // The shop id is read again on every call, so a shop change stored in SpUtils takes effect
        // on the next request without any reset here.
        val shopId = SpUtils.getString("sp_shop_id")
        // The arguments are positional and do not follow this method's parameter order:
        // warehouseId and shopId come before owner_id. Any reordering must match the AgentApi
        // declaration exactly, or values will land in the wrong query fields without a compile
        // error, because they are all String?.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).getSellProductList(
                start,
                limit,
                warehouseId,
                shopId,
                owner_id,
                product_id,
                keyword,
                begin_date, end_date
        ).compose(RxHelper.ioMainThread())
    }

    fun getProductList(
            start: Int, limit: Int, keyword: String? = null, warehouse_id: String? = null,
            is_fixed: String? = null, shop_id: String = SpUtils.getString("sp_shop_id")
    ): Flowable<ResponseData<ListData<AgentProduct>>> {
        // When the caller omits shop_id, the default SpUtils lookup runs at call time, not once.
        // An explicit shop_id from the caller replaces the stored shop for this request only.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).getProductList(start, limit, keyword, warehouse_id, is_fixed, shop_id).compose(RxHelper.ioMainThread())
    }

    fun getAgentLogList(start: Int, limit: Int, warehouse_id: String?, product_id: String, agent_sell_id: String, container_no: String, type_id: String?, board_id: String?,
                        begin_date: String?, end_date: String?): Flowable<ResponseData<ListData<StockLog>>> {
        // product_id, agent_sell_id and container_no are non-null here, unlike in
        // getAdjustLogList, so callers must supply them. The type_id and board_id filters exist
        // only on this log query.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).getAgentLogList(start, limit, warehouse_id, product_id, agent_sell_id, container_no, type_id, board_id, begin_date, end_date).compose(RxHelper.ioMainThread())
    }

    //库容调整货品
    fun getAdjustProductList(
            start: Int, limit: Int, owner_id: String? = null, product_id: String? = null,
            warehouse_id: String? = null, begin_date: String? = null, end_date: String? = null, keyword: String? = null,
            shop_id: String = SpUtils.getString("sp_shop_id")
    ): Flowable<ResponseData<ListData<AgentAdjustProduct>>> {
        // The argument order here matches the parameter list, with shop_id last. As in
        // getProductList, the stored shop id is used only when the caller omits it.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).getAdjustProductList(
                start,
                limit, owner_id, product_id, warehouse_id, begin_date, end_date, keyword, shop_id
        ).compose(RxHelper.ioMainThread())
    }

    fun getAdjustLogList(
            start: Int, limit: Int, warehouse_id: String? = null, product_id: String? = null,
            agent_sell_id: String? = null, container_no: String? = null, begin_date: String? = null,
            end_date: String? = SpUtils.getString("sp_tdate")
    ): Flowable<ResponseData<ListData<AdjustLog>>> {
        // end_date defaults to the stored "sp_tdate" value, while begin_date defaults to null. A
        // caller who passes null explicitly sends no end date rather than the stored one.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).getAdjustLogList(
                start,
                limit,
                warehouse_id,
                product_id,
                agent_sell_id,
                container_no,
                begin_date, end_date
        ).compose(RxHelper.ioMainThread())
    }

    fun adjustIn(body: AdjustInBody): Flowable<ResponseData<AdjustDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).adjustIn(body).compose(RxHelper.ioMainThread())
    }

    // without an otherId a new adjustment is created, otherwise the existing one is edited
    fun adjustOut(body: AdjustOutBody): Flowable<ResponseData<String>> {
        // isNullOrEmpty treats an empty otherId the same as null, so a body with otherId "" is
        // sent to the create endpoint, not the edit one.
        return if (body.otherId.isNullOrEmpty()) {
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).adjustOut(body).compose(RxHelper.ioMainThread())
        } else {
            HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java)
                    .editAdjustOut(body)
                    .compose(RxHelper.ioMainThread())
        }
    }

    fun getAdjustInDetail(rid: String?): Flowable<ResponseData<AdjustDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).getAdjustInDetail(rid).compose(RxHelper.ioMainThread())
    }

    fun getAdjustOutDetail(other_id: String?): Flowable<ResponseData<AdjustDetail>> {
        // Outbound details are looked up by other_id, the same identifier that adjustOut checks to
        // decide between create and edit. Inbound details use rid instead.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).getAdjustOutDetail(other_id).compose(RxHelper.ioMainThread())
    }

    fun revokeAdjustIn(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).revokeAdjustIn(id).compose(RxHelper.ioMainThread())
    }

    fun revokeAdjustOut(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).revokeAdjustOut(id).compose(RxHelper.ioMainThread())
    }

    fun getAgentOrderDetail(id: String?): Flowable<ResponseData<AgentOrderDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).getAgentOrderDetail(id).compose(RxHelper.ioMainThread())
    }

    fun revokeAgentOrder(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).revokeAgentOrder(id).compose(RxHelper.ioMainThread())
    }

    fun getAgentHistoryList(start: Int, limit: Int, state: String?, warehouse_id: String? = null, container_no: String? = null, owner_id: String? = null,
                            order_no: String? = null, begin_date: String? = null, end_date: String? = null, word: String? = null, is_settled: String? = null):
            Flowable<ResponseData<ListData<AgentHistoryOrder>>> {
        // The start offset is passed through as-is, with no page conversion, and word is the
        // keyword filter. All filters after state default to null, so callers can set just the
        // ones they need by name.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).getAgentHistoryList(start, limit, state, warehouse_id,
                container_no, owner_id, order_no, begin_date, end_date, word, is_settled).compose(RxHelper.ioMainThread())
    }

    fun deleteAgentOrder(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).deleteAgentOrder(id).compose(RxHelper.ioMainThread())
    }

    fun modify(body: AgentOrderBody): Flowable<ResponseData<AgentOrderDetail>> {
        // modify takes the same AgentOrderBody as save but calls a separate endpoint. Both return
        // the resulting AgentOrderDetail.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).modify(body).compose(RxHelper.ioMainThread())
    }

    /**
     *客户列表
     */
    fun getAgentList(searchEntity: AgentSearchEntity, is_batch_number: String? = null): Flowable<ResponseData<ListData<AgentItem>>> {
        // Offset 0 and Int.MAX_VALUE are fixed, so the whole filtered customer list comes back in
        // one response and callers cannot page. Only word, state and type_id are taken from
        // searchEntity.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).getAgentList(0, Int.MAX_VALUE, searchEntity.word, searchEntity.state, searchEntity.type_id, is_batch_number).compose(RxHelper.ioMainThread())
    }

    fun getAgentDetail(client_id: String): Flowable<ResponseData<AgentDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).getAgentDetail(client_id).compose(RxHelper.ioMainThread())
    }

    fun deleteAgent(ids: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).deleteAgent(ids).compose(RxHelper.ioMainThread())
    }

    fun getAgentInitList(client_id: String?, start: Int, limit: Int): Flowable<ResponseData<ListData<AgentInitDate>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).getAgentInitList(client_id, start, limit).compose(RxHelper.ioMainThread())
    }

    fun adjustAgentInit(client_id: String?, init_amount: String, tdate: String, note: String): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).adjustAgentInit(client_id, init_amount, tdate, note).compose(RxHelper.ioMainThread())
    }

    fun getTypeList(): Flowable<ResponseData<ListData<CustomerCategory>>> {
        // Like getAgentList, this asks for every category at once, from offset 0 with an
        // Int.MAX_VALUE limit.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).getTypeList(0, Int.MAX_VALUE).compose(RxHelper.ioMainThread())
    }

    fun saveAgent(body: AgentDetail): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).saveAgent(body).compose(RxHelper.ioMainThread())
    }

    fun importClient(list: List<MyContacts>): Flowable<ResponseData<Any>> {
        // The body has the shape {"clients":[{"name":…,"phone":…},…]}. An empty list still sends
        // {"clients":[]}. With org.json, putting a null value removes the key, so a contact with a
        // null name or phone is sent without that field.
        val obj = JSONObject()
        val array = JSONArray()
        list.forEach {
            val item = JSONObject()
            item.put("name", it.name)
            item.put("phone", it.phone)
            array.put(item)
        }
        obj.put("clients", array)
        // The JSON is sent as a raw RequestBody with an explicit UTF-8 JSON media type, so the
        // Retrofit converter does not serialise it again.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).importClient(body).compose(RxHelper.ioMainThread())
    }

    fun getClientSet(): Flowable<ResponseData<ClientSetting>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).getClientSet().compose(RxHelper.ioMainThread())
    }

    fun getReplenishSet(): Flowable<ResponseData<ReplenishSetting>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).getReplenishSet().compose(RxHelper.ioMainThread())
    }

    fun getAdjustOutLog(
            start: Int,
            limit: Int,
            state: String?,
            keyword: String?,
            searchEntity: AdjustHistorySearchEntity
    ): Flowable<ResponseData<ListData<AdjustHistoryEntity>>> {
        // Unlike getAdjustInLog, this query is sent as a hand-built JSON body, with the offset
        // converted to a page number. For example, start 40 with limit 20 sends page 3. Filters
        // that are null are left out of the body, because org.json's put removes the key for a
        // null value.
        val obj = JSONObject()
        obj.put("page", (start / 20) + 1)
        obj.put("limit", limit)
        obj.put("state", state)
        obj.put("word", keyword)
        obj.put("warehouseId", searchEntity.warehouseId)
        obj.put("startDate", searchEntity.beginDate)
        obj.put("endDate", searchEntity.endDate)
        obj.put("createUserIds", searchEntity.createUserIds)
        // The search entity's dealUserType is sent under the key "dealType", and beginDate under
        // "startDate". These key names must match what the server reads, not the entity's property
        // names.
        obj.put("dealType", searchEntity.dealUserType)
        obj.put("dealUserId", searchEntity.dealUserId)
        obj.put("typeId", searchEntity.typeId)
        obj.put("products", searchEntity.products)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentApi::class.java).getAdjustOutLog(body).compose(RxHelper.ioMainThread())
    }

    fun getAdjustInLog(
            start: Int,
            limit: Int,
            state: String?,
            keyword: String?,
            searchEntity: AdjustHistorySearchEntity
    ): Flowable<ResponseData<ListData<AdjustHistoryEntity>>> {
        // The same AdjustHistorySearchEntity is sent here as positional query arguments, and start
        // is passed as a raw offset with no page conversion. Keyword is the last argument, and the
        // AgentApi declaration must keep this order.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(AgentApi::class.java)
                .getAdjustInLog(start, limit, state,
                        searchEntity.warehouseId, searchEntity.dealUserType, searchEntity.dealUserId, searchEntity.containerNo,
                        searchEntity.beginDate, searchEntity.endDate, searchEntity.createUserIds, searchEntity.products, keyword)
                .compose(RxHelper.ioMainThread())
    }
}
