/*
 * Declares the account endpoints: login and registration code, the current user and the company
 * list, company switching, password reset and change, version check, agreement texts, and unbind.
 * login, changeCompany and loadUserInfo all return UserInfo, so one entity backs all three. The
 * reset endpoints check phone and code in checkResetCode, while resetPassword takes a token
 * instead.
 */
package cn.evretra.android.saas.sales.api

import cn.evretra.android.saas.sales.entity.AppVersionEntity
import cn.evretra.android.saas.sales.entity.CheckResetCodeEntity
import cn.evretra.android.saas.sales.entity.EnterpriseEntity
import cn.evretra.android.saas.sales.entity.Protocal
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.UserInfo
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UserApi {


    /**
     * Takes no parameters, and the Any result means only the ResponseData wrapper is meaningful.
     */
    @GET("sellReport/userShare")
    fun userReportShare(): Flowable<ResponseData<Any>>


    /**
     * 接口版本升级
     * @param version String
     */
    @GET("version/check")
    fun checkVersion(
        @Query("version") version: String?,
    ): Flowable<ResponseData<AppVersionEntity>>

    /**
     * login, loginRegCode and changeCompany take a raw okhttp RequestBody that is sent unchanged,
     * so the caller sets the content type and the fields.
     */
    @POST("erp-admin/counterAuth/login")
    fun login(@Body requestBody: RequestBody): Flowable<ResponseData<UserInfo>>

    @POST("erp-admin/counterAuth/loginRegCode")
    fun loginRegCode(@Body requestBody: RequestBody): Flowable<ResponseData<Any>>

    @POST("user/unbind")
    fun setUserUnbind(): Flowable<ResponseData<Any>>

    /**
     * A bodyless POST that returns UserInfo, the same type that login and changeCompany return.
     */
    @POST("erp-admin/user/my")
    fun loadUserInfo(): Flowable<ResponseData<UserInfo>>

    /**
     * 忘记密码-发送短信验证码
     * @param phone String?
     * @param push String?
     */
    @POST("erp-admin/user/resetCode")
    @FormUrlEncoded
    fun sendMsg(
        @Field("phone") phone: String?,
        @Field("push") push: String?,
    ): Flowable<ResponseData<Any>>

    /**
     * Posts phone and code as form fields and returns a CheckResetCodeEntity rather than Any.
     */
    @FormUrlEncoded
    @POST("erp-admin/user/checkResetCode")
    fun checkResetCode(
        @Field("phone") phone: String?,
        @Field("code") code: String?
    ): Flowable<ResponseData<CheckResetCodeEntity>>

    /**
     * Takes a token instead of phone and code, and both fields drop out of the form if null.
     */
    @FormUrlEncoded
    @POST("erp-admin/user/resetPassword")
    fun resetPassword(
        @Field("token") token: String?,
        @Field("password") password: String?
    ): Flowable<ResponseData<Any>>

    /**
     * The Kotlin names old_password and new_password are sent as oldPassword and newPassword in
     * the form body.
     */
    @FormUrlEncoded
    @POST("erp-admin/user/updatePassword")
    fun updatePassword(
        @Field("oldPassword") old_password: String?,
        @Field("newPassword") new_password: String?
    ): Flowable<ResponseData<Any>>

    /**
     * 获取隐私协议
     */
    @POST("b2b-order/agreement/getAgreementByType?type=4")
    fun getPrivacy(): Flowable<ResponseData<Protocal>>

    /**
     * 获取会员协议
     */
    @POST("b2b-order/agreement/getAgreementByType?type=3")
    fun getProtocal(): Flowable<ResponseData<Protocal>>

    /**
     * Returns a bare List of EnterpriseEntity with no paging wrapper.
     */
    @GET("erp-admin/company/getUserCompanyList")
    fun getUserCompanyList(): Flowable<ResponseData<List<EnterpriseEntity>>>

    @POST("erp-admin/login/changeCompany")
    fun changeCompany(@Body requestBody: RequestBody): Flowable<ResponseData<UserInfo>>
}
