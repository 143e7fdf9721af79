/*
 * Runs the network calls behind a customer receipt screen and passes each result back to the
 * activity through its return and show methods. Every call follows the same chain: a service
 * request is unwrapped by ResponseTransformer, tied to the activity through bindUntilDestroy, and
 * subscribed with an HttpObserver that handles only success or failure. The only shared state is
 * mSubmitFlag, which keeps receipt submission single-flight. A receipt id and amount returned from
 * a submission go to the activity, and receiptPay and requestInvalid both take a receipt id as
 * input.
 */
package cn.evretra.android.saas.sales.ui.module.finance.detail

import android.content.Context

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.CustomerOwed
import cn.evretra.android.saas.sales.entity.CustomerReceiptsBody
import cn.evretra.android.saas.sales.entity.CustomerReceiptsResultEntity
import cn.evretra.android.saas.sales.entity.OpenFileWork
import cn.evretra.android.saas.sales.entity.SellPayEntity
import cn.evretra.android.saas.sales.entity.SellPayParams
import cn.evretra.android.saas.sales.entity.SellPayQueryEntity
import cn.evretra.android.saas.sales.entity.SellPayQueryParams
import cn.evretra.android.saas.sales.service.CustomerService
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.service.OpenFileService
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.util.HttpObserver

class CustomerLogPayPresenter(private val activity: CustomerLogPayActivity) {

    /**
     * True while a receipt submission is pending. Only customerReceipts sets it, and it is cleared
     * in both the success and the failure callback.
     */
    private var mSubmitFlag = false

    /**
     * 查询账户列表
     */
    fun getAccountList(shopId: String?) {
        // activity.let only makes the activity available as it, for bindUntilDestroy and for the
        // callback.
        activity.let {
            SalesOrderService.getAccountList(shopId)
                    .compose(ResponseTransformer.transform())
                    .compose(it.bindUntilDestroy())
                    .subscribe(object : HttpObserver<ArrayList<Account>>() {
                        override fun onSucceed(t: ArrayList<Account>?) {
                            // A null list is dropped and the activity is not called. An empty list
                            // is still passed on.
                            t?.apply {
                                it.returnAccountListResult(this)
                            }
                        }
                    })
        }
    }

    /**
     * 查询客户欠款金额
     */
    fun getCustomerOwedAmount(customId: String?, shopId: String?) {
        activity.let {
            FinanceService.getCustomerOwedAmount(customId, shopId)
                    .compose(ResponseTransformer.transform())
                    .compose(it.bindUntilDestroy())
                    .subscribe(object : HttpObserver<CustomerOwed>() {
                        override fun onSucceed(t: CustomerOwed?) {
                            // Unlike the account list, a null owed amount is forwarded to the
                            // activity unchanged.
                            it.returnCustomerOwedAmount(t)
                        }
                    })
        }
    }

    /**
     * 查询开账日期并保存
     */
    fun getOpenFileState(isOnlineOrder: Boolean) {
        activity.let {
            OpenFileService.checkWork()
                    .compose(ResponseTransformer.transform())
                    .compose(it.bindUntilDestroy())
                    .subscribe(object : HttpObserver<OpenFileWork>() {
                        // Gives the activity to HttpObserver's progress-dialog hook. The account
                        // list, owed amount and pay query calls do not override this hook.
                        override fun showProgressDialog(): Context? {
                            return it
                        }

                        override fun onFailed(e: Throwable?, errMsg: String?) {
                            super .onFailed(e, errMsg)
                        }

                        override fun onSucceed(t: OpenFileWork?) {
                            t?.apply {
                                // The date is stored under "sp_tdate" and reported only when both
                                // the response and openDate are non-null. Otherwise nothing is
                                // saved and the activity is never told.
                                openDate?.apply {
                                    SpUtils.put("sp_tdate", this)
                                    it.returnOpenFileState(this, isOnlineOrder)
                                }
                            }
                        }
                    })
        }
    }

    /**
     * 提交客户收款，提交中不重复请求
     */
    fun customerReceipts(body: CustomerReceiptsBody) {
        // A call made while an earlier submission is still pending returns at once without a
        // request. For example, a double tap sends only one request.
        if (mSubmitFlag)
            return
        mSubmitFlag = true

        activity.let {
            FinanceService.newCustomerReceipts(body)
                    .compose(ResponseTransformer.transform())
                    .compose(it.bindUntilDestroy())
                    .subscribe(object : HttpObserver<CustomerReceiptsResultEntity>() {
                        override fun showProgressDialog(): Context? {
                            return it
                        }

                        override fun onFailed(e: Throwable?, errMsg: String?) {
                            super .onFailed(e, errMsg)
                            // Clearing the flag here allows a retry after an error. Without it,
                            // every later submission would be ignored.
                            mSubmitFlag = false
                        }

                        override fun onSucceed(t: CustomerReceiptsResultEntity?) {
                            // Only the string "1" counts as an online order, so null or any other
                            // value gives false. If the response is null, the activity receives
                            // null for both the id and the amount.
                            it.returnCustomerReceipts(t?.receiptId, t?.amountReceived, body.isOnlineOrder == "1")
                            mSubmitFlag = false
                        }
                    })
        }
    }


    /**
     * amountReceived is not sent. It is only carried to showPayDialog together with
     * params.receiptId and the returned payId.
     */
    fun receiptPay(params: SellPayParams, amountReceived: String?) {
        activity.let {
            FinanceService.receiptPay(params)
                    .compose(ResponseTransformer.transform())
                    .compose(it.bindUntilDestroy())
                    .subscribe(object : HttpObserver<SellPayEntity>() {
                        override fun showProgressDialog(): Context? {
                            return it
                        }

                        override fun onSucceed(t: SellPayEntity?) {
                            t?.let { entity ->
                                entity.payData?.codeUrl?.let {
                                    activity.showPayDialog(it,entity.payId,params.receiptId,amountReceived)
                                }
                            }
                        }
                    })
        }
    }

    /**
     * This writes realTime into the caller's queryParams object before sending. When queryParams
     * is null, nothing is set and null is passed to receiptPayQuery.
     */
    fun sellPayQuery(queryParams: SellPayQueryParams?, realTime:Int) {
        queryParams?.times = realTime
        activity.let {
            FinanceService.receiptPayQuery(queryParams)
                    .compose(ResponseTransformer.transform())
                    .compose(it.bindUntilDestroy())
                    .subscribe(object : HttpObserver<SellPayQueryEntity>() {
                        override fun onSucceed(entity: SellPayQueryEntity?) {
                            entity?.let {
                                // Only payStatus reaches the activity. A null response produces no
                                // callback.
                                activity.returnSellPayQueryResult(it.payStatus)
                            }
                        }
                    })
        }
    }

    /**
     * Revokes the receipt. On success, it closes this screen and opens
     * CustomerReceiptsDetailActivity for the same receiptId.
     */
    fun requestInvalid(receiptId: String?) {
        activity.let {
            CustomerService.revokeReceipts(receiptId)
                    .compose(ResponseTransformer.transform())
                    .compose(it.bindUntilDestroy())
                    .subscribe(object :HttpObserver<Any>(){
                        override fun showProgressDialog(): Context? {
                            return it
                        }
                        override fun onSucceed(t: Any?) {
                            it.finish()
                            // finish() does not destroy the activity immediately, so it can still
                            // serve as the Context for start.
                            CustomerReceiptsDetailActivity.start(it,receiptId)
                        }
                    })
        }
    }
}
