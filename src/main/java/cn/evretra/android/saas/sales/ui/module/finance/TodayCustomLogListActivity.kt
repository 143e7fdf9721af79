/*
 * Shows a paged, searchable list of today's customers for one shop: customers with outstanding
 * debt when type is 1, and customers with receipts for any other type. start passes type and
 * shopId as extras. onInit reads them, sets the adapter mode and title, and wires a debounced
 * search box that reloads from the first page. onLoad picks one of two FinanceService queries by
 * type, fills the summary header from the response totals and hands the rows to the ListActivity
 * base through onLoadSuccess. Tapping a row opens that customer's account detail for the same
 * shop.
 */
package cn.evretra.android.saas.sales.ui.module.finance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CustomTodayListData
import cn.evretra.android.saas.sales.entity.CustomTodayOweListData
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.ui.module.finance.detail.CustomerAccountDetailActivity
import cn.evretra.android.saas.sales.ui.widget.TodayCustomLogAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DateUtil
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

/**
 * 今日欠款/收款客户列表
 */
class TodayCustomLogListActivity : ListActivity<TodayCustomLogAdapter, Customer>() {

    /**
     * Current search text, sent with every page request; it stays null until the user first types.
     */
    private var keyword: String? = null
    private var shopId: String? = null
    /**
     * Any value other than 1 takes the receipt branch in onLoad.
     */
    private var type: Int = 1//1今日欠款记录 2今日收款记录

    /**
     * While a keyword is set this returns 0, so the base class can show a different empty state
     * for a search with no matches than for an empty day.
     */
    override fun getEmptyType(): Int {
        return if (keyword.isNullOrEmpty()) 1 else 0
    }

    override fun onCreateAdapter(): TodayCustomLogAdapter {
        return TodayCustomLogAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<ClearEditText>(R.id.et_search).setHint("搜索客户名称/编号/手机号")

        type = intent.getIntExtra("type", 1)
        shopId = intent.getStringExtra("shopId")

        // Set before any load so that the first rows are drawn in the mode that matches the query.
        adapter.type = type


        if (type == 1) {
            setToolbarTitle("今日欠款客户")
        } else {
            setToolbarTitle("今日收款客户");
        }

        // skipInitialValue stops a search from firing on subscribe. Each edit that survives the
        // debounce restarts from page one with the new keyword. bindUntilDestroy ends the
        // subscription when the activity is destroyed.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe(object : Consumer<CharSequence> {
                    override fun accept(cs: CharSequence) {
                        keyword = cs.toString()
                        onLoad(false)
                    }
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Passing false restarts the paging; load-more continues from the base's current position.
        val offset = listData.getPageStart(isLoadMore)
        if (type == 1) {

            // Page size is 20 and the date is today's from DateUtil, so only today's records come
            // back.
            FinanceService.getCustomCounterList(offset,
                    20, keyword, DateUtil.getDate(), shopId)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<CustomTodayOweListData>() {
                        override fun onSucceed(t: CustomTodayOweListData?) {
                            // A null body throws here instead of rendering an empty header.
                            t!!
                            if (type == 1) {
                                findViewById<TextView>(R.id.tv_owed_amount).text = t.stat?.todayOwedAmount?.formatMoneyText()
                                findViewById<TextView>(R.id.tv_customer_count).text = t.stat?.totalCustomCount
                                // The owed count goes through NumberUtils.toInt before display,
                                // while the customer count is shown as the raw string.
                                findViewById<TextView>(R.id.tv_owed_count).text = NumberUtils.toInt(t.stat?.totalOwedCount).toString()
                            }
                            onLoadSuccess(t.customList)
                        }
                    })
        } else {

            FinanceService.getCustomReceiptList2(offset,
                    20, keyword, DateUtil.getDate(), shopId)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<CustomTodayListData>() {
                        override fun onSucceed(t: CustomTodayListData?) {
                            t!!
                            // The debt and receipt modes share the header views, so this branch
                            // relabels them on each success.
                            findViewById<TextView>(R.id.tv_owed_amount_label).text = "收款金额"
                            findViewById<TextView>(R.id.tv_owed_count_label).text = "收款笔数"

                            findViewById<TextView>(R.id.tv_owed_amount).text = t.totalReceiptAmount?.formatMoneyText()
                            findViewById<TextView>(R.id.tv_customer_count).text = t.totalCustomCount
                            findViewById<TextView>(R.id.tv_owed_count).text = t.totalReceiptCount
                            onLoadSuccess(t.list)

                        }
                    })
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_today_custom_log_list
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // position indexes the same list the adapter was built on, so the row and the customer
        // match.
        CustomerAccountDetailActivity.start(this, list[position], shopId)
    }

    companion object {
        fun start(context: Context, type: Int, shopId: String?) {
            context.startActivity(Intent(context, TodayCustomLogListActivity::class.java).apply {
                putExtra("type", type)
                putExtra("shopId", shopId)
            })
        }
    }
}
