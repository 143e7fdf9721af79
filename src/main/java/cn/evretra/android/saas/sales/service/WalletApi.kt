/*
 * Declares the Retrofit endpoints for wallet features: balance and daily trading, rebate and bill
 * listings, applications and agreements, bank cards, withdrawals, image upload, and OCR reads of
 * bank cards, ID cards and business licences. Retrofit turns each annotated method into an HTTP
 * call, resolving its relative path against the base URL of the Retrofit instance that creates the
 * proxy. Most results come wrapped in ResponseData, often around ListData, but the three OCR
 * methods return their entity directly. Request data travels as query strings, JSON RequestBody
 * objects, url-encoded fields or multipart parts, so callers must build arguments matching each
 * parameter type.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.wallet.AgreementData
import cn.evretra.android.saas.sales.entity.wallet.Balance
import cn.evretra.android.saas.sales.entity.wallet.BankArea
import cn.evretra.android.saas.sales.entity.wallet.BankBranch
import cn.evretra.android.saas.sales.entity.wallet.BankCardInfo
import cn.evretra.android.saas.sales.entity.wallet.BankCardInfoEntity
import cn.evretra.android.saas.sales.entity.wallet.BankInfo
import cn.evretra.android.saas.sales.entity.wallet.BillListData
import cn.evretra.android.saas.sales.entity.wallet.BusinessLicenseInfo
import cn.evretra.android.saas.sales.entity.wallet.IdCardInfo
import cn.evretra.android.saas.sales.entity.wallet.IncomeExpandRecord
import cn.evretra.android.saas.sales.entity.wallet.PersonalApply
import cn.evretra.android.saas.sales.entity.wallet.RebateEntity
import cn.evretra.android.saas.sales.entity.wallet.RebateHeadEntity
import cn.evretra.android.saas.sales.entity.wallet.TodayTrading
import cn.evretra.android.saas.sales.entity.wallet.UploadResult

import io.reactivex.Flowable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface WalletApi {

    /**
     * 账户余额
     */
    @GET("zftWallet/getBalance")
    fun getBalance(): Flowable<ResponseData<Balance>>

    /**
     * 今日交易数据
     */
    @GET("zftWallet/getTodayTrading")
    fun getTodayTrading(): Flowable<ResponseData<TodayTrading>>

    /**
     * 列表头部数据
     */
    @GET("zftWallet/getRebateHead")
    fun getRebateHead(): Flowable<ResponseData<RebateHeadEntity>>


    /**
     * 账单明细数据列表
     */
    @GET("zftWallet/getRebateList")
    fun getRebateList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("startDate") start_date: String?,
        @Query("endDate") end_date: String?
    ): Flowable<ResponseData<ListData<RebateEntity>>>

    /**
     * 获取协议地址和协议id
     */
    @POST("zftWallet/xwAgreement")
    fun xwAgreement(@Body body: RequestBody): Flowable<ResponseData<AgreementData>>

    /**
     * 读取申请详情
     */
    @GET("zftWallet/getApplyDetail")
    fun getApplyDetail(@Query("apply_id") apply_id: String?): Flowable<ResponseData<PersonalApply>>

    /**
     * 提交申请
     */
    @POST("zftWallet/personalApply")
    fun personalApply(@Body body: RequestBody): Flowable<ResponseData<PersonalApply>>

    /**
     * 重置密码发送短信
     */
    @GET("zftWallet/resetPwdSmsCode")
    fun resetPwdSmsCode(): Flowable<ResponseData<Any>>

    /**
     * 账户注册
     */
    @POST("zftWallet/register")
    fun register(): Flowable<ResponseData<TodayTrading>>

    /**
     * 读取账单列表
     */
    @GET("zftWallet/getBillList")
    fun getBillList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("startDate") start_date: String?,
        @Query("endDate") end_date: String?,
        @Query("biz_type") biz_type: String?,
        @Query("trade_status") trade_status: String?,
        @Query("keyword") keyword: String?,
        @Query("biz_status") biz_status: String?
    ): Flowable<ResponseData<BillListData>>

    /**
     * 读取账单详情
     */
    @GET("zftWallet/statementsDetail")
    fun getBillDetail(@Query("statements_id") statements_id: String?): Flowable<ResponseData<IncomeExpandRecord>>

    /**
     * 重置支付密码
     */
    @POST("zftWallet/resetPayPwd")
    fun resetPayPwd(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 读取银行卡信息
     */
    @Headers("Authorization: APPCODE YOUR_APPCODE")
    @POST("rest/160601/ocr/ocr_bank_card.json")
    fun getCardInfo(@Body body: RequestBody): Flowable<BankCardInfoEntity>

    /**
     * 读取身份证信息
     */
    @Headers("Authorization: APPCODE YOUR_APPCODE")
    @POST("rest/160601/ocr/ocr_idcard.json")
    fun getIdenticationInfo(@Body body: RequestBody): Flowable<IdCardInfo>

    /**
     * 读取营业执照信息
     */
    @Headers("Authorization: APPCODE YOUR_APPCODE")
    @POST("rest/160601/ocr/ocr_business_license.json")
    fun getBusinessLicenseInfo(@Body body: RequestBody): Flowable<BusinessLicenseInfo>

    /**
     * 添加银行卡
     */
    @POST("zftWallet/addBank")
    fun addBank(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 获取所有银行名称接口
     */
    @GET("zftWallet/getBankList")
    fun getBankList(@Query("bank_name") bankName: String?): Flowable<ResponseData<ListData<BankInfo>>>

    /**
     * 获取开户城市接口
     */
    @GET("zftWallet/getAreaList")
    fun getBankAreaList(@Query("short_no") shortNo: String?): Flowable<ResponseData<ListData<BankArea>>>

    /**
     * 获取银行支行接口
     */
    @GET("zftWallet/getBankBranchListList")
    fun getBankBranchList(
        @Query("city_name") cityName: String?,
        @Query("bank_code") bankCode: String?,
        @Query("yl_bank_branch_name") ylBankBranchName: String?
    ): Flowable<ResponseData<ListData<BankBranch>>>

    /**
     * 获取短信验证码
     */
    @GET("zftWallet/getSmsCode")
    fun getAuthenticationSmsCode(@Query("mobile") mobile: String?): Flowable<ResponseData<Any>>

    /**
     * 图片上传接口
     */
    @Multipart
    @POST("zftWallet/uploadImg")
    fun uploadImage(@Part parts: List<MultipartBody.Part>): Flowable<ResponseData<List<UploadResult>>>

    /**
     * 获取手续费
     */
    @GET("zftWallet/getRateAmount")
    fun getRateAmount(@Query("amount") amount: String?): Flowable<ResponseData<Any>>

    /**
     * 提现接口
     */
    @POST("zftWallet/withdrawals")
    fun withdrawals(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 取消默认银行卡
     */
    @FormUrlEncoded
    @POST("zftWallet/cancelDefaultBank")
    fun cancelDefaultBank(@Field("settle_acct_id") settle_acct_id: String?): Flowable<ResponseData<Any>>

    /**
     * 设置默认银行卡
     */
    @FormUrlEncoded
    @POST("zftWallet/setDefaultBank")
    fun setDefaultBank(@Field("settle_acct_id") settle_acct_id: String?): Flowable<ResponseData<Any>>

    /**
     * 删除银行卡
     */
    @POST("zftWallet/delBank")
    fun delBank(@Body body: RequestBody): Flowable<ResponseData<Any>>

    /**
     * 获取银行卡归属银行
     */
    @GET("zftWallet/getBankCode")
    fun getBankCode(@Query("card_no") card_no: String?): Flowable<ResponseData<BankInfo>>

    /**
     * 获取银行卡信息列表
     */
    @GET("zftWallet/getMyBankList")
    fun getMyBankList(): Flowable<ResponseData<ListData<BankCardInfo>>>
}
