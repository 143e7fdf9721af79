/*
 * Screen for picking stock items into a cart for a split outbound, returning the edited cart to
 * the caller. onLoad() fetches the warehouse's batch list into the left column, prepends an "all"
 * entry, then calls refresh(), which pages stock through onLoad(isLoadMore) filtered by the chosen
 * batch and the debounced search keyword. Tapping a stock row or a cart row opens a
 * KeyboardHelperSplit dialog, and a confirmed item is inserted into or replaced in selectedList.
 * selectedList is shared by the right-hand adapter and the cart adapter, so each change is
 * followed by freshView() and adapter.notifyDataSetChanged(). The confirm button sends
 * selectedList back as the activity result.
 */
package cn.evretra.android.saas.sales.ui.module.split.goods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.GoodsSelfLeftAdapter
import cn.evretra.android.saas.sales.ui.widget.SplitChildGoodCartAdapter
import cn.evretra.android.saas.sales.ui.widget.split.GoodsSplitRightAdapter
import cn.evretra.android.saas.sales.util.AdapterUtils
import cn.evretra.android.saas.sales.util.BeanUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.keyboard.split.KeyboardHelperSplit
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import java.util.concurrent.TimeUnit

/**
 * 拆分出库商品列表页面
 */
class GoodsListOutActivity: PullToRefreshActivity<GoodsSplitRightAdapter, Stock>() {

    companion object {
        /**
         * Casts context to Activity, so it must be called from an Activity or it throws
         * ClassCastException; the result arrives in the caller's onActivityResult under
         * Constant.REQUEST_CODE_GOODS_LIST_OUT.
         */
        fun start(context: Context, list: ArrayList<SplitSelectedGoods>, warehouseId: String?){
            val intent = Intent(context, GoodsListOutActivity::class.java)
            intent.putExtra("list", list)
            intent.putExtra("warehouseId", warehouseId)
            (context as Activity).startActivityForResult(intent, Constant.REQUEST_CODE_GOODS_LIST_OUT)
        }
    }
    override fun getContentResId(): Int = R.layout.activity_goods_list_single

    private var warehouseId: String? = null
    /**
     * Batch entries for the left column; after a load, index 0 is always the synthetic "all" entry
     * whose batchNumber is the string "null".
     */
    private var leftList = arrayListOf<BatchInfo>()
    /**
     * Null means no batch filter is sent to getSellList.
     */
    private var batchNumber: String? = null
    private var keyword: String? = null
    /**
     * Built on leftList itself, so clearing and refilling leftList followed by
     * notifyDataSetChanged is enough to update the left column.
     */
    private var leftAdapter = GoodsSelfLeftAdapter(leftList, 0)
    /**
     * Replaced in onCreateAdapter by the list passed in; the cart adapter in onInit wraps whatever
     * instance this field holds at that moment.
     */
    private var selectedList = arrayListOf<SplitSelectedGoods>()
    private lateinit var splitGoodCartAdapter: SplitChildGoodCartAdapter
    /**
     * Holds the most recently opened edit dialog, so the delete confirmation and board results
     * from onActivityResult reach that dialog.
     */
    private var keyboardHelper: KeyboardHelperSplit? = null

    override fun onCreateAdapter(): GoodsSplitRightAdapter {
        // Unchecked cast with no fallback: a launch without the "list" extra fails here, while
        // start() always supplies it.
        selectedList = intent.getSerializableExtra("list") as ArrayList<SplitSelectedGoods>
        // The right adapter receives the cart list so it can look up and mark items already
        // selected.
        return GoodsSplitRightAdapter(list, selectedList)
    }

    override fun getToolbarTitle(): CharSequence = "商品选择"

    override fun onInit(savedInstanceState: Bundle?) {
        warehouseId = intent.getStringExtra("warehouseId")
        val etSearch = findViewById<ClearEditText>(R.id.et_search)
        // skipInitialValue avoids a refresh on opening; the debounce waits
        // Constant.TEXT_CHANGE_TIME_SPAN ms after the last keystroke, and bindUntilDestroy ends
        // the subscription with the activity.
        RxTextView.textChanges(etSearch)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN.toLong(), TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe {
                    keyword = it.toString()
                    refresh()
                }

        AdapterUtils.bindEmpty(activity, leftAdapter)

        leftAdapter.setOnItemClickListener { adapter, view, position ->
            leftAdapter.setCurrentSelectIndex(position)
            // Maps the "all" entry's "null" string to a real null, so choosing index 0 drops the
            // batch filter, while any other entry filters by its own batchNumber.
            batchNumber = if (!TextUtils.isEmpty(leftList[position].batchNumber) && leftList[position].batchNumber == "null") {
                null
            } else {
                leftList[position].batchNumber
            }
            refresh()
        }

        (findViewById<RecyclerView>(R.id.rv_left)).adapter = leftAdapter
        (findViewById<RecyclerView>(R.id.rv_left)).layoutManager = LinearLayoutManager(activity)

        findViewById<TextView>(R.id.tv_label_two).text = "出库成本"

        findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutManager = LinearLayoutManager(this)
        splitGoodCartAdapter = SplitChildGoodCartAdapter(selectedList)
        findViewById<RecyclerView>(R.id.rcy_shopping_cart).adapter = splitGoodCartAdapter
        (findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutParams as LinearLayout.LayoutParams).height = 4 * UiUtils.dp2px(64f) + UiUtils.dp2px(64f) / 2

        // Cart rows pass their real index, so a confirm in the dialog replaces that entry in place
        // rather than appending.
        splitGoodCartAdapter.setOnItemClickListener { adapter, view, position ->
            val goods = selectedList[position]
            goods?.let {
                showGoodEditDialog(goods, position)
            }
        }

        splitGoodCartAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == com.iyuhu.trade.erp.R.id.tv_delete) {
                showDeleteGoodDialog(position)
            }
        }
        // With an empty cart the button only closes the panel if it is open; otherwise it toggles
        // the panel based on its current visibility.
        findViewById<RoundLinearLayout>(R.id.ll_shopping_cart).setOnClickListener {
            if (selectedList.isEmpty()) {
                isShowShoppingCart()
                return@setOnClickListener
            }
            showShoppingCartPop(if (findViewById<android.widget.LinearLayout>(R.id.ll_shopping_cart_bottom).visibility == View.VISIBLE) {
                false
            } else {
                true
            })
        }

        findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            if (selectedList.isNotEmpty()) {
                showClearDialog()
            }
        }

        // The caller receives the whole edited cart under "list", the same key used to pass it in.
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            val intent = Intent()
            intent.putExtra("list", selectedList)
            // The caller receives the whole edited cart under "list", the same key used to pass it in.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        //根据商品列表是否有数据，更新视图
        freshView()
        onLoad()
    }

    /**
     * Entry point for loading. isAutoLoad() returns false, so stock paging starts only from the
     * refresh() call made after the batch list arrives.
     */
    override fun onLoad() {
        StockService.getBatchList(warehouseId, "", null, null, true, null, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {
                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<BatchInfo>?) {
                        // A null success body throws here.
                        t!!
                        showContentView()
                        leftList.clear()
                        // Prepends the "all" entry, so leftList is never empty after this and
                        // refresh() always runs.
                        leftList.add(0, BatchInfo("null", "全部"))
                        leftList.addAll(t)
                        leftAdapter.notifyDataSetChanged()
                        if (!leftList.isEmpty()) {
                            refresh()
                        }

                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun isAutoLoad(): Boolean = false

    override fun onLoad(isLoadMore: Boolean) {
        // Any refresh before the batch list has loaded, such as an early search, just stops the
        // spinner without a request.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        val pageStart = listData.getPageStart(isLoadMore)
        // Pages of 20, filtered by warehouse, the selected batch (null for all) and the current
        // keyword.
        StockService.getSellList(pageStart, 20, warehouseId, null, batchNumber, keyword, null, null, "2", null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun showPageView(): IPageView {
                        return pageView
                    }

                    override fun onSucceed(t: ListData<Stock>?) {
                        // Stamps the requested start onto the response before handing it to
                        // onLoadSuccess.
                        t!!.start = pageStart
                        onLoadSuccess(t)
                    }
                })
    }

    override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // The 100-entry cap is checked before the stock is looked up, so at the cap even a row
        // already in the cart is not opened from here; the cart list still allows editing.
        if (selectedList.size >= 100) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        val stock = list[position]
        val queryIndex = adapter.queryIndex(stock, selectedList)
        var goods = SplitSelectedGoods()
        // A non-negative index reuses the cart entry and passes its index on for in-place
        // replacement; otherwise a new entry is built and the negative index goes to
        // showGoodEditDialog, which treats -1 as "add".
        if (queryIndex >= 0) {
            goods = selectedList[queryIndex]
        } else {
            BeanUtils.copyProperties(stock, goods)
            // The stock's own package count and weight become the upper limits, and the entered
            // amounts start empty for the user to fill in the dialog.
            goods.maxPackageValue = stock.packageValue
            goods.maxWeight = stock.weight
            goods.packageValue = null
            goods.weight = null
            goods.isBoard = stock.isBoard
            goods.boardId = stock.boardId
            goods.boardNumber = stock.boardNumber
            goods.ifFixed = stock.isFixed
        }
        showGoodEditDialog(goods, queryIndex)
    }

    private fun showGoodEditDialog(goodsItem: SplitSelectedGoods, position: Int) {
        // A fresh helper per dialog; the field is overwritten so later callbacks reach only this
        // one.
        keyboardHelper = KeyboardHelperSplit()
        keyboardHelper?.let {
            // The boolean tells the dialog whether it is editing an existing cart entry (any
            // position other than -1).
            val split = it.createDialog(activity as AppCompatActivity, goodsItem, warehouseId, position != -1, 1)
            split?.onClickListener = object : KeyboardHelperSplit.OnClickListener {
                override fun onConfirm(goodsItem: SplitSelectedGoods) {
                    // The position is captured when the dialog opens; confirm either swaps the
                    // entry at that index or appends.
                    if (position != -1) {
                        selectedList.removeAt(position)
                        selectedList.add(position, goodsItem)
                    } else {
                        selectedList.add(goodsItem)
                    }
                    freshView()
                    adapter.notifyDataSetChanged()

                }

                override fun onRemove() {
                    showDeleteGoodDialog(position)
                }
            }
            it.show()
        }
    }

    /**
     * Refreshes the cart list, then switches the cart icon, count badge and button backgrounds
     * between the empty and non-empty styles.
     */
    fun freshView() {
        splitGoodCartAdapter.notifyDataSetChanged()
        //影藏购物车
        if (selectedList.isEmpty()) {
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = (View.GONE)//跟随状态
            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility = (View.GONE)//数量
            findViewById<RoundLinearLayout>(R.id.ll_shopping_cart).setBackgroundResource(R.drawable.shape_rec_c2_r4) //购物车布局
            findViewById<RoundTextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.shape_rec_c2_r4)//确认按钮

        } else {
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = (View.VISIBLE)
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_down)
            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility = (View.VISIBLE)//数量
            findViewById<TextView>(R.id.tv_shopping_cart_number).text = selectedList.size.toString()
            findViewById<RoundLinearLayout>(R.id.ll_shopping_cart).setBackgroundResource(R.drawable.shape_rec_a6_r4) //购物车布局
            findViewById<RoundTextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.shape_rec_26_r4)//确认按钮
        }
    }

    /**
     * Opening shows the panel with the up arrow, and taps on the background view close it; closing
     * hides the icon entirely when the cart is empty.
     */
    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            findViewById<android.widget.LinearLayout>(R.id.ll_shopping_cart_bottom).visibility = (View.VISIBLE)
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_up)
            findViewById<View>(R.id.v_bg).setOnClickListener { showShoppingCartPop(false) }
        } else {
            findViewById<android.widget.LinearLayout>(R.id.ll_shopping_cart_bottom).visibility = (View.GONE)
            if (selectedList.isEmpty()) {
                findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = (View.GONE)
            } else {
                findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    /**
     * Returns whether the panel was open, closing it if so.
     */
    private fun isShowShoppingCart(): Boolean {
        val show = findViewById<android.widget.LinearLayout>(R.id.ll_shopping_cart_bottom).visibility == View.VISIBLE
        if (show) {
            showShoppingCartPop(false)
        }
        return show
    }

    private fun showDeleteGoodDialog(position: Int) {
        CommonConfirmDialog2.Builder(this)
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    // Removes through the cart adapter, which wraps selectedList, so the right
                    // list sees the removal after notifyDataSetChanged.
                    splitGoodCartAdapter.remove(position)
                    // Closes the edit dialog too when the deletion was started from its remove
                    // action.
                    keyboardHelper?.dismiss()
                    freshView()
                    adapter.notifyDataSetChanged()
                }.show()
    }

    private fun showClearDialog() {
        CommonConfirmDialog2.Builder(this)
                .content("是否清空已选商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    // Clears the shared list in place, so both adapters see the empty cart.
                    selectedList.clear()
                    freshView()
                    adapter.notifyDataSetChanged()
                }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Board results carry BoardId, BoardNumber and CostPrice and are forwarded to the open
        // edit dialog; they are dropped if no dialog helper has been created yet.
        if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
        }
    }
}
