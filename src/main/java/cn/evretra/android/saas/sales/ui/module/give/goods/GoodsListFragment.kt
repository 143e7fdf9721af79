/*
 * Shows a two-pane picker for gift goods: a left list of entries supplied by a subclass, and a
 * right, paged list of stock rows narrowed by the left selection and a search keyword. Subclasses
 * provide the left adapter, the requests for both lists and the request value for each left
 * position. This class wires the search box, the left clicks and the right-row clicks. Tapping a
 * right row opens a quantity dialog. Confirming it either edits the matching entry in the shared
 * selection list or appends a new entry built from the stock row. That selection list is the
 * hosting GoodsListActivity's own list object, so every change made here is seen by the activity.
 */
package cn.evretra.android.saas.sales.ui.module.give.goods

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsRightGiveAdapter
import cn.evretra.android.saas.sales.util.AdapterUtils
import cn.evretra.android.saas.sales.util.BeanUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.CustomKeyboardUtils
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy

import java.util.concurrent.TimeUnit

/**
 * 赠品列表
 */
abstract class GoodsListFragment<T> :
        PullToRefreshFragment<GoodsRightGiveAdapter, Stock>() {
    /**
     * Initial selected position that subclasses hand to the left adapter when they create it.
     */
    var leftSelectIndex = 0
    var warehouseId: String? =null
    /**
     * Request value for the tapped left entry, taken from getRightListRequestParam on each left
     * click.
     */
    var number = ""
    /**
     * Set by subclasses in setFilterId and passed into their list requests.
     */
    var filterId :String? = null
    /**
     * Current search text; it stays empty until the user types, and getEmptyType also reads it.
     */
    var keyWord = ""
    var commonList = arrayListOf<Stock>()
    /**
     * Replaced in onCreateAdapter by the activity's list, so this initial empty list is discarded.
     */
    var salesOrderItemList = arrayListOf<GoodsItem>()
    var leftList = arrayListOf<T>()
    /**
     * Created during construction, so the subclass's getGoodsLeftAdapter runs before the
     * subclass's own properties are initialized; it may rely only on base fields declared above,
     * such as leftList and leftSelectIndex, which are already set.
     */
    var leftAdapter = getGoodsLeftAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires arguments, as set by the subclass's newInstance; a fragment created without
        // them throws here.
        warehouseId = arguments!!.getString("warehouseId")
    }

    override fun onCreateAdapter(): GoodsRightGiveAdapter {
        // Casts the host activity, so this fragment works only inside GoodsListActivity; the same
        // list reference is also handed to the right adapter.
        salesOrderItemList = (activity as GoodsListActivity).salesOrderItemList
        return GoodsRightGiveAdapter(list, salesOrderItemList)
    }

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        // Skips the initial text, waits for typing to pause for the configured span and keeps only
        // the latest value under backpressure. It then reloads the first page of the right list
        // with the new keyword, and the subscription ends when the fragment is destroyed.
        RxTextView.textChanges(requireView().findViewById<View>(R.id.et_search) as ClearEditText)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN.toLong(), TimeUnit.MILLISECONDS)
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe { charSequence ->
                    keyWord = charSequence.toString()
                    loadRightList(false)
                }
        AdapterUtils.bindEmpty(activity, leftAdapter)
        leftAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // Marks the tapped entry as selected and records its request value, then refreshes
                // the right list.
                leftAdapter.setCurrentSelectIndex(i)
                number = getRightListRequestParam(i)
                refresh()
            }
        }
        (requireView().findViewById<View>(R.id.rv_left) as RecyclerView).adapter = leftAdapter
        (requireView().findViewById<View>(R.id.rv_left) as RecyclerView).layoutManager = LinearLayoutManager(activity)
        // Loads the left entries once the views are wired.
        loadLeftList()
    }

    abstract fun setFilterId(pos: Int, id: String?)

    /**
     * A full reload restarts from the left list rather than only the current right page.
     */
    override fun onLoad() {
        super.onLoad()
        loadLeftList()
    }

    public abstract fun getGoodsLeftAdapter(): GoodsLeftAdapter<T>
    abstract fun loadLeftList()
    abstract fun loadRightList(isLoadMore: Boolean)

    /**
     * Paging requests go only to the right list; isLoadMore is passed on unchanged.
     */
    override fun onLoad(isLoadMore: Boolean) {
        loadRightList(isLoadMore)
    }

    abstract fun getRightListRequestParam(pos: Int): String

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val stock = list[position]
        // Rows without stock are refused with a toast before any dialog opens.
        if (GoodUtil.checkProductNoStock(stock)) {
            ToastUtils.show("该商品无库存")
            return
        }
        // A non-negative index means this stock is already selected, so the dialog edits that
        // entry in place instead of adding a second one.
        var index = stock.queryIndexFormItemList(salesOrderItemList)
        if (index >= 0) {
            val item = salesOrderItemList[index]
            CustomKeyboardUtils.showDialogForGive(activity!!, item, object : CustomKeyboardUtils.OnGiveGoodsKeyClickListener {
                override fun onOkClick(count: String, weight: Double) {
                    // Bulk items keep their package count and fixed multi-unit items keep their
                    // weight; only the other field takes the dialog's value.
                    if (!TransformUtil.isBulk(item.isFixed!!))
                        item.packageValue = count
                    if (!TransformUtil.isFixedMultiUnit(item.isFixed!!))
                        item.weight = NumberUtils.toString(weight)
                    adapter.notifyDataSetChanged()
                }
            })
        } else {
            // Copies the stock row into a fresh entry, clears the fields the user will enter, and
            // caps count and weight at the stock's available amounts.
            val salesOrderItem = GoodsItem()
            BeanUtils.copyProperties(stock, salesOrderItem)
            salesOrderItem.packageValue = ""
            salesOrderItem.weight = ""
            salesOrderItem.tare = ""
            salesOrderItem.price = ""
            salesOrderItem.maxPackageValue = NumberUtils.toDouble(stock.packageValue)
            salesOrderItem.maxWeight = NumberUtils.toDouble(stock.weight)
            CustomKeyboardUtils.showDialogForGive(activity!!, salesOrderItem, object : CustomKeyboardUtils.OnGiveGoodsKeyClickListener {
                override fun onOkClick(count: String, weight: Double) {
                    if (!TransformUtil.isBulk(salesOrderItem.isFixed!!))
                        salesOrderItem.packageValue = count
                    if (!TransformUtil.isFixedMultiUnit(salesOrderItem.isFixed!!))
                        salesOrderItem.weight = NumberUtils.toString(weight)
                    // The entry joins the shared list only on confirm, so dismissing the dialog
                    // adds nothing.
                    salesOrderItemList.add(salesOrderItem)
                    adapter.notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * Returns 2 when no keyword is set and 0 while searching, so the two cases get different empty
     * types.
     */
    override fun getEmptyType() =
        if (keyWord.isEmpty())
            2
        else
            0

    override fun isAutoLoad() = false

    override fun getContentResId() = R.layout.fragment_goods_list
}
