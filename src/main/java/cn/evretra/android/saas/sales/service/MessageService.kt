/*
 * Exposes the MessageApi endpoints for message lists, unread counts and mark-as-read as Flowables.
 * Each method gets a MessageApi from HttpUtils.retrofit(SaasSalesApp.BASE_URL) and forwards its
 * arguments unchanged. It then applies subscribeOn(Schedulers.io()) and
 * observeOn(AndroidSchedulers.mainThread()), so subscription happens on RxJava's IO scheduler and
 * items and errors are delivered on the Android main thread. No state is kept between calls.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.MessageApi
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.MessageEntity
import cn.evretra.android.saas.sales.entity.MessageNoReadCountEntity
import cn.evretra.android.saas.sales.entity.MsgCount
import cn.evretra.android.saas.sales.entity.MsgInfo
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.util.HttpUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object MessageService {
    /**
     * 消息列表
     */
    fun list(
        start: Int,
        limit: Int,
        type: String
    ): Flowable<ResponseData<ListData<MsgInfo>>> {
        // observeOn is the last step, so any operators a caller chains after this Flowable also
        // run on the main thread.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(MessageApi::class.java)
            .list(start, limit, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 消息-未读总数
     */
    fun messageCount(): Flowable<ResponseData<MutableList<MsgCount>>> {
        // This unread endpoint returns a list of MsgCount, while getMessageNoReadCount returns a
        // single MessageNoReadCountEntity.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(MessageApi::class.java)
            .messageCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取我的消息分页列表
     */
    fun getMyMessageList(
        start: Int?, limit: Int?, type: String?
    ): Flowable<ResponseData<ListData<MessageEntity>>> {
        // Unlike list, start, limit and type are nullable here and are passed through as-is, nulls
        // included.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(MessageApi::class.java)
            .getMyMessageList(start, limit, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 全部消息设为已读
     */
    fun setMessageAllRead(type: String?): Flowable<ResponseData<Any>> {
        // type is forwarded unchanged, including null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(MessageApi::class.java)
            .setMessageAllRead(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 某一个消息改为已读
     */
    fun setMessageRead(type: String?, message_id: String?): Flowable<ResponseData<Any>> {
        // Both type and message_id are forwarded unchanged to pick the message to mark; neither is
        // checked for null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(MessageApi::class.java)
            .setMessageRead(type, message_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取未读消息数量
     */
    fun getMessageNoReadCount(): Flowable<ResponseData<MessageNoReadCountEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(MessageApi::class.java)
            .getMessageNoReadCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
