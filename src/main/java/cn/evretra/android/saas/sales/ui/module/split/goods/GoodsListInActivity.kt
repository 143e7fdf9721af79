/*
 * Lets the user pick goods from a category list and a paged stock list, and returns the chosen
 * goods to the caller. onCreateAdapter reads the incoming selection and warehouse from the intent.
 * onInit wires the search box, the category list and the cart to that same selectedList, and
 * onLoad fetches categories. A category load that returns at least one category then calls
 * refresh(), which pages stock through onLoad(isLoadMore). Tapping a stock row or a cart row opens
 * a KeyboardHelperSplit dialog, whose confirm or remove callbacks edit selectedList and call
 * freshView to redraw the cart.
 */
package cn.evretra.android.saas.sales.ui.module.split.goods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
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
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.GoodsCategoryAdapter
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
 * Description:商品选择
 */
class GoodsListInActivity : PullToRefreshActivity<GoodsSplitRightAdapter, Stock>() {

    /**
     * Backs leftAdapter, so it is cleared and refilled in place rather than reassigned, which
     * would detach it from the adapter.
     */
    private var categoryList = ArrayList<GoodsCategory>()
    private var leftAdapter: GoodsCategoryAdapter = GoodsCategoryAdapter(categoryList, 0)

    /**
     * keyword and categoryId are the current search filters, both passed to every stock page
     * request; null means no filter of that kind.
     */
    private var keyword: String? = null
    private var categoryId: String? = null
    /**
     * The running selection, seeded from the caller's "list" extra, edited by the dialogs and sent
     * back unchanged in type on confirm.
     */
    private var selectedList = ArrayList<SplitSelectedGoods>()
    /**
     * 仓库
     */
    private var warehouseId: String? = null

    override fun onCreateAdapter(): GoodsSplitRightAdapter {
        // Runs from onCreateAdapter, so the selection and warehouse are read before onInit builds
        // the cart adapter over selectedList.
        selectedList = intent.getSerializableExtra("list") as ArrayList<SplitSelectedGoods>
        warehouseId = intent.getStringExtra("warehouseId")
        return GoodsSplitRightAdapter(list, null)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_goods_list_single
    }

    override fun getToolbarTitle(): CharSequence {
        return "商品选择"
    }

    /**
     * Auto loading is off because stock can only be paged once categories exist; onInit calls
     * onLoad itself.
     */
    override fun isAutoLoad(): Boolean {
        return false
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Typing is debounced by Constant.TEXT_CHANGE_TIME_SPAN, and skipInitialValue stops an
        // empty keyword refresh at start-up.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe {
                    keyword = it.toString()
                    refresh()
                }

        AdapterUtils.bindEmpty(activity, leftAdapter)
        leftAdapter.setOnItemClickListener { _, _, position ->
            leftAdapter.setCurrentSelectIndex(position)
            // Choosing a category replaces the filter and reloads the stock list from its first
            // page.
            categoryId = categoryList[position].catId
            refresh()
        }
        findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(this)

        findViewById<TextView>(R.id.tv_label_two).text= "入库成本"
        //购物车
        findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutManager = LinearLayoutManager(this)
        // The cart adapter is built on selectedList itself, so freshView only needs
        // notifyDataSetChanged after the list changes.
        splitGoodCartAdapter = SplitChildGoodCartAdapter(selectedList)
        findViewById<RecyclerView>(R.id.rcy_shopping_cart).adapter = splitGoodCartAdapter
        //最多显示4个item
        val layoutParams:  LinearLayout.LayoutParams = findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutParams as LinearLayout.LayoutParams
        // Caps the cart at four and a half 64dp rows, e.g. 64*4 + 64/2 = 288dp, so a half-visible
        // fifth row hints that the list scrolls.
        layoutParams.height = UiUtils.dp2px(64f) * 4 + UiUtils.dp2px(64f)/ 2
        // Tapping a cart row opens the same edit dialog in edit mode with that row's position.
        splitGoodCartAdapter.setOnItemClickListener { _, _, position ->
            selectedList[position]?.let { good ->
                showGoodEditDialog(good, position)
            }
        }
        // 购物车 - 删除
        splitGoodCartAdapter.setOnItemChildClickListener { _, view, position ->
            if(view.id == com.iyuhu.trade.erp.R.id.tv_delete) {
                showDeleteGoodDialog(position)
            }
        }
        //购物车显示
        findViewById<RoundLinearLayout>(R.id.ll_shopping_cart).setOnClickListener {
            // With an empty cart the button can only close an open cart panel; otherwise it
            // toggles the panel against its current visibility.
            if(selectedList.isEmpty()){
                isShowShoppingCart()
            }else{
                showShoppingCartPop(findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility != View.VISIBLE)
            }
        }
        //清空
        findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            if (selectedList.isNotEmpty()) showClearDialog()
        }
        //确定
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            val intent = Intent()
            // The whole edited selection goes back under the same "list" key the caller sent it
            // in.
            intent.putExtra("list", selectedList)
            setResult(Activity.RESULT_OK, intent)
            this@GoodsListInActivity.finish()
        }
        // freshView must run after splitGoodCartAdapter is assigned above, since it is lateinit.
        freshView()
        onLoad()
    }

    /**
     * Loads all categories; the loading, content and error views here cover the whole page.
     */
    override fun onLoad() {
        BuyService.getCategoryAllList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {

                    override fun onBefore() {
                        showLoadingView()
                    }

                    override fun onSucceed(data: List<GoodsCategory>?) {
                        showContentView()
                        // Asserts non-null, so a null success payload throws before the category
                        // list is touched.
                        data!!
                        categoryList.clear()
                        categoryList.addAll(data)
                        leftAdapter.notifyDataSetChanged()
                        // Stock is only requested when there is at least one category, matching
                        // the guard in onLoad(isLoadMore).
                        if (categoryList.isNotEmpty()) refresh()
                    }

                    override fun onFailed(throwable: Throwable?, errorMsg: String?) {
                        super.onFailed(throwable, errorMsg)
                        showErrorView(errorMsg)
                    }

                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Without categories no stock request is made, and the pull-to-refresh spinner is stopped
        // so it does not spin forever.
        if (categoryList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        // The page offset comes from listData, depending on whether this call appends a page or
        // restarts from the top.
        val start = listData.getPageStart(isLoadMore)
        // Requests 20 rows per page, filtered by the current keyword and categoryId.
        StockService.getBuyProductList(start, 20, keyword, null, categoryId, "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {

                    override fun showPageView(): IPageView {
                        return pageView
                    }

                    override fun onSucceed(data: ListData<Stock>?) {
                        // Stamps the request's start on the result so onLoadSuccess can tell a
                        // first page from an appended one.
                        data!!.start = start
                        onLoadSuccess(data)
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The selection is capped at 100 goods; a tap beyond that only shows a toast.
        if(selectedList.size >= 100){
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        val stock = list[position]
        // Builds a new selection entry from the tapped stock row, copying matching properties
        // first and then setting fields explicitly.
        val good = SplitSelectedGoods().apply {
            BeanUtils.copyProperties(stock, this)
            // The stock's package count and weight become the upper bounds, while the amounts and
            // cost are cleared for the user to enter.
            maxPackageValue = stock.packageValue
            maxWeight = stock.weight
            packageValue = null
            weight = null
            costPrice = null
            isBoard = stock.isBoard
            boardId = stock.boardId
            boardNumber = stock.boardNumber
            ifFixed = stock.isFixed
        }
        showGoodEditDialog(good, -1)
    }

    private var keyboardHelper: KeyboardHelperSplit? = null
    /**
     * A position of -1 means adding a new good; any other value is the index of the cart entry
     * being edited.
     */
    private fun showGoodEditDialog(goodsItem: SplitSelectedGoods?, position: Int){
        // A new helper is kept in keyboardHelper so onActivityResult and the delete dialog can
        // reach the open dialog.
        keyboardHelper = KeyboardHelperSplit()
        keyboardHelper?.createDialog(activity as AppCompatActivity, goodsItem!!, warehouseId, position != -1, 2)?.run {
            onClickListener = object:KeyboardHelperSplit.OnClickListener{
                override fun onConfirm(goods: SplitSelectedGoods) {
                    // Editing replaces the entry at the same index so the cart order is kept;
                    // adding appends at the end.
                    if(position != -1){
                        selectedList.removeAt(position)
                        selectedList.add(position,goods)
                    }else {
                        selectedList.add(goods)
                    }
                    freshView()
                }
                override fun onRemove() {
                    // Removal goes through the delete confirmation with the same position the
                    // dialog was opened with.
                    showDeleteGoodDialog(position)
                }
            }

        }
        keyboardHelper?.show()
    }

    /**
     * Assigned in onInit; any call to freshView before that would fail.
     */
    private lateinit var splitGoodCartAdapter: SplitChildGoodCartAdapter
    /**
     * 刷新视图
     */
    fun freshView(){
        // Redraws the cart list, then switches the cart badge, arrow icon and button backgrounds
        // between the empty and non-empty styles.
        splitGoodCartAdapter.notifyDataSetChanged()
        //购物车数量
        if(selectedList.isEmpty()){
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.GONE
            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility = View.GONE
            findViewById<RoundLinearLayout>(R.id.ll_shopping_cart).setBackgroundResource(R.drawable.shape_rec_c2_r4)
            findViewById<RoundTextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.shape_rec_c2_r4)
        } else {
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_down)
            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility = View.VISIBLE
            // The badge shows the number of entries, e.g. three selected goods show "3".
            findViewById<TextView>(R.id.tv_shopping_cart_number).text = selectedList.size.toString()
            findViewById<RoundLinearLayout>(R.id.ll_shopping_cart).setBackgroundResource(R.drawable.shape_rec_a6_r4)
            findViewById<RoundTextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.shape_rec_26_r4)
        }
    }
    /**
     * 展示购物车页面：true展示，false不展示
     */
    private fun showShoppingCartPop(isShow: Boolean){
        // Opening the panel sets the arrow up and makes the backdrop close the panel when tapped.
        if(isShow){
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_up)
            findViewById<View>(R.id.v_bg).setOnClickListener {
                showShoppingCartPop(false)
            }
        }else{
            // On close, the arrow is hidden when the cart is empty, and otherwise points down
            // again.
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility = View.GONE
            if(selectedList.isEmpty()){
                findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.GONE
            }else{
                findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }
    /**
     * 是否展示了购物车页面，展示时将其隐藏
     */
    private fun isShowShoppingCart(): Boolean{
        // Returns whether the panel was open, closing it as a side effect.
        val isShow = findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility == View.VISIBLE
        if (isShow) showShoppingCartPop(false)
        return isShow
    }
    /**
     * 删除商品
     */
    private fun showDeleteGoodDialog(position: Int) {
        // Removal goes through the cart adapter built on selectedList; confirming also closes any
        // open edit dialog and redraws the cart.
        CommonConfirmDialog2.Builder(this)
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _ ->
                    splitGoodCartAdapter.remove(position)
                    keyboardHelper?.dismiss()
                    freshView()
                }.show()
    }
    /**
     * 清空
     */
    private fun showClearDialog() {
        // Clearing empties selectedList directly and then redraws the cart, arrow and counters.
        CommonConfirmDialog2.Builder(this)
                .content("是否清空已选商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _ ->
                    selectedList.clear()
                    freshView()
                }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled; each request code below feeds one value back into
        // the open edit dialog.
        if (resultCode != Activity.RESULT_OK) return
        //BoardId
        if (requestCode == 4356 && data != null) {
                // Passes the returned board id, board number and cost price to the dialog.
                keyboardHelper?.setBoardId(data.getStringExtra("BoardId"), data.getStringExtra("BoardNumber"), data.getStringExtra("CostPrice"))
        }
        //设置仓库
        else if (requestCode == 4144 && data != null) {
            // Reads the returned Warehouse and hands it to the dialog through setWarehouse.
            with(data.getSerializableExtra("intent_warehouse") as Warehouse) {
                keyboardHelper?.setWarehouse(warehouseId, name)
            }
        }
        //设置批次
        else if (requestCode == 4439 && data != null) {
            // Passes the returned batch string to the dialog.
            keyboardHelper?.setBatch(data.getStringExtra("batch"))
        }
    }
    companion object {
        /**
         * The context must be an Activity, since the result is returned through
         * startActivityForResult with Constant.REQUEST_CODE_GOODS_LIST_IN.
         */
        fun start(context: Context, list: ArrayList<SplitSelectedGoods>, warehouseId: String?, batchList: ArrayList<String>? = null) {
            val intent = Intent(context, GoodsListInActivity::class.java)
            intent.putExtra("list", list)
            intent.putExtra("warehouseId", warehouseId)
            // batch_list is put on the intent, but this class reads only "list" and "warehouseId"
            // back.
            intent.putExtra("batch_list", batchList)
            (context as Activity).startActivityForResult(intent, Constant.REQUEST_CODE_GOODS_LIST_IN)
        }

    }
}
