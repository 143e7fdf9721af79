/*
 * Exposes the agent sell adjustment calls of AgentSellAdjustApi as RxJava Flowables. Each method
 * builds the API proxy from HttpUtils.retrofit with SaasSalesApp.BASE_URL, forwards its arguments
 * unchanged, and composes the result with RxHelper.ioMainThread(). The object keeps no state, so
 * the methods can be called in any order. When no shop id is passed, the product and owner lookups
 * fall back to the shop id saved under "sp_shop_id" in SpUtils.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.AgentSellAdjustApi
import cn.evretra.android.saas.sales.entity.AgentProduct
import cn.evretra.android.saas.sales.entity.AgentSellAdjustBody
import cn.evretra.android.saas.sales.entity.AgentSellAdjustData
import cn.evretra.android.saas.sales.entity.AgentSellAdjustHistory
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable

object AgentSellAdjustService {
    /**
     * All four filters are nullable and are passed through as given, with no checks or defaults
     * applied here.
     */
    fun getAgentSellList(
            owner_id: String?,
            product_id: String?,
            warehouse_id: String?,
            shop_id: String?
    ): Flowable<ResponseData<AgentSellAdjustData>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentSellAdjustApi::class.java)
                .getAgentSellList(owner_id, product_id, warehouse_id, shop_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Submits one adjustment body and yields the AgentSellAdjustHistory record that the server
     * returns inside ResponseData.
     */
    fun agentSellAdjust(body: AgentSellAdjustBody): Flowable<ResponseData<AgentSellAdjustHistory>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentSellAdjustApi::class.java).agentSellAdjust(body)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Paging uses start and limit exactly as given. The optional filters default to null, so
     * callers can name only the ones they need, for example getAgentSellHistoryList(0, 20,
     * order_no = no).
     */
    fun getAgentSellHistoryList(
            start: Int,
            limit: Int,
            owner_id: String? = null,
            product_id: String? = null,
            begin_date: String? = null,
            end_date: String? = null,
            order_no: String? = null
    ): Flowable<ResponseData<ListData<AgentSellAdjustHistory>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentSellAdjustApi::class.java)
                .getAgentSellHistoryList(start, limit, owner_id, product_id, begin_date, end_date, order_no)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Kotlin evaluates default arguments at call time, so the shop_id default is read from SpUtils
     * on every call that omits it. A newer value saved under "sp_shop_id" therefore applies to the
     * next call.
     */
    fun getProductList(
            start: Int,
            limit: Int,
            keyword: String? = null,
            warehouse_id: String? = null,
            is_fixed: String? = null,
            owner_id: String? = null,
            shop_id: String = SpUtils.getString("sp_shop_id")
    ): Flowable<ResponseData<ListData<AgentProduct>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentSellAdjustApi::class.java)
                .getProductList(start, limit, keyword, warehouse_id, is_fixed, owner_id, shop_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * keyword has no default, so callers must pass it, though null is allowed. shop_id uses the
     * same saved-preference default as getProductList.
     */
    fun getOwnerList(
            start: Int,
            limit: Int,
            keyword: String?,
            shop_id: String = SpUtils.getString("sp_shop_id")
    ): Flowable<ResponseData<ListData<OwnerInfo>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AgentSellAdjustApi::class.java)
                .getOwnerList(start, limit, keyword, shop_id)

                .compose(RxHelper.ioMainThread())
    }
}
