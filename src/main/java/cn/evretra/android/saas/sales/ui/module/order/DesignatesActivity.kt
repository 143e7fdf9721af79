/*
 * Lists saved pending sales orders from local storage, newest first, and marks each one incomplete
 * if any product lacks a quantity or weight. onLoad builds the full list once; search filters it
 * in memory, and delete removes from both the shown data and the full list before writing storage
 * back. Tapping a row reopens the order by its creation time, and the confirm button starts a new
 * order from the goods list. A DesignatesSuccessEvent with success set reloads everything from
 * storage, and the EventBus registration made in onInit is undone in onDestroy.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.JsonUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.DesignatesSuccessEvent
import cn.evretra.android.saas.sales.entity.ParallelOrder
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.ui.module.order.good.GoodsListActivityNew
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.widget.DesignatesAdapter
import cn.evretra.android.saas.sales.util.BigDecimalUtils
import cn.evretra.android.saas.sales.util.SpEntityUtil
import cn.evretra.android.saas.sales.util.TimeUtil
import cn.evretra.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_designates.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DesignatesActivity : ProgressActivity() {

    private lateinit var designatesAdapter: DesignatesAdapter
    /**
     * Full list in display order (newest first), or null until onLoad has run; search results are
     * built from it, never stored in it.
     */
    private var list: MutableList<ParallelOrder>? = null


    override fun onCreateContentResId(): Int {
        return R.layout.activity_designates
    }

    override fun onInit(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        toolbar.title = "挂单列表"
        (findViewById(R.id.et_search) as ClearEditText).hint = "搜索客户名称,商品名称"
        recycler_view.layoutManager = LinearLayoutManager(this@DesignatesActivity)
        designatesAdapter = DesignatesAdapter()
        recycler_view.adapter = designatesAdapter
        // The order's createTime is the key the order screen is opened with; a null item passes a
        // null key.
        designatesAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val parallelOrder = adapter.getItem(position) as ParallelOrder?
            SalesOrderActivityNew.startActivity(this@DesignatesActivity, parallelOrder?.createTime)
        }
        // onInit always starts with the plain empty view, and search swaps in the search version.
        designatesAdapter.setEmptyView(getEmptyView(false))
        designatesAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val parallelOrder = adapter.getItem(position) as ParallelOrder?
            when (view.id) {
                R.id.iv_delete -> {
                    val builder = CommonConfirmDialog2.Builder(this@DesignatesActivity)
                    builder.content(String.format("是否确定删除挂单?\n客户：%s  %s",
                            parallelOrder?.customName,
                            parallelOrder?.let {TimeUtil.longToDate(it.createTime)})).onPositive {
                        // Works on a copy with the tapped row removed, kept in display order.
                        val list = ArrayList<ParallelOrder>(adapter.data as List<ParallelOrder>)
                        // The position refers to what the adapter shows right now, which may be a
                        // filtered search result, not the full list.
                        list.removeAt(position)
                        adapter.setNewData(list)
                        // Removes the order from the full list too, then persists that list
                        // reversed back to stored order (oldest first), because onLoad reversed
                        // the stored list for display.
                        val fullList = this@DesignatesActivity.list
                        // Removal from the full list goes by object equality with the tapped item,
                        // since its index in the full list may differ from the filtered position.
                        fullList?.remove(parallelOrder)
                        // If the full list is still null, the shown list is saved instead.
                        SpEntityUtil.setParallelOrderList(fullList?.reversed() ?: list.reversed())
                    }.show()
                }
            }
        }
        tv_confirm.setOnClickListener {
            GoodsListActivityNew.startActivity(this)
        }

        fun String.isDouble() = try {
            if (isNotEmpty()) {
                this.toDouble()
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }

        //搜索
        et_search.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                // Both the unspecified action (for example Enter on a hardware keyboard) and the
                // search action reach this branch.
                EditorInfo.IME_ACTION_UNSPECIFIED, EditorInfo.IME_ACTION_SEARCH -> {
                    // Acts on a soft-keyboard search, or when a key event came with the action.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null) {
                        if (v.text.isNullOrEmpty()) {
                            // An empty query shows the full list again.
                            designatesAdapter.setNewData(list)
                        } else {
                            val list = list
                            val newList = if (list != null) {
                                list.filter {
                                    // Each stored order's JSON is parsed again on every search to
                                    // reach its product names.
                                    val salesOrder = JsonUtils.parse(it.salesOrderJson, SalesOrder::class.java)
                                    // Matching is a case-sensitive substring test on the customer
                                    // name; a null name never matches.
                                    val search1 =
                                            when (it.customName) {
                                                null -> false
                                                else -> it.customName!!.contains(v.text.toString())
                                            }
                                    var search2 = false
                                    // search2 becomes true if any product name contains the query;
                                    // products with a null name are skipped.
                                    salesOrder.products.forEach { item ->
                                        when (item.name) {
                                            null -> {

                                            }
                                            else -> {
                                                if (item.name!!.contains(v.text.toString())) {
                                                    search2 = true
                                                }

                                            }
                                        }
                                    }

                                    // An order stays when its customer or any of its products
                                    // matches; for query "ab", customer "xabc" keeps it even if no
                                    // product matches.
                                    search1 || search2

                                }

                            } else {
                                // With no loaded list, the adapter is given null.
                                null
                            }

                            //设置数据源
                            designatesAdapter.setEmptyView(getEmptyView(true))
                            designatesAdapter.setNewData(newList)
                        }
                    }
                }
                else -> {

                }
            }

            // Returning false does not consume the action, so the editor's default handling still
            // runs.
            false
        }
    }

    override fun onLoad() {
        // Storage keeps orders oldest first, so reversing puts the newest at the top.
        val orders = SpEntityUtil.getParallelOrderList().reversed()
        //商品数量或重量未填写的挂单标记为未完成
        orders.forEach { order ->
            var complete = true
            // A fixed or fixed multi-unit item needs packageValue above 0; a calibration or bulk
            // item needs weight above 0. For example, one bulk item with weight 0 makes the whole
            // order incomplete, even if every other item is filled in.
            JsonUtils.parse(order.salesOrderJson, SalesOrder::class.java).products.forEach { item ->
                if (TransformUtil.isFixed(item.isFixed) && BigDecimalUtils.lessOrEqualsOther(item.packageValue, 0)
                        || TransformUtil.isFixedMultiUnit(item.isFixed) && BigDecimalUtils.lessOrEqualsOther(item.packageValue, 0)
                        || TransformUtil.isCalibration(item.isFixed) && BigDecimalUtils.lessOrEqualsOther(item.weight, 0)
                        || TransformUtil.isBulk(item.isFixed) && BigDecimalUtils.lessOrEqualsOther(item.weight, 0)) {
                    complete = false
                }
            }
            order.incomplete = !complete
        }
        // A mutable copy is kept so delete can remove from it before saving.
        list = orders.toMutableList()
        designatesAdapter.setEmptyView(getEmptyView(false))
        designatesAdapter.setNewData(list)
    }


    /**
     * Runs on the main thread because it rebuilds the adapter data; a failed event leaves the list
     * as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DesignatesSuccessEvent) {
        if (event.success) {
            onLoad()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A fresh view is inflated on each call, because the adapter takes ownership of the view it is
     * given.
     */
    private fun getEmptyView(isSearch: Boolean): View {
        val emptyView = LayoutInflater.from(this@DesignatesActivity).inflate(R.layout.layout_list_empty, null, false)
        val ivEmptyFlag = emptyView.findViewById(R.id.iv_empty_flag) as ImageView
        val tvEmptyName = emptyView.findViewById(R.id.tv_empty_name) as TextView
        if (isSearch) {
            ivEmptyFlag.setImageResource(R.mipmap.ic_common_empty)
            tvEmptyName.text = "无搜索数据"
        } else {
            ivEmptyFlag.setImageResource(R.mipmap.ic_collect_money_empty)
            tvEmptyName.text = "暂无数据"
        }

        return emptyView
    }
}
