/*
 * Exposes ShareApi's sharing settings calls as Flowables that run the request on the RxJava io
 * scheduler and deliver the result on the Android main thread. Each method builds a ShareApi from
 * the client HttpUtils.retrofit returns for SaasSalesApp.BASE_URL and passes its arguments
 * straight through. saveSellShareQrCode is the exception: it first packs its four values into a
 * JSON body. The object has no fields, so the calls share no state.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.ShareApi
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.SaleShareSetting
import cn.evretra.android.saas.sales.entity.ShareLog
import cn.evretra.android.saas.sales.entity.ShareStatistics
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

object ShareService {

    /**
     *  设置--分享--获取分享统计
     */
    fun getShareStatistics(): Flowable<ResponseData<ShareStatistics>> {
        // subscribeOn keeps the network call off the UI thread, and observeOn returns the
        // ResponseData on the main thread, so subscribers may update views.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ShareApi::class.java)
                .getShareStatistics()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     *   设置--分享--分享记录
     */
    fun getShareLogs(share_type: String? = null): Flowable<ResponseData<List<ShareLog>>> {
        // share_type defaults to null, so getShareLogs() with no argument passes null to
        // ShareApi.getShareLogs.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ShareApi::class.java)
                .getShareLogs(share_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 设置-获取云销页面设置
     */
    fun getSellShareSet(): Flowable<ResponseData<SaleShareSetting>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ShareApi::class.java)
                .getSellShareSet()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 设置-保存云销页面设置
     *
     *  @param showState 显示删除状态 是或否
     */
    fun saveSellShareDetailSet(id: String?, showState: String?): Flowable<ResponseData<Any?>> {
        // Neither id nor showState is checked here; a null is passed on as null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ShareApi::class.java)
                .saveSellShareDetailSet(id, showState)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 设置-保存二维码设置
     */
    fun saveSellShareQrCode(
            set_id: String?,
            qr_code_note: String?,
            qr_code_filename: String?,
            share_name: String?
    ): Flowable<ResponseData<Any?>> {
        // JSONObject.put removes the key when the value is null, so null arguments are left out of
        // the body. For example, share_name = null sends only setId, qrCodeNote and
        // qrCodeFilename.
        val jsonObject = JSONObject()
        jsonObject.put("setId", set_id)
        jsonObject.put("qrCodeNote", qr_code_note)
        jsonObject.put("qrCodeFilename", qr_code_filename)
        jsonObject.put("shareName", share_name)

        // The charset in the media type makes OkHttp encode the JSON text as UTF-8.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ShareApi::class.java)
                .saveSellShareQrCode(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
