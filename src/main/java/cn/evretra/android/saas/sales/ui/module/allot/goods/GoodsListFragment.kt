/*
 * Base fragment for picking goods into an allot order, with a left column of groups and a paged
 * right list of stock. On init it takes the selected list from the hosting GoodsListActivity,
 * wires a debounced search box that stores the keyword and refreshes, and loads the left list;
 * tapping a left item reloads the first right page. Tapping a stock row copies it into a new
 * AllotOrderGoods and opens a keyboard dialog whose confirm appends it to the selected list and
 * whose remove asks before deleting; both end by asking the activity to refresh. A board chosen in
 * another screen returns through onActivityResult to the open keyboard helper.
 */
package cn.evretra.android.saas.sales.ui.module.allot.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AllotOrderGoods
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsRightAllotAdapter
import cn.evretra.android.saas.sales.util.BeanUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.keyboard.allot.KeyboardHelperAllot
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * T is the item type of the left column; subclasses supply its adapter and both loading steps.
 */
abstract class GoodsListFragment<T> : PullToRefreshFragment<GoodsRightAllotAdapter, Stock>() {

    var warehouseId: String? = null
    /**
     * Reassigned from the activity's selectedList in onInit and updateGoodListData, and used to
     * set the right adapter's check states.
     */
    var selectedList: ArrayList<AllotOrderGoods> = ArrayList()
    var leftList: ArrayList<T> = ArrayList()


    override fun onCreateAdapter(): GoodsRightAllotAdapter =
            GoodsRightAllotAdapter(list)

    var filterId: String? = null
    /**
     * Built during base construction by the subclass, so its implementation can rely only on
     * fields declared above this line, such as leftList.
     */
    var leftAdapter = getGoodsLeftAdapter()
    var leftSelectIndex = 0
    var number: String = ""
    /**
     * Read once when the fragment is created; it decides whether the search hint mentions board
     * numbers.
     */
    private val isOpenBoard = SystemSettingsUtils.isOpenBoard()
    private var keyboardHelper: KeyboardHelperAllot? = null

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        this.view!!.findViewById<ClearEditText>(R.id.et_search)
                .setHint( if (isOpenBoard) "请输入商品名称/编号/板号" else "请输入商品名称/编号")
        // The host must be a GoodsListActivity, otherwise this cast throws.
        selectedList = (activity as GoodsListActivity).selectedList
        adapter!!.setCheckStates(selectedList)

        val arguments = arguments
        warehouseId = arguments?.getString("warehouseId")


        // skipInitialValue stops the empty field from refreshing on creation, and debounce waits
        // until typing has paused for TEXT_CHANGE_TIME_SPAN ms before it refreshes with the new
        // keyword.
        RxTextView.textChanges(this.view!!.findViewById<ClearEditText>(R.id.et_search))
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

        leftAdapter.setOnItemClickListener { _, _, position ->
            leftAdapter.setCurrentSelectIndex(position)
            // Reloads the first right page for the newly selected left item while keeping the
            // current keyword.
            onLoad(false)
        }
        this.view!!.findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        this.view!!.findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(activity)
        // Because isAutoLoad is false, the right list is first filled through this call, since the
        // subclass loads it once the left list arrives.
        loadLeftList()

    }

    abstract fun getGoodsLeftAdapter(): GoodsLeftAdapter<T>

    /**
     * A pull-to-refresh also reloads the left list, which in turn reloads the right list.
     */
    override fun onLoad() {
        super.onLoad()
        loadLeftList()
    }

    abstract fun setFilterId2(id: String?)

    var keyWord: String? = null

    // Without a keyword the goods empty view is shown, otherwise the search empty view
    override fun getEmptyType(): Int = if (keyWord.isNullOrEmpty()) 2 else 0

    override fun getContentResId(): Int = R.layout.fragment_goods_list

    abstract fun loadLeftList()

    override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(quickAdapter, view, position)
        // At 100 selected goods a tap only shows a toast, and no dialog opens.
        if (selectedList.size >= 100) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        val goodsItem = list[position]
        val goodsAllotOrder = AllotOrderGoods()

        // After the bulk copy, the stock's cost price becomes the price and its package and weight
        // values move into the totals, while packageValue and weight are cleared and left for the
        // dialog.
        BeanUtils.copyProperties(goodsItem,goodsAllotOrder)
        goodsAllotOrder.price = goodsItem.costPrice
        goodsAllotOrder.totalPackage = goodsItem.packageValue
        goodsAllotOrder.totalWeight = goodsItem.weight
        goodsAllotOrder.packageValue = null
        goodsAllotOrder.weight = null
        goodsAllotOrder.isBoard = goodsItem.isBoard
        goodsAllotOrder.boardId = goodsItem.boardId
        goodsAllotOrder.boardNumber = goodsItem.boardNumber
        goodsAllotOrder.ifFixed = goodsItem.isFixed
        showGoodEditDialog(goodsAllotOrder, position)
    }

    private fun showGoodEditDialog(goodsItem: AllotOrderGoods, position: Int) {
        // A new helper is made on each tap and replaces the field, so onActivityResult and the
        // delete dialog act on the latest one.
        keyboardHelper = KeyboardHelperAllot().apply {
            createDialog(activity as AppCompatActivity, goodsItem, warehouseId, false,
                    (activity as GoodsListActivity).isAllotPriceEnable, true, (activity as GoodsListActivity).isModify)
                    ?.onClickListener = object : KeyboardHelperAllot.OnClickListener {
                        override fun onConfirm(goodsItem: AllotOrderGoods) {
                            // Appends the confirmed item, then redraws every check state from the
                            // whole list.
                            selectedList.add(goodsItem)
                            adapter!!.setCheckStates(selectedList)
                            (activity as GoodsListActivity).freshView()
                        }

                        override fun onRemove() {
                            showDeleteGoodDialog(position)
                        }
                    }
        }
        keyboardHelper?.show()

    }

    private fun showDeleteGoodDialog(position: Int) {
        if (activity != null) {
            CommonConfirmDialog2.Builder(activity!!)
                    .content("确定删除该商品？")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive{
                        selectedList.removeAt(position)
                        keyboardHelper?.dismiss()
                        (activity as GoodsListActivity).freshView()
                    }
                    .show()
        }
    }

    /**
     * Resyncs the selection and check marks after the activity changes its list.
     */
    fun updateGoodListData() {
        selectedList = (activity as GoodsListActivity).selectedList
        adapter!!.setCheckStates(selectedList)
    }

    /**
     * Turns off the base class's automatic load; the first load comes from loadLeftList instead.
     */
    override fun isAutoLoad(): Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of choosing a board for the goods being edited
        if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null){
            // Passes the extras to the current keyboard helper, or does nothing if none has been
            // created.
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            keyboardHelper?.setBoardId(boardId,boardNumber,costPrice)
        }
    }
}
