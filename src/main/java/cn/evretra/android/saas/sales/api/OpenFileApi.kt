package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.OpenFileWork
import cn.evretra.android.saas.sales.entity.ResponseData

import io.reactivex.Flowable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 *
 * 营业文件相关接口
 *
 * */
interface OpenFileApi {

    // 查询营业状态检测
    @FormUrlEncoded
    @POST("erp-admin/openFile/checkWork")
    fun checkWork(
        @Field("shopId") shop_id: String?
    ): Flowable<ResponseData<OpenFileWork>>


    // 设置营业状态
    @FormUrlEncoded
    @POST("erp-admin/openFile/openShop")
    fun open(
        @Field("shopId") shop_id: String?,
        @Field("openDate") open_date: String?
    ): Flowable<ResponseData<String>>


    // 取消营业状态
    @FormUrlEncoded
    @POST("erp-admin/openFile/closeShop")
    fun close(
        @Field("shopId") shop_id: String?
    ): Flowable<ResponseData<Any>>

    // 修改营业的账期
    @FormUrlEncoded
    @POST("erp-admin/openFile/changeOpen")
    fun changeOpen(
        @Field("openId") open_id: String?
    ): Flowable<ResponseData<Any>>


    // 营业文件修改账期检测
    @FormUrlEncoded
    @POST("erp-admin/openFile/checkAccountChange")
    fun checkAccountChange(
        @Field("openId") open_id: String?
    ): Flowable<ResponseData<Map<String, Any>>>

    // 退货营业文件修改账期检测
    @FormUrlEncoded
    @POST("openFile/checkReturn")
    fun checkReturnAccountChange(
        @Field("openId") open_id: String?
    ): Flowable<ResponseData<Map<String, Any>>>

}
