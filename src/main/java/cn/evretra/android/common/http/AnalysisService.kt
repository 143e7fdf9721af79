/*
 * Builds a fresh Retrofit client with per-call headers, sends one daily statistics log through
 * AnalysisApi, and delivers the result on the main thread.
 */
package cn.evretra.android.common.http

import android.content.Context

import cn.evretra.android.common.entity.BaseResponseData
import cn.evretra.android.common.util.AppUtils
import cn.evretra.android.common.util.SpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object AnalysisService {

    fun saveDailyStatisticsLog(context: Context, type: String?, browse_page: String? = null): Flowable<BaseResponseData<Any>> {
        // Headers are rebuilt on every call, so a changed stored auth value is picked up on the
        // next request.
        val headerMap = HashMap<String, String>()
        headerMap["Auth"] = SpUtils.getString("sp_auth")
        headerMap["App-id"] = "3"
        headerMap["Version"] = AppUtils.VERSION
        headerMap["Device-id"] = AppUtils.getDeviceId(context)
        headerMap["Client-Version"] = AppUtils.getVersionName()
        // A new Retrofit instance is created on every call rather than reused.
        return RetrofitProvider.newInstance("https://api.analytics.example", headerMap)
                .create(AnalysisApi::class.java)
                .saveDailyStatisticsLog(type, browse_page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }
}
