/*
 * Wraps the plastic box endpoints as RxJava Flowables for the UI. Every method gets a Retrofit
 * instance for SaasSalesApp.BASE_URL from HttpUtils and creates a PlasticBoxApi proxy. It then
 * calls one endpoint, subscribes on the io scheduler and observes on the Android main thread. The
 * object keeps no state of its own. The only outside value it reads is the stored shop id in
 * returnList. No request is sent until the caller subscribes to the returned Flowable.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.PlasticBoxApi
import cn.evretra.android.saas.sales.entity.BoxReportDetailEntity
import cn.evretra.android.saas.sales.entity.BoxReportEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.PlasticBoxReturn
import cn.evretra.android.saas.sales.entity.PlasticBoxReturnSales
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Desc: 周转箱相关 Service
 */
object PlasticBoxService {

    /**
     * start and limit page the result, and word defaults to null so callers may omit the search
     * text; it is handed to the API unchanged.
     */
    fun list(start: Int, limit: Int, state: Int, word: String? = null): Flowable<ResponseData<ListData<PlasticBox>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(PlasticBoxApi::class.java)
            .list(start, limit, state, word)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The same PlasticBoxReturn type is passed to the API and expected back inside the
     * ResponseData.
     */
    fun returnPlasticBox(plasticBoxReturn: PlasticBoxReturn): Flowable<ResponseData<PlasticBoxReturn>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(PlasticBoxApi::class.java)
            .returnPlasticBox(plasticBoxReturn)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun returnList(start:Int,limit:Int,state:String,start_date:String,end_date:String,custom_ids:String?):Flowable<ResponseData<ListData<PlasticBoxReturnSales>>>{
        // The shop id is read from SpUtils when returnList is called, not when the Flowable is
        // subscribed, so a stored id changed in between is not picked up; the trailing 2 is sent
        // as a fixed value on every call.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(PlasticBoxApi::class.java)
            .returnList(start,limit,state,start_date,end_date,custom_ids, SpUtils.getString("sp_shop_id"),2)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取周转箱物资统计
     */
    fun getMetarialSummary(start: Int, limit: Int,metarial_id: String?,start_date: String?,end_date: String?): Flowable<ResponseData<BoxReportEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(PlasticBoxApi::class.java)
            .getMetarialSummary(start, limit,metarial_id,start_date,end_date)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * 获取周转箱物资明细
     */
    fun getMetarialSummaryDetail(start: Int, limit: Int,metarial_id: String?,keyword: String?,deal_type: String?,deal_user_id: String?,type: String?,start_date: String?,end_date: String?): Flowable<ResponseData<BoxReportDetailEntity>> {
        // Every filter is nullable and is forwarded in the order the parameters are declared here,
        // so the two argument lists must stay aligned when one is added.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(PlasticBoxApi::class.java)
            .getMetarialSummaryDetail(start, limit,metarial_id,keyword,deal_type,deal_user_id,type,start_date,end_date)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
