/*
 * Declares the Retrofit calls for stock checks: saving and modifying a check, reading its detail,
 * listing the stock still waiting to be counted, and printing. Paths with and without the
 * erp-stock/ prefix resolve against the same base URL.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.checkx.CheckDetail
import cn.evretra.android.saas.sales.entity.checkx.CheckDetail2
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsData
import cn.evretra.android.saas.sales.entity.checkx.CheckModifyReq
import cn.evretra.android.saas.sales.entity.checkx.CheckSaveParams
import cn.evretra.android.saas.sales.entity.checkx.CheckSaveReq
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getWaitCheckProductData takes a prebuilt RequestBody, so the caller sets its content type and
 * encoding itself.
 */
interface CheckApi {

    /**
     * 盘点单修改
     */
    @POST("stockCheck/modify")
    fun modify(@Body req: CheckModifyReq): Flowable<ResponseData<Any>>

    /**
     * 盘点单保存
     */
    @POST("erp-stock/stockCheck/save")
    fun save(@Body req: CheckSaveReq): Flowable<ResponseData<Any>>

    /**
     * 盘点单详情
     */
    @GET("stockCheck/getDetail")
    fun getDetail(
        @Query("checkId") check_id: String?,
    ): Flowable<ResponseData<CheckDetail>>

    /**
     * 仓库存货列表
     */
    @POST("erp-stock/stockCheck/getAppWaitCheckProduct")
    fun getWaitCheckProductData(@Body requestBody: RequestBody): Flowable<ResponseData<CheckGoodsData>>

    /**
     * 待盘点打印
     */
    @POST("erp-stock/stockCheck/toPrintWaitCheck")
    fun printWait(@Body req: CheckSaveReq): Flowable<String>

    /**
     * Posts to the same path as printWait, but with a CheckSaveParams body, and decodes the reply
     * into ResponseData of CheckDetail2 instead of returning the raw String.
     */
    @POST("erp-stock/stockCheck/toPrintWaitCheck")
    fun printWait1(@Body req: CheckSaveParams): Flowable<ResponseData<CheckDetail2>>
    /**
     * 已盘点单据打印
     */
    @GET("stockCheck/toPrintOrder")
    fun printOrder(
        @Query("checkId") check_id: String?,
    ): Flowable<String>




}
