/*
 * Serves as the base for two-pane goods picking screens. The left pane lists items of type T
 * supplied by a subclass, and the right pane lists stock rows. salesOrderItemList is the same list
 * object as GoodsListActivity's, so edits made here change the activity's selection. onInit ties
 * debounced search text to refresh(), makes left clicks reload the right pane, and then calls
 * loadLeftList; auto-load is off, so the right pane waits for that call. Tapping a stock row finds
 * or builds a GoodsItem and opens a keypad dialog. Confirming or deleting the item edits the
 * shared list, remarks the adapter and calls the activity's freshView. onActivityResult passes
 * board data back into the open keypad.
 */
package cn.evretra.android.saas.sales.ui.module.check.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsRightLossAdapter
import cn.evretra.android.saas.sales.util.AdapterUtils
import cn.evretra.android.saas.sales.util.BeanUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.keyboard.check.KeyboardHelperCheck
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import java.util.concurrent.TimeUnit

abstract  class GoodsListFragment<T> : PullToRefreshFragment<GoodsRightLossAdapter, Stock>() {

    var salesOrderItemList = ArrayList<GoodsItem>()
    var warehouseId: String? = null

    var leftList: ArrayList<T> = arrayListOf()
    /**
     * This is built during construction by the subclass's factory; leftList is declared above it,
     * so it already exists when the factory passes it in.
     */
    var leftAdapter = getGoodsLeftAdapter()

    var leftSelectIndex = 0

    var number = ""

    abstract fun getGoodsLeftAdapter(): GoodsLeftAdapter<T>

    override fun onCreateAdapter(): GoodsRightLossAdapter {
        // The activity's list is taken by reference, not copied, so the adapter and the activity
        // see the same selections.
        salesOrderItemList = (activity as GoodsListActivity).salesOrderItemList
        return GoodsRightLossAdapter(list, salesOrderItemList)
    }

    var keyWord: String? = null
    var filterId: String? = null

    private var keyboardHelper: KeyboardHelperCheck? = null

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        warehouseId = arguments?.getString("warehouseId")
        // The initial value is skipped so that opening the screen does not trigger a search; after
        // that, only text left unchanged for TEXT_CHANGE_TIME_SPAN ms sets keyWord and refreshes.
        RxTextView.textChanges(getView()!!.findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe { charSequence ->
                    keyWord = charSequence.toString()
                    refresh()
                }


        AdapterUtils.bindEmpty(activity, leftAdapter)
        // A tap marks the new current item and then reloads the right pane from its first page for
        // that item.
        leftAdapter.setOnItemClickListener { adapter, view, position ->
            leftAdapter.setCurrentSelectIndex(position)
            onLoad(false)
        }
        getView()!!.findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        getView()!!.findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(activity)

        loadLeftList()
    }


    /**
     * Auto-load is off because the right pane needs a selected left item, and that exists only
     * after loadLeftList returns.
     */
    override fun isAutoLoad(): Boolean {
        return false
    }

    abstract fun loadLeftList()

    abstract fun setFilterId2(id: String?)


    override fun onLoad() {
        super.onLoad()
        // Reloading the left list also reloads the right pane in GoodsAgentListFragment, which
        // calls refresh() when containers come back.
        loadLeftList()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)

        val stock = list[position]
        var goodsItem = GoodsItem()
        var isSelect = false
        var index = 0

        // The first entry that GoodUtil.isSameGood matches is reused, and its index is kept so
        // that a confirm can replace it in place.
        val size = salesOrderItemList.size
        for (i in 0 until size) {
            if (GoodUtil.isSameGood(salesOrderItemList[i], stock)) {
                goodsItem = salesOrderItemList[i]
                isSelect = true
                index = i
                break
            }
        }


        // A new item copies the stock fields but clears the entered package, weight and tare. The
        // stock's package and weight amounts become the maximums the item may take.
        if (!isSelect) {
            BeanUtils.copyProperties(stock, goodsItem)
            goodsItem.packageValue = null
            goodsItem.weight = null
            goodsItem.tare = null
            goodsItem.maxPackageValue = NumberUtils.toDouble(stock.packageValue)
            goodsItem.maxWeight = NumberUtils.toDouble(stock.weight)

            goodsItem.isBoard = stock.isBoard
            goodsItem.boardId = stock.boardId
            goodsItem.boardNumber = stock.boardNumber
            // The price defaults to the stock's cost price.
            goodsItem.price=stock.costPrice
            goodsItem.isFixed = stock.isFixed
        }

        showGoodEditDialog(goodsItem, index, isSelect)
    }

    private fun showGoodEditDialog(goodsItem: GoodsItem?, position: Int, isSelect: Boolean) {
        keyboardHelper = KeyboardHelperCheck()
        keyboardHelper?.createDialog(activity as BaseActivity?, goodsItem, warehouseId, isSelect)?.
                setOnClickListener(object : KeyboardHelperCheck.OnClickListener {

                    override fun onRemove() {
                        // A good not yet picked has no entry to delete, so its pad is just closed.
                        if (isSelect) showDeleteGoodDialog(position) else keyboardHelper?.dismiss()
                    }

                    override fun onConfirm(goodsItem: GoodsItem?) {
                        if (goodsItem != null) {
                            // Removing and re-inserting at the same index keeps the item in its
                            // original position in the selection order.
                            if (isSelect) {
                                salesOrderItemList.removeAt(position)
                                salesOrderItemList.add(position, goodsItem)
                            } else {
                                salesOrderItemList.add(goodsItem)
                            }

                            // The check marks in the right pane are recomputed from the whole
                            // selection list after every change.
                            adapter.setCheckStates(salesOrderItemList)
                            (activity as GoodsListActivity).freshView()
                        }
                    }

                    override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {

                    }
                })?.show()
    }

    private fun showDeleteGoodDialog(position: Int) {
        CommonConfirmDialog2.Builder(activity!!)
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog ->
                    salesOrderItemList.removeAt(position)
                    keyboardHelper?.dismiss()
                    adapter.setCheckStates(salesOrderItemList)
                    (activity as GoodsListActivity).freshView()

                }.show()
    }

    /**
     * 更新选中的商品列表
     */
    fun updateGoodListData() {
        // The reference is taken again so that the fragment follows the list the activity now
        // holds.
        salesOrderItemList = (activity as GoodsListActivity).salesOrderItemList
        adapter.setCheckStates(salesOrderItemList)

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for this request code that carries data is applied; its board
        // id, board number and cost price go to the keypad dialog that is still open.
        if (requestCode == 4356 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val boardId = data.getStringExtra("BoardId")
                val boardNumber = data.getStringExtra("BoardNumber")
                val costPrice = data.getStringExtra("CostPrice")
                keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
            }
        }
    }

    override fun getEmptyType(): Int {
        // The empty-view type is 2 when no search keyword is set and 0 while a search is active.
        return when (keyWord.isNullOrEmpty()) {
            true -> 2
            else -> 0
        }
    }

    override fun getContentResId(): Int {
        return R.layout.fragment_goods_list
    }
}
