package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.MessageEntity
import cn.evretra.android.saas.sales.entity.MessageNoReadCountEntity
import cn.evretra.android.saas.sales.entity.MsgCount
import cn.evretra.android.saas.sales.entity.MsgInfo
import cn.evretra.android.saas.sales.entity.ResponseData

import io.reactivex.Flowable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 *
 * 消息相关接口
 *
 * */
interface MessageApi {

    // 消息通知列表
    @GET("message/index")
    fun list(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("type") type: String?
    ): Flowable<ResponseData<ListData<MsgInfo>>>


    // 设置该类消息全部已读
    @FormUrlEncoded
    @POST("message/messageAllRead")
    fun setMessageAllRead(
        @Field("type") type: String?
    ): Flowable<ResponseData<Any>>


    // 设置已读
    @FormUrlEncoded
    @POST("message/messageRead")
    fun setMessageRead(
        @Field("type") type: String?,
        @Field("message_id") message_id: String?
    ): Flowable<ResponseData<Any>>


    // 获取消息通知分类的未读消息数量
    @GET("message/count")
    fun messageCount(): Flowable<ResponseData<MutableList<MsgCount>>>

    // 我的消息列表页列表数据and消息主页模块数据
    @GET("message/getMyMessageList")
    fun getMyMessageList(
        @Query("start") start: Int?,
        @Query("limit") limit: Int?,
        @Query("type") type: String?
    ): Flowable<ResponseData<ListData<MessageEntity>>>

    //获取消息未读数
    @GET("message/getMessageNoReadCount")
    fun getMessageNoReadCount(
    ): Flowable<ResponseData<MessageNoReadCountEntity>>

}
