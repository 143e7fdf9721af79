/*
 * Wraps the complaint endpoints of ComplainApi. Each function builds the API through
 * HttpUtils.retrofit(SaasSalesApp.BASE_URL) and create, forwards its arguments, and composes the
 * Flowable with RxHelper.ioMainThread(). No state is kept, so the list, detail, close, revoke and
 * return-data calls can be made in any order.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.ComplainApi
import cn.evretra.android.saas.sales.entity.BuyOrderDetail
import cn.evretra.android.saas.sales.entity.ComplainDetailEntity
import cn.evretra.android.saas.sales.entity.ComplainListEntity
import cn.evretra.android.saas.sales.entity.ComplainSearchEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable

object ComplainService {
    /**
     * Flattens the ComplainSearchEntity fields into positional arguments, with state placed
     * between buyOrderNo and dealState. start and limit are sent as strings through templates, so
     * start 40 becomes "40". search must be non-null, but its fields are forwarded as they are.
     */
    fun getComplainList(
        start: Int,
        limit: Int,
        state: String?,
        search: ComplainSearchEntity,
        word: String?
    ): Flowable<ResponseData<ListData<ComplainListEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ComplainApi::class.java).getComplainList(
            search.orderNo,
            search.buyOrderNo,
            state,
            search.dealState,
            search.complainUserId,
            search.supplierId,
            search.batchNumberId,
            search.product_id,
            search.beginDate,
            search.endDate,
            "$start",
            "$limit",
            word
        ).compose(RxHelper.ioMainThread())
    }

    fun getComplainDetail(
        complain_id: String?
    ): Flowable<ResponseData<ComplainDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ComplainApi::class.java).getComplainDetail(
            complain_id
        ).compose(RxHelper.ioMainThread())
    }

    /**
     * Sends a reason along with the id, whereas revoke below sends only the id.
     */
    fun close(
        complain_id: String?,
        reason: String?
    ): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ComplainApi::class.java).close(
            complain_id,
            reason
        ).compose(RxHelper.ioMainThread())
    }

    fun revoke(
        complain_id: String?
    ): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ComplainApi::class.java).revoke(
            complain_id
        ).compose(RxHelper.ioMainThread())
    }
    /**
     * Needs both a purchase id and a complaint id, and returns a BuyOrderDetail rather than a
     * complaint type.
     */
    fun getComplainReturnData(
        buy_id: String?,
        complain_id: String?
    ): Flowable<ResponseData<BuyOrderDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(ComplainApi::class.java).getComplainReturnData(
            buy_id,
            complain_id
        ).compose(RxHelper.ioMainThread())
    }
}
