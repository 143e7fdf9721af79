/*
 * Lets the user pick goods batch by batch for a stock check and returns the picks to the calling
 * activity. Batches for the warehouse load first into the left list, and once any exist, the right
 * list loads the stock rows of the selected batch, filtered by the debounced search text. Tapping
 * a stock row opens a keypad dialog for counted package and weight values, and confirming either
 * appends a new CheckGoods to selectedList or updates the entry already there. selectedList drives
 * the right adapter's check marks and the bottom cart, which can be expanded, edited, pruned or
 * cleared before confirm sends it back.
 */
package cn.evretra.android.saas.sales.ui.module.checkx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.checkx.CheckGoods
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.CheckAllGoodCartAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsSelfLeftAdapter
import cn.evretra.android.saas.sales.ui.widget.checkx.GoodsRightCheckAdapter
import cn.evretra.android.saas.sales.util.AdapterUtils
import cn.evretra.android.saas.sales.util.BeanUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.keyboard.check.KeyboardHelperCheck
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import java.util.concurrent.TimeUnit

/**
 * 多选自营商品(分批盘货)
 */
class GoodsListSelfBatchActivity : PullToRefreshActivity<GoodsRightCheckAdapter, Stock>() {

    /**仓库id*/
    private var warehouseId: String? = null

    /**
     * Initial batch index handed to the left adapter when it is built; later selection changes go
     * through leftAdapter.setCurrentSelectIndex.
     */
    var leftSelectIndex = 0
    /**
     * Filled only by onLoad() with batches whose batchNumber is not blank; an empty list blocks
     * every right-hand load.
     */
    var leftList = ArrayList<BatchInfo>()
    var leftAdapter = GoodsSelfLeftAdapter(leftList, leftSelectIndex)

    private lateinit var checkGoodCartAdapter: CheckAllGoodCartAdapter
    /**
     * The cart contents. After onCreateAdapter it is only changed in place (add, removeAt, clear),
     * so adapters built from it see the changes once notified.
     */
    var selectedList: ArrayList<CheckGoods> = ArrayList()
    /**
     * Null until the search box first changes; passed to the product query and used by
     * getEmptyType to tell a search from an unfiltered list.
     */
    private var keyWord: String? = null
    /**
     * The keypad dialog helper opened last; kept so onActivityResult and the delete confirmation
     * can reach the dialog still on screen.
     */
    private var keyboardHelper: KeyboardHelperCheck? = null

    /**
     * Reads the caller's current picks so rows already in the cart show as checked; the unchecked
     * cast throws if the extra is missing.
     */
    override fun onCreateAdapter(): GoodsRightCheckAdapter {
        //已选中数据
        selectedList =
            intent.getSerializableExtra("selectedList") as ArrayList<CheckGoods>
        return GoodsRightCheckAdapter(list, selectedList)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_goods_list_single
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Used by both list requests and passed into each keypad dialog.
        warehouseId = intent.getStringExtra("warehouseId")
        setToolbarTitle("选择商品")

        // skipInitialValue stops a search firing on screen open; the debounce waits
        // Constant.TEXT_CHANGE_TIME_SPAN ms after the last keystroke, and bindUntilDestroy ends
        // the subscription with the screen.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
            .skipInitialValue()
            .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
            .compose(RxHelper.ioMainThread())
            .compose(bindUntilDestroy())
            .subscribe {
                keyWord = it.toString()
                // The new keyword takes effect through the base class's refresh, which reloads the
                // right list for the selected batch.
                refresh()
            }
        //左侧批次编码
        AdapterUtils.bindEmpty(this, leftAdapter)
        // Switching batch moves the selection first, because onLoad(false) reads
        // leftAdapter.currentItem to pick the batch to query.
        leftAdapter.setOnItemClickListener { _, _, position ->
            leftAdapter.setCurrentSelectIndex(position)
            onLoad(false)
        }
        findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(activity)
        //右侧库存信息的标识
        findViewById<TextView>(R.id.tv_label_one).text = "当前库存"
        findViewById<TextView>(R.id.tv_label_two).text = "盘点库存"
        findViewById<TextView>(R.id.tv_label_two).gravity = Gravity.LEFT
        // Only two value columns are shown: current stock and counted stock.
        findViewById<TextView>(R.id.tv_label_three).visibility = View.GONE
        //初始化购物车
        findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutManager =
            LinearLayoutManager(this)
        checkGoodCartAdapter = CheckAllGoodCartAdapter(selectedList)
        findViewById<RecyclerView>(R.id.rcy_shopping_cart).adapter = checkGoodCartAdapter
        val layoutParams: LinearLayout.LayoutParams =
            findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutParams as LinearLayout.LayoutParams
        // The cart list is fixed at four and a half times 64dp; at a density where dp2px(64f) is
        // 128 px this gives 128*4 + 64 = 576 px. The object from layoutParams is changed directly,
        // so the height applies at the next layout pass.
        layoutParams.height = (UiUtils.dp2px(64f) * 4) + UiUtils.dp2px(64f) / 2
        // Cart rows are always already in selectedList, so the dialog opens with isSelect true and
        // the row index as position.
        checkGoodCartAdapter.setOnItemClickListener { _, _, position ->
            val goodsEntity = selectedList[position]
            showGoodEditDialog(goodsEntity, position, true)
        }

        checkGoodCartAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == com.iyuhu.trade.erp.R.id.tv_delete) {
                showDeleteGoodDialog(position)
            }
        }
        //购物车弹出列表
        findViewById<RoundLinearLayout>(R.id.ll_shopping_cart).setOnClickListener {
            // With an empty cart the bar can only collapse a panel still open; it never expands.
            if (selectedList.isEmpty()) {
                isShowShoppingCart()
            } else {
                val flBottom = findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom)
                // Toggles: an open panel closes, a closed one opens.
                showShoppingCartPop(flBottom.visibility != View.VISIBLE)
            }
        }
        //购物车收起操作
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            showShoppingCartPop(false)
        }
        //清空购物车
        findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            if (selectedList.isNotEmpty()) {
                showClearDialog()
            }
        }
        // Returns the whole selectedList even when it is empty; freshView only changes the
        // button's colour.
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            val intent = Intent()
            intent.putExtra("selectedList", selectedList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Sets the cart bar to match the picks passed in.
        freshView()
    }

    /***展示list*/
    override fun onLoad() {
        StockService.getBatchList(
            warehouseId,
            null,
            null,
            "1",
            true
        )
            .compose(ResponseTransformer.transform<List<BatchInfo>>())
            .compose(this.bindUntilDestroy<List<BatchInfo>>())
            .subscribe(object : HttpObserver<List<BatchInfo>>() {
                override fun onBefore() {
                    super.onBefore()
                    showLoadingView()
                }

                override fun onSucceed(t: List<BatchInfo>) {
                    showContentView()
                    val collect = t.filter {
                        StringUtils.isNotBlank(it.batchNumber)
                    }
                    // Appends rather than replaces, so leftList holds every batch this callback
                    // has received.
                    leftList.addAll(collect)
                    leftAdapter.notifyDataSetChanged()
                    if (leftList.isNotEmpty()) {
                        refresh()
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    showErrorView(errMsg)
                }
            })
    }

    /**
     * Loads the stock rows of the selected batch. The early return stops the spinner and avoids
     * reading currentItem when there is no batch.
     */
    override fun onLoad(isLoadMore: Boolean) {
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        //加载当前批次的商品
        val start = listData.getPageStart(isLoadMore)
        // Int.MAX_VALUE as page size asks for the whole batch in one request.
        StockService.getBuyProductList(
            start,
            Int.MAX_VALUE,
            keyWord,
            warehouseId,
            "",
            leftAdapter.currentItem.batchNumber, null, null, "1", "1"
        )
            .compose(ResponseTransformer.transform<ListData<Stock>>())
            .compose(this.bindUntilDestroy<ListData<Stock>>())
            .subscribe(object : HttpObserver<ListData<Stock>>() {
                override fun showPageView(): IPageView {
                    return pageView
                }

                override fun onSucceed(t: ListData<Stock>?) {
                    // The start used for the request is written back so the base class can place
                    // this page; a null body throws here.
                    t!!.start = start
                    onLoadSuccess(t.getList())
                }

            })
    }

    override fun getToolbarTitle(): CharSequence {
        return "选择自营商品"
    }

    override fun getEmptyType(): Int {
        // Returns 2 when no keyword is set and 0 when a search is active, so the empty view
        // differs between the two cases.
        return if (keyWord.isNullOrEmpty()) 2 else 0
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(this.adapter, view, position)
        val items = list[position]
        //根据库存条目赋值
        val queryIndexFormItemList = this.adapter.queryIndexFormItemList(items, selectedList)
        val checkGoods =
            if (queryIndexFormItemList >= 0) selectedList[queryIndexFormItemList] else CheckGoods().apply {
                BeanUtils.copyProperties(
                    items,
                    this
                )
                this.beforePackage = items.packageValue
                this.beforeWeight = items.weight
                this.packageValue = null
                this.weight = null
                this.isFixed = items.isFixed
                this.isBoard = items.isBoard
                this.boardId = items.boardId
                this.boardNumber = items.boardNumber
            }
        // Example: a row not in the cart gives index -1 and isSelect false, so confirming appends;
        // a row found at index 2 edits that entry in place.
        showGoodEditDialog(checkGoods, queryIndexFormItemList, queryIndexFormItemList >= 0)
    }

    /**
     * A new helper is created on each open and replaces the field, so later callbacks reach only
     * this dialog.
     */
    private fun showGoodEditDialog(checkGoods: CheckGoods?, position: Int, isSelect: Boolean) {
        keyboardHelper = KeyboardHelperCheck()
        keyboardHelper?.createDialog(
            activity as BaseActivity?,
            setGoodAttr(checkGoods),
            this.warehouseId,
            isSelect
        )?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
            override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {
                //用不到
            }

            // The entered values are written onto checkGoods itself; for a cart entry this mutates
            // the object already in selectedList, so no replace is needed.
            override fun onConfirm(goodsItem: GoodsItem?) {
                if (goodsItem != null) {
                    checkGoods?.isFixed = goodsItem.isFixed
                    checkGoods?.packageValue = goodsItem.packageValue
                    checkGoods?.weight = goodsItem.weight
                    //更新规格信息
                    checkGoods?.unitList = goodsItem.unitList
                    //判断列表中是否存在，不存在则先新增,成功更新表格数据
                    if (!isSelect) {
                        //添加到购物车
                        checkGoods?.let {
                            selectedList.add(it)
                            adapter.setCheckStates(selectedList)
                        }
                    }
                    freshView()
                }
            }

            // Delete from inside the dialog confirms first; the confirmation then dismisses this
            // dialog.
            override fun onRemove() {
                showDeleteGoodDialog(position)
            }
        })?.show()
    }

    /**
     * Builds the dialog's input from a CheckGoods. The pre-check stock becomes maxPackageValue and
     * maxWeight, and a null batchNumber becomes an empty string.
     */
    private fun setGoodAttr(checkGoods: CheckGoods?): GoodsItem {
        val goodsItem = GoodsItem()
        goodsItem.productId = checkGoods?.productId
        goodsItem.name = checkGoods?.name
        goodsItem.isFixed = checkGoods?.isFixed
        goodsItem.maxPackageValue = NumberUtils.toDouble(checkGoods?.beforePackage)
        goodsItem.packageValue = checkGoods?.packageValue
        goodsItem.maxWeight = NumberUtils.toDouble(checkGoods?.beforeWeight)
        goodsItem.weight = checkGoods?.weight
        goodsItem.batchNumber = checkGoods?.batchNumber ?: ""
        goodsItem.agentSellId = checkGoods?.agentSellId
        // unitList and checkGoods must be non-null here or the !! throws.
        goodsItem.unitList = checkGoods?.unitList!!
        goodsItem.isBoard = checkGoods!!.isBoard
        goodsItem.boardId = checkGoods.boardId
        goodsItem.boardNumber = checkGoods.boardNumber
        return goodsItem
    }

    /**
     * Redraws the cart list and the bar so that an empty cart shows the disabled icon, no count
     * and greyed colours, while a non-empty one shows the count and active colours.
     */
    private fun freshView() {
        checkGoodCartAdapter.notifyDataSetChanged()
        if (selectedList.isEmpty()) {
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_disable)
            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility = View.GONE
            findViewById<TextView>(R.id.tv_shopping_cart_label).setTextColor(
                ContextCompat.getColor(this, R.color.color_9ca3af)
            )
            findViewById<RoundTextView>(R.id.tv_confirm).setRvBackgroundColor(
                ContextCompat.getColor(this, R.color.color_button_disabled)
            )
        } else {
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_down)
            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_shopping_cart_number).text =
                selectedList.size.toString()
            findViewById<TextView>(R.id.tv_shopping_cart_label).setTextColor(
                ContextCompat.getColor(this, R.color.color_111928)
            )
            findViewById<RoundTextView>(R.id.tv_confirm).setRvBackgroundColor(
                ContextCompat.getColor(this, R.color.colorAccent)
            )
        }
    }

    /**
     * 动态更新
     */
    private fun showShoppingCartPop(isShow: Boolean) {
        // When shown, tapping the background view collapses the panel again.
        if (isShow) {
            val layout = findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom)
            layout.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_up)
            findViewById<View>(R.id.v_bg).setOnClickListener {
                showShoppingCartPop(false)
            }
        } else {
            val layout = findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom)
            layout.visibility = View.GONE
            // On collapse the icon falls back to the disabled or down image according to whether
            // the cart is empty.
            if (selectedList.isEmpty()) {
                findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_disable)
            } else {
                findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    /**
     * 返回是否展开有变化
     */
    private fun isShowShoppingCart(): Boolean {
        // Collapses the cart panel when it is open and reports whether it was open.
        val flBottom = findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom)
        val isVisible = flBottom.visibility == View.VISIBLE
        if (isVisible) {
            showShoppingCartPop(false)
        }
        return isVisible
    }

    /**
     * 删除商品弹窗
     */
    private fun showDeleteGoodDialog(position: Int) {
        // position must be a valid index in selectedList, as removeAt is called with it unchanged.
        CommonConfirmDialog2.Builder(this)
            .content("确定删除该商品？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive {
                selectedList.removeAt(position)
                freshView()
                adapter.setCheckStates(selectedList)
                // Closes the keypad dialog when the delete started there; it does nothing if no
                // helper was ever opened.
                keyboardHelper?.dismiss()
            }
            .show()
    }

    /*** 清除确认 */
    private fun showClearDialog() {
        CommonConfirmDialog2.Builder(this)
            .content("是否清空已选商品？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive {
                selectedList.clear()
                // Check marks update before the cart view, and both end up showing the empty
                // state.
                adapter.setCheckStates(selectedList)
                freshView()
            }
            .show()
    }


    companion object {
        /**
         * context must be an Activity, since it is cast to launch for a result under
         * Constant.REQUEST_CODE_GOODS_LIST_SELF_BATCH; selectedList becomes the starting cart.
         */
        fun start(context: Context, warehouseId: String?, selectedList: ArrayList<CheckGoods>) {
            Intent(context, GoodsListSelfBatchActivity::class.java).apply {
                putExtra("warehouseId", warehouseId)
                putExtra("selectedList", selectedList)
                (context as Activity).startActivityForResult(
                    this,
                    Constant.REQUEST_CODE_GOODS_LIST_SELF_BATCH
                )
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 4356 with RESULT_OK and data is handled. Its BoardId, BoardNumber and
        // CostPrice extras are forwarded to the keypad dialog opened last, and are ignored if none
        // was opened.
        if (requestCode == 4356) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val boardIdSelf = data.getStringExtra("BoardId")
                    val boardNumbSelf =
                        data.getStringExtra("BoardNumber")
                    val boardCostPrice = data.getStringExtra("CostPrice")
                    keyboardHelper?.setBoardId(boardIdSelf, boardNumbSelf, boardCostPrice)
                }
            }
        }
    }
}
