/*
 * Shows a saved purchase-return draft, using the screens of BuyReturnDetailActivity but adding
 * deletion and draft-specific saving. Its overrides change the parent's flow: initDetail does
 * nothing, resume reloading is off, and updateView also sets up the goods adapter. Deleting asks
 * for confirmation, calls BuyService.returnDelete and closes the screen on success. The body the
 * parent submits also carries the draft's returnId and buyId.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Intent

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.saas.sales.entity.BuyReturnBody
import cn.evretra.android.saas.sales.entity.BuyReturnDetail
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.util.ClickUtils
import cn.evretra.android.saas.sales.util.HttpObserver

class BuyReturnDraftActivity : BuyReturnDetailActivity() {


    override fun updateView(detail: BuyReturnDetail) {
        super.updateView(detail)
        // Runs after the parent's updateView has filled the view from detail, so the goods adapter
        // is built for the loaded draft.
        initGoodsAdapter()
    }
    override fun isOpenResumeLoad()=false

    override fun showDeleteDialog() {
        CommonConfirmDialog2.Builder(this)
                .content("是否删除采购退货单")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    // Guards against a fast repeated tap sending two delete requests.
                    if (!ClickUtils.isFastDoubleClick()) {
                        requestDelete()
                    }


                }.show()
    }

    private fun requestDelete() {
        BuyService
                .returnDelete(returnId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // The screen closes only after the server confirms the delete; on failure
                        // it stays open.
                        finish()
                    }

                    override fun showProgressDialog() = activity
                })
    }

    override fun buildBuyReturnBody(): BuyReturnBody {
        val buyReturnBody = super.buildBuyReturnBody()
        // Both ids come from the loaded returnDetail and are null if no detail has been loaded
        // yet.
        buyReturnBody.returnId = returnDetail?.returnId
        buyReturnBody.buyId = returnDetail?.buyId
        return buyReturnBody
    }

    companion object {
        fun start(activity: Activity, returnId:String?) {
            val intent = Intent(activity, BuyReturnDraftActivity::class.java)
            intent.putExtra("returnId", returnId)
            // Opened for result, so the caller gets the result of this screen under request code
            // 4357.
            activity.startActivityForResult(intent,4357)
        }
    }

    override fun initDetail() {

    }



}
