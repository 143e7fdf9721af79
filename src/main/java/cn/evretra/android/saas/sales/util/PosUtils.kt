/*
 * Resends a request whose parameters were saved through SpUtils under sp_pos_params. After a
 * successful send it clears that entry and then notifies the listener.
 */
package cn.evretra.android.saas.sales.util

import android.content.Context

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IBaseView
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.service.PosService

object PosUtils {

    interface OnPosListener {
        fun onPosSuccess()
    }

    fun isNeedPos() = SpUtils.get("sp_pos_params", Map::class.java) != null

    fun resumePos(view: IBaseView, showDialog: Context? = null, onPosListener: OnPosListener? = null) {
        if (isNeedPos())
            // The stored value is cast unchecked to Map<String, String>. The !! relies on
            // isNeedPos having just found it.
            PosService.pos(SpUtils.get("sp_pos_params", Map::class.java)!! as Map<String, String>)
                    .compose(ResponseTransformer.transform())
                    .compose(view.bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(t: Any?) {
                            // The entry is cleared only on success, so after a failure it stays
                            // stored and a later resumePos call sends it again.
                            SpUtils.remove("sp_pos_params")
                            onPosListener?.onPosSuccess()
                        }

                        override fun showProgressDialog(): Context? = showDialog

                        override fun showToast() = false
                    })
    }
}
