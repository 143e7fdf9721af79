/*
 * Lets the user pick which of a customer's owed documents to collect payment for, then hands them
 * to CustomerLogPayActivity. start passes the customer and the search filter as extras, and
 * onCreate loads every matching owed document in one request. A row click toggles isChecked and
 * refreshes the running total. The receipt button forwards the checked documents and their summed
 * owed amount, then closes this screen. docList is shared by the adapter, the click handlers and
 * checkedAmount, so the loader clears and refills it in place rather than replacing it.
 */
package cn.evretra.android.saas.sales.ui.module.finance.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.CustomerDoc
import cn.evretra.android.saas.sales.entity.CustomerDocData
import cn.evretra.android.saas.sales.entity.CustomerDocSearch
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.ui.widget.DocReceiptsAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import kotlinx.android.synthetic.main.activity_doc_receipts_list.*

/**
 * 按单收款: the customer's owed documents within the statement's filter, in select mode; the
 * checked ones, with the sum of their owed amounts, go on to CustomerLogPayActivity.
 */
class DocReceiptsListActivity : ToolbarActivity() {

    // The adapter holds this same list by reference, so it is always changed in place and then
    // followed by a notify call.
    private val docList = ArrayList<CustomerDoc>()
    private val adapter = DocReceiptsAdapter(docList)
    private var customer: Customer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doc_receipts_list)
        setToolbarTitle("按单收款")
        customer = intent.getSerializableExtra("customer") as Customer?
        val search = intent.getSerializableExtra("search") as CustomerDocSearch? ?: CustomerDocSearch()
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            docList[position].isChecked = !docList[position].isChecked
            // Adapter positions include the header rows, so the row is addressed at position plus
            // headerLayoutCount.
            adapter.notifyItemChanged(position + adapter.headerLayoutCount, "check")
            tv_total_amount.text = String.format("合计： ¥%s", NumberUtils.toString(checkedAmount(), 2))
        }
        btn_receipts.setOnClickListener {
            // Copied into an ArrayList before it is passed to CustomerLogPayActivity.start.
            val checked = ArrayList(docList.filter { it.isChecked })
            if (checked.isEmpty()) {
                ToastUtils.showShort("请选择单据")
            } else {
                // The shop-initial-amount flag is true only when isShopInitAmount is exactly "1".
                // The total is formatted to two decimals. finish() then removes this picker from
                // the back stack.
                CustomerLogPayActivity.start(this, customer?.customId, customer?.name, customer?.isShopInitAmount == "1",
                        NumberUtils.toString(checkedAmount(), 2), checked)
                finish()
            }
        }
        // Page 0 with Int.MAX_VALUE as the page size asks for all owed documents at once, filtered
        // by the customer and every field of the search.
        FinanceService.getOwedOrder(customer?.customId, 0, Int.MAX_VALUE, search.beginDate, search.endDate,
                search.accountsTypeId, search.orderNo, search.employeeId, search.shopId, null, search.accountId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerDocData?>() {
                    override fun onSucceed(data: CustomerDocData?) {
                        docList.clear()
                        docList.addAll(data?.list ?: listOf())
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    // Sums owedAmount over the checked documents through NumberUtils.add, starting from 0.0. For
    // example, checked documents owing "12.5" and "7.25" give 19.75. With none checked the total
    // is 0.0.
    private fun checkedAmount() = docList.filter { it.isChecked }.fold(0.0) { sum, doc -> NumberUtils.add(sum, NumberUtils.toDouble(doc.owedAmount)) }

    companion object {
        fun start(context: Context, customer: Customer?, search: CustomerDocSearch) {
            context.startActivity(Intent(context, DocReceiptsListActivity::class.java)
                    .putExtra("customer", customer).putExtra("search", search))
        }
    }
}
