/*
 * Wraps the POS payment API as RxJava Flowables. Each method gets a Retrofit instance for
 * SaasSalesApp.BASE_URL from HttpUtils, creates a PosApi proxy and calls one endpoint. It applies
 * the RxHelper.ioMainThread() transformer through compose rather than setting schedulers inline.
 * Nothing is sent until the result is subscribed.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.PosApi
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.pos.PosHistoryListData
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable

/**
 * Desc: Pos Service
 */
object PosService {

    // Pos 收款接口
    fun pos(map: Map<String, String>): Flowable<ResponseData<Any>> {
        // The map is passed to the API as given, so its keys and values must already be in the
        // form the endpoint expects.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PosApi::class.java)
                .pos(map)
                .compose(RxHelper.ioMainThread())
    }

    // 检查是否开通 pos 权限
    fun checkPermission(): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PosApi::class.java)
                .checkPermission()
                .compose(RxHelper.ioMainThread())
    }

    // Pos 收款记录
    fun getHistoryList(start:Int,limit:Int,order_no:String?=null,deal_type:String?=null,pay_type:String?=null,create_user_id:String?=null,begin_date:String?=null,end_date:String?=null): Flowable<ResponseData<PosHistoryListData>> {
        // Only start and limit are required; each filter defaults to null, so a caller can pass
        // just the page range plus any named subset of filters.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(PosApi::class.java)
                .getHistoryList(start, limit,order_no,deal_type,pay_type,create_user_id,begin_date,end_date)
                .compose(RxHelper.ioMainThread())
    }
}
