/*
 * Shows a two-pane goods picker: a left list loaded by the subclass, and a right page of Stock
 * rows whose check states mirror the order items held by GoodsListActivity. The fragment uses that
 * activity's salesOrderItemList by reference, so adding, replacing or removing items here changes
 * the activity's list directly. After each such change, setCheckStates and freshView bring both
 * views up to date. Loading is not automatic: onInit and onLoad call loadLeftList, and in the
 * shown subclass that call refreshes the goods page once the left list arrives. Tapping a goods
 * row opens an edit dialog from KeyboardHelperClientSell, and onActivityResult passes a board
 * chosen on another screen back into that dialog.
 */
package cn.evretra.android.saas.sales.ui.module.client_sell.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsRightClientSellAdapter
import cn.evretra.android.saas.sales.util.AdapterUtils
import cn.evretra.android.saas.sales.util.BeanUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.keyboard.client_sell.KeyboardHelperClientSell
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

abstract class GoodsListFragment<T>: PullToRefreshFragment<GoodsRightClientSellAdapter, Stock>()
{
    /**
     * Search text from et_search, used by the subclass's goods query; it stays null until the user
     * types.
     */
    var keyWord: String? = null
    var filterId: String? = null
    /**
     * Holds the edit dialog shown last, so the delete dialog and onActivityResult can reach it; a
     * new one is created on each row tap.
     */
    private var keyboardHelperClientSell: KeyboardHelperClientSell? = null

    var leftSelectIndex: Int = 0
    var warehouseId: String? = null
    /**
     * onCreateAdapter and updateGoodListData replace this with the activity's own list, so it is
     * the same object the activity holds.
     */
    var salesOrderItemList: ArrayList<ClientSellGoodEntity> = ArrayList<ClientSellGoodEntity>()

    var leftList: ArrayList<T> = ArrayList()
    /**
     * Built during construction by the abstract factory; leftList and leftSelectIndex are declared
     * above it, so they are already set when the subclass uses them here.
     */
    var leftAdapter: GoodsLeftAdapter<T>  = getGoodsLeftAdapter()

    var number: String = ""


    override fun onCreateAdapter(): GoodsRightClientSellAdapter
    {
        val activity = this.activity as GoodsListActivity
        salesOrderItemList = activity.salesOrderItemList
        return GoodsRightClientSellAdapter(list, salesOrderItemList)
    }

    override fun onInit(view: View?, savedInstanceState: Bundle?)
    {
        warehouseId = arguments?.getString("warehouseId")
        requireView().findViewById<ClearEditText>(R.id.et_search).hint = "请输入商品名称/编号"

        // skipInitialValue stops the first emission from starting a search. debounce waits
        // Constant.TEXT_CHANGE_TIME_SPAN ms after the last keystroke before keyWord is stored and
        // the first page reloaded, and bindUntilDestroy ends the subscription with the fragment.
        RxTextView.textChanges(requireView().findViewById<ClearEditText>(R.id.et_search)).skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread()).compose(bindUntilDestroy())
                .subscribe(object : Consumer<CharSequence>
                {
                    override fun accept(charSequence: CharSequence)
                    {
                        keyWord = charSequence.toString()
                        refresh()
                    }
                })

        AdapterUtils.bindEmpty(activity, leftAdapter)
        // Selecting a left entry marks it as current and reloads the first goods page for it
        // through onLoad(false).
        leftAdapter.setOnItemClickListener( object : BaseQuickAdapter.OnItemClickListener
        {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int)
            {
                leftAdapter.setCurrentSelectIndex(i)
                onLoad(false)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(activity)

        // isAutoLoad returns false, so this call starts the first load.
        loadLeftList()
    }

    public override fun onLoad()
    {
        super.onLoad()
        // A pull-to-refresh reloads the left list too, not only the goods page.
        loadLeftList()
    }

    abstract fun loadLeftList()
    abstract fun getGoodsLeftAdapter(): GoodsLeftAdapter<T>
    abstract fun setFilterId2(id: String?)

    /**
     * Looks up the tapped Stock among the chosen items with GoodUtil.isSameGood, and the first
     * match is edited in place at its index. Otherwise a new entity is filled from the Stock, with
     * its board fields set explicitly and packageValue and weight cleared. In that case index
     * stays 0, so confirming inserts the new item at the front of the list.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    {
        super.onItemClick(adapter, view, position)
        val stock: Stock = list[position]
        var goodsItem: ClientSellGoodEntity = ClientSellGoodEntity()
        var isSelect = false
        var index = 0

        // 查找是否已选过该商品
        if ( salesOrderItemList.size > 0 )
        {
            for ( i in 0 until salesOrderItemList.size )
            {
                if ( GoodUtil.isSameGood( salesOrderItemList[i], stock ) )
                {
                    goodsItem = salesOrderItemList[i]
                    index = i
                    isSelect = true
                    break
                }
            }
        }
        if ( !isSelect )
        {
            BeanUtils.copyProperties(stock, goodsItem)

            goodsItem.is_board = stock.isBoard
            goodsItem.board_id = stock.boardId
            goodsItem.board_number = stock.boardNumber
            goodsItem.is_fixed = stock.isFixed

            goodsItem.packageValue = null
            goodsItem.weight = null
        }

        showGoodEditDialog( goodsItem, index, isSelect)
    }

    /**
     * On confirm, the item first takes the dialog's values; then isSelect decides whether the
     * entry at position is replaced or the item is inserted at position.
     */
    private fun showGoodEditDialog( goodsItem: ClientSellGoodEntity, position: Int, isSelect: Boolean )
    {
        keyboardHelperClientSell = KeyboardHelperClientSell()

        var temp = keyboardHelperClientSell?.showDialogForClient((activity as GoodsListActivity), goodsItem, warehouseId, isSelect)
        temp = temp?.setOnClickListener(
                // 确定
                {
                    packageValue: String?, weight: String?, commission: String?, commissionUnit : String?, boardId : String?, boardNumber : String? ->

                    goodsItem.packageValue = packageValue
                    goodsItem.weight = weight
                    goodsItem.client_commission = commission
                    goodsItem.client_commission_unit = commissionUnit
                    goodsItem.board_id = boardId
                    goodsItem.board_number = boardNumber

                    if ( isSelect )
                    {
                        salesOrderItemList.removeAt(position)
                        salesOrderItemList.add( position, goodsItem )
                    }
                    else
                    {
                        salesOrderItemList.add( position, goodsItem )
                    }
                    // 更新
                    (adapter as GoodsRightClientSellAdapter).setCheckStates(salesOrderItemList)
                    // 刷新界面
                    (activity as GoodsListActivity).freshView()
                },

                // 删除
                {
                    showDeleteDialog(position)
                })
        temp?.show()
    }

    /**
     * On confirm, removes the item at position from the shared list, closes the edit dialog, and
     * refreshes the check states and the activity view.
     */
    private fun showDeleteDialog(position: Int)
    {
        MaterialDialog.Builder(activity!!)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // 确定
                        salesOrderItemList.removeAt(position)
                        keyboardHelperClientSell?.dismiss()

                        // 更新
                        (adapter as GoodsRightClientSellAdapter).setCheckStates( salesOrderItemList )
                        // 刷新界面
                        (activity as GoodsListActivity).freshView()
                    }
                })
                .show()
    }


    override fun getContentResId(): Int = R.layout.fragment_goods_list

    override fun isAutoLoad(): Boolean  = false

    /**
     * Reads the activity's list again, in case the activity replaced it, and applies its check
     * states to the goods rows.
     */
    fun updateGoodListData()
    {
        val temp = activity as GoodsListActivity
        salesOrderItemList = temp.salesOrderItemList
        (adapter as GoodsRightClientSellAdapter).setCheckStates( salesOrderItemList )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)

        // Only this request code with RESULT_OK is handled. The board id and number go to the edit
        // dialog, and nothing happens if no dialog was ever created.
        if (requestCode == 0x1104 && resultCode == Activity.RESULT_OK)
        {
            if (null != data)
            {
                val boardId = data.getStringExtra("BoardId")
                val boardNumber = data.getStringExtra("BoardNumber")
                keyboardHelperClientSell?.setBoardId(boardId, boardNumber)
            }
        }
    }
}
