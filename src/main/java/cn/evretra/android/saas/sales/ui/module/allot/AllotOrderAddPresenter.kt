/*
 * Sends the three requests behind the allot-order add screen and passes each reply back to the
 * AllotOrderAddActivity given to the constructor. Every request goes through
 * ResponseTransformer.transform() and is tied to the activity's lifetime with bindUntilDestroy().
 * The save path uses a flag so only one save is in flight at a time. On success it opens the
 * detail screen for the returned id and finishes the add screen.
 */
package cn.evretra.android.saas.sales.ui.module.allot

import android.content.Context

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.saas.sales.entity.AllotOrderDetail
import cn.evretra.android.saas.sales.entity.AllotOrderSaveBody
import cn.evretra.android.saas.sales.service.AllotService
import cn.evretra.android.saas.sales.util.HttpObserver

class AllotOrderAddPresenter(private val allotOrderAddActivity: AllotOrderAddActivity) {
    /**
     * True while a save request is pending. It is set before sending and cleared only on failure,
     * because success finishes the activity.
     */
    private var mSubmitFlag = false

    fun checkAllotPriceAuth() {
        AllotService.checkAllotPriceAuth()
                .compose(ResponseTransformer.transform())
                .compose(allotOrderAddActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<String>() {
                    public override fun onSucceed(t: String?) {
                        // Permission counts as granted only when the reply is exactly "1"; any
                        // other string gives false.
                        allotOrderAddActivity.returnCheckAllotPriceAuthResult("1" == t!!)
                    }
                })
    }

    fun addStockAllot(purchaseId: String?) {
        AllotService.addStockAllot(purchaseId)
                .compose(ResponseTransformer.transform())
                .compose(allotOrderAddActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<AllotOrderDetail>() {
                    public override fun onSucceed(t: AllotOrderDetail?) {
                        allotOrderAddActivity.returnAddStockAllotResult(t)
                    }
                })
    }

    fun requestAllotOrderSave(body: AllotOrderSaveBody) {
        // Taps made while a save is pending return here, so each attempt sends one save.
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true

        AllotService.save(body)
                .compose(ResponseTransformer.transform())
                .compose(allotOrderAddActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<String>() {
                    override fun showProgressDialog(): Context? {
                        return allotOrderAddActivity
                    }

                    public override fun onSucceed(t: String?) {
                        // The String reply is used as the id of the order to open, with false as
                        // the third argument.
                        AllotOrderDetailActivity.start(allotOrderAddActivity, t, false)
                        allotOrderAddActivity.finish()
                    }

                    public override fun onFailed(e: Throwable?, errMsg: String?) {
                        // Clearing the flag on failure lets the user submit again.
                        mSubmitFlag = false
                    }
                })
    }
}
