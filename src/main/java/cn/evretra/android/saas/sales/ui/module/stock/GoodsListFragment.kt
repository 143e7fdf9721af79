/*
 * Shows a two-pane goods picker: a left list of grouping items of type T and a right paged list of
 * Stock rows, with the search text kept in keyWord. Subclasses supply the left adapter and both
 * loaders. Picking a left item reloads the first right page, and a settled search change calls
 * refresh. Tapping a stock row turns it into the only GoodsItem in the list shared with
 * StockGoodListActivity, returns that list as the activity result and closes the activity.
 */
package cn.evretra.android.saas.sales.ui.module.stock

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsRightCheckAdapter
import cn.evretra.android.saas.sales.util.AdapterUtils
import cn.evretra.android.saas.sales.util.BeanUtils
import cn.evretra.android.saas.sales.util.Constant
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.functions.Consumer
import java.io.Serializable
import java.util.concurrent.TimeUnit

abstract class GoodsListFragment<T> : PullToRefreshFragment<GoodsRightCheckAdapter, Stock>() {

    var isSingle: Boolean = false
    var warehouseId: String? = null
    var filterId: String? = null
    var leftSelectIndex = 0
    var salesOrderItemList = ArrayList<GoodsItem>()

    var leftList = ArrayList<T>()
    /**
     * Built during construction, before subclass fields exist, so it must stay after leftList and
     * leftSelectIndex, which the override reads; GoodsSelfListFragment therefore starts at index
     * 0.
     */
    var leftAdapter = getGoodsLeftAdapter()

    var number: String = ""
    var keyWord = ""

    abstract fun getGoodsLeftAdapter(): GoodsLeftAdapter<T>

    abstract fun loadLeftList()

    abstract fun setFilterId2(id: String?)

    /**
     * Requires the host to be StockGoodListActivity, and keeps that activity's own list object, so
     * the clear and add in onItemClick change the list the activity holds.
     */
    override fun onCreateAdapter(): GoodsRightCheckAdapter {
        val selectGoodsActivity = activity as StockGoodListActivity
        salesOrderItemList = selectGoodsActivity.salesOrderItemList
        return GoodsRightCheckAdapter(list, salesOrderItemList)
    }

    override fun getContentResId(): Int {
        return R.layout.fragment_goods_list
    }

    override fun isAutoLoad(): Boolean {
        return false
    }

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        val arguments = arguments
        // The key must match the one written by newInstance; a missing argument leaves warehouseId
        // null.
        warehouseId = arguments?.getString("warehouseId")

        // skipInitialValue ignores the text present at subscription, and debounce waits for
        // Constant.TEXT_CHANGE_TIME_SPAN ms without change, so five quick keystrokes give one
        // refresh with the final text.
        RxTextView.textChanges(getView()!!.findViewById(R.id.et_search) as ClearEditText)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe(object : Consumer<CharSequence> {
                    override fun accept(charSequence: CharSequence) {
                        keyWord = charSequence.toString()
                        refresh()
                    }
                })

        AdapterUtils.bindEmpty(activity, leftAdapter)
        leftAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // The selection is set first because the subclass reads the current left item to
                // choose what to fetch; false asks for the first page.
                leftAdapter.setCurrentSelectIndex(position)
                onLoad(false)
            }
        })
        getView()!!.findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        getView()!!.findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(activity)
        loadLeftList()
    }

    /**
     * A full reload starts from the left list, since the right list depends on its selection.
     */
    override fun onLoad() {
        super.onLoad()
        loadLeftList()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = list[position]
        val salesOrderItem = GoodsItem()
        // The stock row's values become caps and the entered amounts start empty; a packageValue
        // of "12" gives maxPackageValue 12.0.
        BeanUtils.copyProperties(item, salesOrderItem)
        salesOrderItem.isFixed = item.isFixed
        salesOrderItem.packageValue = ""
        salesOrderItem.weight = ""
        salesOrderItem.tare = ""
        salesOrderItem.maxPackageValue = NumberUtils.toDouble(item.packageValue)
        salesOrderItem.maxWeight = NumberUtils.toDouble(item.weight)
        // Only one item is returned: the shared list is emptied before adding the tapped one.
        salesOrderItemList.clear()
        salesOrderItemList.add(salesOrderItem)
        val intent = Intent()
        // The cast selects the Serializable overload of putExtra.
        intent.putExtra("selectedList", salesOrderItemList as Serializable)
        activity!!.setResult(Activity.RESULT_OK, intent)
        activity!!.finish()
        this.adapter.setCheckStates(salesOrderItemList)
    }

    // Empty view type 2 when no keyword is entered, 0 while searching
    override fun getEmptyType(): Int {
        return if (keyWord.isNotEmpty()) {
            0
        } else {
            2
        }
    }

}
