/*
 * Discards the draft-save response and answers false to showToast.
 */
package cn.evretra.android.saas.sales.ui.module.checkx

import cn.evretra.android.saas.sales.util.HttpObserver

class SaveToDraftObserver : HttpObserver<Any>() {
    override fun onSucceed(t: Any?) {
    }

    override fun showToast(): Boolean {
        return false
    }
}
