/*
 * Lists stock-check records 20 at a time through PullToRefreshActivity, filtered by an
 * order-number search box and three toggle filters for date range, warehouse and state. A checked
 * toggle opens a SpinnerPop_Common anchored to rl_filter. Picking an item updates a shared field
 * (mBeginDate/mEndDate, warehouse or state) and the toggle's label, then calls onLoad(false).
 * onLoad reads all of those fields and the search text on every call, so each change is picked up
 * by the next load. Dismissing a popup unchecks its toggle so the next tap opens it again.
 */
package cn.evretra.android.saas.sales.ui.module.check

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.StockCheck
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.service.StockCheckService
import cn.evretra.android.saas.sales.service.WarehouseService
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.pop.CommonStringAdapter
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.evretra.android.saas.sales.ui.view.pop.WarehouseFilterAdapter_New
import cn.evretra.android.saas.sales.ui.widget.StockCheckAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_stock_check_list.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class StockCheckListActivity : PullToRefreshActivity<StockCheckAdapter, StockCheck>() {

    /**
     * Status filter sent to the service: null sends no status, 0 is chosen for "已盘点" and 3 for
     * "草稿" in showStateSelectDialog.
     */
    private var state: Int? = null
    /**
     * Both bounds are yyyy-MM-dd strings set by onInit, the preset choices or the custom date
     * dialog, and onLoad sends both with every request.
     */
    private var mBeginDate: String? = null
    private var mEndDate: String? = null

    override fun onCreateAdapter(): StockCheckAdapter = StockCheckAdapter(list)

    override fun getEmptyType(): Int {
        val keyword = et_search.text.toString();
        if (keyword.isNullOrEmpty()) {
            return 1;
        } else {
            return 0;
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("盘点历史")
        et_search.hint = "搜索单号"
        et_search.addTextChangedListener(object : SimpleTextWatcher() {

            // Each edit of the search text starts a fresh load, so the keyword goes to the server
            // on every keystroke rather than being filtered locally.
            override fun onTextChange(s: CharSequence?) = onLoad(false)
        })

        // The starting window is the last 30 days, which matches the initial "近30天" label in
        // dateRange.
        mEndDate = DateUtils.getToday()
        mBeginDate = getLastDays(mEndDate ?: "", 30)

        tv_filter_date.text = dateRange;
        // The three toggles only react to becoming checked, and each popup's dismiss listener
        // unchecks its toggle, so a tap always opens the dialog again.
        tv_filter_date.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {

            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) showDateRangeDialog()
            }
        })
        tv_filter_warehouse.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {

            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) requestWarehouseList()
            }
        })
        tv_filter_state.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {

            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) showStateSelectDialog()
            }
        })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The start offset is captured here and stamped onto the returned ListData before
        // onLoadSuccess, so the result carries the offset it was requested with.
        val start = listData.getPageStart(isLoadMore)
        // Page size is fixed at 20, and every current filter is read at call time instead of being
        // cached per page.
        StockCheckService.getStockCheckList(start, 20, state, warehouse.warehouseId, et_search.text.toString(), mBeginDate, mEndDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StockCheck>>() {

                    override fun showPageView() = this@StockCheckListActivity

                    override fun onSucceed(t: ListData<StockCheck>?) {
                        t?.apply {
                            setStart(start)
                            onLoadSuccess(this)
                        }
                    }
                })
    }

    /**
     * Shown on tv_filter_date and passed to CommonStringAdapter.setString, which receives the
     * current choice each time the popup opens.
     */
    private var dateRange = "近30天"
    private var dateRangeList: ArrayList<String> = ArrayList()

    private fun showDateRangeDialog() {
        // The list is cleared and refilled on each open, so repeated opens do not pile up
        // duplicate entries.
        dateRangeList.clear()
        dateRangeList.add("今天")
        dateRangeList.add("近7天")
        dateRangeList.add("近30天")
        dateRangeList.add("自定义")
        val pop = SpinnerPop_Common(this)
        val adapter = CommonStringAdapter(dateRangeList)
        adapter.setString(dateRange)
        pop.setAdapter(adapter)
        pop.show(rl_filter)
        adapter.setOnItemClickListener { adapter, view, position ->
            pop.dismiss()
            dateRange = dateRangeList.get(position)
            tv_filter_date.text = dateRange
            // Positions follow the order of dateRangeList: 0 to 2 set a preset window, hide
            // tv_custom_date and reload at once. Position 3 only opens the custom picker, and the
            // reload waits for its confirm.
            when (position) {
                0 -> {
                    mEndDate = DateUtils.getToday()
                    mBeginDate = DateUtils.getToday()
                    tv_custom_date.visibility = View.GONE
                    onLoad(false)
                }
                1 -> {
                    mEndDate = DateUtils.getToday()
                    // The begin date is seven calendar days before today, computed by getLastDays.
                    mBeginDate = getLastDays(mEndDate ?: "", 7)
                    tv_custom_date.visibility = View.GONE
                    onLoad(false)
                }
                2 -> {
                    mEndDate = DateUtils.getToday()
                    mBeginDate = getLastDays(mEndDate ?: "", 30)
                    tv_custom_date.visibility = View.GONE
                    onLoad(false)
                }
                3 -> {//自定义
                    showCustomerDateDialog()
                }
            }
        }
        pop.setOnDismissListener {
            tv_filter_date.isChecked = false
        }
    }

    private fun showCustomerDateDialog() {
        // The picker opens on the current range. Only onConfirm changes the dates and reloads.
        DateSelectUtils(this).showDateDialog(
                mBeginDate, mEndDate,
                object : DateSelectUtils.Listener {
                    override fun onConfirm(startDate: String, endDate: String) {
                        // The close icon replaces the open icon that was set when the picker
                        // appeared, and tv_custom_date shows the chosen span as "begin - end".
                        tv_filter_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_category_close, 0)
                        this@StockCheckListActivity.mBeginDate = startDate
                        this@StockCheckListActivity.mEndDate = endDate
                        tv_custom_date.visibility = View.VISIBLE
                        tv_custom_date.text = this@StockCheckListActivity.mBeginDate + " - " + this@StockCheckListActivity.mEndDate
                        onLoad(false)
                    }
                })
        tv_filter_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_category_open, 0)
    }

    //获取多少天前的时间
    private fun getLastDays(endDate: String, days: Int): String {
        // endDate must be in yyyy-MM-dd form. Otherwise SimpleDateFormat.parse throws
        // ParseException. Calendar.add moves back whole days across month and year boundaries, so
        // 30 days before the 5th of a month lands in the month before.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = format.parse(endDate)
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.DATE, -days)
        val today = format.format(calendar.time)

        return today
    }

    /**
     * The current warehouse filter, whose warehouseId goes into every onLoad. It is also passed to
     * the adapter to preselect the matching row.
     */
    private var warehouse: Warehouse = Warehouse("", "全部仓库")
    private fun requestWarehouseList() {
        // 2147483647 is Int.MAX_VALUE as the page size, so the whole warehouse list is fetched in
        // one request each time the filter opens.
        WarehouseService.list(0, 2147483647, 0, null, "1", null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Warehouse>>() {

                    override fun showProgressDialog() = this@StockCheckListActivity

                    override fun onSucceed(t: ListData<Warehouse>?) {
                        t?.apply {
                            // A new entry with the same values as the initial filter is put at
                            // index 0, so the first row restores that starting filter.
                            val all = Warehouse("", "全部仓库")
                            list.add(0, all)
                            showWarehouseList(list)
                        }
                    }
                })

    }

    private fun showWarehouseList(warehouses: List<Warehouse>) {
        val pop = SpinnerPop_Common(this)
        val adapter = WarehouseFilterAdapter_New(warehouses)
        adapter.setWarehouse(warehouse)
        pop.setAdapter(adapter)
        pop.show(rl_filter)
        adapter.setOnItemClickListener { adapter, view, position ->
            pop.dismiss()
            // Positions index the same list passed to the adapter, including the prepended entry
            // at 0.
            warehouse = warehouses.get(position)
            tv_filter_warehouse.text = warehouse.name
            onLoad(false)
        }
        pop.setOnDismissListener {
            tv_filter_warehouse.isChecked = false;
        }
    }

    private var stateName = "全部"
    private fun showStateSelectDialog() {
        val stateList: ArrayList<String> = ArrayList()
        stateList.add("全部")
        stateList.add("已盘点")
        stateList.add("草稿")
        val pop = SpinnerPop_Common(this)
        val adapter = CommonStringAdapter(stateList)
        adapter.setString(stateName)
        pop.setAdapter(adapter)
        pop.show(rl_filter)

        adapter.setOnItemClickListener { adapter, view, position ->
            pop.dismiss()
            stateName = stateList.get(position)
            tv_filter_state.text = stateName
            // The row order here must stay in step with stateList above. Position 0 clears the
            // filter, 1 sends 0 and 2 sends 3.
            if (position == 0) {
                state = null
            } else if (position == 1) {
                state = 0
            } else if (position == 2) {
                state = 3
            }
            onLoad(false)
        }
        pop.setOnDismissListener {
            tv_filter_state.isChecked = false;
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // The row is read back from the adapter and its checkId opens StockCheckDetailNewActivity.
        val data = adapter?.getItem(position) as StockCheck
        StockCheckDetailNewActivity.start(this@StockCheckListActivity, data.checkId)
    }

    override fun onCreateContentResId(): Int{
        return R.layout.activity_stock_check_list;
    }
}
