/*
 * Shows a searchable list of accounts to pick one, then returns the chosen Account to the
 * launching screen under the extra "account". The rows come either from the "datas" intent extra
 * (when "from_lujia" is true) or from SalesOrderService.getAccountList, filtered by the "shopId"
 * extra and the typed keyword. Typing in the search box updates keyWord and calls refresh(), which
 * ends in onLoad. Loaded lists go through updateView, which subclasses may override. A click saves
 * the account id under SP_GLOBAL_ACCOUNT_ID, sets RESULT_OK and finishes.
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

import kotlinx.android.synthetic.main.layout_search_pull_to_refresh.*

/**
 * 账户列表
 */
open class AccountListActivity : PullToRefreshActivity<AccountAdapter, Account>() {
    private var keyWord: String? = null // 搜索关键词
    private var mIsFromLujia = false // 为 true 时直接使用 intent 传入的账户列表

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("账户列表")
    }

    override fun onCreateAdapter(): AccountAdapter {
        // The "selectId" extra goes to the adapter as is, so it is null when the launcher passed
        // none.
        return AccountAdapter(list, intent.getStringExtra("selectId"))
    }

    override fun getEmptyType(): Int {
        // Returns 1 while no keyword is set or it is empty, and 0 once a search term is active.
        if (keyWord.isNullOrEmpty()) {
            return 1
        }
        return 0
    }

    override fun onPrepare(savedInstanceState: Bundle?) {
        super.onPrepare(savedInstanceState)
        // onLoad also branches on this flag, so the search bar is hidden only in the mode where no
        // search request is made.
        mIsFromLujia = intent.getBooleanExtra("from_lujia", false)
        if (mIsFromLujia) {
            vg_search.visibility = View.GONE
        } else {
            vg_search.visibility = View.VISIBLE
            et_search.hint = "搜索账户"
            // skipInitialValue stops the empty starting text from causing a refresh. debounce
            // waits TEXT_CHANGE_TIME_SPAN ms after the last keystroke, so typing "abc" quickly
            // gives one refresh for "abc".
            RxTextView.textChanges(et_search).skipInitialValue()
                    .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                    .compose(RxHelper.ioMainThread())
                    .compose(bindUntilDestroy())
                    .subscribe(Consumer {
                        keyWord = it.toString()
                        refresh()
                    })
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        if (mIsFromLujia) {
            // No request is made here: the "datas" extra must hold an ArrayList<Account>. keyWord
            // plays no part, and updateView is skipped, so this list is not saved through
            // SpEntityUtil.
            val data = intent.getSerializableExtra("datas")
            (data as ArrayList<Account>).run { onLoadSuccess(this) }
        } else {
            // isLoadMore is ignored, so every load fetches the whole list for this shop and
            // keyword. A launcher that set no "shopId" sends null.
            SalesOrderService.getAccountList(intent.getStringExtra("shopId"), keyWord)
                    .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<ArrayList<Account>>() {
                        override fun onSucceed(t: ArrayList<Account>?) {
                            updateView(t)
                        }

                        override fun showPageView(): IPageView {
                            return this@AccountListActivity
                        }
                    })
        }
    }

    // The base version shows the rows, then stores the same list with SpEntityUtil.setAccountList.
    open fun updateView(t: ArrayList<Account>?) {
        onLoadSuccess(t)
        SpEntityUtil.setAccountList(t!!)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // The chosen id is saved before the result is set, so it stays saved even though the
        // screen closes right after.
        SpUtils.put(Constant.SP_GLOBAL_ACCOUNT_ID, list[position].accountId)
        val intent = Intent()
        intent.putExtra("account", list[position])
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getContentResId(): Int {
        return R.layout.layout_search_pull_to_refresh
    }

    companion object {

        /**
         * 跳转至账户列表
         * @param context
         */
        fun start(context: Context, selectId: String?) {
            // context is cast to Activity, so it must be one. The result comes back under
            // REQUEST_CODE_ACCOUNT_LIST. With no "shopId" extra, onLoad sends a null shop id.
            val intent = Intent(context, AccountListActivity::class.java)
            intent.putExtra("selectId", selectId)
            (context as Activity).startActivityForResult(intent, Constant.REQUEST_CODE_ACCOUNT_LIST)
        }

        /**
         * 跳转至账户列表
         * @param context
         * @param shopId 店铺id
         */
        fun start(context: Context, shopId: String, selectId: String?) {
            val intent = Intent(context, AccountListActivity::class.java)
            intent.putExtra("shopId", shopId)
            intent.putExtra("selectId", selectId)
            (context as Activity).startActivityForResult(intent, Constant.REQUEST_CODE_ACCOUNT_LIST)
        }
    }
}
