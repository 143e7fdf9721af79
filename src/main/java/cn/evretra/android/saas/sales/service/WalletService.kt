/*
 * Wraps the wallet endpoints of WalletApi in one singleton: each method creates a WalletApi proxy
 * through HttpUtils.retrofit, then either passes its arguments straight to the matching WalletApi
 * method or first packs them into a JSON or multipart request body, and returns the resulting
 * Flowable. Most calls target SaasSalesApp.BASE_URL. The three recognition calls (bank card, ID
 * card, business license) target separate hosts and return their entity directly rather than
 * inside ResponseData. Every method except uploadImage applies subscribeOn(Schedulers.io()) and
 * observeOn(AndroidSchedulers.mainThread()). No state is kept between calls, so the methods can be
 * used in any order.
 */
package cn.evretra.android.saas.sales.service

import android.text.TextUtils

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.saas.sales.SaasSalesApp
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
import cn.evretra.android.saas.sales.util.AesEncryptionUtil
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * A Kotlin object with no fields, so every caller shares the same instance but no data; each call
 * builds its own request from its arguments alone.
 */
object WalletService {

    /**
     * 上传图片
     */
    fun uploadImage(file: File, upload2Yl: Boolean = false): Flowable<ResponseData<List<UploadResult>>> {

        // The form has exactly two parts: the file under the name "file", sent with the file's own
        // name, and the flag under "upload2Yl".
        val requestBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // OkHttp reads the file's bytes only when the body is written, so a missing or unreadable
        // file fails during the request, not inside this method.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        requestBodyBuilder.addFormDataPart("file", file.name, requestFile)
        // Boolean.toString gives "true" or "false", and the default is false, so the upload2Yl
        // part is always present.
        requestBodyBuilder.addFormDataPart("upload2Yl", upload2Yl.toString())
        // parts() unpacks the built body into its list of individual Part objects, and that list,
        // not the MultipartBody itself, is what WalletApi.uploadImage receives.
        val requestBody = requestBodyBuilder.build().parts()
        // Threading here comes from RxHelper.ioMainThread() instead of the explicit
        // subscribeOn/observeOn pair that every other method in this object uses.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .uploadImage(requestBody).compose(RxHelper.ioMainThread())
    }

    /**
     * 获取今日营收
     */
    fun getTodayTrading(): Flowable<ResponseData<TodayTrading>> {
        // Pattern repeated by the calls below: subscribeOn(Schedulers.io()) moves the network work
        // onto the IO scheduler, and observeOn(mainThread) delivers results and errors on the
        // Android main thread, so subscribers may update views directly.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .getTodayTrading()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取银行列表
     */
    fun getBankList(bankName: String?): Flowable<ResponseData<ListData<BankInfo>>> {
        // bankName is nullable and forwarded unchanged.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .getBankList(bankName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取支行列表
     */
    fun getBankBranchList(cityName: String?, bankCode: String?, ylBankBranchName: String? = null): Flowable<ResponseData<ListData<BankBranch>>> {
        // ylBankBranchName defaults to null, so callers that only have the city name and bank code
        // can leave it out.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .getBankBranchList(cityName, bankCode, ylBankBranchName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取银行编码
     */
    fun getBankCode(card_no: String?): Flowable<ResponseData<BankInfo>> {
        // Takes a card number and answers with a single BankInfo, unlike getBankList, which wraps
        // its results in ListData.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .getBankCode(card_no)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取支行所在的地区
     */
    fun getBankAreaList(shortNo: String?): Flowable<ResponseData<ListData<BankArea>>> {
        // shortNo is forwarded unchanged, and the areas come back wrapped in ListData like the
        // other list lookups.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .getBankAreaList(shortNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 银行卡识别
     */
    fun getCardInfo(image: String?): Flowable<BankCardInfoEntity> {
        val jsonObject = JSONObject()
        // If image is null, JSONObject.put removes the key, so the body is then sent with no image
        // field at all.
        jsonObject.put("image", image)
        // configure is put as a plain string, so it is serialized escaped: the body reads
        // {"image":…,"configure":"{\"card_type\":true}"}. getIdenticationInfo, by contrast, nests
        // a real JSONObject.
        jsonObject.put("configure", "{" + "\"card_type\":true" + "}")
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        // Sent to a dedicated recognition host instead of BASE_URL, and the reply is parsed
        // straight into BankCardInfoEntity without the ResponseData wrapper.
        return HttpUtils.retrofit("https://yhk.market.alicloudapi.com").create(WalletApi::class.java)
                .getCardInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 识别身份证
     */
    fun getIdenticationInfo(image: String?, slide: String): Flowable<IdCardInfo> {
        val jsonObject = JSONObject()
        jsonObject.put("image", image)
        // Here configure is a nested object, so the body reads
        // {"image":…,"configure":{"side":slide}}. Because slide is non-null, the side key is
        // always present.
        val configure = JSONObject()
        configure.put("side", slide)
        jsonObject.put("configure", configure)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        // This also goes to its own recognition host, and the reply is parsed directly as
        // IdCardInfo.
        return HttpUtils.retrofit("https://cardnumber.market.alicloudapi.com").create(WalletApi::class.java)
                .getIdenticationInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 营业执照识别
     */
    fun getBusinessLicenseInfo(image: String?): Flowable<BusinessLicenseInfo> {
        // Only the image is sent, with no configure object, and the reply is parsed directly as
        // BusinessLicenseInfo.
        val jsonObject = JSONObject()
        jsonObject.put("image", image)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit("https://bizlicense.market.alicloudapi.com").create(WalletApi::class.java)
                .getBusinessLicenseInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 发送验证码
     */
    fun getAuthenticationSmsCode(mobile: String?): Flowable<ResponseData<Any>> {
        // The result is typed ResponseData<Any>, so callers get only the wrapper's fields and no
        // typed payload.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .getAuthenticationSmsCode(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 注册钱包
     */
    fun register(): Flowable<ResponseData<TodayTrading>> {
        // Takes no arguments, and its result uses the same payload type, TodayTrading, as
        // getTodayTrading.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .register()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 个人认证申请
     */
    fun personalApply(personalApply: PersonalApply): Flowable<ResponseData<PersonalApply>> {
        // Copies PersonalApply properties into snake_case keys. JSONObject.put drops any property
        // that is null, so the server sees that key missing rather than set to null.
        val jsonObject = JSONObject()
        jsonObject.put("id_card_number", personalApply.idCardNumber)
        jsonObject.put("id_card_name", personalApply.idCardName)
        jsonObject.put("id_card_valid_time", personalApply.idCardValidTime)
        // In this method, the password is the only value passed through AesEncryptionUtil.encrypt;
        // the SMS code and every other field are put as given.
        jsonObject.put("password", AesEncryptionUtil.encrypt(personalApply.password))
        jsonObject.put("mobile_number", personalApply.mobileNumber)
        jsonObject.put("sms_code", personalApply.smsCode)
        jsonObject.put("settle_acct_name", personalApply.settleAcctName)
        jsonObject.put("settle_acct_bank_code", personalApply.settleAcctBankCode)
        // The key is settle_acct_bank_no while the property is settleAcctBankAcctNo; keep the key
        // unchanged if the property is renamed.
        jsonObject.put("settle_acct_bank_no", personalApply.settleAcctBankAcctNo)
        jsonObject.put("id_card_copy_path", personalApply.idCardCopyPath)
        jsonObject.put("id_card_national_path", personalApply.idCardNationalPath)
        jsonObject.put("id_card_copy_media_id", personalApply.idCardCopyMediaId)
        jsonObject.put("id_card_national_media_id", personalApply.idCardNationalMediaId)
        jsonObject.put("xw_front_image_id", personalApply.xwFrontImageId)
        jsonObject.put("xw_back_image_id", personalApply.xwBackImageId)
        jsonObject.put("invite_code", personalApply.invite_code)


        // The charset=utf-8 media type makes OkHttp encode the JSON string as UTF-8, so non-ASCII
        // text such as Chinese names in id_card_name or settle_acct_name is sent intact.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .personalApply(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * 获取个人申请进展详情
     */
    fun getApplyDetail(applyId: String?): Flowable<ResponseData<PersonalApply>> {
        // applyId is forwarded unchanged, and the reply reuses the PersonalApply type that
        // personalApply sends.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .getApplyDetail(applyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取协议数据
     */
    fun xwAgreement(id_card_number: String?, id_card_name: String?, mobile_number: String?, xw_front_image_id: String?, xw_back_image_id: String?): Flowable<ResponseData<AgreementData>> {
        // Uses the same five key names as personalApply, so both requests describe the person with
        // identical fields. As there, any null argument drops its key from the body.
        val jsonObject = JSONObject()
        jsonObject.put("id_card_number", id_card_number)
        jsonObject.put("id_card_name", id_card_name)
        jsonObject.put("mobile_number", mobile_number)
        jsonObject.put("xw_front_image_id", xw_front_image_id)
        jsonObject.put("xw_back_image_id", xw_back_image_id)


        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .xwAgreement(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取返点头部数据
     */
    fun getRebateHead(): Flowable<ResponseData<RebateHeadEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .getRebateHead()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取返点数据列表
     */
    fun getRebateList(start: Int, limit: Int, startDate: String?, endDate: String?): Flowable<ResponseData<ListData<RebateEntity>>> {
        // start, limit and the nullable date bounds are forwarded unchanged, and the rebate
        // entries come back inside ListData.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .getRebateList(start, limit, startDate, endDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 钱包账单
     */
    fun getBillList(start: Int, limit: Int, start_date: String?, end_date: String?, biz_type: String?, trade_status: String?, biz_status: String?, keyword: String?): Flowable<ResponseData<BillListData>> {
        // Every filter except start and limit is nullable and forwarded unchanged. The result is a
        // BillListData rather than a ListData.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .getBillList(start, limit, start_date, end_date, biz_type, trade_status, keyword, biz_status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 账单详情
     */
    fun getBillDetail(statements_id: String?): Flowable<ResponseData<IncomeExpandRecord>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .getBillDetail(statements_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 钱包余额
     */
    fun getBalance(): Flowable<ResponseData<Balance>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .getBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取我的银行卡列表
     */
    fun getMyBankList(): Flowable<ResponseData<ListData<BankCardInfo>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .getMyBankList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 添加银行卡
     */
    fun addBank(name: String, userType: String, cusId: String, mchId: String?, bankCode: String, bankAcctNo: String, mobileNumber: String, smsCode: String): Flowable<ResponseData<Any>> {
        // Optional keys are added only when they have content. The required fields below are
        // always put, and because their parameters are non-null they never drop out of the body.
        val jsonObject = JSONObject()

        // userType and cusId are non-null Strings, so an empty string is the only way to leave
        // their keys out. For example, userType = "" omits bank_acct_type, while "1" sends
        // bank_acct_type: "1".
        if (userType.isNotEmpty()) {
            jsonObject.put("bank_acct_type", userType)
        }
        if (cusId.isNotEmpty()) {
            jsonObject.put("cusId", cusId)
        }
        // mchId is nullable, so TextUtils.isEmpty is used here: it treats both null and "" as
        // empty, and in either case the mchId key is skipped.
        if (!TextUtils.isEmpty(mchId)) {
            jsonObject.put("mchId", mchId)
        }

        jsonObject.put("bank_code", bankCode)
        jsonObject.put("name", name)
        jsonObject.put("bank_acct_no", bankAcctNo)
        jsonObject.put("mobile_number", mobileNumber)
        jsonObject.put("sms_code", smsCode)

        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .addBank(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 删除银行卡
     */
    fun delBank(settle_acct_id: String?, pwd: String?): Flowable<ResponseData<Any>> {
        // pwd goes through AesEncryptionUtil.encrypt before it is put, as in personalApply and
        // resetPayPwd. A null settle_acct_id drops its key from the body.
        val jsonObject = JSONObject()
        jsonObject.put("settle_acct_id", settle_acct_id)
        jsonObject.put("pwd", AesEncryptionUtil.encrypt(pwd))

        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .delBank(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 设置默认银行卡
     */
    fun setDefaultBank(settle_acct_id: String?): Flowable<ResponseData<Any>> {
        // settle_acct_id is passed straight to WalletApi; no JSON body is built here.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .setDefaultBank(settle_acct_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 取消设置默认银行卡
     */
    fun cancelDefaultBank(settle_acct_id: String?): Flowable<ResponseData<Any>> {
        // Mirrors setDefaultBank, taking the same single id argument and returning the same
        // untyped result.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .cancelDefaultBank(settle_acct_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取提现手续费
     */
    fun getRateAmount(amount: String?): Flowable<ResponseData<Any>> {
        // amount is a String, so any formatting such as decimal places is left to the caller. The
        // fee comes back untyped in ResponseData<Any>.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .getRateAmount(amount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 提现
     */
    fun withdrawals(amount: String, settleAcctId: String, password: String, charged: String): Flowable<ResponseData<Any>> {

        // All four parameters are non-null Strings, so every key is always present. Note that
        // charged is sent under the key rate_amount.
        val jsonObject = JSONObject()

        jsonObject.put("settle_acct_id", settleAcctId)
        jsonObject.put("password", password)
        jsonObject.put("amount", amount)
        jsonObject.put("rate_amount", charged)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .withdrawals(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 发送重置密码的验证码
     */
    fun resetPwdSmsCode(): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .resetPwdSmsCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 重置支付密码
     */
    fun resetPayPwd(pwd: String?, validate_code: String?, confirm_pwd: String?): Flowable<ResponseData<Any>> {
        // pwd and confirm_pwd are each encrypted separately with AesEncryptionUtil.encrypt, while
        // validate_code is sent as given. No comparison of the two passwords happens in this
        // method.
        val jsonObject = JSONObject()
        jsonObject.put("pwd", AesEncryptionUtil.encrypt(pwd))
        jsonObject.put("validate_code", validate_code)
        jsonObject.put("confirm_pwd", AesEncryptionUtil.encrypt(confirm_pwd))

        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())

        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(WalletApi::class.java)
                .resetPayPwd(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
