/*
 * Wraps each endpoint of PayApi in a Flowable that performs the HTTP request on the RxJava IO
 * scheduler and delivers the response on the Android main thread, so subscribers can update views
 * directly. Every method follows the same path: it builds a PayApi proxy from HttpUtils.retrofit
 * with SaasSalesApp.BASE_URL, forwards its arguments unchanged, and applies the two schedulers.
 * The object holds no fields, so calls share no state. Nothing here enforces an order of calls;
 * ids such as pay_id must come from the caller, typically from an earlier response.
 */
package cn.evretra.android.saas.sales.service

import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.api.PayApi
import cn.evretra.android.saas.sales.entity.OnlinePayTypeEntity
import cn.evretra.android.saas.sales.entity.PayInfo
import cn.evretra.android.saas.sales.entity.PayResult
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.ScanPayCheckEntity
import cn.evretra.android.saas.sales.entity.ScanPayCheckParams
import cn.evretra.android.saas.sales.entity.ScanPayEntity
import cn.evretra.android.saas.sales.entity.ScanPayOpenEntity
import cn.evretra.android.saas.sales.entity.ScanPayParams
import cn.evretra.android.saas.sales.entity.UpdatePayBody
import cn.evretra.android.saas.sales.util.HttpUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object PayService {
    /**
     * 扫码支付
     * @param order_id      订单id
     * @param order_type    订单类型
     * @param term_id       终端号
     * @param auth_code     付款码
     */
    fun micropay(order_id:String,order_type:String,term_id:String,auth_code:String): Flowable<ResponseData<Any>> {
        // A PayApi proxy is created on every call rather than kept in a field, so the object keeps
        // nothing between calls.
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
        // The returned Flowable is lazy: no request is sent until something subscribes.
        // subscribeOn moves the network work off the main thread, and observeOn moves the result
        // and any error back onto it.
        return service.micropay(order_id, order_type, term_id, auth_code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * 扫码支付
     * @param sell_id           销售单id
     * @param pay_type          支付方式
     * @param term_id           终端号
     * @param fuiou_order_type  富友支付的二级或三级分类编号
     * @param auth_code         动态二维码
     */
    fun pay(sell_id:String,pay_type:String,term_id:String,fuiou_order_type:String,auth_code:String): Flowable<ResponseData<PayInfo>> {
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
        // All five arguments are forwarded as given; no check is made here for empty values such
        // as a blank auth_code.
        return service.pay(sell_id, pay_type, term_id, fuiou_order_type, auth_code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 移动支付的扣款轮询接口，移动支付发起扣款
     * @param sell_id       销售单id
     * @param pay_type      支付方式
     * @param term_id       终端号
     * @param scanCode      扫描结果
     * @param amount        本次要支付的积分或余额
     * @param accountId     支付方式表的移动支付的账户id（支付宝或者微信）
     */
    fun charge(sell_id:String,pay_type:String,term_id:String,scanCode:String="",amount:String,accountId:String?): Flowable<ResponseData<PayInfo>> {
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
        // The fourth argument to PayApi.charge is always an empty string, so callers cannot set
        // it. scanCode defaults to empty when omitted, and a null accountId is forwarded
        // unchanged.
        return service.charge(sell_id, pay_type, term_id, "",scanCode,amount,accountId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 移动支付扣款结果查询轮询
     * @param sell_id       销售单id
     * @param pay_id        支付id
     * @param charge_type   支付类型（1=扣款、2=退款）
     * @param times         已轮询次数
     */
    fun queryPayResult(sell_id:String,pay_id:String,charge_type:String,times:String): Flowable<ResponseData<PayResult>> {
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
        // times is only forwarded as a string; this method neither counts nor increments it, so
        // the caller that repeats this query must track the count itself.
        return service.queryPayResult(sell_id, pay_id, charge_type,times)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 移动支付异常时修改支付方式接口
     * @param sell_id       销售单id
     * @param pay_id        支付id
     */
    fun updatePay(sell_id:String,pay_id:String): Flowable<ResponseData<PayResult>> {
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
        // Unlike micropay, this returns a typed PayResult, so the caller can read the outcome of
        // the change from the response.
        return service.updatePay(sell_id, pay_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 停车系统移动支付异常则线下冲账、现金支付
     * @param updatePayBody UpdatePayBody
     */
    fun updatePayForIcbc(updatePayBody: UpdatePayBody): Flowable<ResponseData<Any>> {
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
        // The whole UpdatePayBody is passed as one argument; how it is serialized is decided by
        // the PayApi declaration.
        return service.updatePayForIcbc(updatePayBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     *  账号是否开通在线支付
     */
    fun getCompanyOnlineState(): Flowable<ResponseData<ScanPayOpenEntity>>{
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
        // This takes no parameters, so the request identifies the company only through whatever
        // HttpUtils attaches to each request.
        return service.getCompanyOnlineState()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     *  在线支付相关的支付方式
     */
    fun getOnlinePayTypeList(is_need_bag: String?): Flowable<ResponseData<List<OnlinePayTypeEntity>>>{
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
        // A null is_need_bag is forwarded as null rather than replaced with a default.
        return service.getOnlinePayTypeList(is_need_bag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     *  销售在线支付
     */
    fun sellOnlinePay(params: ScanPayParams): Flowable<ResponseData<ScanPayEntity>>{
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
        // sellOnlinePay, sellOnlineReceipt, sellMergeOnlinePay and receiptOnlinePay all take the
        // same ScanPayParams and return ScanPayEntity. They differ only in which PayApi method
        // they call.
        return service.sellOnlinePay(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     *  销售在线支付结果查询
     */
    fun checkOnlinePayResult(params: ScanPayCheckParams): Flowable<ResponseData<ScanPayCheckEntity>>{
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
        // This takes its own ScanPayCheckParams type rather than reusing the ScanPayParams sent to
        // start the payment.
        return service.checkOnlinePayResult(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     *  减免单在线支付
     */
    fun sellOnlineReceipt(params: ScanPayParams): Flowable<ResponseData<ScanPayEntity>>{
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
        return service.sellOnlineReceipt(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     *  合单在线支付
     */
    fun sellMergeOnlinePay(params: ScanPayParams): Flowable<ResponseData<ScanPayEntity>>{
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
        return service.sellMergeOnlinePay(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     *  应收款在线支付
     */
    fun receiptOnlinePay(params: ScanPayParams): Flowable<ResponseData<ScanPayEntity>>{
        val service = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(PayApi::class.java)
        return service.receiptOnlinePay(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
