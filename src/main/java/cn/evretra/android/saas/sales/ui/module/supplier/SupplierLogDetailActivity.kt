/*
 * Shows a supplier's account documents as a paged list, filtered by tab, a date range and a search
 * object that comes back from a filter screen. Each filter change updates the activity's fields
 * (filterPay, filterOwed, filterReturn, docType, search) and then calls onLoad(false). onLoad
 * builds the request from those fields in getPrimaryApi. On success it passes the rows to the base
 * list and refills the shared header view, which shows either money totals or box counts depending
 * on docType. onInit must run before any load, because it reads the supplier extra and adds the
 * header that the response handler writes into.
 */
package cn.evretra.android.saas.sales.ui.module.supplier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CustomerDocSearch
import cn.evretra.android.saas.sales.entity.Metarial
import cn.evretra.android.saas.sales.entity.Stat
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.SupplierLog
import cn.evretra.android.saas.sales.entity.SupplierLogDetailEvent
import cn.evretra.android.saas.sales.entity.TabEntity
import cn.evretra.android.saas.sales.service.SupplierService
import cn.evretra.android.saas.sales.ui.module.finance.detail.FilterActivity
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.widget.supplier.SupplierLogDetailAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import io.reactivex.Flowable

import java.util.Calendar

class SupplierLogDetailActivity : ListActivity<SupplierLogDetailAdapter, SupplierLog>() {

    companion object {
        /**
         * The extra key "supplier" must match the key read in onInit, which casts it back to
         * Supplier.
         */
        fun start(context: Context, supplier: Supplier) {
            val intent = Intent(context, SupplierLogDetailActivity::class.java)
            intent.putExtra("supplier", supplier)
            context.startActivity(intent)
        }
    }

    override fun getContentResId(): Int = R.layout.activity_supplier_account_detail

    /**
     * The adapter is built over the base class's list, so rows passed to onLoadSuccess are what it
     * displays.
     */
    override fun onCreateAdapter(): SupplierLogDetailAdapter = SupplierLogDetailAdapter(list)

    private var supplier: Supplier? = null

    /**
     * docType chooses which header section onSucceed fills and which bottom bar is visible. It
     * starts as normal to match tab 0, which is selected first.
     */
    private var docTypeNormal = 1
    private var docTypeBox = 2
    private var docType = docTypeNormal

    private var headerView: View? = null
    /**
     * At most one of these three flags is set at a time, always to "1", by onTabSelect. All are
     * null on tab 0.
     */
    private var filterPay: String? = null
    private var filterOwed: String? = null
    private var filterReturn: String? = null

    /**
     * Holds the most recent successful response.
     */
    private var data: SupplierLogDetailEvent? = null

    /**
     * Holds the date range and other criteria sent with every request. The date pickers change
     * single fields, while onActivityResult replaces the whole object.
     */
    var search: CustomerDocSearch = CustomerDocSearch()

    override fun onInit(savedInstanceState: Bundle?) {
        // The cast requires the extra that start() puts in. The supplier is kept for the title,
        // the request id and the pay screen.
        supplier = intent.getSerializableExtra("supplier") as Supplier

        setToolbarTitle(supplier?.name)

        val tabList = ArrayList<CustomTabEntity>()
        tabList.add(TabEntity("全部单据"))
        tabList.add(TabEntity("欠款单据"))
        tabList.add(TabEntity("收款单据"))
        tabList.add(TabEntity("退箱单据"))
        findViewById<CommonTabLayout>(R.id.tab_layout).setTabData(tabList)
        findViewById<CommonTabLayout>(R.id.tab_layout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                // Tabs 0 to 2 share the normal bottom bar and differ only in the flags. For
                // example, tab 1 gives filterOwed = "1" with filterPay and filterReturn null.
                if (position == 0 || position == 1 || position == 2) {
                    filterPay = null
                    filterOwed = null
                    filterReturn = null
                    when (position) {
                        1 -> {
                            filterOwed = "1"
                        }
                        2 -> {
                            filterPay = "1"
                        }
                    }
                    docType = docTypeNormal
                    findViewById<LinearLayout>(R.id.vg_bottom_normal).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.vg_bottom_box).visibility = View.GONE
                } else if (position == 3) {
                    filterPay = null
                    filterOwed = null
                    filterReturn = "1"
                    docType = docTypeBox
                    findViewById<LinearLayout>(R.id.vg_bottom_normal).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.vg_bottom_box).visibility = View.VISIBLE
                }
                // Reloads from the first page so the list and header match the new filters.
                onLoad(false)
            }
        })

        // The labels start from whatever dates a new CustomerDocSearch holds.
        findViewById<TextView>(R.id.tv_begin_date).text = search.beginDate
        findViewById<TextView>(R.id.tv_end_date).text = search.endDate

        findViewById<TextView>(R.id.tv_begin_date).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The picker opens at today's date, not at the currently chosen begin date.
                val now = Calendar.getInstance()
                val dpd = DatePickerDialog.newInstance(object : OnDateSetListener() {
                    override fun onDateSet(dateStr: String) {
                        search.beginDate = dateStr
                        findViewById<TextView>(R.id.tv_begin_date).text = search.beginDate
                        onLoad(false)
                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
                dpd.show(fragmentManager, "")
            }

        })

        findViewById<TextView>(R.id.tv_end_date).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val now = Calendar.getInstance()
                // Same as the begin date: the chosen end date is written to the search object and
                // label, then the first page reloads.
                val dpd = DatePickerDialog.newInstance(object : OnDateSetListener() {
                    override fun onDateSet(dateStr: String) {
                        search.endDate = dateStr
                        findViewById<TextView>(R.id.tv_end_date).text = search.endDate
                        onLoad(false)
                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
                dpd.show(fragmentManager, "")
            }

        })

        // The header is inflated against the recycler view for layout params but not attached
        // (false), so the adapter can add it. It is kept in a field so every response can refill
        // the same view.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_customer_account_detail, recyclerView, false)
        adapter.addHeaderView(headerView)

        // This initial state matches docType starting as normal.
        findViewById<LinearLayout>(R.id.vg_bottom_normal).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.vg_bottom_box).visibility = View.GONE

        findViewById<AppCompatButton>(R.id.btn_receipts).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                SupplierLogPayActivity.start(activity, supplier!!)
            }
        })

        findViewById<AppCompatButton>(R.id.btn_doc_receipts).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
            }
        })

        findViewById<AppCompatButton>(R.id.btn_return_box).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
            }
        })
    }

    /**
     * Shows the money section and hides the box section. The receivable label gets the absolute
     * value of amountPayable at two decimals, so "-12.5" is shown as ¥12.50. The other values are
     * joined as-is, so their formatting depends on the strings in Stat.
     */
    private fun initHeaderViewNormal(headerView: View, statistics: Stat) {
        val vgNormal = headerView.findViewById<ViewGroup>(R.id.vg_normal)
        val vgBox = headerView.findViewById<ViewGroup>(R.id.vg_box)
        vgNormal.visibility = View.VISIBLE
        vgBox.visibility = View.GONE
        val tvAmountReceivable = headerView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_amount_receivable)
        val tvAmountPayable = headerView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_amount_payable)
        val tvBalanceReceivable = headerView.findViewById<TextView>(R.id.tv_balance_receivable)
        val tvCount = headerView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_count)
        val tvAmountDiscount = headerView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_amount_discount)
        val v = Math.abs(NumberUtils.toDouble(statistics.amountPayable))
        tvAmountReceivable.text = String.format("¥%.2f", v)
        tvAmountPayable.text = "¥" + statistics.amountPaid
        tvBalanceReceivable.text = "¥" + statistics.amountTopay
        tvCount.text = "应收笔数：" + statistics.totalCount + "笔"
        tvAmountDiscount.text = "优惠金额：¥" + statistics.discountAmount
    }

    /**
     * Shows the box section and hides the money section, copying the three counts unchanged.
     */
    private fun initHeaderViewBox(headerView: View, box: Metarial) {
        val vgNormal = headerView.findViewById<ViewGroup>(R.id.vg_normal)
        val vgBox = headerView.findViewById<ViewGroup>(R.id.vg_box)
        vgNormal.visibility = View.GONE
        vgBox.visibility = View.VISIBLE
        val tvTotal = headerView.findViewById<TextView>(R.id.tv_box_total)
        val tvReturn = headerView.findViewById<TextView>(R.id.tv_box_return)
        val tvOwned = headerView.findViewById<TextView>(R.id.tv_box_owned)
        tvTotal.text = box.total
        tvReturn.text = box.return_
        tvOwned.text = box.owed
    }

    /**
     * docType is read when the response arrives, not when the request was sent. The header mode
     * therefore follows the tab selected at that moment.
     */
    override fun onLoad(isLoadMore: Boolean) {
        getPrimaryApi(isLoadMore).subscribe(object : HttpObserver<SupplierLogDetailEvent>() {
            override fun onSucceed(t: SupplierLogDetailEvent?) {
                data = t!!
                // The list is updated first; the header is refreshed only after it.
                onLoadSuccess(data!!.list)
                // If the part matching the current mode is null, the header keeps its previous
                // content and section visibility.
                if (docType == docTypeNormal && data!!.stat != null) {
                    initHeaderViewNormal(headerView!!, data!!.stat!!)
                } else if (docType == docTypeBox && data!!.metarial != null) {
                    initHeaderViewBox(headerView!!, data!!.metarial!!)
                }
            }

            override fun showPageView(): IPageView = this@SupplierLogDetailActivity
        })
    }

    private fun getPrimaryApi(isLoadMore: Boolean): Flowable<SupplierLogDetailEvent> {
        // The base list data turns isLoadMore into the start offset, and the page size is fixed at
        // 20.
        val pageStart = listData.getPageStart(isLoadMore)
        // Every filter is sent on each request, including the tab flags and all search fields, so
        // a reload always reflects the current state.
        return SupplierService.getCustomDocList(supplier?.supplierId ?: "",
                pageStart, 20, search.beginDate, search.endDate, filterPay, filterOwed, filterReturn,
                search.accountsTypeId, search.orderNo, search.employeeId, search.shopId, search.stateId, search.accountId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<SupplierLogDetailEvent>())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The item id is the one onOptionsItemSelected checks to open the filter screen.
        val item = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "搜索")
        item.setIcon(R.drawable.ic_search_white_24dp)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 is the result of the filter screen. The new search replaces the old one,
        // the date labels are updated and the list reloads from the first page.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            search = data.getSerializableExtra("search") as CustomerDocSearch
            findViewById<TextView>(R.id.tv_begin_date).text = search.beginDate
            findViewById<TextView>(R.id.tv_end_date).text = search.endDate
            onLoad(false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // The current search is passed along so the filter screen starts from it. The edited
            // copy comes back through onActivityResult.
            FilterActivity.start(activity, search)
        }
        // The base handler still runs for every item, including the search item.
        return super.onOptionsItemSelected(item)
    }
}
