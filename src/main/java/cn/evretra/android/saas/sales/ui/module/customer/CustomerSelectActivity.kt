/*
 * Shows a pull-to-refresh list of customers, loaded 200 at a time, where the user picks several
 * customers and passes them on to the batch maintainer setting screen. Typing in the search box
 * and paging both send requests through the same keyword field. Each loaded page goes through
 * CustomerListObserver, which re-checks rows already in checkList before handing the page to the
 * base class. Row clicks and the select-all box both update checkList and the selected-count
 * label.
 */
package cn.evretra.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.CustomerService
import cn.evretra.android.saas.sales.ui.widget.CustomerSelectAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.activity_customer_select.*
import java.util.concurrent.TimeUnit

class CustomerSelectActivity : PullToRefreshActivity<CustomerSelectAdapter, Customer>() {
    /**
     * Set by the search stream and reused by onLoad, so paging keeps to the last searched text.
     */
    private var keyword: String? = null
    /**
     * Selected customers, matched by customId; it outlives reloads, so rows in new pages can be
     * re-checked.
     */
    private val checkList = ArrayList<Customer>()
    /**
     * Set just before an item click changes the select-all box, so that listener skips one call
     * instead of checking or clearing every row.
     */
    private var isItemClick = false

    override fun onCreateToolbarTitle(): CharSequence? = "选择客户"

    override fun onCreateContentResId(): Int = R.layout.activity_customer_select

    override fun onCreateAdapter(): CustomerSelectAdapter = CustomerSelectAdapter(list)

    /**
     * Gives 1 when no search is active and 0 while a keyword is set.
     */
    override fun getEmptyType(): Int = if (keyword.isNullOrEmpty()) 1 else 0

    override fun onInit(savedInstanceState: Bundle?) {
        et_search.apply {
            hint = "搜索客户名称"
        }
        // switchMap drops an older search still in flight when new text arrives, and a failed
        // search emits nothing rather than ending the stream.
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .toFlowable(BackpressureStrategy.LATEST)
                .switchMap {
                    keyword = it.toString()
                    CustomerService.list(0, 200, null, null, null, keyword, "0")
                            .compose(ResponseTransformer.transform<ListData<Customer>>())
                            .onErrorResumeNext(Flowable.empty<ListData<Customer>>())
                }
                .flatMap {
                    // Setting start to 0 makes each search result count as a fresh first page.
                    it.start = 0
                    Flowable.just(it)
                }
                .compose(bindUntilDestroy())
                .subscribe(CustomerListObserver())

        cb_select_all.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isItemClick) {
                isItemClick = false
                return@setOnCheckedChangeListener
            }

            // Select-all replaces checkList with the loaded rows, or empties it.
            setCheckedAll(isChecked)
            count()
        }

        btn_confirm.setOnClickListener {
            if (!checkList.isEmpty()) {
                BatchSettingMaintainerActivity.start(this, checkList, null)
            } else {
                ToastUtils.showShort("请选择客户!")
            }
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Load-more gets the next offset from listData; a refresh starts from the first page.
        val start = listData.getPageStart(isLoadMore)
        CustomerService.list(start, 200, null, null, null, keyword, "0")
                .compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .flatMap {
                    // The request offset is written onto the result so the base class can tell a
                    // first page from an appended one.
                    it.start = start
                    Flowable.just(it)
                }
                .compose(bindUntilDestroy())
                .subscribe(CustomerListObserver())
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)

        val customer = adapter?.getItem(position) as Customer
                /* 重复ID从列表中删除否则加入 */
        var repeated = false
        // Removes the first entry with the same customId. For example, if checkList holds ids [3,
        // 7] and id 7 is clicked, it leaves [3] and the customer is not added again.
        checkList.lastIndex.let { if (it >= 0) for (i in 0..it) if (checkList[i].customId == customer.customId) {
            checkList.removeAt(i)
            repeated = true
            break
        } }
        if (!repeated) checkList.add(customer)
        customer.isChecked = !customer.isChecked
        // Only suppress the select-all listener when the click will actually toggle the box
        if (isCheckedAll() != cb_select_all.isChecked) isItemClick = true
        cb_select_all.isChecked = isCheckedAll()
        adapter?.notifyItemChanged(position)
        count()
    }

    /**
     * 全选/取消
     */
    private fun setCheckedAll(isChecked: Boolean) {
        // Clearing first means unchecking drops all selections, including any not in the loaded
        // data.
        this.checkList.clear()
        adapter.data.forEach {
            it.isChecked = isChecked
            if (isChecked) checkList.add(it)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * 是否全选
     */
    private fun isCheckedAll(): Boolean = list.all { it.isChecked }

    private fun count() {
        tv_select_num.text = "已选 ${this.checkList.size} 个客户"
    }

    /**
     * A RESULT_OK for request code 4120 closes this screen too.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 4120 && resultCode == Activity.RESULT_OK -> finish()
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CustomerSelectActivity::class.java))
        }
    }

    override fun isOpenResumeLoad(): Boolean = false

    private inner class CustomerListObserver : HttpObserver<ListData<Customer>>() {
        override fun onSucceed(t: ListData<Customer>?) {
            t?.also {
                // Restores the checked state for rows already in checkList before the page is
                // shown, so the selection survives a search or refresh.
                it.list.forEach { customer ->
                    checkList.forEach { check ->
                        if (customer.customId == check.customId) {
                            customer.isChecked = true
                        }
                    }
                }
                onLoadSuccess(it)
            }
            count()
        }

        override fun showPageView(): IPageView {
            return pageView
        }
    }

}
