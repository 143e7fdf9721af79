/*
 * Wraps SignApi's electronic contract calls: placing orders and checking payment, real-name
 * certification, sending and completing signatures, and listing certifications and signatures.
 * Each of the fourteen methods creates a SignApi from HttpUtils.retrofit(SaasSalesApp.BASE_URL),
 * passes its arguments on in the same order and composes RxHelper.ioMainThread() onto the result,
 * so the threading rule lives in one shared transformer. The object has no fields, so calls share
 * no state. Any order between them, such as querying a payment after placing an order, is up to
 * the caller.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.SignApi
import cn.evretra.android.saas.sales.entity.CustomerCertBean
import cn.evretra.android.saas.sales.entity.GetCertAddressParams
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.recharges.CenterDataEntity
import cn.evretra.android.saas.sales.entity.recharges.CertAddressBean
import cn.evretra.android.saas.sales.entity.recharges.PackageUseRecordBean
import cn.evretra.android.saas.sales.entity.recharges.PayInfoBean
import cn.evretra.android.saas.sales.entity.recharges.RechargeRecordBean
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable

object SignService {
    /**
     *  获取发电子合同服务中心数据
     */
    fun getPayCenterData(): Flowable<ResponseData<CenterDataEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .getPayCenterData()
                .compose(RxHelper.ioMainThread())
    }

    /***
     *  发电子合同下单
     */
    fun saveOrder(service_id: String?, pay_type: String?, invite_code: String?): Flowable<ResponseData<PayInfoBean>> {
        // service_id, pay_type and invite_code reach SignApi unchanged, so a null invite_code is
        // passed on as null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .saveOrder(service_id, pay_type, invite_code)
                .compose(RxHelper.ioMainThread())
    }

    /***
     *  查询支付状态
     */
    fun queryPay(pay_id: String?, order_id: String?): Flowable<ResponseData<RechargeRecordBean>> {
        // Needs both the payment id and the order id. The record comes back as a
        // RechargeRecordBean, the same type getBuyServiceList returns in its list.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .queryPay(pay_id, order_id)
                .compose(RxHelper.ioMainThread())
    }

    /***
     *  我的充值记录
     */
    fun getBuyServiceList(
            pay_type: String? = null,
            pay_status: String? = null,
            start_date: String? = null,
            end_date: String? = null,
            create_user_id: String? = null
    ): Flowable<ResponseData<ListData<RechargeRecordBean>>> {
        // Every filter defaults to null, so getBuyServiceList() with no arguments passes five
        // nulls to SignApi. The dates are plain strings and their format is not checked here.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .getBuyServiceList(pay_type, pay_status, start_date, end_date, create_user_id)
                .compose(RxHelper.ioMainThread())
    }


    /***
     *  获取实名认证地址
     */
    fun getCertAddress(
            params: GetCertAddressParams
    ): Flowable<ResponseData<CertAddressBean>> {
        // The whole GetCertAddressParams object is passed as one argument; this method adds
        // nothing to it.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .getCertAddress(params)
                .compose(RxHelper.ioMainThread())
    }

    /***
     *  验证客户是否已实名认证
     */
    fun checkCustomCert(
            custom_id: String?
    ): Flowable<ResponseData<CustomerCertBean>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .checkCustomCert(custom_id)
                .compose(RxHelper.ioMainThread())
    }

    /***
     *  电子合同客户签署
     */
    fun sign(
            sell_id: String?, file_id: String?, key: String?
    ): Flowable<ResponseData<CustomerCertBean>> {
        // sign and signOwedOrder differ only in their endpoint and in taking sell_id versus id.
        // Both pass file_id and key on unchanged and return a CustomerCertBean.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .sign(sell_id, file_id, key)
                .compose(RxHelper.ioMainThread())
    }

    /***
     *  电子合同客户补签署
     */
    fun signOwedOrder(
            id: String?, file_id: String?, key: String?
    ): Flowable<ResponseData<CustomerCertBean>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .signOwedOrder(id, file_id, key)
                .compose(RxHelper.ioMainThread())
    }

    /***
     *  发送签署短信验证码
     */
    fun send3rdCode(sign_id: String?, phone: String?): Flowable<ResponseData<Any?>> {
        // send3rdCode and customSign take the same sign_id. The code given to customSign is not
        // checked here.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .send3rdCode(sign_id, phone)
                .compose(RxHelper.ioMainThread())
    }

    /***
     *  客户合同签署
     */
    fun customSign(sign_id: String?, code: String?): Flowable<ResponseData<Any?>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .customSign(sign_id, code)
                .compose(RxHelper.ioMainThread())
    }

    /***
     *  我的客户认证列表
     */
    fun getCertList(
            word: String?,
            start_date: String?,
            end_date: String?,
            start: Int?,
            limit: Int,
            custom_id: String?
    ): Flowable<ResponseData<ListData<PackageUseRecordBean>>> {
        // getCertList and getSignList share one parameter list. start may be null while limit must
        // be given, and both are passed on with word and the date range.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .getCertList(word, start_date, end_date, start, limit, custom_id)
                .compose(RxHelper.ioMainThread())
    }

    /***
     *  我的客户签署列表
     */
    fun getSignList(
            word: String?,
            start_date: String?,
            end_date: String?,
            start: Int?,
            limit: Int,
            custom_id: String?
    ): Flowable<ResponseData<ListData<PackageUseRecordBean>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .getSignList(word, start_date, end_date, start, limit, custom_id)
                .compose(RxHelper.ioMainThread())
    }

    /***
     *  发送签署链接
     */
    fun sendSignUrl(
            sell_id: String?
    ): Flowable<ResponseData<Any?>> {
        // sendSignUrl takes a sell_id and sendOwedSignUrl takes an id, matching the first
        // arguments of sign and signOwedOrder.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .sendSignUrl(sell_id)
                .compose(RxHelper.ioMainThread())
    }

    /***
     *  发送补签署链接
     */
    fun sendOwedSignUrl(
            id: String?
    ): Flowable<ResponseData<Any?>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SignApi::class.java)
                .sendOwedSignUrl(id)
                .compose(RxHelper.ioMainThread())
    }

}
