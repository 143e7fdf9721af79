/*
 * Runs the network calls behind the collect-money screens and hands each result back to the screen
 * that owns this presenter. Each request comes from SalesOrderService, SystemConfigService or
 * PrintService and is bound to the activity's lifetime with bindUntilDestroy(). Most requests also
 * go through ResponseTransformer.transform(). Each request is subscribed with an HttpObserver
 * whose onSucceed casts the held activity to CollectMoneyActivity, CollectMoneyMultiActivity or
 * CollectMoneyNewActivity and calls the matching return method. If the activity is none of these
 * three, a successful result goes nowhere. Saving an order chains a second detail request, and the
 * shared mSubmitFlag blocks a new save until that chain ends or the save fails.
 */
package cn.evretra.android.saas.sales.ui.module.collectmoney

import android.app.Activity
import android.content.Context

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.OnlinePayParams
import cn.evretra.android.saas.sales.entity.OnlinePayResult
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.entity.ShareOwedOrder
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.ui.module.WebViewActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * Every request is bound to this activity and reports back to it. Because the property is a var,
 * later callbacks use whatever activity it holds when they run.
 */
class CollectMoneyPresenter(internal var activity: BaseActivity) {

    /**
     * Set to true when saveOrder starts a save. It goes back to false only in the save's onFailed
     * or in the onFinish of the follow-up detail request. While it is true, saveOrder returns at
     * once.
     */
    private var mSubmitFlag = false

    /**
     * Shows a progress dialog on the activity while the request runs. It passes the account list,
     * even if it is null, straight to the screen's returnAccountListResult.
     */
    fun requestAccountList() {
        SalesOrderService.getUsuallyAccountList()
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {

                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(t: ArrayList<Account>?) {
                        // 返回结果到 view 层
                        if (activity is CollectMoneyActivity) {
                            (activity as CollectMoneyActivity).returnAccountListResult(t)
                        } else if (activity is CollectMoneyMultiActivity) {
                            (activity as CollectMoneyMultiActivity).returnAccountListResult(t)
                        } else if (activity is CollectMoneyNewActivity) {
                            (activity as CollectMoneyNewActivity).returnAccountListResult(t)
                        }
                    }

                })
    }

    /**
     * Two-step save. sellCashSave stores the order, then detail reloads it by the returned sellId,
     * and only that reloaded order reaches the screen. A credit-limit error from the first step is
     * handled in onApiException.
     */
    fun saveOrder(detail: SalesOrder?) {
        // Drops a second tap while a save chain is still running. Without this guard the same
        // order could be posted twice.
        if (mSubmitFlag == true) return
        mSubmitFlag = true
        SalesOrderService.sellCashSave(detail)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder?>(){
                    // If the save returns no result, result?.sellId is null and the detail request
                    // is sent with a null id.
                    override fun onSucceed(result: SalesOrder?) {
                        //销售开单成功后调用详情接口获取数据给打印机
                        SalesOrderService.detail(result?.sellId)
                                .compose(ResponseTransformer.transform())
                                .compose(activity?.bindUntilDestroy())
                                .subscribe(object : HttpObserver<SalesOrder?>(){

                                    // Clears the flag in onFinish rather than onSucceed, so a
                                    // later save is allowed even when the detail request itself
                                    // fails.
                                    override fun onFinish() {
                                        super.onFinish()
                                        //请求结束后状态置为false 防止频繁提交数据
                                        mSubmitFlag = false
                                    }

                                    override fun onSucceed(t: SalesOrder?) {
                                        // The third argument is true only when the submitted
                                        // order's isOnlineOrder is exactly "1". A null detail or
                                        // any other value gives false. The multi-order screen's
                                        // method takes no such flag.
                                        if (activity is CollectMoneyActivity) {
                                            (activity as CollectMoneyActivity).returnSaveOrderResult(t,false,detail?.isOnlineOrder == "1")
                                        }else if (activity is CollectMoneyMultiActivity) {
                                            (activity as CollectMoneyMultiActivity).returnSaveOrderResult(t,false)
                                        }else if (activity is CollectMoneyNewActivity) {
                                            (activity as CollectMoneyNewActivity).returnSaveOrderResult(t,false,detail?.isOnlineOrder == "1")
                                        }
                                    }

                                })

                    }

                    // Covers a failed save before any detail request starts. Without this reset
                    // saveOrder would stay locked for the rest of the presenter's life.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        //请求失败后，状态置为false
                        mSubmitFlag = false
                    }

                    // Returns false, so the observer's own toast is switched off. Unknown error
                    // codes are toasted by onApiException's else branch instead.
                    override fun showToast(): Boolean {
                        return false
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    // Handles business error codes from the save. Code 115 only shows an
                    // information dialog. Code 116 asks the user whether to go on anyway. Every
                    // other code shows errMsg as a toast.
                    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: SalesOrder?) {
                        super.onApiException(context, code, errMsg, t)
                        //115:欠款大于信用余额
                        //116:欠款结算方式金额累计大于信用余额
                        when (code) {
                            // For 115 no order result is handed to the screen.
                            115 -> {
                                CommonConfirmDialog2.Builder(activity)
                                        .content("该客户信用余额已用完，本单不能欠款")
                                        .positiveText("确定")
                                        .show()
                            }
                            // For 116 the screen receives the order only if the user confirms.
                            116 -> {
                                CommonConfirmDialog2.Builder(activity)
                                        .content("该客户信用余额不足，是否继续开单？")
                                        .positiveText("确定")
                                        .onPositive { _ ->
                                            t?.let {
                                                // Sends the order that came with the error, flagged
                                                // isException = true. Nothing is sent when t is
                                                // null.
                                                if (activity is CollectMoneyActivity) {
                                                    (activity as CollectMoneyActivity).returnSaveOrderResult(it,isException = true)

                                                }else if (activity is CollectMoneyMultiActivity) {
                                                    (activity as CollectMoneyMultiActivity).returnSaveOrderResult(it,isException = true)
                                                }else if (activity is CollectMoneyNewActivity) {
                                                    (activity as CollectMoneyNewActivity).returnSaveOrderResult(it,isException = true)
                                                }
                                            }

                                        }
                                        .negativeText("取消")
                                        .show()
                            }
                            else -> {
                                ToastUtils.show(errMsg)
                            }
                        }

                    }

                })
    }

    /**
     * Online-pay save. On success it opens the returned cashier page and closes this screen with
     * RESULT_OK. A null result does nothing. This path has no mSubmitFlag guard.
     */
    fun saveOrder2(params: OnlinePayParams) {
        SalesOrderService.sellCashSave2(params)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<OnlinePayResult?>() {

                    override fun onSucceed(t: OnlinePayResult?) {
                        t?.let {
                            // A null cashierMobileUrl becomes an empty string, so WebViewActivity
                            // is still started.
                            WebViewActivity.start(activity, R.style.AppTheme, it.cashierMobileUrl ?: "", "")
                            // The result is set before finish() so the calling screen receives
                            // RESULT_OK.
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        }

                    }

                })
    }

    /**
     * Loads the print settings for one sale, with a progress dialog, and passes the entity, even
     * if it is null, to the screen's returnPrintSetting.
     */
    fun getSellPrintSet(sellId: String?) {
        SystemConfigService.getSellPrintSet("1", sellId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SaleOrderPrintSettingAllEntity>() {

                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(entity: SaleOrderPrintSettingAllEntity?) {
                        // 返回结果到 view 层
                        if (activity is CollectMoneyActivity) {
                            (activity as CollectMoneyActivity).returnPrintSetting(entity)
                        } else if (activity is CollectMoneyMultiActivity) {
                            (activity as CollectMoneyMultiActivity).returnPrintSetting(entity)
                        } else if (activity is CollectMoneyNewActivity) {
                            (activity as CollectMoneyNewActivity).returnPrintSetting(entity)
                        }
                    }
                })
    }


    fun getSalesPrintDetail(sellId: String?, type: Int, isMergeGoods: String?,
                        printBatchSet: String?, printOwnerSet: String, printLevelSet: String?,
                        printSourceSet: String?) {
        // Only type 1 takes the HTML route. printSell returns a String and is not passed through
        // ResponseTransformer, and printOwnerSet is not sent. Any other type, for example 2,
        // reloads the order with detail.
        if (type == 1){
            PrintService.printSell(sellId,isMergeGoods,printBatchSet,printLevelSet,printSourceSet)
                    .compose(activity.bindUntilDestroy())
                    .subscribe(object : HttpObserver<String?>(){
                        override fun onSucceed(salesOrder: String?) {
                            if (activity is CollectMoneyActivity) {
                                (activity as CollectMoneyActivity).returnSalesPrintHTML(salesOrder)
                            } else if (activity is CollectMoneyMultiActivity) {
                                (activity as CollectMoneyMultiActivity).returnSalesPrintHTML(salesOrder)
                            }else if (activity is CollectMoneyNewActivity) {
                                (activity as CollectMoneyNewActivity).returnSalesPrintHTML(salesOrder)
                            }
                        }
                    })
        }else{
            // The print-setting arguments go into the request and are also handed back unchanged
            // to returnSalesPrintDetail, together with type and printOwnerSet.
            SalesOrderService.detail(sellId, isMergeGoods, printBatchSet, printLevelSet, printSourceSet)
                    .compose(ResponseTransformer.transform())
                    .compose(activity.bindUntilDestroy())
                    .subscribe(object : HttpObserver<SalesOrder?>() {
                        override fun onSucceed(salesOrder: SalesOrder?) {
                            if (activity is CollectMoneyActivity) {
                                (activity as CollectMoneyActivity).returnSalesPrintDetail(salesOrder, type, isMergeGoods,
                                        printBatchSet, printOwnerSet, printLevelSet, printSourceSet)
                            } else if (activity is CollectMoneyMultiActivity) {
                                (activity as CollectMoneyMultiActivity).returnSalesPrintDetail(salesOrder, type, isMergeGoods,
                                        printBatchSet, printOwnerSet, printLevelSet, printSourceSet)
                            }else if (activity is CollectMoneyNewActivity) {
                                (activity as CollectMoneyNewActivity).returnSalesPrintDetail(salesOrder, type, isMergeGoods,
                                        printBatchSet, printOwnerSet, printLevelSet, printSourceSet)
                            }
                        }
                    })
        }

    }

    /**
     * Shows a progress dialog during the request. onSucceed is empty, so the returned Boolean
     * reaches no screen.
     */
    fun getPrintTemplateType() {
        PrintService.getPrintTemplateType()
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Boolean?>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(aBoolean: Boolean?) {

                    }

                })
    }

    /**
     * totalAmount defaults to "0" and is passed on only to CollectMoneyNewActivity. The other two
     * screens get just the share data and the id.
     */
    fun shareOrder(id: String?, totalAmount: String? = "0") {
        SalesOrderService.shareOrder(id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareOwedOrder?>() {

                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(share: ShareOwedOrder?) {
                        // A null share result opens no dialog.
                        share?.let {
                            if (activity is CollectMoneyActivity) {
                                (activity as CollectMoneyActivity).showShareDialog(it, id)
                            } else if (activity is CollectMoneyMultiActivity) {
                                (activity as CollectMoneyMultiActivity).showShareDialog(it, id)
                            }else if (activity is CollectMoneyNewActivity) {
                                (activity as CollectMoneyNewActivity).showShareDialog(it, id,totalAmount)
                            }
                        }
                    }
                })
    }

}
