package cn.evretra.android.saas.sales.api

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.AccountCheckBody
import cn.evretra.android.saas.sales.entity.CashDepositBody
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.ShiftAccountEntity
import cn.evretra.android.saas.sales.entity.ShiftFilterEntity
import cn.evretra.android.saas.sales.entity.ShiftSubmitBody
import cn.evretra.android.saas.sales.entity.Statistics
import cn.evretra.android.saas.sales.entity.StatisticsDetail

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** 营业统计接口 */
interface StatisticsApi {

    /** 交接班提交 */
    @POST("erp-admin/openFile/changeDuty")
    fun changeDuty(@Body body: ShiftSubmitBody): Flowable<ResponseData<Any>>

    /** 登录营业员-营业数据汇总 */
    @GET("erp-sell/sellSummary/statistics")
    fun getStatisticsData(): Flowable<ResponseData<Statistics>>

    /** 报表明细(交接班) */
    @GET("erp-admin/DaySummary/getDutyList")
    fun getDutyList(@Query("openId") open_id: String?, @Query("tdate") tdate: String?): Flowable<ResponseData<MutableList<ShiftFilterEntity>>>

    /** 报表明细(交接班) */
    @GET("erp-admin/openFile/getDutyCrashAccountList")
    fun getDutyCrashAccountList(@Query("openId") open_id: String?, @Query("tdate") tdate: String?): Flowable<ResponseData<MutableList<ShiftAccountEntity>>>

    /** 报表明细(营业日报) */
    @FormUrlEncoded
    @POST("erp-finance/daySummary/getList")
    fun getStatisticsDetailData(
            @Field("tdate") tdate: String?,
            @Field("shopId") shopId: String? = SpUtils.getString("sp_shop_id")
    ): Flowable<ResponseData<StatisticsDetail>>

    /** 营业统计-账号自检 */
    @POST("erp-admin/sellSummary/accountCheck")
    fun accountCheck(@Body body: AccountCheckBody): Flowable<ResponseData<Any>>

    /** 营业统计-现金存款 */
    @POST("erp-admin/sellSummary/cashDeposit")
    fun cashDeposit(@Body body: CashDepositBody): Flowable<ResponseData<Any>>

}
