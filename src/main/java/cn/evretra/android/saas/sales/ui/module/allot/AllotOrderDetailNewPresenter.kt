/*
 * Presenter for the allot-order detail screen. It loads an order, checks price permission, and
 * saves, modifies, deletes, revokes or fetches print data, handing each result back to
 * AllotOrderDetailActivity. Every call is bound to the activity with bindUntilDestroy(). Most
 * calls also go through ResponseTransformer.transform(); delete and print do not. The write
 * actions show a progress dialog on the activity and finish it on success, while the detail load
 * hands the activity to HttpObserver as its page view. Only modifyAllotOrder guards against double
 * submits, through mSubmitFlag.
 */
package cn.evretra.android.saas.sales.ui.module.allot

import android.app.Activity
import android.content.Context

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.saas.sales.entity.AllotOrderDetail
import cn.evretra.android.saas.sales.entity.AllotOrderSaveBody
import cn.evretra.android.saas.sales.service.AllotService
import cn.evretra.android.saas.sales.util.HttpObserver

class AllotOrderDetailNewPresenter(private val allotOrderDetailActivity: AllotOrderDetailActivity) {
    /**
     * Used only by modifyAllotOrder. It is set before the request and cleared on failure, so a
     * failed modify can be retried.
     */
    private var mSubmitFlag = false

    fun checkAllotPriceAuth() {
        AllotService.checkAllotPriceAuth()
                .compose(ResponseTransformer.transform())
                .compose(allotOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<String>() {
                    public override fun onSucceed(t: String?) {
                        // A reply of exactly "1" means allowed; anything else is false.
                        allotOrderDetailActivity.returnCheckAllotPriceAuthResult("1" == t!!)
                    }
                })
    }

    fun getAllotDetail(allotId: String?) {
        AllotService.detail(allotId)
                .compose(ResponseTransformer.transform())
                .compose(allotOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<AllotOrderDetail>() {
                    // Returning the activity as the IPageView hands HttpObserver the activity's
                    // page view for this load only. The other requests here use a progress dialog
                    // instead.
                    override fun showPageView(): IPageView? {
                        return allotOrderDetailActivity
                    }
                    public override fun onSucceed(detail: AllotOrderDetail?) {
                        allotOrderDetailActivity.returnAllotDetailResult(detail!!)
                    }
                })
    }

    fun requestAllotOrderSave(body: AllotOrderSaveBody) {
        AllotService.save(body)
                .compose(ResponseTransformer.transform())
                .compose(allotOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<String>() {
                    override fun showProgressDialog(): Context? {
                        return allotOrderDetailActivity
                    }

                    public override fun onSucceed(t: String?) {
                        // This reopens the detail screen using body.allotId from the request
                        // rather than the reply string, and then finishes the current instance.
                        AllotOrderDetailActivity.start(allotOrderDetailActivity, body.allotId, false)
                        allotOrderDetailActivity.finish()
                    }
                })
    }

    fun requestDeleteAllotOrder(allotId: String?) {
        AllotService.delete(allotId)
                .compose(allotOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context? {
                        return allotOrderDetailActivity
                    }

                    public override fun onSucceed(t: Any?) {
                        // Finishes without setting a result code, unlike modifyAllotOrder, which
                        // sets RESULT_OK first.
                        allotOrderDetailActivity.finish()
                    }
                })
    }

    fun requestRevokeAllotOrder(allotId: String?) {
        AllotService.revoke(allotId)
                .compose(ResponseTransformer.transform())
                .compose(allotOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context? {
                        return allotOrderDetailActivity
                    }

                    public override fun onSucceed(t: Any?) {
                        // As with delete, the screen closes on success without setting a result
                        // code.
                        allotOrderDetailActivity.finish()
                    }
                })
    }

    fun modifyAllotOrder(body: AllotOrderSaveBody) {
        // A second submit made while a modify is pending is dropped here.
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true

        AllotService.modifyAllotOrder(body)
                .compose(ResponseTransformer.transform())
                .compose(allotOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<String>() {
                    override fun showProgressDialog(): Context? {
                        return allotOrderDetailActivity
                    }

                    public override fun onSucceed(t: String?) {
                        // RESULT_OK lets an activity that started this one for a result tell that
                        // the modify succeeded.
                        allotOrderDetailActivity.setResult(Activity.RESULT_OK)
                        allotOrderDetailActivity.finish()
                    }

                    public override fun onFailed(e: Throwable?, errMsg: String?) {
                        mSubmitFlag = false
                    }
                })
    }

    fun getPrintYMData(allotId: String?) {
        // Subscribes to the print stream directly, without ResponseTransformer.transform(), and
        // passes the reply string to returnGetPrintYMDataResult.
        AllotService.print(allotId).compose(allotOrderDetailActivity.bindUntilDestroy()).subscribe(object : HttpObserver<String>() {
            override fun showProgressDialog(): Context {
                return allotOrderDetailActivity
            }

            public override fun onSucceed(t: String?) {
                allotOrderDetailActivity.returnGetPrintYMDataResult(t!!)
            }
        })
    }
}
