/*
 * Lets the user pick stock items for an outbound assembly list and returns them to the calling
 * screen. The caller passes an initial selection and an optional warehouse id. The screen then
 * loads warehouses, then the batch list for the chosen warehouse and category, then pages of stock
 * filtered by warehouse, category, batch and search keyword. Tapping a stock row copies it into a
 * new selected item and opens a keypad dialog for quantities. Confirmed items go into
 * selectedList, which the cart panel shows and the confirm button returns. Changing warehouse or
 * category reloads batches, and a batch reload, batch tap or keyword change refreshes the stock
 * list.
 */
package cn.evretra.android.saas.sales.ui.module.assembly

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.ui.view.popup.Popup
import cn.evretra.android.common.ui.view.popup.PopupListView
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods
import cn.evretra.android.saas.sales.ext.observe
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.service.WarehouseService
import cn.evretra.android.saas.sales.ui.module.assembly.adapter.GoodsAssemblyRightAdapter
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.evretra.android.saas.sales.ui.widget.SplitChildGoodCartAdapter
import cn.evretra.android.saas.sales.util.AdapterUtils
import cn.evretra.android.saas.sales.util.BeanUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.keyboard.split.KeyboardHelperAssmbly

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.widget.RxTextView

import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 出库商品选择
 */
class GoodsListOutActivity : PullToRefreshActivity<GoodsAssemblyRightAdapter, Stock>() {
    /**
     * The context must be an Activity, because it is cast in order to start this screen for a
     * result. The list travels as a Serializable extra under "list", onCreateAdapter reads it
     * back, and the same key carries the result back.
     */
    companion object {
        fun start(context: Context, list: ArrayList<SplitSelectedGoods>, warehouseId: String?) {
            val intent = Intent(context, GoodsListOutActivity::class.java)
            intent.putExtra("list", list)
            intent.putExtra("warehouseId", warehouseId)
            (context as Activity).startActivityForResult(intent, Constant.REQUEST_CODE_GOODS_LIST_IN)
        }
    }

    /**
     * Current category filter. It stays null, and so is passed as null to the batch and stock
     * queries, until the user picks a category from the popup.
     */
    var goodsCategory: GoodsCategory? = null
    /**
     * Current warehouse filter, set first by loadWarehouseList and later by the warehouse popup.
     * Its id also becomes the warehouse of newly edited items that have none.
     */
    var warehouse: Warehouse? = null
    /**
     * Rows for the left batch list. loadBatchList refills this list in place with a leading 全部
     * row, and onLoad sends no request while it is empty.
     */
    private var batchs: ArrayList<BatchInfo> = ArrayList()
    /**
     * Batch list adapter built over batchs, with index 0 selected.
     */
    private var leftAdapter = BatchAdapter(batchs, 0)
    /**
     * Batch whose batchNumber filters the stock query. It is reset to the first row on every batch
     * reload.
     */
    private var batch: BatchInfo? = null
    private lateinit var splitGoodCartAdapter: SplitChildGoodCartAdapter
    /**
     * Items chosen so far. The cart adapter shows them, the keypad dialog adds or replaces them,
     * onItemClick caps them at 100, and the confirm button returns them.
     */
    private var selectedList = arrayListOf<SplitSelectedGoods>()
    /**
     * Search text from the debounced search box. It stays null until the user types.
     */
    private var keyword: String? = null
    /**
     * Helper for the keypad dialog opened last. The delete dialog and onActivityResult reach that
     * dialog through this field, and showGoodEditDialog replaces it on every call.
     */
    private var keyboardHelper: KeyboardHelperAssmbly? = null

    override fun getContentResId(): Int {
        return R.layout.activity_assembly_goods_out
    }

    override fun onCreateAdapter(): GoodsAssemblyRightAdapter {
        // Replaces selectedList with the caller's list taken from the "list" extra.
        selectedList = intent.getSerializableExtra("list") as ArrayList<SplitSelectedGoods>
        return GoodsAssemblyRightAdapter(list, null)
    }

    override fun getToolbarTitle(): CharSequence {
        return "商品选择"
    }

    override fun isAutoLoad(): Boolean = false

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<ClearEditText>(R.id.et_search).hint = "请输入商品名称/编号"
        findViewById<TextView>(R.id.tv_warehouse).text = warehouse?.name ?: "选择仓库"
        // Search input is debounced by Constant.TEXT_CHANGE_TIME_SPAN milliseconds and the initial
        // value is skipped. The subscription ends with the activity, and each settled text becomes
        // keyword and triggers refresh().
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose<CharSequence>(RxHelper.ioMainThread())
                .compose<CharSequence>(bindUntilDestroy())
                .subscribe {
                    keyword = it.toString()
                    refresh()
                }

        AdapterUtils.bindEmpty(activity, leftAdapter)
        // Tapping a batch highlights it, makes it the stock filter and reloads the stock list.
        leftAdapter.setOnItemClickListener { _, _, position ->
            leftAdapter.setCurrentSelectIndex(position)
            batch = batchs[position]
            refresh()
        }
        findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(this)


        findViewById<TextView>(R.id.tv_label_two).text = "入库成本"


        findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutManager = LinearLayoutManager(this)
        splitGoodCartAdapter = SplitChildGoodCartAdapter(selectedList).apply {
            isAssemblyOrder = true
        }
        // The cart list height is capped at four and a half rows of 64dp. For example, where 64dp
        // is 128px the height is 4*128 + 64 = 576px.
        findViewById<RecyclerView>(R.id.rcy_shopping_cart).adapter = splitGoodCartAdapter
        (findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutParams as LinearLayout.LayoutParams).height =
                UiUtils.dp2px(64f) * 4 + UiUtils.dp2px(64f) / 2
        // Tapping a cart row reopens the keypad dialog with that row's index, so confirming
        // replaces the item where it stands.
        splitGoodCartAdapter.setOnItemClickListener { _, _, position ->
            val goods = selectedList[position]
            if (goods != null) {
                showGoodEditDialog(goods, position)
            }
        }

        // Only the tv_delete child starts a removal, and only after a confirm dialog.
        splitGoodCartAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == com.iyuhu.trade.erp.R.id.tv_delete) {
                showDeleteGoodDialog(position)
            }
        }
        // With an empty cart the bar only closes the panel if it is open. Otherwise it opens or
        // closes the panel depending on its current visibility.
        findViewById<RoundLinearLayout>(R.id.ll_shopping_cart).setOnClickListener {
            if (selectedList.isEmpty()) {
                isShowShoppingCart()
            } else {
                val isShow = findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility != View.VISIBLE
                showShoppingCartPop(isShow)
            }
        }
        findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            if (selectedList.isNotEmpty()) {
                showClearDialog()
            }
        }

        // Returns the current selection under the same "list" key the caller used, even when the
        // selection is empty.
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            val intent = Intent()
            intent.putExtra("list", selectedList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Categories are fetched on a tap only while goodsCategorys is empty, and later taps reuse
        // the stored list. The popup opens even when the fetch returns null.
        findViewById<RelativeLayout>(R.id.rl_cat).setOnClickListener {
            fun showPopupView() {
                val names = arrayListOf<String>()
                goodsCategorys.forEach {
                    names.add(it.name)
                }
                PopupListView
                        .Builder(this)
                        .setItems(names).setCheck(goodsCategory?.name)
                        .setOnItemClickListener(object : Popup.OnItemClickListener {
                            override fun onItemClick(window: PopupWindow?, view: View?, position: Int) {
                                // Matches by name, so among duplicate category names the first one
                                // wins. A new choice reloads batches, and that reload in turn
                                // refreshes the stock list.
                                goodsCategory = goodsCategorys.firstOrNull { names[position] == it.name }
                                findViewById<TextView>(R.id.tv_cat).text = goodsCategory?.name
                                loadBatchList()
                            }
                        })
                        .show(findViewById(R.id.rl_cat), 0, UiUtils.dp2px(2f))
                        .setOnDismissListener {
                            findViewById<TextView>(R.id.tv_cat).setTextColor(ContextCompat.getColor(this, R.color.color_2f))
                            findViewById<TextView>(R.id.tv_cat).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_category_close, 0)
                        }
                // While the popup is open the label takes the open color and icon, and its dismiss
                // listener restores the closed ones.
                findViewById<TextView>(R.id.tv_cat).setTextColor(ContextCompat.getColor(this, R.color.color_26))
                findViewById<TextView>(R.id.tv_cat).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_category_open, 0)
            }

            if (goodsCategorys.isEmpty()) {
                BuyService.getCategoryAllList().observe(this) {
                    if (it != null) {
                        goodsCategorys.addAll(it)
                    }
                    showPopupView()
                }
            } else {
                showPopupView()
            }
        }

        // Follows the same pattern as the category popup, over the warehouses list that
        // loadWarehouseList also fills. The fetch here runs only while that list is still empty.
        findViewById<RelativeLayout>(R.id.rl_warehouse).setOnClickListener {
            fun showPopupView() {
                val names = arrayListOf<String>()
                warehouses.forEach {
                    // A warehouse with a null name is listed as empty text.
                    names.add(it.name.orEmpty())
                }
                PopupListView
                        .Builder(this)
                        .setItems(names).setCheck(warehouse?.name)
                        .setOnItemClickListener(object : Popup.OnItemClickListener {
                            override fun onItemClick(window: PopupWindow?, view: View?, position: Int) {
                                // Picks the first warehouse whose name equals the tapped label.
                                // Changing the warehouse reloads batches with the new id.
                                warehouse = warehouses.firstOrNull { names[position] == it.name }
                                findViewById<TextView>(R.id.tv_warehouse).text = warehouse?.name
                                loadBatchList()
                            }
                        })
                        .show(findViewById(R.id.rl_warehouse), 0, UiUtils.dp2px(2f))
                        .setOnDismissListener {
                            findViewById<TextView>(R.id.tv_warehouse).setTextColor(ContextCompat.getColor(this, R.color.color_2f))
                            findViewById<TextView>(R.id.tv_warehouse).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_category_close, 0)
                        }
                findViewById<TextView>(R.id.tv_warehouse).setTextColor(ContextCompat.getColor(this, R.color.color_26))
                findViewById<TextView>(R.id.tv_warehouse).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_category_open, 0)
            }

            if (warehouses.isEmpty()) {
                WarehouseService.list(0, Int.MAX_VALUE, state = 1).observe(this) {
                    if (it != null) {
                        it.list?.let { it1 -> warehouses.addAll(it1) }
                    }
                    showPopupView()
                }
            } else {
                showPopupView()
            }
        }
        // Draws the cart bar for the list passed in, before any loading starts.
        freshView()
        loadWarehouseList()
    }

    val goodsCategorys = arrayListOf<GoodsCategory>()

    val warehouses = arrayListOf<Warehouse>()

    /**
     * This is the start of the first load, since isAutoLoad is false. It picks the warehouse passed
     * in, or else the first warehouse, which loads batches, which calls refresh(). If the response has no list, no
     * batches are loaded.
     */
    private fun loadWarehouseList() {
        WarehouseService.list(0, Int.MAX_VALUE, state = 1).observe(this) {
            if (it != null) {
                it.list?.let { it1 ->
                    warehouses.addAll(it1)
                    if (warehouses.size > 0) {
                        // A warehouseId extra that is null or matches no warehouse falls back to
                        // the first warehouse.
                        warehouse = warehouses.firstOrNull { w -> w.warehouseId == intent.getStringExtra("warehouseId") } ?: warehouses[0]
                        findViewById<TextView>(R.id.tv_warehouse).text = warehouse?.name
                    }
                    // This runs even when the returned list is empty. In that case warehouse keeps
                    // its current value, which is null on the first load.
                    loadBatchList()
                }
            }
        }
    }

    /**
     * 加载批号列表
     */
    fun loadBatchList() {
        // Queries batches for the current warehouse and category, with isSellOut = true and the
        // shop id stored under sp_shop_id.
        StockService.getBatchList(warehouse?.warehouseId, goodsCategory?.catId, isSellOut = true, shop_id = SpUtils.getString("sp_shop_id")).observe(this) {
            showContentView()
            batchs.clear()
            // The 全部 row is added before the server rows, so batchs holds at least one row after
            // any response, even a null one. With three server batches it holds four rows, and
            // index 0 is 全部.
            batchs.add(0, BatchInfo(null, "全部"))
            it?.let { it1 ->
                batchs.addAll(it1)
            }
            // The selection always returns to the 全部 row, because the previous index may not exist
            // in the new list.
            batch = batchs[0]
            leftAdapter.setCurrentSelectIndex(0)
            refresh()
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Before the first batch response batchs is empty, so no stock request is sent and only
        // the refresh spinner is stopped.
        if (batchs.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        // The page start comes from listData for either a fresh load or the next page. Each
        // request asks for 20 items filtered by warehouse, category, batch number and keyword,
        // with is_need_no_batch = "2".
        val start = listData.getPageStart(isLoadMore)
        StockService.getSellList(start, 20, warehouse?.warehouseId, goodsCategory?.catId, batch?.batchNumber, keyword, shop_id = SpUtils.getString("sp_shop_id"), is_need_no_batch = "2")
                .compose(ResponseTransformer.transform<ListData<Stock>>())
                .compose(bindUntilDestroy<ListData<Stock>>())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(data: ListData<Stock>?) {
                        // Stamps the requested start on the response before handing it to
                        // onLoadSuccess.
                        data!!.start = start
                        onLoadSuccess(data)
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // Once 100 items are selected, a toast is shown and no dialog opens.
        if (selectedList.size >= 100) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        val stock = list[position]
        val goods = SplitSelectedGoods()
        BeanUtils.copyProperties(stock, goods)
        // The stock's quantities become upper limits in maxPackageValue and maxWeight. The
        // quantity fields are then cleared so the user enters them, and cost, board and fixed
        // values are copied explicitly.
        goods.maxPackageValue = stock.packageValue
        goods.maxWeight = stock.weight
        goods.packageValue = null
        goods.weight = null
        goods.costPrice = stock.costPrice
        goods.isBoard = stock.isBoard
        goods.boardId = stock.boardId
        goods.boardNumber = stock.boardNumber
        goods.ifFixed = stock.isFixed
        // -1 marks a new item, so confirming it appends rather than replaces.
        showGoodEditDialog(goods, -1)
    }

    private fun showGoodEditDialog(goodsItem: SplitSelectedGoods, position: Int) {
        // A new helper is made for each dialog, so keyboardHelper always refers to the dialog
        // opened last.
        keyboardHelper = KeyboardHelperAssmbly()
        // An item without a warehouse takes the current filter warehouse, while an item that
        // already has one keeps it.
        if (goodsItem.warehouseId.isNullOrEmpty()) {
            goodsItem.warehouseId = warehouse?.warehouseId
            goodsItem.warehouseName = warehouse?.name
        }
        // position != -1 opens the dialog in edit mode for an existing cart row.
        keyboardHelper?.createDialog(activity as AppCompatActivity, goodsItem, goodsItem.warehouseId, position != -1, 2, 0.0)?.let {
            it.onClickListener = object : KeyboardHelperAssmbly.OnClickListener {
                override fun onConfirm(goodsItem: SplitSelectedGoods) {
                    // An edited item is replaced at its index, keeping the cart order, while a new
                    // item goes to the end.
                    if (position != -1) {
                        selectedList.removeAt(position)
                        selectedList.add(position, goodsItem)
                    } else {
                        selectedList.add(goodsItem)
                    }
                    freshView()
                }

                override fun onRemove() {
                    showDeleteGoodDialog(position)
                }
            }
        }
        keyboardHelper?.show()
    }

    /**
     * Runs after every cart change. It notifies the cart adapter, shows or hides the count badge
     * and arrow, and switches the cart bar and confirm button backgrounds; for example, three
     * items show "3".
     */
    fun freshView() {
        splitGoodCartAdapter.notifyDataSetChanged()
        if (selectedList.isEmpty()) {
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.GONE
            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility = View.GONE
            findViewById<RoundLinearLayout>(R.id.ll_shopping_cart).setBackgroundResource(R.drawable.shape_rec_c2_r4)
            findViewById<RoundTextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.shape_rec_c2_r4)

        } else {
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_down)
            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_shopping_cart_number).text = selectedList.size.toString()
            findViewById<RoundLinearLayout>(R.id.ll_shopping_cart).setBackgroundResource(R.drawable.shape_rec_a6_r4)
            findViewById<RoundTextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.shape_rec_26_r4)
        }
    }

    /**
     * Opening shows the panel with an up arrow and lets a tap on the v_bg backdrop close it.
     * Closing hides the arrow when the cart is empty and otherwise sets it back to pointing down.
     */
    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_up)

            findViewById<View>(R.id.v_bg).setOnClickListener {
                showShoppingCartPop(false)
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility = View.GONE
            if (selectedList.isEmpty()) {
                findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_down)
            }

        }
    }

    /**
     * Closes the panel if it is open and returns whether it was open. The caller in onInit ignores
     * the returned value.
     */
    private fun isShowShoppingCart(): Boolean {
        val shoppingCart = findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom)
        val isShow = shoppingCart.visibility == View.VISIBLE
        if (isShow) {
            showShoppingCartPop(false)
        }
        return isShow
    }

    /**
     * On confirm, the row is removed through the cart adapter, the last keypad dialog is dismissed
     * if one exists, and the cart bar is redrawn.
     */
    private fun showDeleteGoodDialog(position: Int) {
        CommonConfirmDialog2.Builder(this)
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    splitGoodCartAdapter.remove(position)
                    keyboardHelper?.dismiss()
                    freshView()
                }
                .show()
    }

    /**
     * On confirm, selectedList is emptied in place and freshView redraws the cart and its bar.
     */
    private fun showClearDialog() {
        CommonConfirmDialog2.Builder(this)
                .content("是否清空已选商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    selectedList.clear()
                    freshView()
                }
                .show()
    }

    /**
     * Batch row adapter: the base convert runs first, then the batch name is set on tv_name.
     */
    class BatchAdapter(data: List<BatchInfo>, selectIndex: Int) : GoodsLeftAdapter<BatchInfo>(data, selectIndex) {
        override fun convert(holder: BaseViewHolder, item: BatchInfo) {
            super.convert(holder, item)
            holder.itemView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_name).text = item.name
        }

        /**
         * Returns an empty BatchInfo when there are no rows, and otherwise the row at selectIndex.
         */
        fun getCurrentItem(): BatchInfo {
            if (data.isEmpty()) {
                return BatchInfo()
            }
            return data[selectIndex]
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // Forwards the board id, board number and cost price from the returned extras to the
            // last keypad dialog. Nothing happens if no helper exists yet.
            4356 -> {
                if (data != null) {
                    val boardId = data.getStringExtra("BoardId")
                    val boardNumber = data.getStringExtra("BoardNumber")
                    val costPrice = data.getStringExtra("CostPrice")
                    keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
                }
            }
            // Passes the returned warehouse's id and name to the last keypad dialog.
            4144 -> {
                if (data != null) {
                    (data.getSerializableExtra("intent_warehouse") as Warehouse).run {
                        keyboardHelper?.setWarehouse(warehouseId, name)
                    }
                }
            }
            else -> {
            }
        }
    }
}
