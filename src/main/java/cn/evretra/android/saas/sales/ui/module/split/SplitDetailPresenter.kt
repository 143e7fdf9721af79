/*
 * Loads one split order for SplitDetailActivity and revokes it on request. The detail result is
 * pushed back through returnSplitDetailData, while a successful revoke closes the activity. Both
 * requests are composed with the activity's bindUntilDestroy transformer.
 */
package cn.evretra.android.saas.sales.ui.module.split

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.saas.sales.entity.split.SplitOrderDetail
import cn.evretra.android.saas.sales.service.SplitService
import cn.evretra.android.saas.sales.util.HttpObserver

class SplitDetailPresenter(private val splitDetailActivity: SplitDetailActivity) {
    /**
     * This guards only revokeSplitOrder. It stays set after a successful revoke because the
     * activity finishes, and it resets on failure so the user can retry.
     */
    private var mSubmitFlag = false

    //拆卸历史列表-获取拆卸单详情
    fun getSplitDetail(splitId: String?) {
        // There is no duplicate guard here, so each call issues a new request.
        SplitService.getDetail(splitId)
                .compose(ResponseTransformer.transform())
                .compose(splitDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SplitOrderDetail>() {
                    // The activity is handed to the observer's page-view hook, whereas revoke uses
                    // the progress-dialog hook.
                    override fun showPageView() = splitDetailActivity

                    override fun onSucceed(t: SplitOrderDetail) {
                        splitDetailActivity.returnSplitDetailData(t)
                    }
                })
    }

    //点击撤销按钮
    fun revokeSplitOrder(splitId: String?) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        SplitService.revoke(splitId)
                .compose(ResponseTransformer.transform())
                .compose(splitDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog() = splitDetailActivity

                    override fun onSucceed(t: Any?) {
                        splitDetailActivity.finish()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        mSubmitFlag = false
                    }
                })
    }
}
