/*
 * Lets the user pick an employee, optionally within a shop, from a list paged 20 rows at a time
 * from FinanceService and filtered by typed search text. The companion starters pass shopId, the
 * preselected selectId and the isShowAll flag as extras. onCreateAdapter hands selectId to the
 * adapter, and onLoad reads shopId and isShowAll on every request. Typing sets searchName and
 * reloads from the first page. Each result passes through the open updateView hook so subclasses
 * can change the first page, and tapping a row returns that employee to the caller.
 */
package cn.evretra.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.ui.widget.EmployeeAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

open class EmployeeListActivity : PullToRefreshActivity<EmployeeAdapter, Employee>() {

    companion object {
        /**
         * context must be an Activity, as the cast throws otherwise; the result comes back under
         * request code 4120.
         */
        fun start(context: Context, selectId: String? = null) {
            Intent(context, EmployeeListActivity::class.java).let {
                it.putExtra("selectId", selectId)
                (context as Activity).startActivityForResult(it, 4120)
            }
        }

        fun start(context: Context, shopId: String?, selectId: String? = null) {
            Intent(context, EmployeeListActivity::class.java).let {
                it.putExtra("shopId", shopId)
                it.putExtra("selectId", selectId)
                (context as Activity).startActivityForResult(it, 4120)
            }
        }

        /**
         * The isShowAll flag makes onLoad put an extra "全部" row with an empty id at the top of the
         * first page.
         */
        fun startForAll(context: Context, shopId: String?, selectId: String? = null) {
            Intent(context, EmployeeListActivity::class.java).let {
                it.putExtra("shopId", shopId)
                it.putExtra("isShowAll", true)
                it.putExtra("selectId", selectId)
                (context as Activity).startActivityForResult(it, 4120)
            }
        }
    }

    /**
     * Set by the search stream and sent with every request, including load-more, so later pages
     * stay filtered.
     */
    private var searchName: String? = null

    override fun onCreateAdapter(): EmployeeAdapter {
        val selectId = intent.getStringExtra("selectId")
        return EmployeeAdapter(list, selectId)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        toolbarTitle = "选择员工"
        val editText = findViewById<ClearEditText>(R.id.et_search)
        editText.hint = "搜索员工"
        RxTextView.textChanges(editText)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe({
                    // A new search always restarts at offset 0, because onLoad(false) ignores the
                    // current page.
                    searchName = it.toString()
                    onLoad(false)
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The next page follows the one last loaded, as the "全部" row on the first page is not
        // one of the server's rows.
        val usePageStart = if (isLoadMore) listData.pageStart + 20 else 0
        val shopId = intent.getStringExtra("shopId")
        FinanceService.getEmployeeList(usePageStart, 20, shopId, searchName)
                .compose(ResponseTransformer.transform())
                .flatMap { t ->
                    t.start = usePageStart
                    Flowable.just(t)
                }
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Employee>>() {
                    override fun onSucceed(t: ListData<Employee>?) {
                        // A null result skips both updateView and onLoadSuccess.
                        t?.let {
                            if (it.pageStart == 0 && intent.getBooleanExtra("isShowAll", false)) {
                                it.list.add(0, Employee("", "全部"))
                            }
                            updateView(it)
                        }
                    }

                    override fun showPageView(): IPageView {
                        return this@EmployeeListActivity
                    }
                })
    }

    override fun getEmptyType(): Int {
        // With no search text the empty state uses type 1, while a search that finds nothing uses
        // type 0.
        return if (searchName.isNullOrEmpty()) 1 else 0
    }

    /**
     * Hook between a loaded page and onLoadSuccess; the base version passes non-null pages through
     * unchanged.
     */
    open fun updateView(t: ListData<Employee>?) {
        t?.let {
            onLoadSuccess(it)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val employee = list[position]
        val data = Intent()
        // The caller reads the choice from the "employee" extra, which can be the "全部" row with an
        // empty id.
        data.putExtra("employee", employee)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun getContentResId(): Int {
        return R.layout.layout_search_pull_to_refresh
    }
}
