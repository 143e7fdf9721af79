/*
 * Wraps calls on the UserApi Retrofit interface for login, profile, passwords, SMS codes, company
 * switching and agreement text, and returns each result as a Flowable. Every method gets a client
 * from HttpUtils.retrofit, creates the UserApi proxy and invokes one endpoint. It then applies the
 * same two schedulers: subscribeOn(Schedulers.io()) moves subscription and the request off the
 * main thread, and observeOn(AndroidSchedulers.mainThread()) delivers results and errors on the
 * Android main thread, where UI code can use them. A few methods first build a JSON RequestBody,
 * while the rest pass their arguments straight through to UserApi.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.UserApi
import cn.evretra.android.saas.sales.entity.AppVersionEntity
import cn.evretra.android.saas.sales.entity.CheckResetCodeEntity
import cn.evretra.android.saas.sales.entity.EnterpriseEntity
import cn.evretra.android.saas.sales.entity.Protocal
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.UserInfo
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * A stateless singleton: it holds no fields, so calls are independent of each other and can be
 * made in any order.
 */
object UserService {

    // 登录
    fun login(phone: String?, password: String? = null, type: String? = null, code: String? = null): Flowable<ResponseData<UserInfo>> {
        // Android's JSONObject.put removes the key when the value is null, so with the default
        // arguments only non-null fields reach the body. For example, login(phone, code = c) sends
        // just account and code, while login(phone, password) sends account and password.
        val json = JSONObject()
        json.put("account", phone)
        json.put("password", password)
        json.put("code", code)
        json.put("type", type)
        // The JSON text is sent with an explicit application/json UTF-8 content type, which is why
        // UserApi.login takes one RequestBody instead of separate parameters.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(UserApi::class.java).login(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    // 获取个人信息
    fun loadUserInfo(): Flowable<ResponseData<UserInfo>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(UserApi::class.java).loadUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    // 修改密码
    fun updatePassword(old_password: String, new_password: String): Flowable<ResponseData<Any>> {
        // Both passwords go to UserApi as separate arguments rather than inside a JSON body as in
        // login, so UserApi's annotations decide how they are encoded.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(UserApi::class.java)
            .updatePassword(old_password, new_password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    // 检测版本升级
    fun checkVersion(version: String?): Flowable<ResponseData<AppVersionEntity>> {
        // version may be null and is passed on unchanged.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(UserApi::class.java).checkVersion(version)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    // 用户报表分享
    fun userReportShare(): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(UserApi::class.java).userReportShare()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    // 发送短信
    fun sendMsg(phone: String?, push: String? = null): Flowable<ResponseData<Any>> {
        // push defaults to null, so a caller that gives only phone passes null for it to UserApi.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(UserApi::class.java).sendMsg(phone, push)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    // 验证重置密码短信
    fun checkResetCode(phone: String?, code: String?): Flowable<ResponseData<CheckResetCodeEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(UserApi::class.java).checkResetCode(phone, code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    // 重置密码
    fun resetPassword(token: String?, password: String? = null): Flowable<ResponseData<Any>> {
        // password defaults to null; token and password are forwarded exactly as given.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(UserApi::class.java).resetPassword(token, password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    // 用户解绑
    fun setUserUnbind(): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(UserApi::class.java).setUserUnbind()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    // 用户切换企业
    fun changeCompany(company_id: String?, account: String?): Flowable<ResponseData<UserInfo>> {
        // The same null-dropping applies here: if company_id and account are both null, the body
        // is just {}.
        val json = JSONObject()
        json.put("companyId", company_id)
        json.put("account", account)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        // The response carries a UserInfo, the same type that login returns.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(UserApi::class.java).changeCompany(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    // 获取用户企业列表
    fun getUserCompanyList(): Flowable<ResponseData<List<EnterpriseEntity>>> {
        // There are no paging parameters, so the whole list arrives in one ResponseData.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(UserApi::class.java).getUserCompanyList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    //发送短信
    fun loginRegCode(phone: String?): Flowable<ResponseData<Any>> {
        // The body has a single key, phone; a null phone produces an empty JSON object because put
        // drops null values.
        val json = JSONObject()
        json.put("phone", phone)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(UserApi::class.java).loginRegCode(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    //获取协议
    fun getProtocal(): Flowable<ResponseData<Protocal>> {
        // Unlike every other method in this object, this one and getPrivacy pass a fixed base
        // address literal to HttpUtils.retrofit instead of SaasSalesApp.BASE_URL. Changing
        // BASE_URL therefore does not move these two requests.
        return HttpUtils.retrofit("https://api-host.example/api/").create(UserApi::class.java).getProtocal()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    //获取隐私
    fun getPrivacy(): Flowable<ResponseData<Protocal>> {
        // Shares the fixed base address and the Protocal result type with getProtocal; only the
        // UserApi endpoint differs.
        return HttpUtils.retrofit("https://api-host.example/api/").create(UserApi::class.java).getPrivacy()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
