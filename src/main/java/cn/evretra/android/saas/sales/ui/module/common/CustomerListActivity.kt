/*
 * Lets the user pick a customer from a search box that reloads the list on every keystroke. load
 * asks for all customers matching the box text and drops any reply whose keyword no longer matches
 * the box. It removes the walk-in customer when hideRetail is set and replaces the shared list.
 * setUsualCustom changes a customer's pinned state and reloads on success.
 */
package cn.evretra.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.CustomerService
import cn.evretra.android.saas.sales.ui.widget.CustomerNewOrderAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_customer_list_select.*

/**
 * Customer picker: the shop's customers, searched by name. Tapping a row
 * returns it under "intent_customer" (CustomerNewOrderAdapter does that); its swipe menu pins or
 * unpins the customer through setUsualCustom.
 */
class CustomerListActivity : ToolbarActivity() {

    companion object {
        /**
         * Request code of the picker; callers match their onActivityResult on it.
         */
        const val REQUEST_CODE = 4096

        /** @param hideRetail leaves out the walk-in customer (id "0"), who cannot owe. */
        @JvmOverloads
        fun start(context: Context, hideRetail: Boolean = false) {
            (context as Activity).startActivityForResult(Intent(context, CustomerListActivity::class.java)
                    .putExtra("hideRetail", hideRetail), REQUEST_CODE)
        }
    }

    // Backing list handed to the adapter; it is cleared and refilled on each accepted reply.
    private val list = ArrayList<Customer>()
    private lateinit var adapter: CustomerNewOrderAdapter

    override fun getToolbarTitle(): CharSequence = "选择客户"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_list_select)
        adapter = CustomerNewOrderAdapter(this, list)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        // Every text change starts a new request with no debounce, so replies can arrive out of
        // order; load checks them against the box.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                load()
            }
        })
        load()
    }

    private fun load() {
        val keyword = et_search.text.toString()
        // An empty box is sent as a null keyword; start 0 with Integer.MAX_VALUE asks for every
        // match in one page.
        CustomerService.getList(0, Integer.MAX_VALUE, keyword.ifEmpty { null })
                .compose(ResponseTransformer.transform<ListData<Customer>>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Customer>>() {
                    override fun onSucceed(data: ListData<Customer>?) {
                        // Drops a stale reply. Typing "a" then "ab" starts two requests, and if
                        // the "a" reply comes back last, its keyword no longer equals the box
                        // text, so it is ignored.
                        if (keyword != et_search.text.toString()) return
                        // A null reply or list gives no rows; with hideRetail true, the customer
                        // whose customId is "0" is removed.
                        val customers = (data?.list_ ?: ArrayList()).filter {
                            !(intent.getBooleanExtra("hideRetail", false) && "0" == it.customId)
                        }
                        list.clear()
                        list.addAll(customers)
                        // Tells the adapter whether the rows are search results, that is, whether
                        // the keyword is non-empty.
                        adapter.isSearch(keyword.isNotEmpty())
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    /** @param state "1" pins the customer, "0" unpins it. */
    fun setUsualCustom(state: String, customId: String?) {
        // Nothing changes locally until the server replies with success; then a toast names the
        // new state and load refetches, so the list shows the server's state.
        CustomerService.setUsualCustom(state, customId)
                .compose(ResponseTransformer.transform<Any?>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show(if ("1" == state) "置顶成功" else "已取消置顶")
                        load()
                    }
                })
    }
}
