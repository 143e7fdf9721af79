/*
 * Lists account types from FinanceService in pages of 20, filtered by an optional type and a
 * search keyword, and returns the tapped AccountsType. onInit sets the title and turns the "type"
 * extra into a nullable filter. It also wires the search box to update keyword and call refresh().
 * onLoad works out the page start and fetches that page. The start is written onto the result
 * before updateView hands it to onLoadSuccess. A click puts the item under "accountsType", sets
 * RESULT_OK and finishes.
 */
package cn.evretra.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AccountsType
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.ui.widget.AccountsTypeAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import java.io.Serializable

import kotlinx.android.synthetic.main.layout_search_pull_to_refresh.*

/**
 * Description:账目类型列表
 */

open class AccountsTypeListActivity : PullToRefreshActivity<AccountsTypeAdapter, AccountsType>() {
    protected var keyword: String? = null //搜索关键字

    // -1 is the sentinel for "no filter". onInit turns it into null before any request.
    var type: Int? = -1//账目类型

    companion object {
        fun start(activity: Activity, type: Int, selectId: String? = null) {
            val intent = Intent(activity, AccountsTypeListActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("selectId", selectId)
            activity.startActivityForResult(intent, Constant.REQUEST_CODE_ACCOUNTS_TYPE_LIST)
        }

        fun start(activity: Activity, type: Int, title: String, selectId: String? = null) {
            val intent = Intent(activity, AccountsTypeListActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("title", title)
            intent.putExtra("selectId", selectId)
            activity.startActivityForResult(intent, Constant.REQUEST_CODE_ACCOUNTS_TYPE_LIST)
        }
    }

    override fun getContentResId(): Int {
        return R.layout.layout_search_pull_to_refresh
    }

    override fun onInit(savedInstanceState: Bundle?) {
        if (intent.hasExtra("title"))
            // A "title" extra replaces the default toolbar title.
            setToolbarTitle(intent.getStringExtra("title"))
        else
            setToolbarTitle("选择账目类型")
        type = intent.getIntExtra("type", -1)
        // A missing extra also reads as -1, so both cases send a null type to getAccountsTypeList.
        if (type == null || type == -1)
            type = null
        et_search.hint = "请输入账目类型"
        // There is no debounce here, so each keystroke refreshes. LATEST keeps only the newest
        // text when the consumer falls behind.
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe {
                    keyword = it.toString()
                    refresh()
                }
    }

    override fun onCreateAdapter(): AccountsTypeAdapter {
        return AccountsTypeAdapter(list, intent.getStringExtra("selectId"))
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The start comes from listData for a first page or a follow-on page.
        val start = listData.getPageStart(isLoadMore)
        getAccountsTypeList(start)
    }

    private fun getAccountsTypeList(start: Int) {
        LogUtils.d("keyword:" + keyword)
        FinanceService.getAccountsTypeList(start, 20, type, keyword)
                .compose(ResponseTransformer.transform())
                .flatMap {
                    // The requested start is copied onto the returned ListData so it travels with
                    // the page to updateView.
                    it.start = start
                    Flowable.just(it)
                }
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AccountsType>>() {
                    override fun onSucceed(t: ListData<AccountsType>?) {
                        updateView(t)
                    }

                    override fun showPageView(): IPageView {
                        return this@AccountsTypeListActivity
                    }
                })
    }

    override fun getEmptyType(): Int {
        // 1 when no keyword is set, 0 while searching.
        return if (keyword.isNullOrEmpty()) 1 else 0
    }

    // Open hook. The base version passes the page on unchanged.
    open fun updateView(t: ListData<AccountsType>?) {
        onLoadSuccess(t)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val it: AccountsType = list[position]
        val intent = Intent()
        // The explicit cast picks the Serializable overload of putExtra, so AccountsType must
        // implement Serializable.
        intent.putExtra("accountsType", it as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
