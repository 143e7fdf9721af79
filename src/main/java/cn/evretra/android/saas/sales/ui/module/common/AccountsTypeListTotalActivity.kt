/*
 * Shows an account-type picker whose list begins with a fixed set of local entries ahead of the
 * rows paged from FinanceService. onInit builds the local entries, and onLoad requests a page and
 * tags it with the offset it asked for. updateView then prepends the local entries, or just those
 * matching the search keyword, to the first page only. The number of entries prepended, kept in
 * defaultCount, and the is_first flag carry over from updateView to the next onLoad, which uses
 * them to turn the on-screen offset back into a server offset.
 */
package cn.evretra.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.saas.sales.entity.AccountsType
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import io.reactivex.Flowable

class AccountsTypeListTotalActivity : AccountsTypeListActivity() {

    companion object {
        /**
         * Opens the picker for a result under REQUEST_CODE_ACCOUNTS_TYPE_LIST; this form sets no
         * type extra, so onLoad sends no type filter.
         */
        fun start(activity: Activity, selectId: String?) {
            val intent = Intent(activity, AccountsTypeListTotalActivity::class.java)
            intent.putExtra("selectId", selectId)
            activity.startActivityForResult(intent, Constant.REQUEST_CODE_ACCOUNTS_TYPE_LIST)
        }

        fun start(activity: Activity, type: Int, selectId: String?) {
            val intent = Intent(activity, AccountsTypeListTotalActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("selectId", selectId)
            activity.startActivityForResult(intent, Constant.REQUEST_CODE_ACCOUNTS_TYPE_LIST)
        }
    }

    /**
     * True while the last page handled by updateView was the first page (pageStart 0); only then
     * does onLoad subtract the local entries from the offset.
     */
    var is_first = true
    /**
     * Number of local entries prepended to the first page: all 17 when there is no keyword,
     * otherwise only the matches, possibly 0.
     */
    var defaultCount = 0
    var defaultAccountList = arrayListOf<AccountsType>()

    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)
        defaultAccountList.add(AccountsType("-1", "全部"))
        defaultAccountList.add(AccountsType("1", "销售收入"))
        defaultAccountList.add(AccountsType("2", "采购支出"))
        defaultAccountList.add(AccountsType("3", "采购退货"))
        defaultAccountList.add(AccountsType("4", "销售退货"))
        defaultAccountList.add(AccountsType("5", "采购付款"))
        defaultAccountList.add(AccountsType("6", "销售收款"))
        defaultAccountList.add(AccountsType("8", "代卖结算"))
        defaultAccountList.add(AccountsType("11", "押金收入"))
        defaultAccountList.add(AccountsType("12", "押金退还"))
        defaultAccountList.add(AccountsType("13", "转账收入"))
        defaultAccountList.add(AccountsType("14", "转账支出"))
        defaultAccountList.add(AccountsType("16", "借款支出"))
        defaultAccountList.add(AccountsType("19", "补款收入"))
        defaultAccountList.add(AccountsType("18", "委外收入"))
        defaultAccountList.add(AccountsType("20", "预付款支出"))
        defaultAccountList.add(AccountsType("22", "手续费"))
    }

    override fun onLoad(isLoadMore: Boolean) {
        var usePageStart = listData.getPageStart(isLoadMore)
        // the locally added default entries are not part of the server's paging
        if (usePageStart > defaultCount && is_first) {
            // For example, with 17 local entries a start of 37 becomes 20 before it is sent.
            usePageStart -= defaultCount
        }
        val type = intent.getIntExtra("type", -1)
        // A missing type extra reads as -1 and is sent as null.
        val typeId = if (type == -1) null else type
        // Pages are 20 rows, filtered by the keyword inherited from the parent activity.
        FinanceService.getAccountsTypeList(usePageStart, 20, typeId, keyword)
                .compose(ResponseTransformer.transform())
                .flatMap { t ->
                    t.start = usePageStart
                    Flowable.just(t)
                }
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AccountsType>>() {
                    override fun onSucceed(t: ListData<AccountsType>?) {
                        updateView(t)
                    }

                    override fun showPageView(): IPageView {
                        return this@AccountsTypeListTotalActivity
                    }
                })
    }

    override fun updateView(t: ListData<AccountsType>?) {
        // A null result is thrown as an error rather than ignored.
        if (t == null) throw NullPointerException()
        if (t.pageStart == 0) {
            is_first = true
            if (TextUtils.isEmpty(keyword)) {
                t.list.addAll(0, defaultAccountList)
                defaultCount = defaultAccountList.size
            } else {
                val searchList = arrayListOf<AccountsType>()
                defaultAccountList.forEach {
                    // keyword!! cannot fail here, because this branch is only reached when keyword
                    // is non-empty; entries with a null name never match.
                    if (it.name?.contains(keyword!!) == true) {
                        searchList.add(it)
                    }
                }
                t.list.addAll(0, searchList)
                defaultCount = searchList.size
            }
        } else {
            is_first = false
        }
        onLoadSuccess(t)
    }

}
