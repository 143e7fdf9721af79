/*
 * Lets the user search and pick one account, optionally with an extra entry,
 * Constant.multipleAccount, added at the end of the list. Each load reads the "type" extra and
 * calls SalesOrderService.getAccountList with the "shopId" extra and the keyword. A nonzero type
 * appends the extra entry before the rows are shown and stored through SpEntityUtil. Search-box
 * changes are debounced and trigger refresh(). A click returns the Account under "account" with
 * RESULT_OK. It saves the id under SP_GLOBAL_ACCOUNT_ID unless the id is ACCOUNT_MULTIPLE_ID.
 */
package cn.evretra.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.ui.widget.AccountAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.layout_account_list.*

/**
 * 账户列表
 */
class AccountListMultipleActivity : PullToRefreshActivity<AccountAdapter, Account>() {
    private var keyWord: String? = null // 搜索关键词
    // 0 means the list is shown as the server returns it. Any other value appends
    // Constant.multipleAccount.
    private var type: Int = 0

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("账户列表")
    }

    override fun onCreateAdapter(): AccountAdapter {
        return AccountAdapter(list, intent.getStringExtra("selectId"))
    }

    override fun getEmptyType(): Int {
        if (keyWord.isNullOrEmpty()) {
            return 1
        }
        return 0
    }

    override fun onPrepare(savedInstanceState: Bundle?) {
        super.onPrepare(savedInstanceState)
        et_search.hint = "搜索账户"
        // skipInitialValue avoids a refresh for the empty starting text. debounce gives one
        // refresh per pause of TEXT_CHANGE_TIME_SPAN ms.
        RxTextView.textChanges(et_search).skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe(Consumer {
                    keyWord = it.toString()
                    refresh()
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // This is read again on every load. When the extra is absent, type keeps its last value,
        // which starts at 0.
        if (intent.hasExtra("type")) {
            type = intent.getIntExtra("type", 0)
        }
        // isLoadMore is unused, so each load asks for the full list matching shopId and keyword.
        SalesOrderService.getAccountList(intent.getStringExtra("shopId"), keyWord)
                .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    override fun onSucceed(t: ArrayList<Account>?) {
                        // Example: type 1 with three accounts from the server gives four rows,
                        // with the combined account last.
                        if (type != 0) {
                            t!!.add(Constant.multipleAccount)
                        }
                        onLoadSuccess(t)
                        // The stored list includes the appended entry whenever type is nonzero.
                        SpEntityUtil.setAccountList(t!!)
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // Picking the appended entry still returns it to the caller, but leaves the saved global
        // account id unchanged.
        if (list[position].accountId != Constant.ACCOUNT_MULTIPLE_ID)
            SpUtils.put(Constant.SP_GLOBAL_ACCOUNT_ID, list[position].accountId)
        val intent = Intent()
        intent.putExtra("account", list[position])
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getContentResId(): Int {
        return R.layout.layout_account_list
    }

    companion object {

        /**
         * 跳转至账户列表
         * @param context
         */
        fun start(context: Context) {
            // With no extras, the request sends a null shopId, type stays 0 and no row is
            // preselected.
            val intent = Intent(context, AccountListMultipleActivity::class.java)
            (context as Activity).startActivityForResult(intent, Constant.REQUEST_CODE_ACCOUNT_LIST)
        }

        /**
         * 跳转至账户列表
         * @param context
         * @param shopId 店铺id
         */
        fun start(context: Context, shopId: String?, selectId: String? = null) {
            val intent = Intent(context, AccountListMultipleActivity::class.java)
            intent.putExtra("shopId", shopId)
            intent.putExtra("selectId", selectId)
            (context as Activity).startActivityForResult(intent, Constant.REQUEST_CODE_ACCOUNT_LIST)
        }

        /**
         * 跳转至账户列表
         * @param context
         * @param type 非0时在列表末尾追加组合账户
         */
        fun start(context: Context, shopId: String?, type: Int, selectId: String? = null) {
            // type is always written here, so even a 0 passed in counts as present for hasExtra.
            val intent = Intent(context, AccountListMultipleActivity::class.java)
            intent.putExtra("shopId", shopId)
            intent.putExtra("type", type)
            intent.putExtra("selectId", selectId)
            (context as Activity).startActivityForResult(intent, Constant.REQUEST_CODE_ACCOUNT_LIST)
        }
    }
}
