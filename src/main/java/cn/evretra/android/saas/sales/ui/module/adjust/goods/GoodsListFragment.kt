/*
 * Abstract two-pane goods picker: a left list of entries of type T, supplied by a subclass,
 * selects what a paged right list of Stock rows shows, and the subclass's onLoad fetches those
 * rows. Search text, after a debounce, is stored as keyWord and refreshes the right list, and
 * tapping a left entry reloads it. Tapping a stock row either returns its product to the caller in
 * single mode or opens an edit dialog. That dialog's confirm or delete changes salesOrderItemList,
 * which is the same list object the host GoodsListActivity holds, then redraws the check marks and
 * the host view. Every cast assumes the host activity is a GoodsListActivity.
 */
package cn.evretra.android.saas.sales.ui.module.adjust.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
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
import cn.evretra.android.saas.sales.util.keyboard.adjust.AdjustGoodEditDialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import kotlinx.android.synthetic.main.fragment_goods_list.*

import java.util.concurrent.TimeUnit

abstract class GoodsListFragment<T> : PullToRefreshFragment<GoodsRightLossAdapter, Stock>() {

    /**
     * Reassigned to the host activity's list in onCreateAdapter and updateGoodListData, so adding,
     * replacing or removing items here changes the activity's selection directly.
     */
    var salesOrderItemList = ArrayList<GoodsItem>()
    var leftList = ArrayList<T>()
    /**
     * Built from the subclass factory when the fragment is constructed; onInit attaches it to
     * rv_left and sets its click handling.
     */
    var leftAdapter = getGoodsLeftAdapter()
    var leftSelectIndex: Int = 0
    var keyWord: String? = null
    var filterId: String? = null
    var warehouseId: String? = null
    /**
     * Read from arguments in onInit; the edit dialog receives isIn != true, so a null value is
     * treated like false.
     */
    var isIn: Boolean? = false
    var number: String = ""
    /**
     * Keeps the most recently opened edit dialog so the delete confirmation can dismiss it and
     * board results from onActivityResult can reach it.
     */
    private var keyboardHelper: AdjustGoodEditDialog? = null


    abstract fun getGoodsLeftAdapter(): GoodsLeftAdapter<T>


    abstract fun loadLeftList()

    abstract fun setFilterId2(id: String?)

    override fun onCreateAdapter(): GoodsRightLossAdapter {
        salesOrderItemList = (activity as GoodsListActivity).salesOrderItemList

        return GoodsRightLossAdapter(list,salesOrderItemList)
    }


    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        warehouseId = arguments?.getString("warehouseId")
        isIn = arguments?.getBoolean("isIn", false)

        // The initial text is skipped so opening the screen does not search; later edits are
        // debounced by Constant.TEXT_CHANGE_TIME_SPAN milliseconds and the subscription ends when
        // the fragment is destroyed.
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe {
                    keyWord = it.toString()
                    refresh()
                }
        AdapterUtils.bindEmpty(activity,leftAdapter)
        leftAdapter.setOnItemClickListener { _, _, position ->
            leftAdapter.setCurrentSelectIndex(position)
            // Loads the first page (not a load-more) of the right list for the newly selected left
            // entry.
            onLoad(false)
        }
        rv_left.adapter = leftAdapter
        rv_left.layoutManager = LinearLayoutManager(activity)

        // Because isAutoLoad returns false, the right pane stays empty until loading the left list
        // starts a refresh.
        loadLeftList()
    }

    override fun getContentResId(): Int {
        return R.layout.fragment_goods_list
    }


    override fun isAutoLoad(): Boolean {
        return false
    }

    /**
     * The pull-to-refresh path reloads the left list, which in turn can refresh the right list.
     */
    override fun onLoad() {
        super.onLoad()
        loadLeftList()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        //判断如果商品 已经添加 在若有则返回修改  若没有则添加到列表
        if (salesOrderItemList.size >= 100) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        //点击商品列表，默认弹出录单编辑窗口，单选模式时直接返回结果不弹出窗口
        val goods = list[position]
        if ((activity as GoodsListActivity).isSingle) {
            val intent = Intent()
            intent.putExtra("productId", goods.productId)
            intent.putExtra("productName", goods.name)
            intent.putExtra("isSingle", true)
            (activity as GoodsListActivity).setResult(Activity.RESULT_OK, intent)
            (activity as GoodsListActivity).finish()
            return
        }

        // Linear search by GoodUtil.isSameGood: the first match is edited in place at its index;
        // with no match a new GoodsItem is filled from the tapped stock row.
        var isSelect = false
        var selectIndex = 0
        var goodsItem = GoodsItem()
        for (index in salesOrderItemList.indices) {
            if (GoodUtil.isSameGood(salesOrderItemList[index], goods)) {
                isSelect = true
                selectIndex = index
                goodsItem = salesOrderItemList[index]
                break
            }
        }
        if (!isSelect) {
            BeanUtils.copyProperties(goods, goodsItem)
            // Quantities start empty, while the stock row's package value and weight become the
            // upper bounds maxPackageValue and maxWeight as doubles.
            goodsItem.packageValue = null
            goodsItem.weight = null
            goodsItem.maxPackageValue = NumberUtils.toDouble(goods.packageValue)
            goodsItem.maxWeight = NumberUtils.toDouble(goods.weight)
            goodsItem.isBoard = goods.isBoard
            goodsItem.boardId = goods.boardId
            goodsItem.boardNumber = goods.boardNumber
            goodsItem.isFixed = goods.isFixed
        }
        // For a new item selectIndex stays 0 and isSelect is false, so confirming appends rather
        // than replaces.
        showGoodEditDialog(goodsItem, selectIndex, isSelect)

    }

    private fun showGoodEditDialog(goodsItem: GoodsItem, position: Int, isSelect: Boolean) {
        // A new dialog is created for each tap and replaces the stored reference, so later board
        // results reach only the latest dialog.
        keyboardHelper = AdjustGoodEditDialog()
        keyboardHelper?.run {
            showDialogForAdjust(activity as BaseActivity, warehouseId, goodsItem, isSelect, isIn != true)?.setOnClickListener_2(object : AdjustGoodEditDialog.OnClickListener {
                override fun onConfirm(isBoard: String?, boardId: String?, boardNumber: String?, count: String,
                                       weight: String, worthDay: String, unitId: String?, unitLevel: String?, unitName: String?) {
                    goodsItem.isBoard = isBoard
                    goodsItem.boardId = boardId
                    goodsItem.boardNumber = boardNumber
                    goodsItem.packageValue = count
                    goodsItem.weight = weight
                    goodsItem.marketValue = worthDay
                    goodsItem.unitId = unitId
                    goodsItem.unitLevel = unitLevel
                    goodsItem.unitName = unitName
                    // An existing line is replaced at the same index, keeping the list order; a
                    // new line is appended at the end.
                    if (isSelect) {
                        salesOrderItemList.removeAt(position)
                        salesOrderItemList.add(position, goodsItem)
                    } else {
                        salesOrderItemList.add(goodsItem)
                    }
                    adapter.setCheckStates(salesOrderItemList)
                    (activity as GoodsListActivity).freshView()
                }

                override fun onDelete() {
                    showDeleteGoodDialog(position)
                }
            })?.show()
        }
    }

    private fun showDeleteGoodDialog(position: Int) {
        CommonConfirmDialog2.Builder(activity!!)
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    // Removes by index, then closes the edit dialog and refreshes the check states
                    // and the host view, as a confirm does.
                    salesOrderItemList.removeAt(position)
                    keyboardHelper?.dismiss()
                    adapter.setCheckStates(salesOrderItemList)
                    (activity as GoodsListActivity).freshView()
                }
                .show()
    }

    /**
     * Re-reads the host activity's list reference and redraws the right list's check marks from
     * it.
     */
    fun updateGoodListData() {
        salesOrderItemList = (activity as GoodsListActivity).salesOrderItemList
        adapter.setCheckStates(salesOrderItemList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results with data for request code 4356 are used; their board id and
        // number are passed to the current edit dialog, if one exists.
        if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            keyboardHelper?.setBoardId(boardId, boardNumber)
        }
    }


}
