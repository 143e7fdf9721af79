/*
 * Wraps the statistics and shift-handover endpoints of StatisticsApi as RxJava Flowables for the
 * UI layer. Every method follows one pattern. It gets a Retrofit instance for
 * SaasSalesApp.BASE_URL from HttpUtils, creates the StatisticsApi proxy and forwards its arguments
 * unchanged. It then sets schedulers so the network work runs on the IO pool, while results and
 * errors reach subscribers on the Android main thread. The object keeps no state, so the methods
 * can be called in any order, and no request is sent until the returned Flowable is subscribed.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.StatisticsApi
import cn.evretra.android.saas.sales.entity.AccountCheckBody
import cn.evretra.android.saas.sales.entity.CashDepositBody
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.ShiftAccountEntity
import cn.evretra.android.saas.sales.entity.ShiftFilterEntity
import cn.evretra.android.saas.sales.entity.ShiftSubmitBody
import cn.evretra.android.saas.sales.entity.Statistics
import cn.evretra.android.saas.sales.entity.StatisticsDetail
import cn.evretra.android.saas.sales.util.HttpUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object StatisticsService{
    // 统计数据
    fun getStatisticsData():Flowable<ResponseData<Statistics>>{
        // The Statistics payload stays wrapped in ResponseData, so checking the server status
        // inside it is left to the subscriber.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StatisticsApi::class.java)
            .getStatisticsData()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    // 统计详情
    fun getStatisticsDetailData(tdate:String?):Flowable<ResponseData<StatisticsDetail>>{
        // tdate is passed through as given, including null; no date formatting or validation
        // happens here.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StatisticsApi::class.java)
            .getStatisticsDetailData(tdate)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    // 交班账单 --- 提交核账
    fun accountCheck(body:AccountCheckBody):Flowable<ResponseData<Any>>{
        // The response is typed as Any, so callers of this submission get no typed payload back.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StatisticsApi::class.java)
            .accountCheck(body)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    // 现金上交
    fun cashDeposit(body:CashDepositBody):Flowable<ResponseData<Any>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StatisticsApi::class.java)
            .cashDeposit(body)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    // 获取排班列表
    fun getDutyList(open_id:String?,tdate:String?):Flowable<ResponseData<MutableList<ShiftFilterEntity>>>{
        // open_id and tdate are forwarded unchecked, and the shift list comes back as a
        // MutableList inside ResponseData.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StatisticsApi::class.java)
            .getDutyList(open_id,tdate)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    // 班次修改提交
    fun changeDuty(body:ShiftSubmitBody):Flowable<ResponseData<Any>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StatisticsApi::class.java)
            .changeDuty(body)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    // 获取交班账户列表
    fun getDutyCrashAccountList(open_id:String?,tdate:String?):Flowable<ResponseData<MutableList<ShiftAccountEntity>>>{
        // Takes the same open_id and tdate pair as getDutyList, but the server answers with shift
        // account entries instead of duty shifts.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StatisticsApi::class.java)
            .getDutyCrashAccountList(open_id,tdate)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

}
