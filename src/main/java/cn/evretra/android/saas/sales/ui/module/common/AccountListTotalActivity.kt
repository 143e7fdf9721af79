/*
 * Reuses AccountListActivity's search and loading, but shows a leading "全部" entry and returns the
 * pick without saving an account id or the list.
 */
package cn.evretra.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Intent
import android.view.View

import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.util.Constant

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 所有账户列表
 */
class AccountListTotalActivity : AccountListActivity() {

    override fun updateView(t: ArrayList<Account>?) {
        // Example: two accounts from the server become three rows, with "全部" (id "-1") first.
        t!!.add(0, Account("-1", "全部"))
        onLoadSuccess(t)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // super is not called, so SP_GLOBAL_ACCOUNT_ID is not changed.
        val intent = Intent()
        intent.putExtra("account", list[position])
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {

        /**
         * 跳转至账户列表
         * @param activity
         */
        fun start(activity: Activity, selectId: String? = null) {
            // No "shopId" extra is set, so the account request sends null for it.
            val intent = Intent(activity, AccountListTotalActivity::class.java)
            intent.putExtra("selectId", selectId)
            activity.startActivityForResult(intent, Constant.REQUEST_CODE_ACCOUNT_LIST)
        }
    }
}
