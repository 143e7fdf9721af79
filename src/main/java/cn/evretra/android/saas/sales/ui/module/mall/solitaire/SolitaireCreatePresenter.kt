/*
 * Sends relay save, detail and product-delete requests through StoreService and hands the results
 * back to the owning SolitaireCreateActivity. Each call runs its stream through
 * ResponseTransformer.transform() and then activity.bindUntilDestroy() before subscribing with an
 * HttpObserver. Only onSucceed is overridden, so the activity is called back on success only.
 */
package cn.evretra.android.saas.sales.ui.module.mall.solitaire

import android.app.Activity

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.entity.SolitaireDetailEntity
import cn.evretra.android.saas.sales.entity.SolitaireSaveParams
import cn.evretra.android.saas.sales.service.StoreService
import cn.evretra.android.saas.sales.util.HttpObserver

class SolitaireCreatePresenter(private val activity: SolitaireCreateActivity) {

    fun saveProduct(params: SolitaireSaveParams) {
        StoreService.saveStoreRelay(params)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // A null body counts as no result: there is no toast and no RESULT_OK, and the
                    // screen stays open.
                    override fun onSucceed(t: Any?) {
                        if (t != null) {
                            ToastUtils.show("保存成功")
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        }
                    }
                })
    }

    fun getRelayDetail(relay_id: String?) {
        StoreService.getRelayDetail(relay_id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SolitaireDetailEntity>() {
                    override fun onSucceed(t: SolitaireDetailEntity?) {
                        if (t != null) {

                            activity.returnSolitaireDetailResult(t)
                        }
                    }
                })
    }

    /**
     * The position is not sent to the server. It is carried through so the activity can drop that
     * row once the delete succeeds.
     */
    fun deleteRelayProduct(relay_id: String?, id: String?, position: Int) {
        StoreService.deleteRelayProduct(relay_id, id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // Unlike the other two callbacks, this one does not check t. Any success, even
                    // one with a null body, reports the delete to the activity.
                    override fun onSucceed(t: Any?) {

                        activity.returnDeleteResult(position)

                    }
                })
    }
}
