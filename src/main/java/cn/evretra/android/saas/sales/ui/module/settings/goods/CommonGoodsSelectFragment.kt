/*
 * Runs a two-pane picker: choosing an item of type T on the left sets which Stock rows the right
 * list shows, and tapping right rows checks or unchecks them for that left item. Subclasses fetch
 * the whole left list into leftTotalList. leftListLoadMore then copies it into leftList one page
 * at a time, all from memory. The right list comes from the subclass's loadRightList, called after
 * a left click, after the search text settles, or from onLoad(isLoadMore). After a left click,
 * checkStates is the same map stored in totalCheckStates under that item's key, so toggling a
 * right row updates the totals directly.
 */
package cn.evretra.android.saas.sales.ui.module.settings.goods

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.ui.widget.CommonGoodLeftAdapter
import cn.evretra.android.saas.sales.ui.widget.CommonRightAdapter
import cn.evretra.android.saas.sales.util.AdapterUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.SpEntityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import kotlinx.android.synthetic.main.fragment_common_goods_select.*

import java.util.concurrent.TimeUnit

abstract class CommonGoodsSelectFragment<T> : PullToRefreshFragment<CommonRightAdapter, Stock>() {

    /**
     * Read once when the fragment is built; falls back to an empty string when no global warehouse
     * is stored.
     */
    val warehouseId: String = SpEntityUtil.getGlobalWarehouse()?.warehouseId?.let { it } ?: ""

    /**
     * Latest search text, set by the debounced listener in onInit and read by getEmptyType and the
     * subclass's right-list query.
     */
    var word: String = ""

    lateinit var leftAdapter: CommonGoodLeftAdapter<T>
    /**
     * leftLastIndex is the next index of leftTotalList to copy, kept equal to leftList.size after
     * every page.
     */
    var leftLastIndex = 0
    val leftPageSize = 10
    var leftLastPageSize = leftPageSize
    /**
     * leftTotalList holds every fetched left item; leftList is the prefix handed out so far, page
     * by page.
     */
    var leftTotalList = ArrayList<T>()
    var leftList = ArrayList<T>()
    /**
     * Check map for the selected left item, keyed by getRightKey; the right adapter gets this same
     * instance, and it is swapped, not copied, when the selection changes.
     */
    private var checkStates: LinkedHashMap<String, Stock> = LinkedHashMap()
    // 左列表存<批次or日期，右列表这个批次多选>，右列表可以很长
    val totalCheckStates = LinkedHashMap<String, LinkedHashMap<String, Stock>>()

    /**
     * Both the lazy first display and the no-argument onLoad fetch the left list; right-list loads
     * go through onLoad(isLoadMore).
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        loadLeftList()
    }

    abstract fun loadLeftList()

    /**
     * Must run before a fresh left fetch fills leftTotalList, so paging restarts at index 0 and no
     * stale items remain.
     */
    fun resetLeftListData() {
        this.leftLastIndex = 0
        this.leftLastPageSize = this.leftPageSize
        this.leftTotalList.clear()
        this.leftList.clear()
    }

    // Moves the next page of the locally held left list into the adapter
    private fun leftListLoadMore() {
        if (leftLastIndex <= leftTotalList.lastIndex) {
            val loadLeftDetailBean = leftTotalList
            val lastSize = loadLeftDetailBean.lastIndex - leftLastIndex
            // Example with 25 items after a first page of 10: lastSize is 24-10=14, so
            // leftLastPageSize is 9 and indices 10..19 are copied; next call lastSize is 4 and
            // indices 20..24 are copied, leaving leftLastIndex at 25, past lastIndex 24, so the
            // following call ends loading.
            leftLastPageSize = if (lastSize > leftPageSize) leftPageSize - 1 else lastSize
            loadLeftDetailBean.run {
                for (i in leftLastIndex..(leftLastIndex + leftLastPageSize)) {
                    leftList.add(get(i))
                }
            }
            leftLastIndex = leftList.size
            leftAdapter.let {
                it.notifyDataSetChanged()
                it.loadMoreComplete()
            }
        } else {
            leftAdapter.loadMoreEnd(true)
        }
    }

    override fun isAutoLoad(): Boolean {
        return false
    }

    override fun onCreateAdapter(): CommonRightAdapter {
        return CommonRightAdapter(list, checkStates)
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // search
        et_search.hint = "请输入搜索内容"
        // Skips the initial value and waits TEXT_CHANGE_TIME_SPAN ms after the last change before
        // reloading the right list from its first page; the subscription ends with the fragment's
        // destruction.
        RxTextView.textChanges(et_search).skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread()).compose(bindUntilDestroy())
                .subscribe {
                    word = it.toString()
                    loadRightList(false)
                }

        leftAdapter = getLeftListAdapter()
        leftAdapter.setOnLoadMoreListener({ leftListLoadMore() }, rv_left)
        leftAdapter.setEnableLoadMore(true)
        // setCurrentSelectIndex must run first because getLeftKey reads the current item; then the
        // stored map for that key becomes active, created and registered empty on first visit, and
        // the right list reloads.
        leftAdapter.setOnItemClickListener { _, _, position ->
            leftAdapter.setCurrentSelectIndex(position)
            // 存入总状态
            val tmpCheckState = totalCheckStates[getLeftKey()] ?: LinkedHashMap<String, Stock>().apply {
                totalCheckStates[getLeftKey()] = this
            }
            tmpCheckState.let {
                // Replaces the reference rather than copying, so later toggles in onItemClick
                // write into the stored map.
                this@CommonGoodsSelectFragment.checkStates = it
                adapter.setCheckStates(it)
            }
            loadRightList(false)
        }
        AdapterUtils.bindEmpty(activity, leftAdapter)

        rv_left.layoutManager = LinearLayoutManager(activity)
        rv_left.adapter = leftAdapter

        // rv_right
        val goodsTotalCheckStates = getGoodsTotalCheckStates()
        // Restores saved selections by replacing the whole map and adopting the current key's
        // entry if it has one; with nothing saved, the empty checkStates is registered under the
        // current key instead.
        if (!goodsTotalCheckStates.isNullOrEmpty()) {
            totalCheckStates.clear()
            totalCheckStates.putAll(goodsTotalCheckStates)
            leftAdapter.notifyDataSetChanged()
            totalCheckStates[getLeftKey()]?.let {
                checkStates = it
                adapter.setCheckStates(checkStates)
            }
        } else {
            totalCheckStates.put(getLeftKey(), checkStates)
        }
    }

    override fun getContentResId(): Int {
        return R.layout.fragment_common_goods_select
    }

    override fun onLoad() {
        super.onLoad()
        loadLeftList()
    }

    override fun onLoad(isLoadMore: Boolean) {
        loadRightList(isLoadMore)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // A Stock present under its right key is removed, an absent one is added.
        if (checkStates[getRightKey(list[position])] != null) {
            checkStates.remove(getRightKey(list[position]))
        } else {
            checkStates[getRightKey(list[position])] = list[position]
        }
        adapter.notifyItemChanged(position)
        // The left list is redrawn as well, since checkStates is normally a map held inside
        // totalCheckStates.
        leftAdapter.notifyDataSetChanged()
    }

    abstract fun getLeftListAdapter(): CommonGoodLeftAdapter<T>

    abstract fun loadRightList(isLoadMore: Boolean)

    override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(activity, 1)
    }

    abstract fun setGoodsTotalCheckStates()

    abstract fun getGoodsTotalCheckStates(): LinkedHashMap<String, LinkedHashMap<String, Stock>>

    abstract fun getLeftKey(): String

    abstract fun getRightKey(stock: Stock): String

    /**
     * Counts checked rows across every left key; for example {A: 2 rows, B: 1 row} gives 3, and an
     * empty map gives 0.
     */
    fun getSingleTotalCheckStatesCount(): Int {
        var count = 0
        totalCheckStates.forEach {
            val checkStates = it.value
            checkStates.entries.forEach {
                count++
            }
        }
        return count
    }

    override fun getEmptyType(): Int {
        return if (word.isNullOrEmpty()) 2 else 0
    }
}
