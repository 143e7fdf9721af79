/*
 * Sends the scan-pay network requests through PayService and passes each result to the hosting
 * screen. Every call uses the same chain: ResponseTransformer.transform() handles the response,
 * bindUntilDestroy() ties the subscription to baseActivity's lifetime, and an HttpObserver
 * subclass receives the outcome. Results are delivered only when baseActivity is a
 * ScanPayActivity, or, for the status check, also a PayCodeActivity; other hosts get nothing. The
 * four payment-starting calls all report through returnSellOnlinePayResult, each using the
 * pay_method from its own params.
 */
package cn.evretra.android.saas.sales.ui.module.online_pay

import android.content.Context

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.saas.sales.entity.OnlinePayTypeEntity
import cn.evretra.android.saas.sales.entity.ScanPayCheckEntity
import cn.evretra.android.saas.sales.entity.ScanPayCheckParams
import cn.evretra.android.saas.sales.entity.ScanPayEntity
import cn.evretra.android.saas.sales.entity.ScanPayParams
import cn.evretra.android.saas.sales.service.PayService
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * desc: 扫码付款
 */
class ScanPayPresenter(private val baseActivity: BaseActivity) {

    /**
     * 获取在线收款 支付方式列表
     * @param orderType Int             订单类型
     */
    fun getOnlinePayTypeList(orderType: Int) {
        // An orderType of 5 sends an empty string; any other value sends "1".
        PayService.getOnlinePayTypeList(if (orderType == 5) "" else "1")
                .compose(ResponseTransformer.transform())
                .compose(baseActivity.bindUntilDestroy())
                .subscribe(
                        object : HttpObserver<List<OnlinePayTypeEntity>>() {

                            override fun onSucceed(t: List<OnlinePayTypeEntity>) {
                                // The list is forwarded only when the host is a ScanPayActivity,
                                // and t?.let skips a null list.
                                if (baseActivity is ScanPayActivity) {
                                    t?.let {
                                        baseActivity.returnOnlinePayTypeListResult(it)
                                    }
                                }
                            }

                            // Gives HttpObserver the activity as the Context for its progress
                            // dialog; checkOnlinePayResult has no such override.
                            override fun showProgressDialog(): Context {
                                return baseActivity
                            }
                        }
                )
    }

    /**
     * 扫码付款-发起付款信息
     */
    fun sellOnlinePay(params: ScanPayParams) {
        // Starts a payment; on success the screen gets the requested pay_method plus the returned
        // pay_id and code_url, and both are null when entity is null.
        PayService.sellOnlinePay(params)
                .compose(ResponseTransformer.transform())
                .compose(baseActivity.bindUntilDestroy())
                .subscribe(
                        object : HttpObserver<ScanPayEntity>() {

                            override fun onSucceed(entity: ScanPayEntity?) {
                                if (baseActivity is ScanPayActivity) {
                                    baseActivity.returnSellOnlinePayResult(params.pay_method, entity?.pay_id, entity?.code_url)
                                }
                            }

                            // Among the payment-starting calls, only this one handles failure
                            // itself: after super.onFailed runs, the screen is asked to reloadUi.
                            override fun onFailed(e: Throwable?, errMsg: String?) {
                                super.onFailed(e, errMsg)
                                if (baseActivity is ScanPayActivity) {
                                    baseActivity.reloadUi()
                                }
                            }

                            override fun showProgressDialog(): Context {
                                return baseActivity
                            }
                        }
                )
    }

    /**
     * desc: 查询支付状态
     */
    fun checkOnlinePayResult(params: ScanPayCheckParams) {
        // Queries the payment status; a null entity is ignored, and this request shows no progress
        // dialog of its own.
        PayService.checkOnlinePayResult(params)
                .compose(ResponseTransformer.transform())
                .compose(baseActivity.bindUntilDestroy())
                .subscribe(
                        object : HttpObserver<ScanPayCheckEntity>() {

                            override fun onSucceed(entity: ScanPayCheckEntity?) {
                                entity?.let {
                                    // Both screen types have a returnCheckOnlinePayResult method;
                                    // any other host type receives nothing.
                                    when (baseActivity) {
                                        is ScanPayActivity -> {
                                            baseActivity.returnCheckOnlinePayResult(it)
                                        }
                                        is PayCodeActivity -> {
                                            baseActivity.returnCheckOnlinePayResult(it)
                                        }
                                    }
                                }
                            }
                        }
                )
    }


    /**
     * 扫码收款--发起付款信息
     */
    fun sellOnlineReceipt(params: ScanPayParams) {
        // Works like sellOnlinePay but calls the receipt endpoint; with no onFailed override, a
        // failure gets only HttpObserver's default handling.
        PayService.sellOnlineReceipt(params)
                .compose(ResponseTransformer.transform())
                .compose(baseActivity.bindUntilDestroy())
                .subscribe(
                        object : HttpObserver<ScanPayEntity>() {

                            override fun onSucceed(entity: ScanPayEntity?) {
                                if (baseActivity is ScanPayActivity) {
                                    baseActivity.returnSellOnlinePayResult(params.pay_method, entity?.pay_id, entity?.code_url)
                                }
                            }

                            override fun showProgressDialog(): Context {
                                return baseActivity
                            }
                        }
                )
    }

    /**
     * 合并支付-扫码付款--发起付款信息
     */
    fun sellMergeOnlinePay(params: ScanPayParams) {
        // Merged-payment variant of the same flow; the result comes back through the same
        // returnSellOnlinePayResult callback.
        PayService.sellMergeOnlinePay(params)
                .compose(ResponseTransformer.transform())
                .compose(baseActivity.bindUntilDestroy())
                .subscribe(
                        object : HttpObserver<ScanPayEntity>() {

                            override fun onSucceed(entity: ScanPayEntity?) {
                                if (baseActivity is ScanPayActivity) {
                                    baseActivity.returnSellOnlinePayResult(params.pay_method, entity?.pay_id, entity?.code_url)
                                }
                            }

                            override fun showProgressDialog(): Context {
                                return baseActivity
                            }
                        }
                )
    }

    /**
     * 欠款--发起付款信息
     */
    fun receiptOnlinePay(params: ScanPayParams) {
        // Arrears variant of the same flow, again reporting through returnSellOnlinePayResult with
        // the params' pay_method.
        PayService.receiptOnlinePay(params)
                .compose(ResponseTransformer.transform())
                .compose(baseActivity.bindUntilDestroy())
                .subscribe(
                        object : HttpObserver<ScanPayEntity>() {

                            override fun onSucceed(entity: ScanPayEntity?) {
                                if (baseActivity is ScanPayActivity) {
                                    baseActivity.returnSellOnlinePayResult(params.pay_method, entity?.pay_id, entity?.code_url)
                                }
                            }

                            override fun showProgressDialog(): Context {
                                return baseActivity
                            }
                        }
                )
    }

}
