/*
 * Submits a new split order at most once per attempt and, on success, opens the new order's detail
 * screen and closes the add screen.
 */
package cn.evretra.android.saas.sales.ui.module.split

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.saas.sales.entity.split.SplitOrderSaveBody
import cn.evretra.android.saas.sales.service.SplitService
import cn.evretra.android.saas.sales.util.HttpObserver

class SplitAddPresenter(private val activity: SplitAddActivity) {
    /**
     * This is set before the request and cleared only on failure, so taps while a save is in
     * flight, or after it succeeded, are ignored.
     */
    private var mSubmitFlag = false

    fun saveSplitAddOrder(body: SplitOrderSaveBody) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        SplitService.save(body)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<String>(){
                    override fun showProgressDialog() = activity

                    override fun onSucceed(t: String?) {
                        t?.let {
                            // The returned string is handed to SplitDetailActivity.start before
                            // this screen finishes.
                            SplitDetailActivity.start(activity, it)
                            activity.finish()
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        mSubmitFlag = false
                    }
                })
    }
}
