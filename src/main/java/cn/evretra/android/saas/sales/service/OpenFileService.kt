/*
 * Wraps the shop's work-session endpoints of OpenFileApi: checking whether work can start, opening
 * with a date, day-end closing, shift change and two balance checks. Each is returned as a
 * Flowable built through HttpUtils.retrofit with SaasSalesApp.BASE_URL and composed with
 * RxHelper.ioMainThread(). The first three calls take no shop argument from the caller and instead
 * read the stored "sp_shop_id" string from SpUtils. The last three pass the caller's open_id. The
 * object keeps no state of its own, so calls do not depend on one another.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.OpenFileApi
import cn.evretra.android.saas.sales.entity.OpenFileWork
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable

object OpenFileService {

    /**
     * 检查是否可以开工
     */
    fun checkWork(): Flowable<ResponseData<OpenFileWork>> {
        // The shop id is read from SpUtils when this method runs, not when the Flowable is
        // subscribed, so a Flowable built before the stored shop id changes still carries the old
        // id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OpenFileApi::class.java)
                .checkWork(SpUtils.getString("sp_shop_id"))
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 开工
     */
    fun open(open_date: String): Flowable<ResponseData<String>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OpenFileApi::class.java).open(
                SpUtils.getString("sp_shop_id"), open_date).compose(RxHelper.ioMainThread())
    }

    /**
     * 日结
     */
    fun close(): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OpenFileApi::class.java)
                .close(SpUtils.getString("sp_shop_id"))
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 换班
     */
    fun changeOpen(open_id: String = ""): Flowable<ResponseData<Any>> {
        // When called without an argument, an empty open_id is passed through to the API as is.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OpenFileApi::class.java)
                .changeOpen(open_id)
                .compose(RxHelper.ioMainThread())

    }

    /**
     * 承接时判断客户是否有余额
     */
    fun checkReturnAccountChange(open_id: String): Flowable<ResponseData<Map<String, Any>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OpenFileApi::class.java)
                .checkReturnAccountChange(open_id)
                .compose(RxHelper.ioMainThread())

    }

    /**
     * 前几班转移余额到当前班时判断是否还有余额
     */
    fun checkAccountChange(open_id: String): Flowable<ResponseData<Map<String, Any>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(OpenFileApi::class.java)
                .checkAccountChange(open_id)
                .compose(RxHelper.ioMainThread())

    }
}
