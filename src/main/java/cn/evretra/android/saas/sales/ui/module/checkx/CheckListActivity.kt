/*
 * Shows a paged, pull-to-refresh list of stock check records, filtered by search text, warehouse
 * and a date range. Each filter is kept in a field (orderNo, warehouse, mBeginDate/mEndDate,
 * state). Each control updates its field and then reloads through onLoad or refresh, and onLoad
 * sends all the filters to StockCheckService.getStockCheckList. The date presets derive the begin
 * date from the stored end date through getLastDays, while the custom option clears both dates and
 * shows the begin/end pickers. Tapping a row opens either the modify screen or the detail screen.
 */
package cn.evretra.android.saas.sales.ui.module.checkx

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.popup.Popup
import cn.evretra.android.common.ui.view.popup.PopupListView
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.StockCheck
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.service.StockCheckService
import cn.evretra.android.saas.sales.service.WarehouseService
import cn.evretra.android.saas.sales.ui.widget.checkx.CheckAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import kotlinx.android.synthetic.main.activity_check_list.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 盘点单列表
 */
class CheckListActivity : PullToRefreshActivity<CheckAdapter, StockCheck>() {

    // 单据状态
    private var state: Int = 0
    // 选择仓库
    private var warehouse: Warehouse? = Warehouse("", "全部")
    // 日期范围列表
    private var dateRangeList = ArrayList<String>()
    // 精确到天
    var mBeginDate: String? = SpUtils.getString("sp_tdate")
    /**
     * Both bounds start from the same value stored under "sp_tdate", which matches the initial
     * "今天" preset. They are sent to the request as they are, so they stay null after "自定义" until
     * the user confirms a range.
     */
    var mEndDate: String? = SpUtils.getString("sp_tdate")


    /**
     * Passed to setCheck each time the date popup opens. Its initial value equals the first
     * preset, so it agrees with the initial dates.
     */
    private var dateRange = "今天"

    // 搜索条
    private var orderNo: String = ""

    override fun onCreateAdapter(): CheckAdapter {
        return CheckAdapter(list)
    }

    /**
     * Returns 0 while search text is active and 1 otherwise, so an empty search result is reported
     * apart from an empty list.
     */
    override fun getEmptyType(): Int {
        // 搜索
        if (orderNo.isNotEmpty()) return 0
        return 1
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // skipInitialValue stops a load firing for the field's initial text. debounce waits
        // Constant.TEXT_CHANGE_TIME_SPAN ms after the last change, so typing a whole order number
        // sends one request.
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .subscribe {
                    orderNo = it.toString()
                    // Loads the first page (isLoadMore = false) with the new orderNo.
                    onLoad(false)
                }

        tv_filter_date.setOnClickListener { view -> showDateRangeDialog(view) }
        tv_filter_warehouse.setOnClickListener { requestWarehouseList() }

        // Opens the range dialog seeded with both current labels. On confirm, it sets both labels
        // and both date fields together, then reloads.
        tv_begin_date.setOnClickListener{
            DateSelectUtils(this).showDateDialog(tv_begin_date.text.toString(),tv_end_date.text.toString(),object :DateSelectUtils.Listener{
                override fun onConfirm(startDate: String, endDate: String) {
                    tv_begin_date.text = startDate
                    tv_end_date.text = endDate
                    mBeginDate = startDate
                    mEndDate = endDate
                    refresh()
                }
            })
        }
        // Same dialog and handling as the begin date, differing only in the trailing argument 1.
        tv_end_date.setOnClickListener{
            DateSelectUtils(this).showDateDialog(tv_begin_date.text.toString(),tv_end_date.text.toString(),object :DateSelectUtils.Listener{
                override fun onConfirm(startDate: String, endDate: String) {
                    tv_begin_date.text =startDate
                    tv_end_date.text = endDate
                    mBeginDate = startDate
                    mEndDate = endDate
                    refresh()
                }
            },1)
        }
    }


    private fun requestWarehouseList() {
        // Offset 0 with an Int.MAX_VALUE limit asks for every warehouse in one page, so the popup
        // can list them all.
        WarehouseService.list(0, Int.MAX_VALUE, filter_warehouse = "1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Warehouse>>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: ListData<Warehouse>?) {
                        val warehouse = Warehouse("", "全部")
                        // A fresh "全部" entry with an empty id is put first on every fetch, so the
                        // popup always offers an unfiltered choice at position 0.
                        t!!.list.add(0, warehouse)
                        showWarehouseList(t.list)
                    }
                })
    }


    private fun showWarehouseList(warehouses: List<Warehouse>) {
        PopupListView.Builder(this)
                .setItems(warehouses)
                .setCheck(warehouse)
                .setOnItemClickListener(object : Popup.OnItemClickListener {
                    override fun onItemClick(window: PopupWindow, view: View, position: Int) {
                        // warehouses is the same list that was shown, so position indexes the item
                        // that was tapped.
                        warehouse = warehouses[position]
                        refresh()
                    }
                })
                .show(tv_filter_warehouse)
    }

    private fun showDateRangeDialog(view: View) {
        // The list is cleared and rebuilt on every open so entries do not pile up. The order of
        // the four labels must match the positions the when block below switches on.
        dateRangeList.clear()
        dateRangeList.add("今天")
        dateRangeList.add("近7天")
        dateRangeList.add("近30天")
        dateRangeList.add("自定义")
        PopupListView.Builder(this)
                .setItems(dateRangeList)
                .setCheck(dateRange)
                .setOnItemClickListener(object : Popup.OnItemClickListener {
                    override fun onItemClick(window: PopupWindow, view: View, position: Int) {
                        dateRange = dateRangeList[position]

                        when {
                            position == 0 -> {
                                // 今天  只取的当天的订单
                                mEndDate = SpUtils.getString("sp_tdate")
                                mBeginDate = SpUtils.getString("sp_tdate")
                                vg_date_range.visibility = View.GONE
                            }
                            position == 1 -> {
                                // 7天 = 7 + 当前一天
                                mEndDate = SpUtils.getString("sp_tdate")
                                // Falls back to an empty string when the stored date is null, and
                                // that empty string is passed on to getLastDays.
                                mBeginDate = getLastDays(mEndDate ?: "", 7)
                                vg_date_range.visibility = View.GONE
                            }
                            position == 2 -> {
                                // 30天 = 30 + 当前一天
                                mEndDate = SpUtils.getString("sp_tdate")
                                mBeginDate = getLastDays(mEndDate ?: "", 30)
                                vg_date_range.visibility = View.GONE
                            }
                            position == 3 -> {
                                // 自定义
                                mBeginDate = null
                                mEndDate = null
                                vg_date_range.visibility = View.VISIBLE

                            }
                        }

                        // Reloads for every choice, including when the already-selected preset is
                        // tapped again.
                        refresh()
                    }
                })
                .show(view)
    }

    /**
     *  天数往前推算
     */
    private fun getLastDays(endDate: String, days: Int): String {
        // The same pattern parses and formats, so the input must be yyyy-MM-dd and the output
        // keeps that shape.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = sdf.parse(endDate)
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Calendar.add carries across month and year borders. With days = 30 the result is thirty
        // calendar days before endDate, whatever the month lengths.
        calendar.add(Calendar.DATE, -days)
        return sdf.format(calendar.time)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // listData decides the offset: a fresh offset when isLoadMore is false, or the next page
        // when loading more. The page size is fixed at 20.
        val start = listData.getPageStart(isLoadMore)
        // state is never changed in this class, so it is always sent as 0. With the "全部" entry,
        // warehouseId is the empty string.
        StockCheckService.getStockCheckList(start, 20, state, warehouse?.warehouseId, orderNo, begin_date = mBeginDate, end_date = mEndDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StockCheck>>() {
                    override fun showPageView(): IPageView {
                        return pageView
                    }

                    override fun onSucceed(t: ListData<StockCheck>?) {
                        // The offset this request used is stamped onto the response before handing
                        // it to onLoadSuccess.
                        t!!.start = start
                        onLoadSuccess(t)
                    }
                })
    }


    override fun getToolbarTitle(): CharSequence {
        return "盘点历史"
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = list[position]
        // A null checkId is passed as an empty string. A draft (state "3") opens for modification.
        if (item.state == "3") {
            CheckModifyActivity.start(this, item.checkId ?: "")
        } else {
            CheckDetailActivity.start(this, item.checkId ?: "")
        }
    }

    override fun getContentResId(): Int {
        return R.layout.activity_check_list
    }
}
